/*
 * Turns a stop passed in by intent extras into a proximity alert. The entered radius in meters,
 * the stop's coordinates and a database-issued id become a LocationManager proximity alert that
 * broadcasts the stop name and id once the device is in range. While the activity lives it keeps
 * location updates running through an empty listener, removed in onDestroy. The options menu
 * toggles DCCirculatorTransitMenuFragmentActivity, or on API 10 and below handles the same
 * destinations itself, loading routes first through PrepareRouteData. ActivityFlag starts as the
 * caller's code for the back key, and old-version menu choices overwrite it.
 */
package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DCCirculatorTransitProximityAlertActivity extends Activity
{
	/**
	 * Handed with the database helper to the feed loader in PrepareRouteData.
	 */
	private DCCirculatorTransitGlobalVariables gvref=new DCCirculatorTransitGlobalVariables();
	private Criteria criteria;
	private LocationManager lm;
	private MyLocationListener locationListener;
	private String ServiceProvider,radiusetvalue;
	private float klat,klon;
	private String kstopname;
	/**
	 * ActivityFlag comes from the caller and picks where back goes (0 alert location selection, 1
	 * stop list); old-version menu choices later overwrite it with 0, 1 or 2 for PrepareRouteData.
	 */
	private int kpid,ActivityFlag,proximitynotificationid;
	private String RouteDirection,StopQuery,FavQuery,RouteTag,RouteName;
	private EditText Radiuset;
	private Button savebt;
	private DCCirculatorTransitDbUtilities dbnew;
	private ProgressDialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proximityalert_layout);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Every extra is read once here; missing numeric extras default to 0, so a call without
		// Latitude and Longitude places the alert at 0,0, and one without ActivityFlag sends back
		// to alert location selection.
		FavQuery=getIntent().getStringExtra("BrowseFavQuery");
		kstopname=getIntent().getStringExtra("StopName");
		klat=getIntent().getFloatExtra("Latitude", 0);
		klon=getIntent().getFloatExtra("Longitude", 0);
		kpid=getIntent().getIntExtra("PKID",0);
		ActivityFlag=getIntent().getIntExtra("ActivityFlag", 0);
		RouteTag=getIntent().getStringExtra("RouteTag");
		RouteName=getIntent().getStringExtra("RouteName");
		RouteDirection=getIntent().getStringExtra("RouteDirection");
		StopQuery=getIntent().getStringExtra("BrowseStopQuery");

		Radiuset=(EditText)findViewById(R.id.paradiusedittext);
		savebt=(Button)findViewById(R.id.pasavebutton);
		savebt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				setProximityAlert();

			}});

	}

	private void setProximityAlert()
	{
		// Empty input only shows a prompt; anything else must parse as an int, e.g. "150" gives a
		// 150-meter radius, while "1.5" or "abc" throws and ends in the failure toast before
		// anything is registered.
		radiusetvalue=Radiuset.getText().toString();
		if(radiusetvalue!=null && !radiusetvalue.equalsIgnoreCase(""))
		{
			try
			{

				int radiusinint=Integer.parseInt(radiusetvalue);

				lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

				// One listener for every save: requesting again replaces its earlier request, and
				// onDestroy removes it.
				if(locationListener==null)
				{
					locationListener = new MyLocationListener();
				}
				// Picks the best enabled provider for fine accuracy at low power, then asks for
				// updates no closer than 60000 ms and 10 meters apart.
				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setSpeedRequired(false);
				criteria.setCostAllowed(true);
				ServiceProvider = lm.getBestProvider(criteria, true);
				lm.requestLocationUpdates(ServiceProvider, 60000,10,locationListener);

				// A local helper that shadows the dbnew field used by PrepareRouteData.
				DCCirculatorTransitDbUtilities dbnew = new DCCirculatorTransitDbUtilities(this);

				//insert entry into proximity alert table
				dbnew.insertProximityAlertRow(kstopname);
				//get id from proximity table for getting unique id for notification
				dbnew.open();
				// The first column of the first row is taken as this alert's id; it becomes both
				// the proximityid extra and the PendingIntent request code.
				Cursor curmaxid=dbnew.getmaxidProximityAlert();
				curmaxid.moveToFirst();
				proximitynotificationid=curmaxid.getInt(0);
				curmaxid.close();
				dbnew.close();



				Intent intent= new Intent("com.solsavel.DCCirculatorTransitProximityIntentReceiver");
				intent.putExtra("StopName", kstopname); 
				intent.putExtra("proximityid", proximitynotificationid);
				// The alert's own id is the request code, so each alert keeps its own PendingIntent;
				// extras alone would not tell them apart, and FLAG_CANCEL_CURRENT would cancel the
				// earlier one.
				PendingIntent proximityIntent= PendingIntent.getBroadcast(this, proximitynotificationid, intent,  PendingIntent.FLAG_CANCEL_CURRENT);

				// The alert expires after 4*60*60*1000 = 14,400,000 ms, four hours. A failure in
				// any step above lands in the catch below, but steps already done stay done, e.g.
				// the inserted row remains if registering the alert throws.
				lm.addProximityAlert(klat, klon, radiusinint, 4*60*60*1000, proximityIntent );


				Toast.makeText(getApplicationContext(),
						"Proximity Alert successfully set for Stop : "+kstopname, Toast.LENGTH_LONG).show();

			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(),
						"Failed to set proximity alert", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(),
					"Please enter a radius", Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The listener exists only after a save got past the radius parse, by which time lm has
		// been set.
		if(locationListener!=null)
		{
			lm.removeUpdates(locationListener);
		}
		finish();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Its callbacks do nothing; the alert itself arrives as the broadcast PendingIntent, not
	 * through this listener.
	 */
	private class MyLocationListener implements LocationListener

	{
		@Override
		public void onLocationChanged(Location loc)
		{

		}
		@Override
		public void onProviderDisabled(String provider)
		{
		}
		@Override
		public void onProviderEnabled(String provider)
		{
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{

		super.onCreateOptionsMenu(menu);

		// API levels above 10 get one action-bar item that toggles the menu fragment; older levels
		// inflate the full menu handled by the switch in MenuChoice.
		if(Build.VERSION.SDK_INT>10)
		{
			CreateMenu(menu);
		}
		else
		{
			MenuInflater m=getMenuInflater();
			m.inflate(R.menu.actransit_menu, menu);
		}
		return true;
	}

	//add the menu item shown in the action bar
	private void CreateMenu(Menu menu) {
		// Item id 0; on newer versions MenuChoice does not check the id, so any selected item
		// toggles the menu.
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		{
			mnu_exit.setIcon(R.drawable.menuicon);
			mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return MenuChoice(item);
	}

	//toggle the menu fragment, or handle the selected item on older versions
	private boolean MenuChoice(MenuItem item)
	{
		boolean result = false;
		// Handle item selection
		if(Build.VERSION.SDK_INT>10)
		{
			// With no fragment under MENU_FRAGMENT this is null, isVisible throws
			// NullPointerException, and the catch adds a new fragment; a visible one is removed
			// with the slide animations, and an existing hidden one gets a new instance added.
			DCCirculatorTransitMenuFragmentActivity menufragment=(DCCirculatorTransitMenuFragmentActivity)getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
			try
			{
				if(menufragment.isVisible())
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();
				}
				else
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					DCCirculatorTransitMenuFragmentActivity menufragmt=new DCCirculatorTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
					fragmentTransaction.commit();

				}
			}
			catch(Exception e)
			{
				//create fragment
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
				DCCirculatorTransitMenuFragmentActivity menufragmt=new DCCirculatorTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
				fragmentTransaction.commit();

			}

			result = true;
		}
		else
		{
			// Same destinations as the menu fragment: route entries set ActivityFlag and load
			// routes first, the others start their screen directly.
			switch (item.getItemId()) 
			{
			case R.id.rtarrivals:
				ActivityFlag=2;
				PrepareRouteData prdd=new PrepareRouteData(this);
				prdd.execute();
				result=true;
				break;	
			case R.id.managefavorites:
				Intent i=new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				startActivity(i);
				finish();
				result=true;
				break;
			case R.id.viewfavorites:
				Intent a=new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
				startActivity(a);
				result=true;
				break;
			case R.id.setproximityalert:
				Intent b=new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
				startActivity(b);
				finish();
				result=true;
				break;	
			case R.id.routeschedule:
				ActivityFlag=0;
				PrepareRouteData prod=new PrepareRouteData(this);
				prod.execute();
				result=true;
				break;
			case R.id.vehicletracking:
				ActivityFlag=1;
				PrepareRouteData pd=new PrepareRouteData(this);
				pd.execute();
				result=true;
				break;
			case R.id.exit:
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				finish();
				System.exit(0); 
				result=true;
				break;
			default:
				break;
			}
		}
		return result;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result=true;
		// Back is always consumed: flag 0 returns to alert location selection with the favorites
		// query, 1 returns to the stop list with the route extras, and any other value, such as 2
		// left by a menu choice, does nothing.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(ActivityFlag==0)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
				i.putExtra("BrowseFavQuery", FavQuery);
				startActivity(i);
				finish();
			}
			else if(ActivityFlag==1)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitLoadStopsActivity");
				i.putExtra("BrowseStopQuery", StopQuery);
				i.putExtra("RouteTag", RouteTag);
				i.putExtra("RouteName", RouteName);
				i.putExtra("RouteDirection", RouteDirection);
				startActivity(i);
				finish();
			}

		}
		else
		{
			result= super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Runs the route load for the old-version menu, with this activity as host and dialog owner.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String>
	{
		private String task="Success";
		private DCCirculatorTransitProximityAlertActivity activityref;

		public PrepareRouteData (DCCirculatorTransitProximityAlertActivity activityref)
		{
			this.activityref=activityref;
		}
		@Override
		protected void onPreExecute()
		{
			// The dialog is tied to the activity and stored in its field so onPostExecute can
			// dismiss it.
			activityref.dialog = new ProgressDialog(activityref);
			activityref.dialog.setMessage("Loading Route List..Please Wait");
			activityref.dialog.show();

		}
		@Override
		protected String doInBackground(Void... params) {
			try
			{
				try
				{

					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitProximityAlertActivity.this);
					DCCirculatorTransitFeedUtilities dstp = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
					// Any Exception while loading sets task to "Failure", which onPostExecute
					// turns into a toast and no navigation.
					dstp.RoutesWrapper(null);
				}

				catch (Exception e)
				{
					e.printStackTrace();
					task = "Failure";
				}

			}
			catch(Throwable e)
			{}
			return task;

		}
		@Override
		protected void onProgressUpdate(Object... params)
		{

		}
		@Override
		protected void onPostExecute(String result)
		{
			if(activityref.dialog.isShowing())
			{
				activityref.dialog.dismiss();
			}
			if(!result.equals("Success"))
			{
				Toast.makeText(getApplicationContext(),"Failed to load route list",Toast.LENGTH_SHORT).show();
				return;
			}


			// ActivityFlag is read now, not when the task began; 0, 1 and 2 open route selection,
			// vehicle tracking and real-time route selection, and each finishes this activity.
			if(ActivityFlag==0)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
				startActivity(i);
				finish();
			}
			else if(ActivityFlag==1)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
				startActivity(i);
				finish();

			}
			else if(ActivityFlag==2)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
				startActivity(i);
				finish();

			}

		}
	}

}
