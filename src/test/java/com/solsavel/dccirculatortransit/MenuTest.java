/*
 * Tests the menu fragment. On every screen the action-bar item adds a visible fragment tagged
 * MENU_FRAGMENT and a second press removes it. Each menu entry starts its screen after the route
 * list loads. A menu removed while the routes still load starts nothing.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class MenuTest extends AppTestSupport {

	@Test
	public void actionBarIconTogglesTheMenuOnEveryScreen() throws Exception {
		// Each name becomes the action "com.solsavel.DCCirculatorTransit" + name + "Activity";
		// every screen gets the route tag and direction extras so the ones that need them can
		// open.
		String[] screens = { "RouteSelection", "RealTimeRouteSelection", "ManageFavoriteLocations", "SaveFavoriteLocation",
				"SelectAlertLocation", "ProximityAlert", "ScheduleWebView", "RealTimeRouteMap", "RealTimeDirection", "LoadStops",
				"VehicleTrack", "DisplayMap" };
		toggle(launch());
		for (String screen : screens) {
			toggle(open(new Intent("com.solsavel.DCCirculatorTransit" + screen + "Activity").putExtra("RouteTag", "yellow")
					.putExtra("RouteDirection", "To Georgetown")));
		}
		// Opened on its own with only the route tag.
		toggle(open(new Intent("com.solsavel.DCCirculatorTransitRouteDetailSelectionActivity").putExtra("RouteTag", "yellow")));
	}

	private void toggle(Activity activity) {
		// The first selection adds the fragment; the assertion message names the screen's class.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(0)));
		idle();
		Fragment menu = activity.getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
		assertTrue(activity.getClass().getSimpleName(), menu instanceof DCCirculatorTransitMenuFragmentActivity && menu.isVisible());
		// The second selection removes it, so the tag no longer resolves.
		activity.onOptionsItemSelected(new RoboMenuItem(0));
		idle();
		assertNull(activity.getFragmentManager().findFragmentByTag("MENU_FRAGMENT"));
	}

	@Test
	public void aMenuClosedWhileTheRoutesLoadOpensNothing() throws Exception {
		Activity main = launch();
		main.onOptionsItemSelected(new RoboMenuItem(0));
		idle();
		Fragment menu = main.getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
		// The click starts the route load, and the fragment is removed before that load ends.
		menu.getView().findViewById(R.id.routescheduletextView).performClick();
		main.getFragmentManager().beginTransaction().remove(menu).commitNow();
		// Once the progress dialog closes, the load is over; nothing was started and the main
		// screen is still open.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void eachMenuEntryStartsItsScreen() throws Exception {
		Object[][] entries = { { R.id.routescheduletextView, DCCirculatorTransitRouteSelectionActivity.class },
				{ R.id.realtimearrivaltextView, DCCirculatorTransitRealTimeRouteSelectionActivity.class },
				{ R.id.vehicletrackingtextView, DCCirculatorTransitVehicleTrackActivity.class },
				{ R.id.managefavoritelocationtextView, DCCirculatorTransitManageFavoriteLocationsActivity.class },
				{ R.id.viewfavoritelocationstextView, DCCirculatorTransitDisplayMapActivity.class },
				{ R.id.setproximityalerttextView, DCCirculatorTransitSelectAlertLocationActivity.class } };
		for (Object[] entry : entries) {
			// A fresh host screen for each entry, so the entries do not depend on one another.
			Activity host = open("com.solsavel.DCCirculatorTransitDisplayMapActivity");
			host.onOptionsItemSelected(new RoboMenuItem(0));
			idle();
			click(host, (Integer) entry[0]);
			// next() waits until the entry has started its screen, after any loading.
			assertEquals(entry[1], next().getClass());
		}
		// The route list was loaded before the route screens opened.
		Activity routes = open("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
		// Five rows are listed once the stored route list is shown.
		assertEquals(5, rows(routes, R.id.realtimeroutedettablelayout).size());
	}
}
