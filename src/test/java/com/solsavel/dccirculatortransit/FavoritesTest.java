/*
 * Tests favourite locations through the screens that the menu and intents open: paging, selecting
 * all, deleting and searching on the manage screen, the save screen's refusals, and the view list.
 * Each test writes favourites straight into the database, then reads the rows the screens build
 * through the shared helpers.
 */
package com.solsavel.dccirculatortransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FavoritesTest extends AppTestSupport {

	private static final int LIST = R.id.favlocdettablelayout;

	/**
	 * Every favourite gets the same coordinates, so rows differ only by name, and rows keep
	 * insertion order.
	 */
	private void save(String... names) {
		for (String name : names) {
			new DCCirculatorTransitDbUtilities(app).insertFavoriteLocation(name, 38.9f, -77.03f);
		}
	}

	@Test
	public void manageFavoritesPagesSearchesSelectsAllAndDeletes() throws Exception {
		save("Home", "Office", "Gym", "Park View", "Dupont Park", "Library", "Market");
		Activity manage = fromMenu(R.id.managefavoritelocationtextView);
		// The first page shows five of the seven saved names.
		assertEquals(Arrays.asList("Home", "Office", "Gym", "Park View", "Dupont Park"), names(manage));
		assertEquals("Home|Latitude : 38.9\nLongitude : -77.03", rows(manage, LIST).get(0));
		// The first load-more adds the last two, for seven rows; a second finds none and toasts.
		click(manage, R.id.loadmorefavbutton);
		assertEquals(7, rows(manage, LIST).size());
		click(manage, R.id.loadmorefavbutton);
		assertEquals("No Favorite Locations to load", ShadowToast.getTextOfLatestToast());
		click(manage, R.id.favlocselectallcheckBox);
		for (int i = 0; i < 7; i++) {
			assertTrue(checkbox(manage, i).isChecked());
		}

		// Deleting row 1, Office, restarts the manage screen; its first page now shows five of the
		// six left.
		click(manage, LIST, 1, R.id.favlocdelete);
		manage = next();
		assertEquals(Arrays.asList("Home", "Gym", "Park View", "Dupont Park", "Library"), names(manage));
		// Checks Home and Park View; deleting the selection leaves Gym, Dupont Park, Library and
		// Market.
		checkbox(manage, 0).setChecked(true);
		checkbox(manage, 2).setChecked(true);
		click(manage, R.id.deleteselectbutton);
		manage = next();
		assertEquals(Arrays.asList("Gym", "Dupont Park", "Library", "Market"), names(manage));

		((TextView) manage.findViewById(R.id.searchfavloceditText)).setText("Park");
		// The search opens its results as a new screen; only Dupont Park still contains "Park".
		click(manage, R.id.searchimageView);
		assertEquals(Arrays.asList("Dupont Park"), names(next()));
	}

	@Test
	public void saveFavoriteStoresANamedLocationAndRefusesEmptyDuplicateAndZeroNames() throws Exception {
		Activity saver = open(new Intent("com.solsavel.DCCirculatorTransitSaveFavoriteLocationActivity")
				.putExtra("FavoriteLatitude", 38.91f).putExtra("FavoriteLongitude", -77.04f));
		click(saver, R.id.favsavebutton);
		assertEquals("Please enter a name for the favorite location", ShadowToast.getTextOfLatestToast());
		((TextView) saver.findViewById(R.id.FavNameedittext)).setText("Home");
		click(saver, R.id.favsavebutton);
		assertEquals("Favorite Location saved successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Saving the same name again is refused as a duplicate.
		click(saver, R.id.favsavebutton);
		assertEquals("Stopname already exists.Please enter a new name", ShadowToast.getTextOfLatestToast());

		// No coordinate extras, so the screen works with 0.0 and 0.0 and refuses to save.
		Activity zero = open(new Intent("com.solsavel.DCCirculatorTransitSaveFavoriteLocationActivity"));
		((TextView) zero.findViewById(R.id.FavNameedittext)).setText("Nowhere");
		click(zero, R.id.favsavebutton);
		assertEquals("Not a valid location.Cannot save with latitude: 0.0 and longitude: 0.0", ShadowToast.getTextOfLatestToast());
		// Only the one accepted save, Home, is stored.
		assertEquals(Arrays.asList("Home|Latitude : 38.91\nLongitude : -77.04"),
				rows(open("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity"), LIST));
	}

	@Test
	public void viewFavoritesListsTheSavedLocations() throws Exception {
		fromMenu(R.id.viewfavoritelocationstextView);
		// With nothing stored, the view screen toasts and lists nothing.
		assertEquals("No Favorite Locations to load", ShadowToast.getTextOfLatestToast());
		save("Home", "Office");
		assertEquals(Arrays.asList("Home|Latitude : 38.9\nLongitude : -77.03", "Office|Latitude : 38.9\nLongitude : -77.03"),
				rows(fromMenu(R.id.viewfavoritelocationstextView), LIST));
	}
}
