/*
 * Lets the user name a location, whose coordinates arrive as intent extras, and save it as a
 * favorite in the local database. The save button's listener checks that the name is non-empty and
 * the coordinates are set. It then counts stored favorites with that name and inserts only when
 * the count is zero, reporting each outcome by toast or dialog. On SDK levels above 10 the options
 * menu is a single action-bar item that toggles a sliding menu fragment. Below that, an inflated
 * menu navigates, and three entries first run PrepareRouteData, whose destination comes from
 * ActivityFlag set just before execution.
 */
package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DCCirculatorTransitSaveFavoriteLocationActivity extends Activity {

	private Button Savebt;
	private TextView FavName;
	private String FavNameValue;
	/**
	 * Coordinates read from the launching intent; both are 0 when the extras are absent.
	 */
	private float latitude;
	private float longitude;
	/**
	 * Assigned only by PrepareRouteData on its worker thread; the save handler declares its own
	 * local helper of the same name.
	 */
	private DCCirculatorTransitDbUtilities dbnew;
	private ProgressDialog dialog;
	/**
	 * Destination for PrepareRouteData after loading: 0 route selection, 1 vehicle tracking, 2
	 * real-time route selection. MenuChoice sets it right before executing the task.
	 */
	private int ActivityFlag = 0;
	/**
	 * Passed with dbnew into the feed utilities when routes are loaded.
	 */
	private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savefavorite_location);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// getFloatExtra falls back to 0 for a missing extra, so a launch without coordinates ends
		// in the "Not a valid location" toast.
		latitude = getIntent().getFloatExtra("FavoriteLatitude", 0);
		longitude = getIntent().getFloatExtra("FavoriteLongitude", 0);

		FavName = (TextView) findViewById(R.id.FavNameedittext);
		Savebt = (Button) findViewById(R.id.favsavebutton);

		Savebt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FavNameValue = FavName.getText().toString();
				// Stays 0 if the count lookup below throws, and in that case the insert branch is
				// taken.
				int stopcount = 0;

				// Only an exactly empty name is rejected; nothing trims the text, so a name of
				// spaces passes.
				if (FavNameValue != null
						&& !FavNameValue.equalsIgnoreCase("")) {

					// A location at exactly 0,0 is treated as unset
					if (latitude != 0 || longitude != 0) {

						// Any exception from the insert or the dialog lands in the outer catch and
						// shows "Failed to save".
						try {
							DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(
									DCCirculatorTransitSaveFavoriteLocationActivity.this);
							// This inner try covers only the duplicate lookup; a failure is logged
							// and the method continues with stopcount 0.
							try {

								dbnew.open();
								Cursor curstopexistscount = dbnew
										.getCountFavoriteLocationByName(FavNameValue);
								// The count query yields one row whose first column is the number
								// of favorites with this name, e.g. a name already saved once
								// gives 1 and the duplicate toast.
								curstopexistscount.moveToFirst();
								stopcount = curstopexistscount.getInt(0);
								curstopexistscount.close();
								dbnew.close();

							} catch (Exception e) {
								e.printStackTrace();
							}

							if (stopcount > 0) {
								Toast.makeText(
										getApplicationContext(),
										"Stopname already exists.Please enter a new name",
										Toast.LENGTH_SHORT).show();
							} else {
								// Reached only when no favorite of this name was counted; stores
								// the name with both coordinates, then confirms in a dialog.
								dbnew.insertFavoriteLocation(FavNameValue,
										latitude, longitude);
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										DCCirculatorTransitSaveFavoriteLocationActivity.this);
								alertDialog.setTitle("Favorite Location");

								alertDialog
										.setMessage("Favorite Location saved successfully.");
								alertDialog.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// OK only closes the dialog; the activity stays
												// open, so another name can be entered.
												dialog.cancel();
											}
										});
								alertDialog.create().show();
							}

						} catch (Exception e) {

							Toast.makeText(getApplicationContext(),
									"Failed to save", Toast.LENGTH_LONG).show();
							e.printStackTrace();

						}

					} else {
						Toast.makeText(
								getApplicationContext(),
								"Not a valid location.Cannot save with latitude: "
										+ latitude + " and longitude: "
										+ longitude, Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter a name for the favorite location",
							Toast.LENGTH_LONG).show();
				}

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Above SDK 10 only one item is added, and MenuChoice treats any selection there as the
		// fragment toggle. Older levels inflate the full menu resource, whose ids the switch in
		// MenuChoice handles.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			CreateMenu(menu);
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actransit_menu, menu);
		}

		return true;
	}

	private void CreateMenu(Menu menu) {
		// Item id 0, always shown as an icon in the action bar.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
	}

	/**
	 * Returns true when the selection was handled; false only for an unknown id on SDK 10 and
	 * below.
	 */
	private boolean MenuChoice(MenuItem item) {
		boolean result = true;
		if (android.os.Build.VERSION.SDK_INT > 10) {
			// Toggle the sliding menu fragment
			DCCirculatorTransitMenuFragmentActivity menufragment = (DCCirculatorTransitMenuFragmentActivity) getFragmentManager()
					.findFragmentByTag("MENU_FRAGMENT");
			// With no fragment tagged MENU_FRAGMENT, findFragmentByTag returns null and isVisible
			// throws. The catch then adds a new fragment, so the first press opens the menu.
			try {
				// A visible menu fragment is removed with the same slide animations used when
				// adding it.
				if (menufragment.isVisible()) {

					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.setCustomAnimations(
							R.anim.slide_in_left, R.anim.slide_out_right);
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();

				} else {

					FragmentManager fragmentManager = getFragmentManager();
					// Create a new Fragment to be placed in the activity layout
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					fragmentTransaction.setCustomAnimations(
							R.anim.slide_in_left, R.anim.slide_out_right);
					DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content, menufragmt,
							"MENU_FRAGMENT");
					fragmentTransaction.commit();
				}
			} catch (Exception e) {

				FragmentManager fragmentManager = getFragmentManager();
				// Create a new Fragment to be placed in the activity layout
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
				DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content, menufragmt,
						"MENU_FRAGMENT");
				fragmentTransaction.commit();
			}

		} else {
			switch (item.getItemId()) {

			case R.id.rtarrivals:
				// Set before execute because onPostExecute reads it to pick the screen to open.
				ActivityFlag = 2;
				PrepareRouteData prdd = new PrepareRouteData(
						DCCirculatorTransitSaveFavoriteLocationActivity.this);
				prdd.execute();
				break;

			case R.id.managefavorites:
				Intent i = new Intent(
						"com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				startActivity(i);
				finish();
				break;

			// Unlike the other navigation entries, this one does not finish the activity, so back
			// returns here.
			case R.id.viewfavorites:
				Intent a = new Intent(
						"com.solsavel.DCCirculatorTransitDisplayMapActivity");
				startActivity(a);
				break;

			case R.id.setproximityalert:
				Intent b = new Intent(
						"com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
				startActivity(b);
				finish();
				break;

			case R.id.routeschedule:
				ActivityFlag = 0;
				PrepareRouteData prod = new PrepareRouteData(
						DCCirculatorTransitSaveFavoriteLocationActivity.this);
				prod.execute();
				break;

			case R.id.vehicletracking:
				ActivityFlag = 1;
				PrepareRouteData pd = new PrepareRouteData(
						DCCirculatorTransitSaveFavoriteLocationActivity.this);
				pd.execute();
				break;

			case R.id.exit:
				// Starts the home screen in a new task, finishes this activity and then ends the
				// process with System.exit.
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				finish();
				System.exit(0);
				break;

			default:
				result = false;
				break;
			}

		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the main activity is started explicitly and this one finished
		// instead of the default back navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(
					DCCirculatorTransitSaveFavoriteLocationActivity.this,
					DCCirculatorTransitMainActivity.class);

			startActivity(intent);

			finish();

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, and doInBackground loads routes on a
	 * worker thread. onPostExecute dismisses the dialog and either toasts a failure or opens the
	 * screen chosen by ActivityFlag.
	 */
	private class PrepareRouteData extends
			AsyncTask<Void, Object, String> {

		/**
		 * Becomes "Failure" only when the load throws an Exception.
		 */
		private String task = "Success";
		private DCCirculatorTransitSaveFavoriteLocationActivity activityref;
		
		public PrepareRouteData(DCCirculatorTransitSaveFavoriteLocationActivity activityref) {
			this.activityref = activityref;
		}
		

		@Override
		protected void onPreExecute() {
			// Kept on the activity so onPostExecute can dismiss the same dialog.
			activityref.dialog = new ProgressDialog(activityref);
			activityref.dialog.setMessage("Loading Route List..Please Wait");
			activityref.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// The outer catch takes any Throwable that is not an Exception, such as an Error, and
			// leaves task as "Success".
			try {
				try {
					
					// Builds the database helper into the outer field, hands it and gvref to the
					// feed utilities, and calls RoutesWrapper with null.
					dbnew = new DCCirculatorTransitDbUtilities(
							DCCirculatorTransitSaveFavoriteLocationActivity.this);
					DCCirculatorTransitFeedUtilities feedprep=new DCCirculatorTransitFeedUtilities(dbnew, gvref);
					feedprep.RoutesWrapper(null);

				} catch (Exception e) {
					e.printStackTrace();
					task = "Failure";

				}

			} catch (Throwable e) {

			}

			// "Failure" when loading threw, and onPostExecute then does not navigate.
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... progress) {

		}

		@Override
		protected void onPostExecute(String result) {

			if (activityref.dialog.isShowing()) {
				activityref.dialog.dismiss();
			}
			if (!result.equals("Success")) {
				Toast.makeText(getApplicationContext(), "Failed to load route list", Toast.LENGTH_SHORT).show();
				return;
			}

			// Each destination is started by its action string, and this activity is then
			// finished; a flag outside 0 to 2 starts nothing.
			if (ActivityFlag == 0) {
				Intent i = new Intent(
						"com.solsavel.DCCirculatorTransitRouteSelectionActivity");
				startActivity(i);
				finish();
			} else if (ActivityFlag == 1) {
				Intent i = new Intent(
						"com.solsavel.DCCirculatorTransitVehicleTrackActivity");
				startActivity(i);
				finish();
			} else if (ActivityFlag == 2) {
				Intent i = new Intent(
						"com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
				startActivity(i);
				finish();
			}

		}
	}
}
