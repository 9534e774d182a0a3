/*
 * Tests the main screen. The message board shows a route's bulletin and takes it up again after a
 * pause and resume. A route without a message clears the shared message state. Other tests cover
 * the rating dialog's store link, saving the current location, the single repeating reminder alarm
 * and its notification, and Back being consumed.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

	@Test
	public void messageBoardShowsTheBulletinOfARouteWithAMessage() throws Exception {
		Activity main = launch();
		assertEquals("Message Board", ((TextView) main.findViewById(R.id.textViewfiller1)).getText().toString());
		TextView board = main.findViewById(R.id.textViewfiller2);
		// Polls, idling the looper, for up to 20 seconds until the first bulletin is written.
		waitFor(() -> board.getText().length() > 0);
		String bulletin = "Route Name : Georgetown - Union Station\n\nDetour on K St NW for street works: buses use L St NW."
				+ "\n\nAffected Stops : \n\nK St & 19th St NW\nFarragut Square\n";
		assertEquals(bulletin, board.getText().toString());

		// Left for another app and come back to: the board takes up its cycle again.
		controller(main).pause().stop();
		// Cleared so the wait below only passes once a bulletin is written again after resuming.
		board.setText("");
		controller(main).restart().resume();
		waitFor(() -> board.getText().length() > 0);
		assertEquals(bulletin, board.getText().toString());

		// A route without a message leaves the text empty and names no stops, so the board keeps its bulletin.
		DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();
		gvref.MessageText = "old";
		// The stub's green route carries no message, so the wrapper overwrites the old text.
		new DCCirculatorTransitFeedUtilities(new DCCirculatorTransitDbUtilities(app), gvref).MessagesRoutesWrapper("green");
		assertEquals("", gvref.MessageText);
		assertEquals(0, gvref.MessagesStopsListCount);
		assertTrue(gvref.messagestopslist.isEmpty());
	}

	@Test
	public void rateAppYesOpensTheStorePage() throws Exception {
		Activity main = launch();
		click(main, R.id.rateimageView);
		// Yes on the rating dialog starts a VIEW intent whose data names the app's package id.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("id=com.solsavel.dccirculatortransit"));
	}

	@Test
	public void saveCurrentLocationOpensSaveScreenWithTheFixAndRefusesZeroZero() throws Exception {
		LocationManager lm = app.getSystemService(LocationManager.class);
		// With location off, tapping save current location only toasts.
		shadowOf(lm).setLocationEnabled(false);
		click(launch(), R.id.savecurrentlocationView);
		assertEquals("No services active to acquire geo location", ShadowToast.getTextOfLatestToast());
		shadowOf(lm).setLocationEnabled(true);

		Activity main = launch();
		// Two rounds: the 0,0 fix is refused with a toast, and the 38.9,-77.03 fix starts the save
		// screen. Each fix is sent from every provider, so whichever one the app listens to
		// receives it.
		for (double[] fix : new double[][] { { 0, 0 }, { 38.9, -77.03 } }) {
			click(main, R.id.savecurrentlocationView);
			press(AlertDialog.BUTTON_POSITIVE);
			for (String provider : lm.getAllProviders()) {
				Location location = new Location(provider);
				location.setLatitude(fix[0]);
				location.setLongitude(fix[1]);
				shadowOf(lm).simulateLocation(location);
			}
			idle();
		}
		// Still the latest toast, so the second round showed none.
		assertEquals("Could not acquire geo location.Position cannot be saved.", ShadowToast.getTextOfLatestToast());
		Activity save = next();
		assertTrue(save instanceof DCCirculatorTransitSaveFavoriteLocationActivity);
		assertEquals(38.9f, save.getIntent().getFloatExtra("FavoriteLatitude", 0), 0);
		assertEquals(-77.03f, save.getIntent().getFloatExtra("FavoriteLongitude", 0), 0);
		// Only one screen was started, so the 0,0 round started none.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void reminderAlarmIsSetOnceAndPostsOneReminderThatOpensTheMainScreen() throws Exception {
		// Launching twice still schedules one alarm, repeating every 30000 ms.
		launch();
		launch();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		assertEquals(30000, alarm.interval);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Firing the alarm twice leaves one notification, whose tap intent targets the main
		// screen.
		alarm.operation.send();
		idle();
		alarm.operation.send();
		idle();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification reminder = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(DCCirculatorTransitMainActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void backIsConsumedOnTheMainScreen() throws Exception {
		Activity main = launch();
		// True means the key was consumed, and the screen stays open.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
	}
}
