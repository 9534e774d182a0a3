/*
 * Displays a route schedule given as an HTML string in the "HTMLCalendar" intent extra, in a
 * zoomable WebView on a landscape screen. The RouteName and RouteTag extras are only held so the
 * back key can reopen the route-detail selection screen for the same route. The options menu and
 * PrepareRouteData behave as on the favorite-location screen. Above SDK 10 a single action-bar
 * item toggles the menu fragment. Below that, menu entries navigate, some after a background route
 * load whose target comes from ActivityFlag.
 */
package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

public class DCCirculatorTransitScheduleWebViewActivity extends Activity {

	/**
	 * Along with RouteTag, read from the intent and not shown; onKeyDown forwards both.
	 */
	private String RouteName;
	private String RouteTag;
	private String htmlcontent;
	/**
	 * MimeType and Encoding are the type and charset handed to loadDataWithBaseURL.
	 */
	final String MimeType = "text/html";
	final String Encoding = "UTF-8";
	private DCCirculatorTransitDbUtilities dbnew;
	private ProgressDialog dialog;
	/**
	 * Target for PrepareRouteData: 0 route selection, 1 vehicle tracking, 2 real-time route
	 * selection; set just before the task runs.
	 */
	private int ActivityFlag = 0;
	private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedulewebview_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		RouteName = getIntent().getStringExtra("RouteName");
		RouteTag = getIntent().getStringExtra("RouteTag");

		// getStringExtra gives null when the launching intent carries no "HTMLCalendar" extra.
		htmlcontent = getIntent().getStringExtra("HTMLCalendar"); 

		WebView wv = (WebView) findViewById(R.id.ScheduleWebView);
		// Enables the WebView's built-in zoom controls for the loaded page.
		wv.getSettings().setBuiltInZoomControls(true);
		// The HTML string is rendered directly as text/html in UTF-8, with empty base and history
		// URLs.
		wv.loadDataWithBaseURL("", htmlcontent, MimeType, Encoding, "");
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

		// Above SDK 10 only the icon item is added, so MenuChoice toggles the fragment for any
		// press. Lower levels inflate the full menu resource handled by the switch.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			CreateMenu(menu);
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actransit_menu, menu);
		}

		return true;
	}

	private void CreateMenu(Menu menu) {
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
	 * True when handled; false only for an unknown id on SDK 10 and below.
	 */
	private boolean MenuChoice(MenuItem item) {
		boolean result = true;
		if (android.os.Build.VERSION.SDK_INT > 10) {
			// Toggle the sliding menu fragment
			DCCirculatorTransitMenuFragmentActivity menufragment = (DCCirculatorTransitMenuFragmentActivity) getFragmentManager()
					.findFragmentByTag("MENU_FRAGMENT");
			// A missing MENU_FRAGMENT makes menufragment null and isVisible throw, and the catch
			// then adds a fresh fragment, so the first press opens the menu.
			try {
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
				// ActivityFlag must be assigned before execute, since onPostExecute reads it when
				// the load completes.
				ActivityFlag = 2;
				PrepareRouteData prdd = new PrepareRouteData(this);
				prdd.execute();
				break;

			case R.id.managefavorites:
				Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				startActivity(i);
				finish();
				break;

			// This entry leaves the activity running; the other navigation entries finish it.
			case R.id.viewfavorites:
				Intent a = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
				startActivity(a);
				break;

			case R.id.setproximityalert:
				Intent b = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
				startActivity(b);
				finish();
				break;

			case R.id.routeschedule:
				ActivityFlag = 0;
				PrepareRouteData prod = new PrepareRouteData(this);
				prod.execute();
				break;

			case R.id.vehicletracking:
				ActivityFlag = 1;
				PrepareRouteData pd = new PrepareRouteData(this);
				pd.execute();
				break;

			// Opens the home screen in a new task, finishes this activity and terminates the
			// process.
			case R.id.exit:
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
		// Back reopens route-detail selection with the held RouteName and RouteTag, then finishes
		// and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(
					"com.solsavel.DCCirculatorTransitRouteDetailSelectionActivity");

			intent.putExtra("RouteName", RouteName);
			intent.putExtra("RouteTag", RouteTag);

			startActivity(intent);

			finish();

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Progress dialog on the UI thread, route load on a worker thread, then dismissal and
	 * navigation by ActivityFlag back on the UI thread.
	 */
	private class PrepareRouteData extends
	AsyncTask<Void, Object, String> {

/**
 * Switches to "Failure" only when the load throws an Exception.
 */
private String task = "Success";
private DCCirculatorTransitScheduleWebViewActivity activityref;

public PrepareRouteData(DCCirculatorTransitScheduleWebViewActivity activityref) {
	this.activityref = activityref;
}


@Override
protected void onPreExecute() {
	// Stored on the activity so onPostExecute dismisses this same dialog.
	activityref.dialog = new ProgressDialog(activityref);
	activityref.dialog.setMessage("Loading Route List..Please Wait");
	activityref.dialog.show();
}

@Override
protected String doInBackground(Void... params) {

	// The outer catch swallows any non-Exception Throwable and leaves task at "Success".
	try {
		try {
			
			// Creates the database helper into the activity field and passes it with gvref to the
			// feed utilities before calling RoutesWrapper with null.
			dbnew = new DCCirculatorTransitDbUtilities(
					DCCirculatorTransitScheduleWebViewActivity.this);
			DCCirculatorTransitFeedUtilities feedprep=new DCCirculatorTransitFeedUtilities(dbnew, gvref);
			feedprep.RoutesWrapper(null);

		} catch (Exception e) {
			e.printStackTrace();
			task = "Failure";

		}

	} catch (Throwable e) {

	}

	// "Failure" when loading threw, and then no navigation happens.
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
	// A failed load toasts and keeps the user on this schedule screen.
	if (!result.equals("Success")) {
		Toast.makeText(getApplicationContext(), "Failed to load route list", Toast.LENGTH_SHORT).show();
		return;
	}

	// Each branch starts its screen by action string and finishes this activity; any other flag
	// value opens nothing.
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
