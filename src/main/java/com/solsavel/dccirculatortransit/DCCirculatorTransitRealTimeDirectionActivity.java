/*
 * Lists the directions stored for one route and opens the stops of the direction the user picks.
 * The route's tag and name come from the starting intent. onCreate reads the directions from the
 * database in one pass and adds one row per direction, each with a visible Stops button. Each
 * button starts the stops screen with the tag, name and direction, then closes this screen.
 */
package com.solsavel.dccirculatortransit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * The directions of the route (extras RouteTag, RouteName) that RouteConfigWrapperTerse stored; a
 * direction opens its stops.
 */
public class DCCirculatorTransitRealTimeDirectionActivity extends DCCirculatorTransitListActivity {

	private String RouteTag;
	private String RouteName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in fields because the click listeners read them after onCreate has returned.
		RouteTag = getIntent().getStringExtra("RouteTag");
		RouteName = getIntent().getStringExtra("RouteName");
		SetupList(RouteName + " : Select Direction");
		DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(this);
		dbnew.open();
		Cursor curdirections = dbnew.getRouteDirections(RouteTag);
		while (curdirections.moveToNext()) {
			// Final per row, so each listener keeps its own direction: the second row opens the
			// second direction, not the last one read.
			final String RouteDirection = curdirections.getString(0);
			Button stopsbt = AddRow(RouteDirection, "");
			stopsbt.setText("Stops");
			stopsbt.setVisibility(View.VISIBLE);
			stopsbt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(DCCirculatorTransitLoadStopsActivity.StopsIntent(RouteTag, RouteName, RouteDirection));
					// Closing here means the stops screen replaces this one rather than stacking
					// on it.
					finish();
				}
			});
		}
		// Checked after the loop, so with zero directions the list stays empty and only the toast
		// shows.
		if (curdirections.getCount() == 0) {
			Toast.makeText(getApplicationContext(), "No Directions to load", Toast.LENGTH_SHORT).show();
		}
		curdirections.close();
		dbnew.close();
	}

	/** Back returns to the real-time route list, which closed when this screen opened. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity"));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
