/*
 * Lets the user pick one saved favorite location and passes its name, coordinates and key to the
 * proximity alert screen. onCreate reads search text from the "BrowseFavQuery" extra and loads one
 * page of up to five rows, starting from the key in maxpid. It builds each row through
 * makeAgencyListTagGUI. Load More repeats the same query from the last key read and appends the
 * next page. Each built row adds one entry, at the same position, to allgetSelectcb,
 * allgetDeleteButtons and allstrings, and the click handlers find a row by that shared position.
 * The options menu toggles a menu fragment on newer platforms, or navigates on older ones, running
 * PrepareRouteData first for the route-based screens.
 */
package com.solsavel.dccirculatortransit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/** 
*
*   DCCirculatorTransitSelectAlertLocationActivity displays a listview to select a location for proximity alert
*
*/

public class DCCirculatorTransitSelectAlertLocationActivity extends Activity {
		
		/**
		 * Progress dialog shared by the delete handler and both tasks; whichever task finishes
		 * dismisses the dialog stored here.
		 */
		private  ProgressDialog dialog;
		
		private  TextView headertextview;
		private  TextView searchedittext;
		private  ImageView searchimageview;
		private  TableLayout favtablelayout;
		private  CheckBox cbselectall;
		private  Button nextSelBT;
		private  Button LoadMorebt;
		/**
		 * Parallel to allgetSelectcb and allstrings: element k of all three lists belongs to the
		 * k-th row built.
		 */
		private  final ArrayList<Button> allgetDeleteButtons = new ArrayList<Button>();
		private  final ArrayList<CheckBox> allgetSelectcb = new ArrayList<CheckBox>();
		
		private  Cursor curfavloc;
		private  DCCirculatorTransitDbUtilities dbnew;
		/**
		 * Key of the row whose delete button was pressed; PrepareTaskData reads it when
		 * tasktypeflag is 2.
		 */
		private  int SelId;
		
		/**
		 * One String[] per built row: name, latitude, longitude, key, all in text form.
		 */
		private  ArrayList<String[]> allstrings = new ArrayList<String[]>();
		
		/**
		 * Search text; null or empty selects the unfiltered query.
		 */
		private  String FavQuery; 
		
		/**
		 * Stays 0 until PrepareTaskData.doInBackground finishes, then becomes 1.
		 */
		private  int preptaskflag=0;
		/**
		 * Key column of the last row read; starts at 0 and is given to every query as its starting
		 * point.
		 */
		private  int maxpid=0;
		private  int tagguiindex=0;
		/**
		 * Table position where the next page begins: after a full first page it is 5, so the
		 * second page uses positions 5 to 9.
		 */
		private  int prevtagguiindex=0;
		
		/**
		 * Chooses the work in PrepareTaskData: 1 does nothing, 2 deletes the row with key SelId, 3
		 * deletes every checked row.
		 */
		private  int tasktypeflag=1;
		/**
		 * Read by PrepareRouteData.onPostExecute to pick the screen it opens.
		 */
		private  int ActivityFlag=0;//0 - route schedule 1-vehicle tracking 2-real time arrivals
		
		/**
		 * Handed to the feed utilities when the route list is loaded.
		 */
		private  DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables(); 
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
			
		        setContentView(R.layout.managefavlocations_layout);
			
			// Clearing the lists makes row positions start at 0 for this instance, matching the
			// table positions given to makeAgencyListTagGUI.
			allstrings.clear();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// The query travels between screens in this extra; it is null when the screen is
			// opened without it.
			FavQuery = getIntent().getStringExtra("BrowseFavQuery");
			
			allgetDeleteButtons.clear();
			allgetSelectcb.clear();
			
			// Hide unwanted views
			
			View barline = findViewById(R.id.ChannelsDetLinLayoutmarginbar3);
			barline.setVisibility(View.INVISIBLE);
			
			//Search Edittext
			searchedittext = (TextView) findViewById(R.id.searchfavloceditText);
			searchedittext.setText(FavQuery);
			
