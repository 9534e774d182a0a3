/*
 * Drives the real-time arrivals screens from the main menu: the paged route list and its search,
 * one route's stop map, a route's directions, a direction's stops, a stop's arrivals dialog and
 * the proximity-alert screen that dialog opens. Each test starts with fromMenu and moves on with
 * click, taking next() after each click that opens a screen, so the calls follow the order in
 * which the screens open. The helpers stops and arrivals replay the usual opening steps, so a test
 * can start from a stop list or from an arrivals text.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class RealTimeArrivalsTest extends AppTestSupport {

	/**
	 * The route list fills realtimeroutedettablelayout, while the map, directions and stops
	 * screens all share favlocdettablelayout, so LIST serves all three.
	 */
	private static final int ROUTES = R.id.realtimeroutedettablelayout;
	private static final int LIST = R.id.favlocdettablelayout;

	@Test
	public void routeListShowsFiveLoadsMoreAndSearches() throws Exception {
		Activity routes = fromMenu(R.id.realtimearrivaltextView);
		assertEquals("Real Time Arrivals : Select Route", ((TextView) routes.findViewById(R.id.realtimeroutestextView)).getText().toString());
		// The list opens with five routes; after load-more, index 5 is the sixth route, the first
		// one past the opening page.
		assertEquals(5, rows(routes, ROUTES).size());
		click(routes, R.id.loadmorerealtimeroutebutton);
		assertEquals("National Mall", rows(routes, ROUTES).get(5));
		((TextView) routes.findViewById(R.id.searchrouteeditText)).setText("Mall");
		// Searching opens a new screen, read through next(), that holds only the routes whose
		// names match the typed text; here there is one match.
		click(routes, R.id.searchrouteimageView);
		assertEquals(Arrays.asList("National Mall"), rows(next(), ROUTES));
	}

	@Test
	public void routeMapListsTheRoutesStops() throws Exception {
		Activity routes = fromMenu(R.id.realtimearrivaltextView);
		// Row 1 is the second route; in the expected rows, each stop's name is followed by '|' and
		// then its latitude and longitude text.
		click(routes, ROUTES, 1, R.id.realtimeroutemaprowimageView);
		Activity map = next();
		assertEquals(Arrays.asList("Woodley Park Metro|Latitude : 38.9246\nLongitude : -77.0525",
				"18th St & Columbia Rd NW|Latitude : 38.9214\nLongitude : -77.0424", "U St & 14th St NW|Latitude : 38.917\nLongitude : -77.032",
				"Logan Circle|Latitude : 38.9096\nLongitude : -77.0297", "McPherson Square Metro|Latitude : 38.9017\nLongitude : -77.0336",
				"Columbia Rd & Harvard St NW|Latitude : 38.9266\nLongitude : -77.0369"), rows(map, LIST));
	}

	@Test
	public void directionOpensItsStopsFiveAtATimeWithSearch() throws Exception {
		Activity routes = fromMenu(R.id.realtimearrivaltextView);
		// The expected direction rows end in '|' with nothing after it, unlike the stop rows,
		// which carry coordinates.
		click(routes, ROUTES, 0, R.id.realtimeroutedirectionrowimageView);
		Activity directions = next();
		assertEquals(Arrays.asList("To Union Station|", "To Georgetown|"), rows(directions, LIST));
		// Row 1 is the second direction, To Georgetown; in these shared rows the view with id
		// favlocdelete is the one clicked to open the next screen.
		click(directions, LIST, 1, R.id.favlocdelete);
		Activity stops = next();
		assertEquals("Georgetown - Union Station : To Georgetown", ((TextView) stops.findViewById(R.id.favlocationstextView)).getText().toString());
		// Stops come five at a time and are compared through names(), whose expected list holds
		// names without coordinates.
		assertEquals(Arrays.asList("Union Station", "Mt Vernon Square", "Farragut Square", "K St & 19th St NW", "Washington Circle"),
				names(stops));
		click(stops, R.id.loadmorefavbutton);
		assertEquals("Wisconsin Ave & M St NW|Latitude : 38.9051\nLongitude : -77.0628", rows(stops, LIST).get(5));
		click(stops, R.id.loadmorefavbutton);
		// With no stops left, the second load-more shows a toast.
		assertEquals("No Stops to load", ShadowToast.getTextOfLatestToast());
		((TextView) stops.findViewById(R.id.searchfavloceditText)).setText("Square");
		click(stops, R.id.searchimageView);
		// Search opens a fresh stops screen, so stops is reassigned before the filtered names are
		// read.
		stops = next();
		assertEquals(Arrays.asList("Mt Vernon Square", "Farragut Square"), names(stops));
		// The screen that back() returns must still show two rows in the shared table.
		directions = back(stops);
		assertEquals(2, rows(directions, LIST).size());
	}

	@Test
	public void arrivalsOfAStopWithUpcomingTripsAndOfOneWithNone() throws Exception {
		// First route, first direction; row 2 is the third stop. Each arrivals line gives a
		// direction, the minutes left and a vehicle. startsWith leaves room for later lines, and
		// the text is passed as the failure message, so a failure prints the whole dialog.
		Activity stops = stops(0, 0);
		String arrivals = arrivals(stops, 2, "K St & 19th St NW");
		assertTrue(arrivals, arrivals.startsWith("To Union Station : 39 min (vehicle Y3)\nTo Union Station : 129 min (vehicle Y4)\n"
				+ "To Union Station : 189 min (vehicle YS2)\nTo Georgetown : 223 min (vehicle YW3)\n"));
		// Only the northbound green line, which runs in the morning, stops there: at 10:00 nothing more comes.
		assertEquals("No arrivals predicted", arrivals(stops(1, 1), 3, "Columbia Rd & Harvard St NW"));
	}

	@Test
	public void setAlertOpensTheProximityAlertAndItsBackReturnsToTheStops() throws Exception {
		Activity stops = stops(0, 0);
		arrivals(stops, 2, "K St & 19th St NW");
		// The positive button of the arrivals dialog left open by arrivals() opens the
		// proximity-alert screen. That screen's intent carries the stop name, its coordinates and
		// an ActivityFlag of 1.
		press(AlertDialog.BUTTON_POSITIVE);
		Activity alert = next();
		assertEquals("K St & 19th St NW", alert.getIntent().getStringExtra("StopName"));
		// A delta of 0 demands exact equality, so the float in the extra must round the same way
		// as the float literal.
		assertEquals(38.9025f, alert.getIntent().getFloatExtra("Latitude", 0), 0);
		assertEquals(-77.0434f, alert.getIntent().getFloatExtra("Longitude", 0), 0);
		assertEquals(1, alert.getIntent().getIntExtra("ActivityFlag", 0));
		// Going back must land on the same direction's stops, listed again from their first stop,
		// Wisconsin Ave & M St NW.
		stops = back(alert);
		assertEquals("Georgetown - Union Station : To Union Station", ((TextView) stops.findViewById(R.id.favlocationstextView)).getText().toString());
		assertEquals("Wisconsin Ave & M St NW", names(stops).get(0));
	}

	/** The stops of a direction of a route, opened from the real-time route list. */
	private Activity stops(int route, int direction) throws Exception {
		Activity routes = fromMenu(R.id.realtimearrivaltextView);
		// route and direction are zero-based row indexes into the route list and the directions
		// list.
		click(routes, ROUTES, route, R.id.realtimeroutedirectionrowimageView);
		Activity directions = next();
		click(directions, LIST, direction, R.id.favlocdelete);
		return next();
	}

	/** The arrivals dialog's text for a stop row. */
	private String arrivals(Activity stops, int row, String stopname) throws Exception {
		click(stops, LIST, row, R.id.favlocdelete);
		// The arrivals are fetched in the background, and a ProgressDialog, itself an AlertDialog,
		// can be the latest dialog until they arrive. Matching the title to the stop also keeps a
		// dialog left from an earlier stop from being read.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& stopname.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
