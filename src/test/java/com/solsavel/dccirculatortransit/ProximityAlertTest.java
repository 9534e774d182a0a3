/*
 * Tests proximity alerts end to end. The select screen accepts exactly one checked favourite and
 * passes its name, coordinates and id. The alert screen requires a numeric radius, stores the
 * alert, registers it with the location service, and keeps one location listener that goes away
 * when the screen is destroyed. The receiver posts a notification only for entering broadcasts,
 * keyed by the alert id. A shadow records the registrations so the test can inspect them.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Installs the recording shadow for every test in this class.
 */
@Config(shadows = ProximityAlertTest.RecordingLocationManager.class)
public class ProximityAlertTest extends AppTestSupport {

	/** The location service as the app meets it, which also keeps the proximity alerts it is given. */
	@Implements(LocationManager.class)
	public static class RecordingLocationManager extends ShadowLocationManager {
		/**
		 * Static, so it outlives each test instance; the radius test clears it before use.
		 */
		static final ArrayList<Object[]> alerts = new ArrayList<>();

		@Implementation
		protected void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
			// Records the arguments and does not run the parent shadow's own registration.
			alerts.add(new Object[] { latitude, longitude, radius, expiration, intent });
		}
	}

	@Test
	public void selectAlertLocationNeedsExactlyOneFavorite() throws Exception {
		// Inserted in this order, so Office is row 1 and gets id 2.
		new DCCirculatorTransitDbUtilities(app).insertFavoriteLocation("Home", 38.91f, -77.04f);
		new DCCirculatorTransitDbUtilities(app).insertFavoriteLocation("Office", 38.9f, -77.03f);
		Activity select = fromMenu(R.id.setproximityalerttextView);
		assertEquals("Select a Favorite Location", ((TextView) select.findViewById(R.id.favlocationstextView)).getText().toString());
		// The confirm button shares the delete button's id; with nothing checked it only toasts.
		click(select, R.id.deleteselectbutton);
		assertEquals("Please select a favorite location to set proximity alert", ShadowToast.getTextOfLatestToast());
		checkbox(select, 0).setChecked(true);
		checkbox(select, 1).setChecked(true);
		// Two checked favourites are refused as well.
		click(select, R.id.deleteselectbutton);
		assertEquals("Please select one favorite location", ShadowToast.getTextOfLatestToast());
		checkbox(select, 0).setChecked(false);
		// Only Office is left checked, so its name, coordinates and id 2 are passed on.
		click(select, R.id.deleteselectbutton);
		Activity alert = next();
		assertEquals(DCCirculatorTransitProximityAlertActivity.class, alert.getClass());
		assertEquals("Office", alert.getIntent().getStringExtra("StopName"));
		assertEquals(38.9f, alert.getIntent().getFloatExtra("Latitude", 0), 0);
		assertEquals(-77.03f, alert.getIntent().getFloatExtra("Longitude", 0), 0);
		assertEquals(2, alert.getIntent().getIntExtra("PKID", 0));
	}

	@Test
	public void radiusIsRequiredAndNumericThenTheAlertIsStoredAndRegistered() throws Exception {
		// Clears what any earlier test in the same run recorded.
		RecordingLocationManager.alerts.clear();
		Activity alert = open(new Intent("com.solsavel.DCCirculatorTransitProximityAlertActivity").putExtra("StopName", "Office")
				.putExtra("Latitude", 38.9f).putExtra("Longitude", -77.03f).putExtra("PKID", 2).putExtra("BrowseFavQuery", "Off"));
		TextView radius = alert.findViewById(R.id.paradiusedittext);
		// An empty radius toasts, "abc" fails, and 150 succeeds.
		click(alert, R.id.pasavebutton);
		assertEquals("Please enter a radius", ShadowToast.getTextOfLatestToast());
		radius.setText("abc");
		click(alert, R.id.pasavebutton);
		assertEquals("Failed to set proximity alert", ShadowToast.getTextOfLatestToast());
		radius.setText("150");
		click(alert, R.id.pasavebutton);
		assertEquals("Proximity Alert successfully set for Stop : Office", ShadowToast.getTextOfLatestToast());

		DCCirculatorTransitDbUtilities db = new DCCirculatorTransitDbUtilities(app).open();
		Cursor maxid = db.getmaxidProximityAlert();
		maxid.moveToFirst();
		// The highest stored id is 1, so the failed "abc" attempt stored nothing.
		assertEquals(1, maxid.getInt(0));
		maxid.close();
		db.close();
		assertEquals(1, RecordingLocationManager.alerts.size());
		Object[] registered = RecordingLocationManager.alerts.get(0);
		// The float extras reach the location service as doubles, hence the tolerance.
		assertEquals(38.9f, (double) registered[0], 1e-5);
		assertEquals(-77.03f, (double) registered[1], 1e-5);
		assertEquals(150f, (float) registered[2], 0);
		Intent broadcast = shadowOf((PendingIntent) registered[4]).getSavedIntent();
		// The broadcast carries the receiver's action and the stored alert id 1, as the receiver
		// expects.
		assertEquals("com.solsavel.DCCirculatorTransitProximityIntentReceiver", broadcast.getAction());
		assertEquals(1, broadcast.getIntExtra("proximityid", 0));

		// A second alert leaves the first one's broadcast live and asks the location service
		// through the same listener, which goes with the screen.
		click(alert, R.id.pasavebutton);
		// The second save registers a second alert, and the first alert's pending intent stays
		// live.
		assertEquals(2, RecordingLocationManager.alerts.size());
		assertFalse(shadowOf((PendingIntent) registered[4]).isCanceled());
		ShadowLocationManager lm = shadowOf(app.getSystemService(LocationManager.class));
		// One listener remains after two saves, so the screen reuses it.
		assertEquals(1, lm.getLocationUpdateListeners().size());

		// Back starts the select screen and hands back the browse query.
		Activity select = back(alert);
		assertEquals(DCCirculatorTransitSelectAlertLocationActivity.class, select.getClass());
		assertEquals("Off", select.getIntent().getStringExtra("BrowseFavQuery"));
		controller(alert).pause().stop().destroy();
		// Destroying the alert screen removes its listener.
		assertEquals(0, lm.getLocationUpdateListeners().size());
	}

	@Test
	public void enteringAStopsRadiusPostsItsNotificationAndLeavingPostsNone() throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Ids 1 and 2 enter, id 3 leaves; only the first two post, each under its own id.
		enter("Office", 1, true);
		enter("Union Station", 2, true);
		enter("Home", 3, false);
		assertEquals(2, shadowOf(nm).size());
		ShadowNotification office = shadowOf(shadowOf(nm).getNotification(1));
		assertEquals("You are approaching the stop : Office", office.getContentText().toString());
		assertEquals("You are approaching the stop : Union Station", shadowOf(shadowOf(nm).getNotification(2)).getContentText().toString());
	}

	/** Sends the broadcast as the location service does for a registered alert. */
	private void enter(String stopname, int proximityid, boolean entering) {
		// The same action and extras that the alert's pending intent carries.
		app.sendBroadcast(new Intent("com.solsavel.DCCirculatorTransitProximityIntentReceiver").putExtra("StopName", stopname)
				.putExtra("proximityid", proximityid).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering));
		idle();
	}
}