			searchimageview = (ImageView) findViewById(R.id.searchimageView);
			
			//Select All check box
			
			cbselectall = (CheckBox) findViewById(R.id.favlocselectallcheckBox);
			// The select-all box and its label are hidden, although the listener below still
			// checks or unchecks every row.
			cbselectall.setVisibility(View.INVISIBLE);
			
			TextView cbselectalltv = (TextView) findViewById(R.id.favlocationsselectalltextView);
			cbselectalltv.setVisibility(View.INVISIBLE);
			
			//Header
			
			headertextview= (TextView) findViewById(R.id.favlocationstextView);
			headertextview.setText("Select a Favorite Location");
			
			favtablelayout = (TableLayout) findViewById(R.id.favlocdettablelayout);
			
			// Holds the loop index reached, so the catch block can tell whether any row was built
			// before the failure.
			int l=0;
			try
			{
				dbnew = new DCCirculatorTransitDbUtilities(this);
				dbnew.open();
				
				if(FavQuery!=null && !(FavQuery.equalsIgnoreCase("")))
					curfavloc = dbnew.getFavoriteLocationByName(FavQuery,maxpid);
				else
					curfavloc = dbnew.getFavoriteLocation(maxpid);
			
				// With an empty result the first getString fails, so the loop ends in the catch
				// block with l equal to 0.
				curfavloc.moveToFirst();
				String vfavname;
				float vlatitude;
				float vlongitude;
				
				// Example: with three matching rows, k runs 0 to 2, reading at k=3 fails, l is 3
				// and no toast is shown; with no rows l stays 0 and the toast appears.
				for(int k=0;k<5;k++)
				{
					l=k;
					vfavname=curfavloc.getString(1);
					vlatitude = curfavloc.getFloat(2);
					vlongitude= curfavloc.getFloat(3);
					
					// Each row's key is stored in maxpid before its view is built, so the row
					// carries its own key and maxpid ends on the last row read.
					maxpid = curfavloc.getInt(0);
					tagguiindex=prevtagguiindex+k;
				
					makeAgencyListTagGUI(vfavname,vlatitude,vlongitude,maxpid,tagguiindex);	
					curfavloc.moveToNext();	
				
				}
				// Only reached after a full page of five, moving the next page's start past the
				// positions just used.
				prevtagguiindex=tagguiindex+1;
				
				curfavloc.close();
				dbnew.close();
				
			}catch(Exception e1)
			{
				// A page shorter than five rows also ends here, so its cursor and database are closed.
				if(curfavloc!=null)
					curfavloc.close();
				dbnew.close();
				if(l==0)
				Toast.makeText(getApplicationContext(),"No Favorite Locations to load",Toast.LENGTH_SHORT).show();
			}
			
			searchimageview.setOnClickListener(new OnClickListener(){
                
	            @Override
	            public void onClick(View v) 
	            {
	            	// Search opens the screen registered under the manage favorites action, not
	            	// this one, passes the typed text and finishes this screen.
	            	FavQuery=searchedittext.getText().toString();
	             	Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
	             	
	             	i.putExtra("BrowseFavQuery",FavQuery);
	             	startActivity(i);
	        		finish();   	
	   	        }
	    	
	        });
			
			cbselectall.setOnClickListener(new OnClickListener(){
                
	            @Override
	            public void onClick(View v) 
	            {
	            	if(cbselectall.isChecked())
	            	{
	            		
	            		for(CheckBox cb:allgetSelectcb)
	            			cb.setChecked(true);
	            	}
	            	else
	            	{
	            		for(CheckBox cb:allgetSelectcb)
	            			cb.setChecked(false);
	            	}
	   	        }
	    	
	        });
			
			//Set Alert button
			
