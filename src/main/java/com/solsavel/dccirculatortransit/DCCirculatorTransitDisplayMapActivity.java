package com.solsavel.dccirculatortransit;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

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
		Cursor curfavloc = dbnew.getFavoriteLocation(0);
		while (curfavloc.moveToNext()) {
			AddRow(curfavloc.getString(1), Coordinates(curfavloc.getFloat(2), curfavloc.getFloat(3)));
		}
		if (curfavloc.getCount() == 0) {
			Toast.makeText(getApplicationContext(), "No Favorite Locations to load", Toast.LENGTH_SHORT).show();
		}
		curfavloc.close();
		dbnew.close();
	}
}
