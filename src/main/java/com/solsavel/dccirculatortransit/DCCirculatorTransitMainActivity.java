/*
 * Runs the app's home screen: it loads the route list in the background, then a worker thread
 * walks the stored routes, builds each route's bulletin text and passes it to a Handler that shows
 * it in a text view. The shared field gvref.InitializeMessage orders this work: 0 until the route
 * load finishes, 1 while bulletins cycle, and 2 to stop the thread. onStop and onDestroy set 2,
 * and onRestart resets it to 1 before starting a fresh thread. Two image buttons rate the app and
 * save the current position through a one-shot location request. The options menu toggles a
 * sliding menu fragment on newer API levels; on older ones it starts route, tracking, arrivals and
 * favorites screens, three of them after reloading route data.
 */
package com.solsavel.dccirculatortransit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

public class DCCirculatorTransitMainActivity extends Activity 
{
	/**
	 * Holds state shared by this activity's thread, tasks and handler: the InitializeMessage
	 * phase, plus MessageText and the stop list read back after feed calls; this one instance is
	 * passed to every DCCirculatorTransitFeedUtilities created here.
	 */
	private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();
	private ImageView RateApp;
	private ImageView SaveCurrentLoc;
	private LocationManager lm;
	private Criteria criteria;
	private ProgressDialog prgdialog; 
	/**
	 * Set from a fix only after a save was requested; the double coordinates are narrowed to float
	 * before they become intent extras.
	 */
	private float favlatitude;
	private float favlongitude;
	/**
	 * Set to 1 when the user confirms the disclaimer; the location listener acts on a fix only
	 * while this is nonzero.
	 */
	private int savefavlocationflag = 0;
	/**
	 * Reassigned by both background tasks and by PrepareMessageBody, so it holds whichever
	 * database helper was created last.
	 */
	private DCCirculatorTransitDbUtilities dbnew;
	private ProgressDialog dialog;
	/**
	 * Picks where PrepareRouteData goes on success: 0 route selection, 1 vehicle tracking, 2
	 * real-time arrivals; each menu case sets it just before starting the task.
	 */
	private int ActivityFlag = 0;
	private TextView tvfiller;
	private TextView tvfiller1;
	private Thread updateUIThread;
	/**
	 * The runnable is kept so onRestart can run it on a new Thread, because a thread that has
	 * ended cannot be started again.
	 */
	private Runnable updateUIRunnable;
	/**
	 * RouteTag and RouteName are written per route by the worker thread before PrepareMessageBody
	 * reads them.
	 */
	private String  RouteTag;
	private String  RouteName;
	/**
	 * Built on the worker thread and read on the UI thread by SetMessageBody when the handler
	 * runs.
	 */
	private String  BulletinBody;
	private String  ServiceProvider;
	private boolean alarmDReminderEvents;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.actransit_main_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Phase 0 means the route list has not loaded yet; PrepareMessageRoutes moves it to 1 in
		// onPostExecute, and that lets the worker thread begin its cycle.
		gvref.InitializeMessage = 0;
		if (gvref.InitializeMessage == 0)
		{
			PrepareMessageRoutes pmr = new PrepareMessageRoutes(this);
		    pmr.execute();
		}
		
