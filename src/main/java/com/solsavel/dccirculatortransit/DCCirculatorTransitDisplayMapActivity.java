package com.solsavel.dccirculatortransit;

import android.os.Bundle;

/**
 * View favourites: the saved favourite locations, one row each with its coordinates. Back returns
 * to the screen that opened it, which stayed open.
 */
public class DCCirculatorTransitDisplayMapActivity extends DCCirculatorTransitListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupList("Favorite Locations");
		DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(this);
		dbnew.open();
		AddPlaceRows(dbnew.getFavoriteLocation(0), 1, "No Favorite Locations to load");
		dbnew.close();
	}
}
