/*
 * Fetches vehicle positions off the main thread and lists them. onCreate sets up the list and
 * starts PrepareVehicleData. That task shows a progress dialog, fetches the locations through the
 * feed utilities in the background, then, back on the main thread, dismisses the dialog. It then
 * maps keys to route titles from the stored route list and adds one row per vehicle.
 */
package com.solsavel.dccirculatortransit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vehicle tracking: the vehicles of all routes from the feed, one row each with the route's title,
 * the vehicle and its coordinates.
 */
public class DCCirculatorTransitVehicleTrackActivity extends DCCirculatorTransitListActivity {

	/**
	 * Shared by onPreExecute, which creates and shows it, and onPostExecute, which dismisses it.
	 */
	private ProgressDialog dialog;
	private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupList("Vehicle Tracking");
		new PrepareVehicleData().execute();
	}

	/** Back opens the main screen, as on the other screens that the menu opens. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, DCCirculatorTransitMainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PrepareVehicleData extends AsyncTask<Void, Object, ArrayList<String[]>> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(DCCirculatorTransitVehicleTrackActivity.this);
			dialog.setMessage("Loading Vehicle Locations..Please Wait");
			dialog.show();
		}

		@Override
		protected ArrayList<String[]> doInBackground(Void... params) {
			try {
				DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitVehicleTrackActivity.this);
				// Each array is read by onPostExecute as a key at index 0, the vehicle at 1, and
				// latitude and longitude as strings at 2 and 3.
				return new DCCirculatorTransitFeedUtilities(dbnew, gvref).VehicleLocationsWrapper(null);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure yields an empty list, so onPostExecute shows the no-vehicles toast
				// instead of the task failing.
				return new ArrayList<String[]>();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String[]> vehicles) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Route titles from the route list that the menu loaded before this screen opened.
			HashMap<String, String> routetitles = new HashMap<String, String>();
			DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitVehicleTrackActivity.this);
			dbnew.open();
			Cursor curroutes = dbnew.getroutesData(0, null);
			while (curroutes.moveToNext()) {
				// Maps column 1 to column 0, the title; a repeated key keeps the last row read.
				routetitles.put(curroutes.getString(1), curroutes.getString(0));
			}
			curroutes.close();
			dbnew.close();
			for (String[] vehicle : vehicles) {
				// A vehicle whose key is not among the stored routes shows the raw key as its
				// title.
				String routetitle = routetitles.containsKey(vehicle[0]) ? routetitles.get(vehicle[0]) : vehicle[0];
				AddRow(routetitle, "Vehicle : " + vehicle[1] + "\n"
						+ Coordinates(Float.parseFloat(vehicle[2]), Float.parseFloat(vehicle[3])));
			}
			if (vehicles.isEmpty()) {
				Toast.makeText(getApplicationContext(), "No Vehicles to load", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
