/*
 * Tests the feed loader against the stub: repeated loads keep the route store at six rows. An
 * error reply, an unknown agency or a stopped stub each throw IOException and leave the stored
 * routes and schedule as they were. A feed that cannot be reached shows a toast and opens no
 * screen.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.database.Cursor;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTestSupport {

	/** Column 0 of the cursor's first row. */
	private int first(DCCirculatorTransitDbUtilities db, Cursor cursor) {
		// Assumes at least one row; closes both the cursor and the database so the next call can
		// open again.
		cursor.moveToFirst();
		int value = cursor.getInt(0);
		cursor.close();
		db.close();
		return value;
	}

	@Test
	public void reloadingRoutesLeavesNoDuplicatesAndErrorsLeaveTheStoreAsItWas() throws Exception {
		DCCirculatorTransitDbUtilities db = new DCCirculatorTransitDbUtilities(app);
		DCCirculatorTransitFeedUtilities feed = new DCCirculatorTransitFeedUtilities(db, new DCCirculatorTransitGlobalVariables());
		feed.RoutesWrapper(null);
		// A second load still leaves six routes, so reloading replaces rather than appends.
		feed.RoutesWrapper(null);
		feed.RoutesScheduleWrapper("yellow");
		assertEquals(6, db.open().getroutesData(0, null).getCount());
		db.close();

		// An Error reply, then a feed that does not answer
		assertThrows(IOException.class, () -> feed.RoutesScheduleWrapper("nosuchroute"));
		assertThrows(IOException.class, () -> feed.RoutesWrapper("nosuchagency"));
		// From here on, every request fails to connect.
		stub.stop();
		assertThrows(IOException.class, () -> feed.RoutesWrapper(null));
		assertThrows(IOException.class, () -> feed.RoutesScheduleWrapper("yellow"));
		// Still six routes, and yellow's schedule keeps its two directions and two service
		// classes.
		assertEquals(6, db.open().getroutesData(0, null).getCount());
		db.close();
		assertEquals(2, first(db, db.open().getroutesscheduleDirectionCount("yellow")));
		assertEquals(2, first(db, db.open().getroutesscheduleServiceClassCount("yellow")));
	}

	@Test
	public void anUnreachableFeedIsReportedAndTheMenuOpensNoScreen() throws Exception {
		// Stopped before launch, so the route load that the menu entry starts fails.
		stub.stop();
		Activity main = launch();
		main.onOptionsItemSelected(new RoboMenuItem(0));
		idle();
		click(main, R.id.routescheduletextView);
		// Waits for the progress dialog to close, which marks the end of the failed load.
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Failed to load route list", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
