package com.solsavel.dccirculatortransit;

import android.os.Bundle;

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
		AddPlaceRows(dbnew.getRouteStops(RouteTag), 0, "No Stops to load");
		dbnew.close();
	}
}
