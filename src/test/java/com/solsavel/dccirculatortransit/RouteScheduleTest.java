/*
 * Drives the route-schedule screens from the main menu: the paged route list and its search, then
 * one route's detail screen with direction, service-class and schedule-class spinners, and the
 * timetable it renders as HTML in a WebView. Screens are followed with click and next() in the
 * order they open, and back() returns the screen below. released uses reflection on private fields
 * of the route list to check that each page read closes its cursor and its database.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class RouteScheduleTest extends AppTestSupport {

	@Test
	public void routeListShowsFiveLoadsMoreSearchesAndRunsOut() throws Exception {
		Activity routes = fromMenu(R.id.routescheduletextView);
		assertEquals(Arrays.asList("Georgetown - Union Station", "Woodley Park - Adams Morgan - McPherson Square Metro",
				"Union Station - Navy Yard Metro", "Rosslyn - Dupont Circle", "Potomac Ave Metro - Skyland via Barracks Row"),
				rows(routes, R.id.realtimeroutedettablelayout));
		click(routes, R.id.loadmorerealtimeroutebutton);
		assertEquals("National Mall", rows(routes, R.id.realtimeroutedettablelayout).get(5));
		// This runs after each page, so a load that leaves the cursor or database open fails here.
		// Because it reads the fields dbnew, db and currouteloc by name, renaming any of them
		// breaks this test.
		assertTrue(released(routes));
		// The second load-more finds nothing: the count stays at six, a toast says so, and this
		// empty read must still release its resources.
		click(routes, R.id.loadmorerealtimeroutebutton);
		assertEquals(6, rows(routes, R.id.realtimeroutedettablelayout).size());
		assertEquals("No Routes to load", ShadowToast.getTextOfLatestToast());
		assertTrue(released(routes));

		((TextView) routes.findViewById(R.id.searchrouteeditText)).setText("Union");
		click(routes, R.id.searchrouteimageView);
		assertEquals(Arrays.asList("Georgetown - Union Station", "Union Station - Navy Yard Metro"),
				rows(next(), R.id.realtimeroutedettablelayout));
	}

	@Test
	public void pickedRoutesChosenTimetableShowsAsHtmlAndBackKeepsTheRoute() throws Exception {
		Activity routes = fromMenu(R.id.routescheduletextView);
		// On this screen, the map icon of row 0 opens the route detail.
		click(routes, R.id.realtimeroutedettablelayout, 0, R.id.realtimeroutemaprowimageView);
		Activity detail = next();
		assertEquals("Route Name : Georgetown - Union Station", ((TextView) detail.findViewById(R.id.RouteNametextView)).getText().toString());
		assertChoices(detail, R.id.Routedirectionspinner, "To Union Station", "To Georgetown");
		assertChoices(detail, R.id.Routeserviceclassspinner, "wkd", "sat");
		// This route has a single schedule class, so that spinner offers one choice.
		assertChoices(detail, R.id.Routescheduleclassspinner, "Winter2026");

		click(detail, R.id.buttonroutedetailscalendar);
		Activity web = next();
		// The page is taken from the last loadDataWithBaseURL call recorded by the WebView shadow,
		// which is the HTML handed to the view rather than a rendered page.
		String html = shadowOf((WebView) web.findViewById(R.id.ScheduleWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Direction : To Union Station<br/>Service Class : wkd<br/>Schedule Class : Winter2026"));
		assertTrue(html, html.contains("<tr><th>Wisconsin Ave &amp; M St NW</th><th>Washington Circle</th>"));
		// '--' fills the column of a stop that has no time on that trip; the other cells are
		// HH:MM:SS.
		assertTrue(html, html.contains("<tr><td>08:00:00</td><td>--</td><td>08:09:00</td>"));
		// The split yields one piece before the first <tr>, and the header row is one <tr>. For
		// example, a header plus 9 trips gives 10 <tr> tags, so 11 pieces, and 11 - 2 = 9.
		assertEquals(9, html.split("<tr>").length - 2);

		detail = back(web);
		// Back from the web page returns the detail screen with its RouteTag extra and spinner
		// choices unchanged.
		assertEquals("yellow", detail.getIntent().getStringExtra("RouteTag"));
		assertChoices(detail, R.id.Routedirectionspinner, "To Union Station", "To Georgetown");
		((Spinner) detail.findViewById(R.id.Routedirectionspinner)).setSelection(1);
		// idle() lets queued main-thread work run, so the click after it sees the second
		// direction, whose table starts at Union Station.
		idle();
		click(detail, R.id.buttonroutedetailscalendar);
		html = shadowOf((WebView) next().findViewById(R.id.ScheduleWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<tr><th>Union Station</th><th>Mt Vernon Square</th>"));
		assertTrue(html, html.contains("<tr><td>09:30:00</td>"));
	}

	/** Whether the page just read left its cursor and database closed. */
	private boolean released(Activity routes) {
		Object db = ReflectionHelpers.getField(ReflectionHelpers.getField(routes, "dbnew"), "db");
		// The result is true only when the cursor is closed and the database is no longer open.
		return ((Cursor) ReflectionHelpers.getField(routes, "currouteloc")).isClosed() && !((SQLiteDatabase) db).isOpen();
	}

	private void assertChoices(Activity detail, int spinnerid, String... choices) {
		Spinner spinner = detail.findViewById(spinnerid);
		// The count is checked first, so an extra or missing choice fails before the
		// position-by-position comparison.
		assertEquals(choices.length, spinner.getCount());
		for (int i = 0; i < choices.length; i++) {
			assertEquals(choices[i], spinner.getItemAtPosition(i));
		}
	}
}