		tvfiller1 = (TextView) findViewById(R.id.textViewfiller1);
		// Html.fromHtml turns the u tag into an underline span for the heading.
		tvfiller1.setText(Html.fromHtml("<u>Message Board</u>"));
		tvfiller = (TextView) findViewById(R.id.textViewfiller2);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		// Low accuracy and low power favour a cheap provider; cost is allowed, and altitude,
		// bearing and speed are not needed.
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_LOW);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		// Chosen once at creation, from enabled providers only; enabling a provider later does not
		// change this value while the activity lives.
		ServiceProvider = lm.getBestProvider(criteria, true);
     
		// Created on the UI thread, so handleMessage runs there. The worker posts empty message 0
		// after each bulletin is built, and the text view is updated only when gvref.MessageText
		// is non-null and not empty.
		final Handler handler = new Handler()
		{
        	@SuppressLint("HandlerLeak")
			@Override
        	public void handleMessage(Message message) 
        	{
        		try
        		{
        			if (gvref.MessageText != null && !gvref.MessageText.equalsIgnoreCase(""))
        			{ 
        				SetMessageBody(tvfiller);
        			}
        		}
        		catch(Exception e) 
        		{ 
        			e.printStackTrace();
        		}	
        	}
		};
		
		// Cycles through the routes every 8 seconds, showing each route's bulletin
		updateUIRunnable = new Runnable() 
		{
			@Override
			public void run() 
			{  
				// Loops until phase 2 or an interrupt. While the phase is 0 the body does nothing
				// and the condition is checked again. At phase 1 it makes one full pass over the
				// routes and then starts another.
				while(gvref.InitializeMessage < 2 && !Thread.currentThread().isInterrupted())
				{
					if(gvref.InitializeMessage == 1 && !Thread.currentThread().isInterrupted())
					{
						DCCirculatorTransitDbUtilities dbobj = new DCCirculatorTransitDbUtilities(DCCirculatorTransitMainActivity.this);
						dbobj.open();
						// Column 0 of each row is used as the route name and column 1 as the route
						// tag.
						Cursor curroutes = dbobj.getroutesData(0,null);
						curroutes.moveToFirst();
		
						for (int i = 0; i<curroutes.getCount();i++)
						{
							try 
							{
								// The sleep comes before each route, so the first bulletin appears
								// 8 seconds after a pass starts; with 5 routes, one pass takes
								// about 40 seconds.
								TimeUnit.SECONDS.sleep(8);
								RouteTag = curroutes.getString(1);
								RouteName = curroutes.getString(0);
								// PrepareMessageBody runs on this worker thread, so its feed and
								// database work stays off the UI thread.
								PrepareMessageBody();
								
								// Skips posting if the thread was interrupted during the fetch, so
								// no bulletin is queued after onStop.
								if (!Thread.currentThread().isInterrupted())
								{
									handler.sendEmptyMessage(0);
								}
									
								curroutes.moveToNext();
							} 
							catch (InterruptedException e) 
							{
								dbobj.close();
								e.printStackTrace();
								// sleep clears the interrupt status when it throws, so it is set
								// again here; the while condition checks it once the for loop
								// ends.
								Thread.currentThread().interrupt();
							}
						}
						curroutes.close();
						dbobj.close();
					}
				}	
				// Drops any bulletin messages still queued, so none updates the view after the
				// thread ends.
				handler.removeCallbacksAndMessages(null);
			}
		};
		updateUIThread = new Thread(updateUIRunnable);
		updateUIThread.start();  
		
		RateApp = (ImageView) findViewById(R.id.rateimageView);
		RateApp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				String RatingText;
				RatingText = "Thank you for rating the app.\nDo you want to continue ?";
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(DCCirculatorTransitMainActivity.this);
	    	 
				alertDialog.setTitle("Rate App");
				alertDialog.setMessage(RatingText);
	    	 
		         // Yes opens the app's store page through a view intent; No only dismisses the
		         // dialog.
		         alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		         {
		         	public void onClick(DialogInterface dialog, int which) 
		         	{
		         		String market_Url = "https://play.google.com/store/apps/details?id=com.solsavel.dccirculatortransit&hl=en";
		         		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(market_Url));
		         		startActivity(i);
		         	}
		                  });
		 
		         alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() 
		         {
		         	public void onClick(DialogInterface dialog, int which) 
		         	{
		                   dialog.dismiss();
		         	}
	                  });
		 
		        alertDialog.create().show();
			}		 
		});
		
		SaveCurrentLoc = (ImageView) findViewById(R.id.savecurrentlocationView);
		SaveCurrentLoc.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				String DisclaimerText = "Application user will have full privileges for saving and managing geo locations of his or her favorite places.Therefore, user will be solely accountable for the confidentiality and maintenance of such data.Under no circumstances, can any third party or the developer, be held responsible for any damage arising out of theft or loss of such geo location data.";
				// getBestProvider gave null when no location provider was enabled.
				if(ServiceProvider != null)
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(DCCirculatorTransitMainActivity.this);
		    	 
					alertDialog.setTitle("DISCLAIMER:Save Current Location");
					alertDialog.setMessage(DisclaimerText);
		    	 
			         // On OK a progress dialog stays up until the listener gets a fix; a null
			         // Looper makes requestSingleUpdate deliver the callback on the calling (UI)
			         // thread.
			         alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			         {
				      	public void onClick(DialogInterface dialog, int which) 
				      	{
				      		prgdialog = new ProgressDialog(DCCirculatorTransitMainActivity.this);
				      		prgdialog.setMessage("Acquiring Geo Location..Please Wait");
				      		prgdialog.show();
				      		// The flag is set before the request so that the listener accepts the
				      		// fix it delivers.
				      		savefavlocationflag = 1;
				      		lm.requestSingleUpdate(ServiceProvider,locationListener,null);
				      	}
				                  });
				         alertDialog.create().show();
							 
					}
					else
					{
						Toast.makeText(getApplicationContext(),"No services active to acquire geo location",Toast.LENGTH_SHORT).show();
					}
					
				}		 
			});
			
			
			// FLAG_NO_CREATE returns null instead of creating the PendingIntent, so a non-null
			// result means a matching broadcast is already registered and the alarm is not
			// scheduled twice.
			alarmDReminderEvents = (PendingIntent.getBroadcast(this, 0, new Intent("com.solsavel.DCCirculatorTransitDReminderNotificationReceiver"),PendingIntent.FLAG_NO_CREATE) != null);
			if (!alarmDReminderEvents)
			{
				AlarmManager alarmManager;
				alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
				int alarmType = AlarmManager.RTC_WAKEUP; //WHEN DEVICE IN SLEEP MODE AWAKES THE DEVICE 
				// 30000 ms serves as both the first delay and the repeat interval: the broadcast
				// fires 30 s from now and every 30 s after that, timed by the wall clock.
				long timeOrLengthOfWait = 30000; 
				String ALARM_ACTION = "com.solsavel.DCCirculatorTransitDReminderNotificationReceiver";
				Intent intentToFire = new Intent(ALARM_ACTION);
				// The same action and request code 0 as the lookup above let later FLAG_NO_CREATE
				// checks find this PendingIntent.
				PendingIntent alarmIntent = PendingIntent.getBroadcast(getBaseContext(), 0, intentToFire, 0);
				alarmManager.setRepeating(alarmType,System.currentTimeMillis() + timeOrLengthOfWait,timeOrLengthOfWait,alarmIntent);
			}
			
		}
		 
		@Override
		public void onResume() 
		{
		  super.onResume();
		}
		
		@Override
		public void onRestart() 
		{
			super.onRestart();
			// onStop ended the bulletin thread, so a new one takes up the cycle again.
			gvref.InitializeMessage = 1;
			updateUIThread = new Thread(updateUIRunnable);
			updateUIThread.start();
		}
		
		@Override
		public void onPause() 
		{
			super.onPause();
			// Cancels a pending single update when the screen leaves the foreground, so a fix that
			// arrives later does not open the save screen.
			lm.removeUpdates(locationListener);
		}
		
		@Override
		public void onDestroy () 
		{
			super.onDestroy();
			lm.removeUpdates(locationListener);
			// Phase 2 stops the outer loop, and the interrupt cuts short a sleep in progress;
			// together they end the worker thread.
			gvref.InitializeMessage = 2;
			try 
			{
		    	if(updateUIThread != null)
		    	{
		    		updateUIThread.interrupt();
		    	}
			} 
			catch (Exception e) 
			{
				// Do Nothing
			}
				
		   finish();
		}

		@Override
		public void onStop () {
		super.onStop();
		lm.removeUpdates(locationListener);
		// Same shutdown as onDestroy; onRestart later sets phase 1 and starts a new thread with
		// the saved runnable.
		gvref.InitializeMessage = 2;
			try 
			{
		    	if(updateUIThread != null)
		    	{
		    		updateUIThread.interrupt();
		    	}
			} 
			catch (Exception e) 
			{
				// Do Nothing
			}
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) 
		{
			super.onConfigurationChanged(newConfig);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			super.onCreateOptionsMenu(menu);	
			// Above API level 10, a single action-bar icon toggles the menu fragment; older levels
			// inflate the XML menu handled by the switch in MenuChoice.
			if (android.os.Build.VERSION.SDK_INT > 10)
			{
				CreateMenu(menu);
			}
			else
			{
				MenuInflater mnuInflater = getMenuInflater();
				mnuInflater.inflate(R.menu.actransit_menu, menu);		
			}
			return true;
		}
		
		@SuppressLint("NewApi")
		private void CreateMenu(Menu menu)
		{
			// Group, id and order are all 0; on these levels MenuChoice does not look at which
			// item was picked.
			MenuItem mnu_icon = menu.add(0, 0, 0, "Menu_Icon");
			{
				mnu_icon.setIcon(R.drawable.menuicon);
				mnu_icon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			return MenuChoice(item);
		} 
		
		private boolean MenuChoice(MenuItem item)
		{
			if (android.os.Build.VERSION.SDK_INT > 10)
			{
				// With no fragment under this tag the lookup gives null and isVisible throws, so
				// the catch adds the fragment. A visible fragment is removed instead, which makes
				// the icon a toggle.
				DCCirculatorTransitMenuFragmentActivity menufragment = (DCCirculatorTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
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
						DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
						// Adding the fragment to android.R.id.content places the menu over the
						// whole content area.
						fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
						fragmentTransaction.commit(); 
					}	
				}
				catch (Exception e)
				{
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
					DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content, menufragmt, "MENU_FRAGMENT");
					fragmentTransaction.commit();  
				}
				return true;
			}
			else
			{
				switch (item.getItemId()) 
				{
					case R.id.routeschedule:
						ActivityFlag = 0;
						PrepareRouteData prod = new PrepareRouteData(this);
						prod.execute();
					return true; 
				
					case R.id.managefavorites:
						// Manage favorites and set alert finish this activity after starting the
						// next screen; view favorites leaves it on the back stack.
						Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
						startActivity(i);
						finish();
					return true; 
	
					case R.id.exit:
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
						// After sending the user to the home screen and finishing, System.exit
						// ends the process, and the bulletin thread with it.
						System.exit(0);  
					return true;	
	
					case R.id.vehicletracking:
						ActivityFlag = 1;
						PrepareRouteData pd = new PrepareRouteData(this);
						pd.execute();
					return true; 
					
					case R.id.setproximityalert:
						Intent i1 = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
						startActivity(i1);
						finish();
					return true; 
					
					case R.id.rtarrivals:
						ActivityFlag = 2;
						PrepareRouteData prdd = new PrepareRouteData(this);
						prdd.execute();
					return true;
					
					case R.id.viewfavorites:
						Intent viewIntent = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
						startActivity(viewIntent);
					return true;
					
				}  
				return false;
			}
		}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			switch (keyCode) 
			{
				// Back is consumed and does nothing, so leaving this screen takes the menu or the
				// home key.
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		private class MyLocationListener implements LocationListener 
	    {
			@Override
			public void onLocationChanged(Location loc)
			{
				try
				{
					if(loc != null)
					{
						if(savefavlocationflag!=0)
						{
							if(prgdialog.isShowing())
							{
								prgdialog.dismiss();
							}
						
							// Coordinates are narrowed to float, and a fix of exactly 0,0 is
							// treated as no position: a toast appears and nothing is saved.
							favlatitude = (float) loc.getLatitude();
				            favlongitude = (float) loc.getLongitude();
				            if(favlatitude==0 && favlongitude==0){
				            	Toast.makeText(getApplicationContext(),"Could not acquire geo location.Position cannot be saved.", Toast.LENGTH_LONG).show();
				            }else{
					            // The save screen receives the position as float extras named
					            // FavoriteLatitude and FavoriteLongitude.
					            Intent i = new Intent("com.solsavel.DCCirculatorTransitSaveFavoriteLocationActivity");
					            i.putExtra("FavoriteLatitude", favlatitude);
					            i.putExtra("FavoriteLongitude", favlongitude);
					            startActivity(i);
				            }
				 
						}
				    }   
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
	    	
			@Override
			public void onProviderDisabled(String provider){
				
				//nothing attempted
				
			}
	
	
			@Override
			public void onProviderEnabled(String provider) 
			{
				//nothing attempted
			}
	
		
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras)
			{
				//nothing attempted
			}
	    }
		
	    private class PrepareRouteData extends AsyncTask<Void, Object, String> 
	    {
		     private String task = "Success";
		     private DCCirculatorTransitMainActivity activityref;

		     public PrepareRouteData(DCCirculatorTransitMainActivity activityref) 
		     {
		         this.activityref=activityref;
		     }

		     @Override
		     protected void onPreExecute() 
		     {
		    	// Stored in the activity field that onPostExecute checks and dismisses.
		    	dialog = new ProgressDialog(activityref);
		     	dialog.setMessage("Loading Route List..Please Wait");
		     	dialog.show();
		     }

		     @Override
		     protected String doInBackground(Void... params) 
		     {
		    	// The inner catch turns an Exception into "Failure"; the outer catch also absorbs
		    	// Errors, and in that case task keeps its current value.
		    	try
		    	{
		  	    	 try
		  	    	 {
		  	    		dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitMainActivity.this);
		  	    		DCCirculatorTransitFeedUtilities proutefeedobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
		  	    		proutefeedobj.RoutesWrapper(null);
		  	    		
		  	    	 }
		  	    	 catch (Exception e)
		  	    	 {
		  	    		e.printStackTrace();
		  	    		task = "Failure";
		  	    	 }
		    	}
		    	catch(Throwable t)
		    	{
		    		//Do Nothing 
		    	}
		    	// "Failure" when loading failed, so onPostExecute stays on this screen.
		    	return task;
		     }

		     @Override
		     protected void onProgressUpdate(Object... values) 
		     {
		    	 // Do Nothing
		     }
		 
		     @Override
		     protected void onPostExecute(String result) 
		     {
	
		     	if(dialog.isShowing())
		     	{
		     		dialog.dismiss();
		     	}
		     	// Any result other than "Success" shows a toast and returns before any screen is
		     	// started.
		     	if(!result.equals("Success"))
		     	{
		     		Toast.makeText(getApplicationContext(),"Failed to load route list",Toast.LENGTH_SHORT).show();
		     		return;
		     	}
		     	// Each branch starts the chosen screen and finishes this one; any other flag value
		     	// leaves this screen open.
		     	if(ActivityFlag == 0)
		     	{
		     		Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
		     		startActivity(i);
		     		finish();
		     	}
		     	else if(ActivityFlag == 1)
		     	{
		     		Intent i = new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
		     		startActivity(i);
		     		finish();
		     	}
		     	else if(ActivityFlag == 2)
		     	{
		     		Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
		     		startActivity(i);
		     		finish();
		     	}
		     }
	    } 
		
	    private class PrepareMessageRoutes extends AsyncTask<Void, Object, String> 
	    {
		     /**
		      * Unlike PrepareRouteData, this task shows no dialog and never changes task, so
		      * onPostExecute always sets phase 1, even when the route load threw.
		      */
		     private String task = "Success";
		     private DCCirculatorTransitMainActivity activityref;

		     public PrepareMessageRoutes(DCCirculatorTransitMainActivity activityref) 
		     {
		         this.activityref=activityref;
		     }

		     @Override
		     protected void onPreExecute() 
		     {
		     }

		     @Override
		     protected String doInBackground(Void... params) 
		     {
		    	try
		    	{
		  	    	 try
		  	    	 {
		  	    		dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitMainActivity.this);
		  	    		DCCirculatorTransitFeedUtilities proutefeedobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
		  	    		proutefeedobj.RoutesWrapper(null);
		  	    	 }
		  	    	 catch (Exception e)
		  	    	 {
		  	    		e.printStackTrace();
		  	    	 }
		    	}
		    	catch(Throwable t)
		    	{
		    		//Do Nothing 
		    	}
		    	return task;
		     }

		     @Override
		     protected void onProgressUpdate(Object... values) 
		     {
		    	 // Do Nothing
		     }
		 
		     @Override
		     protected void onPostExecute(String result) 
		     {
	
		    	// Runs on the UI thread once the load is done; the worker thread's loop reads this
		    	// field to start cycling.
		    	gvref.InitializeMessage = 1;
		     }
	    } 
	    
	    /**
	     * Builds the bulletin for the current RouteTag and RouteName from gvref.MessageText and
	     * messagestopslist, read after MessagesRoutesWrapper. For route A with stops S1 and S2 the
	     * text is "Route Name : A", the message, then "Affected Stops :" followed by S1 and S2,
	     * one per line.
	     */
	    public void PrepareMessageBody() 
	    {
   			try
   			{
   				
   				String StopsList = "";
   				dbnew = new DCCirculatorTransitDbUtilities(this);
   				DCCirculatorTransitFeedUtilities proutefeedobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
   			
   				proutefeedobj.MessagesRoutesWrapper(RouteTag);
   				
   				for(int i = 0; i< gvref.messagestopslist.size();i++)
   				{
   					StopsList = StopsList + gvref.messagestopslist.get(i) + "\n";
   				}
   				
   				BulletinBody = "Route Name : " + RouteName + "\n\n" + gvref.MessageText;
   				
   				// The stop section is added only when gvref.MessagesStopsListCount is positive;
   				// the stop text itself comes from messagestopslist.
   				if(gvref.MessagesStopsListCount > 0)
   				{
   					BulletinBody = BulletinBody + "\n\n" + "Affected Stops : " + "\n\n" + StopsList;
   				}	
   			}
   			catch (Exception e) 
   			{
   				// On failure BulletinBody keeps the previous route's text, which the handler may
   				// show again.
   				e.printStackTrace();
   			}
   			
   	}
	    
	    public void SetMessageBody(TextView tv)
	    {
	    	try
	    	{
	    		// Called on the UI thread through the handler; BulletinBody stays null until the
	    		// first body is built.
	    		tv.setText(BulletinBody);
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	    
		/**
		 * Created in onCreate; onPause, onStop and onDestroy each remove it from the location
		 * manager.
		 */
		LocationListener locationListener;
}
