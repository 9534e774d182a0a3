package com.solsavel.dccirculatortransit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the main screen's repeating reminder alarm and posts the reminder notification, which
 * opens the main screen. Each alarm replaces the last reminder under the same id.
 */
public class DCCirculatorTransitDReminderNotificationReceiver extends BroadcastReceiver {

	/** Alert ids start at 1, so the reminder never replaces a proximity alert. */
	private static final int REMINDER_NOTIFICATION_ID = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent mainIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, DCCirculatorTransitMainActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.routes)
				.setContentTitle("DC Circulator Transit")
				.setContentText("Check the route bulletins and arrival times")
				.setContentIntent(mainIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(REMINDER_NOTIFICATION_ID, notification);
	}
}
