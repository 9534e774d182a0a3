package com.solsavel.dccirculatortransit;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Receives the proximity alerts that the proximity alert screen registers (extras StopName and
 * proximityid). Entering the radius posts a notification naming the stop under the alert's id;
 * leaving it posts nothing.
 */
public class DCCirculatorTransitProximityIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)) {
			String StopName = intent.getStringExtra("StopName");
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.routes)
					.setContentTitle("DC Circulator Proximity Alert")
					.setContentText("You are approaching the stop : " + StopName)
					.setAutoCancel(true)
					.build();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(intent.getIntExtra("proximityid", 0), notification);
		}
	}
}
