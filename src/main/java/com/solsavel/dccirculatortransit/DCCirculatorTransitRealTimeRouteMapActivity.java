package com.solsavel.dccirculatortransit;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The route map: the stops of the route (extra RouteTag) that RouteConfigWrapper stored, one row
 * each with its coordinates. Back returns to the route list, which stayed open.
 */
public class DCCirculatorTransitRealTimeRouteMapActivity extends DCCirculatorTransitListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String RouteTag = getIntent().getStringExtra("RouteTag");
		SetupList("Route Map : Stops");
		DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(this);
		dbnew.open();
		Cursor curstops = dbnew.getRouteStops(RouteTag);
		while (curstops.moveToNext()) {
			AddRow(curstops.getString(0), Coordinates(curstops.getFloat(1), curstops.getFloat(2)));
		}
		if (curstops.getCount() == 0) {
			Toast.makeText(getApplicationContext(), "No Stops to load", Toast.LENGTH_SHORT).show();
		}
		curstops.close();
		dbnew.close();
	}
}
