/*
 * Lists the stops of one direction of a route, reading them from the local database through
 * getDirectionStops with maxpid as a forward-only page marker. The first page loads in onCreate,
 * and each press of the load-more button appends the next page. A row's Arrivals button runs
 * PreparePredictionData, which calls the feed off the UI thread and shows the result or a failure
 * text in a dialog. Search and Set Alert both start another screen and finish this one, so the
 * rows and maxpid are not kept.
 */
package com.solsavel.dccirculatortransit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The stops of one direction of a route (extras RouteTag, RouteName, RouteDirection and the search
 * BrowseStopQuery), 5 at a time. A stop's button fetches its arrival predictions into a dialog,
 * from which Set Alert opens the proximity alert screen for the stop.
 */
public class DCCirculatorTransitLoadStopsActivity extends DCCirculatorTransitListActivity {

	private String RouteTag;
	private String RouteName;
	private String RouteDirection;
	private String StopQuery;
	/**
	 * The directionstops pkid of the last stop shown; each LoadStops asks only for rows above it.
	 * Starting at 0 makes the first page begin with the lowest pkids.
	 */
	private int maxpid = 0;
	/**
	 * Created in the prediction task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * The feed client needs one, but PredictionsWrapper neither reads nor writes it.
	 */
	private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RouteTag = getIntent().getStringExtra("RouteTag");
		RouteName = getIntent().getStringExtra("RouteName");
		RouteDirection = getIntent().getStringExtra("RouteDirection");
		// May be null when the extra is absent; getDirectionStops then matches with an empty
		// pattern, so every stop of the direction is listed.
		StopQuery = getIntent().getStringExtra("BrowseStopQuery");
		SetupList(RouteName + " : " + RouteDirection);

		final TextView searchedittext = (TextView) findViewById(R.id.searchfavloceditText);
		searchedittext.setText(StopQuery);
		searchedittext.setVisibility(View.VISIBLE);
		View searchimageview = findViewById(R.id.searchimageView);
		searchimageview.setVisibility(View.VISIBLE);
		searchimageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts this screen with the typed text, so the list starts again from its first stop.
				startActivity(StopsIntent(RouteTag, RouteName, RouteDirection).putExtra("BrowseStopQuery", searchedittext.getText().toString()));
				finish();
			}
		});
		Button LoadMorebt = (Button) findViewById(R.id.loadmorefavbutton);
		LoadMorebt.setVisibility(View.VISIBLE);
		LoadMorebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadStops();
			}
		});
		LoadStops();
	}

	/** The intent that opens the stops of a direction of a route. */
	public static Intent StopsIntent(String RouteTag, String RouteName, String RouteDirection) {
		Intent i = new Intent("com.solsavel.DCCirculatorTransitLoadStopsActivity");
		i.putExtra("RouteTag", RouteTag);
		i.putExtra("RouteName", RouteName);
		i.putExtra("RouteDirection", RouteDirection);
		return i;
	}

	/** Adds the next 5 stops after maxpid. */
	private void LoadStops() {
		DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(this);
		dbnew.open();
		Cursor curstops = dbnew.getDirectionStops(RouteTag, RouteDirection, maxpid, StopQuery);
		// Counts the rows added by this call, so the page stops at 5 even when the cursor holds
		// more.
		int k = 0;
		while (k < 5 && curstops.moveToNext()) {
			k++;
			// Rows come ordered by ds.pkid, so the last one read leaves the largest pkid of the
			// page: a page with pkids 3, 4, 7, 8, 9 sets maxpid to 9, and the next query starts
			// above 9.
			maxpid = curstops.getInt(2);
			final String StopName = curstops.getString(0);
			final String StopTag = curstops.getString(1);
			final float latitude = curstops.getFloat(3);
			final float longitude = curstops.getFloat(4);
			// Column 5 is the routestops pkid. It is not the column-2 value that drives paging,
			// and it is what goes out as the PKID extra.
			final int pkid = curstops.getInt(5);
			Button arrivalsbt = AddRow(StopName, Coordinates(latitude, longitude));
			arrivalsbt.setText("Arrivals");
			arrivalsbt.setVisibility(View.VISIBLE);
			arrivalsbt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PreparePredictionData(StopName, StopTag, latitude, longitude, pkid).execute();
				}
			});
		}
		// Zero means either an empty direction or a load-more press after the last stop.
		if (k == 0) {
			Toast.makeText(getApplicationContext(), "No Stops to load", Toast.LENGTH_SHORT).show();
		}
		curstops.close();
		dbnew.close();
	}

	/** Back returns to the route's directions. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeDirectionActivity");
			i.putExtra("RouteTag", RouteTag);
			i.putExtra("RouteName", RouteName);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Fetches the stop's predictions behind a progress dialog, then shows them in a dialog. */
	private class PreparePredictionData extends AsyncTask<Void, Object, String> {

		private String StopName;
		private String StopTag;
		private float latitude;
		private float longitude;
		private int pkid;

		public PreparePredictionData(String StopName, String StopTag, float latitude, float longitude, int pkid) {
			this.StopName = StopName;
			this.StopTag = StopTag;
			this.latitude = latitude;
			this.longitude = longitude;
			this.pkid = pkid;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(DCCirculatorTransitLoadStopsActivity.this);
			dialog.setMessage("Loading Arrival Predictions..Please Wait");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Built only because the feed client's constructor takes one; the prediction fetch
				// never opens it.
				DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitLoadStopsActivity.this);
				return new DCCirculatorTransitFeedUtilities(dbnew, gvref).PredictionsWrapper(RouteTag, StopTag);
			} catch (Exception e) {
				e.printStackTrace();
				// The failure text becomes the dialog message, so the dialog and its Set Alert
				// button still appear.
				return "Could not load arrival predictions";
			}
		}

		@Override
		protected void onPostExecute(String predictions) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(DCCirculatorTransitLoadStopsActivity.this);
			alertDialog.setTitle(StopName);
			alertDialog.setMessage(predictions);
			alertDialog.setPositiveButton("Set Alert", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent("com.solsavel.DCCirculatorTransitProximityAlertActivity");
					i.putExtra("StopName", StopName);
					// The coordinates go out as float extras, and the route extras and query are
					// the ones this screen was opened with.
					i.putExtra("Latitude", latitude);
					i.putExtra("Longitude", longitude);
					i.putExtra("PKID", pkid);
					i.putExtra("ActivityFlag", 1);
					i.putExtra("RouteTag", RouteTag);
					i.putExtra("RouteName", RouteName);
					i.putExtra("RouteDirection", RouteDirection);
					i.putExtra("BrowseStopQuery", StopQuery);
					startActivity(i);
					// Finishing drops this list, so returning to it rebuilds it from the first
					// page.
					finish();
				}
			});
			alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.create().show();
		}
	}
}
