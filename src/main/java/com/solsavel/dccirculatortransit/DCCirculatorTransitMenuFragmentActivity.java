/*
 * Builds the slide-in menu shown over a screen, one TextView per destination. Three entries start
 * another screen at once by its action string, and Exit leaves the app. Route schedules, vehicle
 * tracking and real-time arrivals first store a code in ActivityFlag (0, 1 and 2) and run
 * PrepareRouteData. That task loads the route list off the main thread behind a progress dialog.
 * On success it opens the screen the code names and finishes the host activity.
 */
package com.solsavel.dccirculatortransit;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class DCCirculatorTransitMenuFragmentActivity extends Fragment {

	/**
	 * Passed with the database helper to the feed loader in doInBackground; each fragment instance
	 * has its own.
	 */
	private DCCirculatorTransitGlobalVariables gvref=new DCCirculatorTransitGlobalVariables();
	private DCCirculatorTransitDbUtilities dbnew;
	private ProgressDialog dialog;
	/**
	 * Which screen PrepareRouteData opens: 0 route selection, 1 vehicle tracking, 2 real-time
	 * route selection. It is read in onPostExecute, when the load ends, so a later click before
	 * then changes the target.
	 */
	private int ActivityFlag=0;
	private TextView ManageFavLoc,RouteSchedules,ProximityAlert,SelRoutes,MapViewbt,VehicleTracking,Exit;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate the fragment layout view 
		View v = inflater.inflate(R.layout.menufragment_layout, container, false);
		SelRoutes=(TextView) v.findViewById(R.id.realtimearrivaltextView);
		SelRoutes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ActivityFlag=2;
				PrepareRouteData prd=new PrepareRouteData(DCCirculatorTransitMenuFragmentActivity.this);
				prd.execute();

			}});
		ManageFavLoc=(TextView) v.findViewById(R.id.managefavoritelocationtextView);
		ManageFavLoc.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				startActivity(i);
				// Finishing the host means back from the favorites screen does not return here;
				// the map entry below leaves the host running.
				getActivity().finish();

			}});
		MapViewbt=(TextView) v.findViewById(R.id.viewfavoritelocationstextView);
		MapViewbt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
				startActivity(i);
			}});
		ProximityAlert=(TextView) v.findViewById(R.id.setproximityalerttextView);
		ProximityAlert.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
				startActivity(i);
				getActivity().finish();

			}});

		RouteSchedules=(TextView) v.findViewById(R.id.routescheduletextView);
		RouteSchedules.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ActivityFlag=0;
				PrepareRouteData prd=new PrepareRouteData(DCCirculatorTransitMenuFragmentActivity.this);
				prd.execute();

			}});
		VehicleTracking=(TextView) v.findViewById(R.id.vehicletrackingtextView);
		VehicleTracking.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ActivityFlag=1;
				PrepareRouteData prd=new PrepareRouteData(DCCirculatorTransitMenuFragmentActivity.this);
				prd.execute();


			}});
		Exit=(TextView) v.findViewById(R.id.exittextView);
		Exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Sends the user to the home screen, finishes the host, then ends the whole
				// process with System.exit(0).
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				getActivity().finish();
				System.exit(0);
			}});


		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Runs the shared route load for the three route entries; activityref is this fragment, whose
	 * dialog field holds the progress dialog between onPreExecute and onPostExecute.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String>
	{
		private String task="Success";
		private DCCirculatorTransitMenuFragmentActivity activityref;

		public PrepareRouteData (DCCirculatorTransitMenuFragmentActivity activityref)
		{
			this.activityref=activityref;
		}
		@Override
		protected void onPreExecute()
		{
			// Built on the main thread before the background work starts; each new task replaces
			// the dialog reference held by the fragment.
			activityref.dialog = new ProgressDialog(DCCirculatorTransitMenuFragmentActivity.this.getActivity());
			activityref.dialog.setMessage("Loading Route List..Please Wait");
			activityref.dialog.show();

		}
		@Override
		protected String doInBackground(Void... params) {
			// A failed load sets task to "Failure", so the next screen does not open.
			try
			{
				try
				{

					dbnew = new DCCirculatorTransitDbUtilities(getActivity());
					DCCirculatorTransitFeedUtilities dstp = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
					// Calls RoutesWrapper with null on a fresh database helper; any Exception it
					// throws marks the load as failed.
					dstp.RoutesWrapper(null);
				}

				catch (Exception e)
				{
					e.printStackTrace();
					task="Failure";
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
			// The dialog is dismissed before the isAdded check, so it is closed even when the menu
			// is gone.
			if(activityref.dialog.isShowing())
			{
				activityref.dialog.dismiss();
			}
			// The menu was closed or its screen left while the routes loaded: there is no
			// activity to start from or to finish.
			if(!isAdded())
			{
				return;
			}
			if(!result.equals("Success"))
			{
				Toast.makeText(getActivity(),"Failed to load route list",Toast.LENGTH_SHORT).show();
				return;
			}

			// Only codes 0, 1 and 2 open a screen; with any other value the menu just stays.
			if(ActivityFlag==0)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
				startActivity(i);
				getActivity().finish();
			}
			else if(ActivityFlag==1)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
				startActivity(i);
				getActivity().finish();

			}
			else if(ActivityFlag==2)
			{
				Intent i=new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
				startActivity(i);
				getActivity().finish();

			}

		}
	}

}