	        nextSelBT = (Button) findViewById(R.id.deleteselectbutton);
	        // The layout's delete-selected button is reused and relabelled to set the alert.
	        nextSelBT.setText("Set Alert");
	        nextSelBT.setOnClickListener(new OnClickListener(){
	            
	            @Override
	            public void onClick(View v) 
	            {
	            	
	            	int flag=0;
	            	int counter=0;
	            	
	            	String lstopname=null;
	            	float llatitude=0.0f;
	            	float llongitude=0.0f;
	            	int lid=0;
	            	
	            	// Counts every checked box but keeps only the data of the last one, which is
	            	// used only when exactly one is checked.
	            	for(CheckBox cb:allgetSelectcb)
	            	{
	            		if(cb.isChecked())
	            		{
	            			flag=1;
	            			counter=counter+1;
	            			
	            				// The checkbox's position in allgetSelectcb is the position of its
	            				// record in allstrings.
	            				int k = allgetSelectcb.indexOf(cb);
	    						String[] tmp = allstrings.get(k);
	    						
	    						lstopname=tmp[0];
	    						// Coordinates and key were stored as text and are parsed back
	    						// here.
	    						llatitude=Float.parseFloat(tmp[1]);
	    						llongitude=Float.parseFloat(tmp[2]);
	    						lid=Integer.parseInt(tmp[3]);
	            		}
	            	}
	            	
	            	// No box checked, more than one checked, or exactly one: only the last case
	            	// leaves this screen.
	            	if(flag==0)
	            	{
	            		Toast.makeText(getApplicationContext(),"Please select a favorite location to set proximity alert",Toast.LENGTH_SHORT).show();
	            	}
	            	else if(flag==1 && counter>1)
	            	{
	            		Toast.makeText(getApplicationContext(),"Please select one favorite location",Toast.LENGTH_SHORT).show();
	            	}
	            	else if(flag==1 && counter==1)
	            	{   
	            		Intent i = new Intent("com.solsavel.DCCirculatorTransitProximityAlertActivity");
	            		i.putExtra("StopName",lstopname);
	    				i.putExtra("Latitude",llatitude);
	    				i.putExtra("Longitude",llongitude);
	    				i.putExtra("PKID",lid);
	    				// The search text is forwarded along with the chosen location.
	    				i.putExtra("BrowseFavQuery",FavQuery);
	    				startActivity(i);
	    				finish();
	            	}
	            		
	            }
	        });
		        
		    //Load more button
		        
