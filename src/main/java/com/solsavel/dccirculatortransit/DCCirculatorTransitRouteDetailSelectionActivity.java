/*
 * Lets the user pick a direction, service class and schedule class for one route, whose name and
 * tag arrive as intent extras, then downloads that schedule and opens it as HTML in a web view
 * screen. onCreate fills each of the three spinners from the local database with a count query
 * followed by a values query, and each spinner listener records the current choice in a field. The
 * Get Schedule button runs PrepareRouteDetailsSelectionData off the UI thread behind a progress
 * dialog. The options menu either toggles a menu fragment or, on older devices, picks a screen,
 * and three of those choices first refresh the route list through PrepareRouteData.
 */
package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class DCCirculatorTransitRouteDetailSelectionActivity extends Activity {

	/**
	 * Created with the activity and handed to every feed utility that either background task
	 * builds.
	 */
	private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();
	/**
	 * Reassigned to a new database helper each time either background task runs.
	 */
	private DCCirculatorTransitDbUtilities dbnew;
	/**
	 * Shared by both tasks: each onPreExecute replaces it, and the matching onPostExecute
	 * dismisses whichever dialog is current.
	 */
	private ProgressDialog dialog;
	/*Route Detail Selection Activity*/
	private Spinner routeDirectionSpinner;
	private Spinner routeScheduleClassSpinner;
	private Spinner routeServiceClassSpinner;

	private Button GetSchedulebt;

	/**
	 * One position shared by all three spinner listeners and the onCreate defaults; each listener
	 * overwrites it with its own spinner's position before reading its own array.
	 */
	private int index =0;

	/**
	 * Each count comes from a count query and sizes the matching array; the Existing* field holds
	 * the chosen value and stays null when the count is 0.
	 */
	private int jDirectionCount;
	private String[] jDirection;
	private String ExistingDirection;

	private int jServiceClassCount;
	private String[] jServiceClass;
	private String ExistingServiceClass;

	private int jScheduleClassCount;
	private String[] jScheduleClass;
	private String ExistingScheduleClass;
	/**
	 * RouteName is only shown and passed on, while RouteTag keys every database query and the
	 * schedule download.
	 */
	private String RouteName;
	private String RouteTag;
	private TextView routenametv;
	/**
	 * Read by PrepareRouteData.onPostExecute: 0 opens route selection, 1 vehicle tracking, 2
	 * real-time route selection.
	 */
	private int ActivityFlag=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routedetailselect_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		// Keeps the display awake while this activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A missing extra leaves these null, and the label then reads "Route Name : null" through
		// string concatenation.
		RouteName = getIntent().getStringExtra("RouteName");
		RouteTag = getIntent().getStringExtra("RouteTag");
		routenametv = (TextView)findViewById(R.id.RouteNametextView);
		routenametv.setText("Route Name : "+RouteName);


		routeDirectionSpinner = (Spinner)findViewById(R.id.Routedirectionspinner);
		// One helper serves all six queries, opened and closed around each query so no connection
		// stays open between them.
		DCCirculatorTransitDbUtilities dbobj = new DCCirculatorTransitDbUtilities(this);
		dbobj.open();
		Cursor curdirectioncount = dbobj.getroutesscheduleDirectionCount(RouteTag);
		// The count query yields one row whose first column is the number of distinct values.
		curdirectioncount.moveToFirst();
		jDirectionCount =curdirectioncount.getInt(0);
		curdirectioncount.close();
		dbobj.close();

		// With a count of 0 the array stays null, the spinner gets no adapter, and
		// ExistingDirection stays null and is later passed to the download as is.
		if(jDirectionCount > 0)
		{

			dbobj.open();
			Cursor curdirectionname = dbobj.getroutesscheduleDirection(RouteTag);
			curdirectionname.moveToFirst();
			jDirection = new String[jDirectionCount];
			jDirection[0] = null;

			// Reads exactly jDirectionCount rows, so it relies on the values query returning at
			// least as many rows as the count query counted.
			for (int i = 0; i < jDirectionCount; i++) {
				jDirection[i] = curdirectionname.getString(0);	
				curdirectionname.moveToNext();
			}
			curdirectionname.close();
			dbobj.close();

			/*Create the list of directions using a string adapter*/	
			ArrayAdapter<String> directionadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jDirection);
			/*Set the list of directions using the adapter*/
			routeDirectionSpinner.setAdapter(directionadapter);
			// No listener has run yet, so index is 0 and the first direction is the default until
			// the user picks another.
			ExistingDirection = jDirection[index];
		}

		routeDirectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// getSelectedItemPosition equals arg2 here; the value is written to the shared
				// index before the array lookup.
				index=arg0.getSelectedItemPosition();
				ExistingDirection = jDirection[index];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		routeServiceClassSpinner = (Spinner)findViewById(R.id.Routeserviceclassspinner);
		dbobj.open();
		Cursor curserviceclasscount = dbobj.getroutesscheduleServiceClassCount(RouteTag);
		curserviceclasscount.moveToFirst();
		jServiceClassCount =curserviceclasscount.getInt(0);
		curserviceclasscount.close();
		dbobj.close();

		// Same pattern as directions: a zero count leaves jServiceClass and ExistingServiceClass
		// null.
		if(jServiceClassCount > 0)
		{
			dbobj.open();
			Cursor curserviceclass = dbobj.getroutesscheduleServiceClass(RouteTag);
			curserviceclass.moveToFirst();
			jServiceClass = new String[jServiceClassCount];
			jServiceClass[0] = null;

			for (int i = 0; i < jServiceClassCount; i++) {
				jServiceClass[i] = curserviceclass.getString(0);	
				curserviceclass.moveToNext();
			}		
			curserviceclass.close();
			dbobj.close();

			/*Create the list of service classes using a string adapter*/	
			ArrayAdapter<String> serviceclassadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jServiceClass);
			/*Set the list of service classes using the adapter*/
			routeServiceClassSpinner.setAdapter(serviceclassadapter);
			// The default uses whatever position the shared index holds at this point.
			ExistingServiceClass = jServiceClass[index];
		}
		routeServiceClassSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				index=arg0.getSelectedItemPosition();
				ExistingServiceClass = jServiceClass[index];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		routeScheduleClassSpinner = (Spinner)findViewById(R.id.Routescheduleclassspinner);
		dbobj.open();
		Cursor curscheduleclasscount = dbobj.getroutesscheduleClassCount(RouteTag);
		curscheduleclasscount.moveToFirst();
		jScheduleClassCount =curscheduleclasscount.getInt(0);
		curscheduleclasscount.close();
		dbobj.close();

		// Same pattern again for schedule classes; a zero count leaves ExistingScheduleClass null.
		if(jScheduleClassCount > 0)
		{
			dbobj.open();
			Cursor curscheduleclass = dbobj.getroutesscheduleClass(RouteTag);
			curscheduleclass.moveToFirst();
			jScheduleClass = new String[jScheduleClassCount];
			jScheduleClass[0] = null;

			for (int i = 0; i < jScheduleClassCount; i++) {
				jScheduleClass[i] = curscheduleclass.getString(0);	
				curscheduleclass.moveToNext();
			}		
			curscheduleclass.close();
			dbobj.close();

			/*Create the list of schedule classes using a string adapter*/	
			ArrayAdapter<String> scheduleclassadapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jScheduleClass);
			/*Set the list of schedule classes using the adapter*/
			routeScheduleClassSpinner.setAdapter(scheduleclassadapter);
			ExistingScheduleClass = jScheduleClass[index];
		}

		routeScheduleClassSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				index=arg0.getSelectedItemPosition();
				ExistingScheduleClass = jScheduleClass[index];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});




		// The three Existing* values are read only when the task's background step runs, so later
		// spinner changes before then still count.
		GetSchedulebt = (Button)findViewById(R.id.buttonroutedetailscalendar);
		GetSchedulebt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// A new task object per click, since an AsyncTask instance can be executed only
				// once.
				PrepareRouteDetailsSelectionData prdd = new PrepareRouteDetailsSelectionData(DCCirculatorTransitRouteDetailSelectionActivity.this);
				prdd.execute();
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

	/*
	 * Monitor for the change in Display Mode : Portrait/Landscape
	 *****************************************************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/*********************************************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		
		// Above API 10 one action-bar item is added in code, because setShowAsAction needs API 11;
		// older devices inflate the XML menu whose item ids MenuChoice switches on.
		if(Build.VERSION.SDK_INT > 10)
		{
			CreateMenu(menu);
		}
		else
		{		
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actransit_menu, menu);
		}
		return true;
	}
		
	private void CreateMenu(Menu menu)
	{
		// Group, id and order are all 0; on newer devices MenuChoice ignores the id, so any item
		// just toggles the menu fragment.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}			
	}
	/*Handle Menu Seletion*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return MenuChoice(item);
	}
	
	/* Depending on the menu item selected, switch the activity*/
	private boolean MenuChoice(MenuItem item)
	{
		
		if(Build.VERSION.SDK_INT > 10)
		{
			// Returns null when no fragment with that tag has been added, for example on the first
			// press.
			DCCirculatorTransitMenuFragmentActivity   menufragment=(DCCirculatorTransitMenuFragmentActivity)getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
			try
			{
				// A null fragment makes this call throw, which routes control to the catch block
				// that adds the fragment.
				if(menufragment.isVisible())
				{
					android.app.FragmentManager fragmentManager = getFragmentManager();
					android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();
				}
				else
				{
					// Adds a new menu fragment over the whole content view under the tag that the
					// lookup above searches for.
					android.app.FragmentManager fragmentManager = getFragmentManager();
					android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
					fragmentTransaction.commit();
				}
			}
			catch(Exception e)
			{
				// Same add as the else branch, reached when the lookup found nothing.
				android.app.FragmentManager fragmentManager = getFragmentManager();
				android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
				fragmentTransaction.commit();
			}	
			return true;
		}		
		else
		{
			// Older devices act on the item id from the inflated XML menu.
			switch (item.getItemId())
			{
			case R.id.rtarrivals:
				/*Route Arrival Predictions*/
			{
				// Set before execute because PrepareRouteData.onPostExecute reads it to pick the
				// next screen.
				ActivityFlag=2;
				PrepareRouteData prdd = new PrepareRouteData(this);
				prdd.execute();
				return true;
			}
			case R.id.managefavorites:
				/*Manage Favorite Locations*/
			{
				// Screens are started by action string; this one and proximity alerts finish the
				// current activity, while viewfavorites leaves it on the back stack.
				Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				startActivity(i);
				finish();
				return true;
			}
			case R.id.viewfavorites: 
				/*View Favorite Locations*/
			{
				Intent a = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity"); 
				startActivity(a); 
				return true;
			}
			case R.id.setproximityalert:
				/*Proximity Alert*/
			{

				Intent b = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity"); 
				startActivity(b);
				finish();
				return true;
			}
			case R.id.routeschedule:
				/*Route Schedule*/
			{
				ActivityFlag=0;
				PrepareRouteData prod = new PrepareRouteData(this);
				prod.execute();
				return true;
			}
			case R.id.vehicletracking:
				/*Vehicle Tracking*/
			{
				ActivityFlag=1;
				PrepareRouteData pd = new PrepareRouteData(this);
				pd.execute();
				return true;
			}

			case R.id.exit:
				/*Exit Application*/
			{
				// Sends the user to the home screen, finishes this activity, then ends the process
				// with System.exit, so the return below is never reached.
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory( Intent.CATEGORY_HOME );
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent); 
				finish();
				System.exit(0);
				return true;

			}
			}
		}
		// Also reached for an id no case matches, letting the platform handle the item.
		return false;
	}
	/*Override the Android Back Button*/
	/*******************************************************************************************************************************/

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{  
		// Back always goes explicitly to the route selection screen and finishes this one, instead
		// of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)  
		{  
			Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
			startActivity(i);
			finish();
			return true;  
		}  
		else  
		{  
			return super.onKeyDown(keyCode, event);  
		}  
	}  
	
	/********************************************************************************************************************************/
	private class PrepareRouteData extends AsyncTask<Void, Object, String> {

		/**
		 * "Failure" when the route download threw, and onPostExecute then does not navigate.
		 */
		private String task="Success";
		/**
		 * Kept so the background task can reach the activity's shared dialog field.
		 */
		private DCCirculatorTransitRouteDetailSelectionActivity activityref;
		public PrepareRouteData(
				DCCirculatorTransitRouteDetailSelectionActivity activityReference) {
			this.activityref = activityReference;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the dialog is created and shown before
			// doInBackground starts.
			this.activityref.dialog = new ProgressDialog(
					this.activityref);
			this.activityref.dialog.setMessage	("Loading Route List..Please Wait");
			this.activityref.dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			try
			{
				try 
				{
					// Runs on the background thread and replaces the activity's dbnew field.
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRouteDetailSelectionActivity.this);
					DCCirculatorTransitFeedUtilities routeobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);

					/*Download all the routes in the DC Circulator Transit System*/
					routeobj.RoutesWrapper(null);		
				} catch (Exception e)
				{
					e.printStackTrace();
					task = "Failure";
				}
			}
			catch (Throwable e) {}
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... values) 
		{
		}
		@Override
		protected void onPostExecute(String result) 
		{
			// Dismisses only when still showing; the dialog is the one most recently stored by
			// either task.
			if (this.activityref.dialog.isShowing()) 
			{
				this.activityref.dialog.dismiss();
			}
			// A failed download shows a toast and keeps the user on this screen.
			if(!result.equals("Success"))
			{
				Toast.makeText(getApplicationContext(),"Failed to load route list",Toast.LENGTH_SHORT).show();
				return;
			}

			// ActivityFlag is read here, on the UI thread, at completion time rather than when the
			// task started.
			if(ActivityFlag==0)
			{
				Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
				startActivity(i);
				finish();
			}
			else if(ActivityFlag==1)
			{
				Intent i = new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
				startActivity(i);
				finish();
			}
			else if(ActivityFlag==2)
			{
				Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
				startActivity(i);
				finish();
			}	
		}
	}

	private class PrepareRouteDetailsSelectionData extends AsyncTask<Void, Object, String> {

		private String task="Success";
		/**
		 * This stays null if the download or HTML step throws. The task then returns "Failure" and
		 * the web view is not started.
		 */
		private String htmlcontent = null;
		private DCCirculatorTransitRouteDetailSelectionActivity activityref;
		public PrepareRouteDetailsSelectionData(
				DCCirculatorTransitRouteDetailSelectionActivity activityReference) {
			this.activityref = activityReference;
		}

		@Override
		protected void onPreExecute() {
			this.activityref.dialog = new ProgressDialog(
					this.activityref);
			this.activityref.dialog.setMessage	("Loading Schedule Calendar..Please Wait");
			this.activityref.dialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {
			try
			{
				try 
				{
					// Runs on the background thread, so the schedule fetch and HTML build do not
					// block the UI.
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRouteDetailSelectionActivity.this);
					DCCirculatorTransitFeedUtilities proutedetailsobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);

					/*Download the Particular Route Details*/
					proutedetailsobj.RoutesScheduleWrapper(RouteTag,ExistingDirection,ExistingServiceClass,ExistingScheduleClass);
					// Builds the HTML from the same route and choices used for the download just
					// before it.
					htmlcontent = proutedetailsobj.Preparehtmlschedule(RouteName, RouteTag, ExistingDirection,ExistingServiceClass, ExistingScheduleClass);
				} catch (Exception e)
				{
					e.printStackTrace();
					task = "Failure";
				}
			}
			catch (Throwable e) {}
			// "Failure" when the download or HTML step threw; onPostExecute then stays here.
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... values) 
		{
		}
		@Override
		protected void onPostExecute(String result) 
		{
			if (this.activityref.dialog.isShowing()) 
			{
				this.activityref.dialog.dismiss();
			}
			if(!result.equals("Success"))
			{
				Toast.makeText(getApplicationContext(),"Failed to load schedule calendar",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent("com.solsavel.DCCirculatorTransitScheduleWebViewActivity");
			// The web view screen gets the built HTML together with the route name and tag.
			i.putExtra("HTMLCalendar", htmlcontent);
			i.putExtra("RouteName", RouteName);
			i.putExtra("RouteTag", RouteTag);
			startActivity(i);
			finish();	
		}

	}
}