		    LoadMorebt= (Button) findViewById(R.id.loadmorefavbutton);    
		    LoadMorebt.setOnClickListener(new OnClickListener() {
		        
				
				@Override
				public void onClick(View v) 
				{
					
					// Plays the same role as l in onCreate: 0 after a failure means nothing more
					// could be loaded.
					int m=0;
					try
					{
						// Each press opens a new connection and closes it again before returning.
						dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitSelectAlertLocationActivity.this);
						dbnew.open();
						if(FavQuery!=null && !(FavQuery.equalsIgnoreCase("")))
							curfavloc = dbnew.getFavoriteLocationByName(FavQuery,maxpid);
						else
							curfavloc = dbnew.getFavoriteLocation(maxpid);
					
						curfavloc.moveToFirst();
						String vfavname;
						float vlatitude;
						float vlongitude;
						          
						for(int k=0;k<5;k++)
						{
							m=k;
							vfavname=curfavloc.getString(1);
							vlatitude = curfavloc.getFloat(2);
							vlongitude= curfavloc.getFloat(3);
		                    
		                    maxpid= curfavloc.getInt(0);
		                    tagguiindex=prevtagguiindex+k;
							
						 	makeAgencyListTagGUI(vfavname,vlatitude,vlongitude,maxpid,tagguiindex);	
							curfavloc.moveToNext();	
							
						}
						// As in onCreate, only a full page moves the start position forward.
						prevtagguiindex=tagguiindex+1;
						
						curfavloc.close();
						dbnew.close();
						
					}catch(Exception e2)
					{
						if(curfavloc!=null)
							curfavloc.close();
						dbnew.close();
						if(m==0)
						Toast.makeText(getApplicationContext(),"No Favorite Locations to load",Toast.LENGTH_SHORT).show();
					}
				
				}
			});
	
}
		
		/**
		 * Builds one row view, inserts it into the table at index and appends its delete button,
		 * checkbox and record to the three parallel lists, keeping their positions equal.
		 */
		private void makeAgencyListTagGUI(String stopname,float latitude,float longitude,int pkid,int index)
	{
		
			String jlatitude;
			String jlongitude;
			
			jlatitude="Latitude : "+Float.toString(latitude);
			jlongitude="Longitude : "+Float.toString(longitude);
			 
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			  View newFavLoclistView; 
			  TextView favlocnametv;
			  TextView favlocdesctv;
			  Button getDeletebt;
			  CheckBox getcbselect;
			  
			  String paddedstopname;
			  
			  // Names shorter than 100 characters are padded with trailing spaces to 100; longer
			  // names are shown as they are.
			  if (stopname.length() < 100) 
			      paddedstopname = (new StringUtils()).padRight(stopname, 100);
			  else
				  paddedstopname = stopname;
			  
			  newFavLoclistView = inflater.inflate(R.layout.favlocationsrow_layout, null);
			  
			  favlocnametv=(TextView) newFavLoclistView.findViewById(R.id.favlocnametextView);
			  favlocnametv.setText(paddedstopname);
			  
			  favlocdesctv=(TextView) newFavLoclistView.findViewById(R.id.favlocdesctextView);
			  favlocdesctv.setText(jlatitude+"\n"+jlongitude);
			  
			  getDeletebt = (Button) newFavLoclistView.findViewById(R.id.favlocdelete);
			  // The delete button is hidden on this screen, though a delete listener is still
			  // attached below.
			  getDeletebt.setVisibility(View.INVISIBLE);
			  allgetDeleteButtons.add(getDeletebt);
			  
			  getcbselect=(CheckBox) newFavLoclistView.findViewById(R.id.getfavloc);
			  allgetSelectcb.add(getcbselect);
				
			favtablelayout.addView(newFavLoclistView,index);
			
			getDeletebt.setOnClickListener(new OnClickListener(){
           
	            @SuppressWarnings("static-access")
				@Override
	            public void onClick(View v) 
	            {
	            	
	            	int m=0;
					dialog = new ProgressDialog(DCCirculatorTransitSelectAlertLocationActivity.this);
	            	dialog.setMessage("Deleting Favorites..Please Wait");
	            	dialog.show();
					
	            	// v is the pressed delete button itself; a view's findViewById returns the
	            	// view when its own id matches, so bt is that button.
	            	Button bt=(Button)v.findViewById(R.id.favlocdelete);
	            	int k = allgetDeleteButtons.indexOf(bt);
					String[] stemp = allstrings.get(k);
	            
					// Element 3 of the stored record is the key of the location to delete.
					SelId=Integer.parseInt(stemp[3]);
					
					tasktypeflag=2; 
					PrepareTaskData ptd = new PrepareTaskData(DCCirculatorTransitSelectAlertLocationActivity.this);
					ptd.execute();	
					
					// Loops until PrepareTaskData has set preptaskflag, and only then reopens this
					// screen.
					while(preptaskflag==0)
					{
						m=m+1;
					}
					
					// Restarts this screen with the same query, so the list is rebuilt from the
					// database after the deletion.
					Intent i = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
					
					i.putExtra("BrowseFavQuery",FavQuery);
					startActivity(i);
					finish();
	            	
	   	        }
	    	
	        });
			
			// Order here is what the Set Alert and delete handlers rely on: name, latitude,
			// longitude, key.
			String[] tmp = {stopname,Float.toString(latitude),Float.toString(longitude),Integer.toString(pkid)};
			allstrings.add(tmp);
			
			
	}//endmakeAgencyListTagGUI
		
		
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
	   
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			super.onCreateOptionsMenu(menu);
	    	
			// Platforms above Gingerbread MR1 get one always-visible action item; older ones
			// inflate the full menu resource.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			{
				CreateMenu(menu);
			}
			else
			{
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.actransit_menu, menu);
			}
			
			return true;
		}//onCreateoptionsmenu
	    
	    @TargetApi(11)
		private void CreateMenu(Menu menu) 
		{
			// Item with id 0; on newer platforms MenuChoice toggles the menu fragment without
			// checking which item was chosen.
			MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
			{
			  mnu_exit.setIcon(R.drawable.menuicon);
			  mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
				       
			
		}//createMenu
		
	    @Override
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			return MenuChoice(item);
		}
		
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressWarnings("unused")
		//For backward compatibility
	    private boolean MenuChoice(MenuItem item)
		{
	    	// The fragment tagged "MENU_FRAGMENT" is removed if visible, otherwise a new one is
	    	// added.
	    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)	
			{ 
	    		DCCirculatorTransitMenuFragmentActivity menufragment = (DCCirculatorTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
	    		
	    		try
	    		{
	    			// When no fragment has that tag, menufragment is null, isVisible throws, and
	    			// the catch block adds a new fragment.
	    			if (menufragment.isVisible())
					{
						android.app.FragmentManager fragmentManager = getFragmentManager();
						android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			      		fragmentTransaction.remove(menufragment);
			      		fragmentTransaction.commit(); 
					} 
					else
					{   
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
			// Older platforms dispatch on the ids of the inflated menu resource.
			switch(item.getItemId())
			{
			
			 case R.id.rtarrivals:
				  
				 // The flag is set before the task runs, because onPostExecute reads it to choose
				 // the next screen.
				 ActivityFlag=2;
				    PrepareRouteData prdd = new PrepareRouteData(DCCirculatorTransitSelectAlertLocationActivity.this);
					prdd.execute();
					return true;
					
			 case R.id.managefavorites:
												
	            	Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
	            	startActivity(i);
	            	finish();
	            	return true;
	            	
             case R.id.viewfavorites:
				  
            	 Intent a = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
					startActivity(a);
					
				return true;
			
			 case R.id.setproximityalert:
				  
					Intent b = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
					startActivity(b);
					finish();
					return true;
					
				
				 
			 case R.id.routeschedule:
					
				 ActivityFlag=0;
				    PrepareRouteData prod = new PrepareRouteData(this);
					prod.execute();
					
					return true;
					
			 case R.id.vehicletracking:
							
				    ActivityFlag=1;
				    PrepareRouteData pd = new PrepareRouteData(this);
					pd.execute();
					
					return true;
			 
             case R.id.exit:
					
            	// Brings up the home screen, finishes this activity and ends the process.
            	Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory( Intent.CATEGORY_HOME );
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				finish();
				System.exit(0);
				return true;

				
	            	   
			 }//end switch
			 
			// Unknown ids are reported as not handled.
			return false;
	    }
		}
	    
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event){
	        // Back always opens the main activity and finishes this one; other keys get the
	        // default handling.
	        if(keyCode == KeyEvent.KEYCODE_BACK){
	        	 
	        	Intent i = new Intent(this,DCCirculatorTransitMainActivity.class);
	         	startActivity(i);
	             
	             finish();
	             return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    
	    /**
	     * Shows a progress dialog, loads the route list in the background through the feed
	     * utilities, then opens the screen picked by ActivityFlag.
	     */
	    private class PrepareRouteData extends AsyncTask<Void, Object, String> {
			
			private DCCirculatorTransitSelectAlertLocationActivity activityref;
			/**
			 * Result passed to onPostExecute; stays "Success" unless loading throws.
			 */
			private String task="Success";
			
			public PrepareRouteData(DCCirculatorTransitSelectAlertLocationActivity activityref) 
			{
			  this.activityref = activityref;
			}
			
			@Override 
			protected void onPreExecute()
			{
				// Stored in the activity's field so onPostExecute can dismiss it.
				activityref.dialog = new ProgressDialog(activityref);
				
				activityref.dialog.setMessage("Loading Route List..Please Wait");
				activityref.dialog.show();
			}
			
			@Override
			protected String doInBackground(Void... args) 
			{
			   try{	
				try
				{
					
					
					// Reassigns the activity's shared dbnew field.
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitSelectAlertLocationActivity.this);
					DCCirculatorTransitFeedUtilities feedutil = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
			  		// Exceptions here are printed and make the task return "Failure", so
			  		// onPostExecute does not navigate.
			  		feedutil.RoutesWrapper(null);
			  		
				}catch(Exception e){e.printStackTrace();task="Failure";}
			   }
			  catch(Throwable e){}
			  // onPostExecute receives "Success" or "Failure" and opens a screen only on
			  // "Success".
			  return task;
			}
			
			@Override 
			protected void onProgressUpdate(Object... values) 
			{
			   
			}
			
			@Override
			protected void onPostExecute(String result)
			{	
				if(activityref.dialog.isShowing())
					activityref.dialog.dismiss();
				// On failure only a toast is shown and this screen stays open.
				if(!result.equals("Success"))
				{
					Toast.makeText(getApplicationContext(),"Failed to load route list",Toast.LENGTH_SHORT).show();
					return;
				}
				
									
				if(ActivityFlag==0)
				{
					Intent i= new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
					startActivity(i);
					finish();
				}
				else if(ActivityFlag==1)
				{
					Intent i= new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
					startActivity(i);
					finish();
				}
				else if(ActivityFlag==2)
				{
					Intent i= new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
					startActivity(i);
					finish();
				}
			}
	}
	    
	
	    /**
	     * Does the delete work chosen by tasktypeflag in the background, then marks preptaskflag
	     * and dismisses the dialog created by the delete handler.
	     */
	    private class PrepareTaskData extends AsyncTask<Void, Object, String> {
			
			private DCCirculatorTransitSelectAlertLocationActivity activityref;
			private String task="Success";
			
			public PrepareTaskData(DCCirculatorTransitSelectAlertLocationActivity activityref) 
			{
			  this.activityref = activityref;
			}
			
			@Override
			protected String doInBackground(Void... args) 
			{
			   try{	
				try
				{
					// Reassigns the shared dbnew field.
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitSelectAlertLocationActivity.this);
					
					// Type 1 has no work to do.
					if(tasktypeflag==1)
					{
			  		
					}
					else if(tasktypeflag==2)
					{
						dbnew.deleteFavoriteLocation(SelId);
						Toast.makeText(activityref,"Favorite Location deleted successfully",Toast.LENGTH_SHORT).show();	
						
					}
					else if(tasktypeflag==3)
					{
						// Deletes the stored key of every checked row, looked up by the checkbox's
						// position in allstrings.
						for(CheckBox cb:allgetSelectcb)
		            	{
		            		if(cb.isChecked())
		            		{
		            		   
		            			int k = allgetSelectcb.indexOf(cb);
								String[] tmp = allstrings.get(k);
								int pkid=Integer.parseInt(tmp[3]);
		            		    dbnew.deleteFavoriteLocation(pkid);
		            		}
		            	}
						
						Toast.makeText(activityref,"Favorite Locations deleted successfully",Toast.LENGTH_SHORT).show();		
					}
					
				}catch(Exception e){e.printStackTrace();}
			   }
			  catch(Throwable e){}
			  
			  // Set after both try blocks, so it becomes 1 whether or not the work succeeded.
			  DCCirculatorTransitSelectAlertLocationActivity.this.preptaskflag=1;
			  return task;
			}
			
			@Override 
			protected void onProgressUpdate(Object... values) 
			{
			   
			}
			
			@Override
			protected void onPostExecute(String result)
			{	
				// Dismisses the dialog that the delete handler showed before starting this task.
				if(activityref.dialog.isShowing())
					activityref.dialog.dismiss();
				
			}
	}
		 	 
	     private class StringUtils
	    {
	        public String padRight(String s, int n)
	        {
	            // Builds a format such as "%1$-100s", which left-justifies s in a field of n
	            // characters: "Union Station" (13 characters) gains 87 trailing spaces.
	            return String.format("%1$-" + n + "s", s);
	        }
	    }
		
}//endDCCirculatorTransitSelectAlertLocationActivity
