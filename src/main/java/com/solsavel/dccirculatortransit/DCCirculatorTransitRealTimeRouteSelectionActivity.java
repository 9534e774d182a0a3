/*
 * Lists transit routes that match a search string, in pages of five rows read from the local
 * database, and lets the user open a route's map or its direction details. onCreate reads the
 * first page and wires two controls: the Load More button, which queries again with the pkid of
 * the last row read, and the search icon, which restarts the screen with new text.
 * makeAgencyListTagGUI builds each row and records its two icons and its name, tag and pkid in
 * three parallel lists at the same position. Three AsyncTasks refresh feed data off the UI thread
 * behind a shared progress dialog, then start the next screen chosen from the route fields or from
 * ActivityFlag.
 */
package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DCCirculatorTransitRealTimeRouteSelectionActivity extends Activity {
	
	/**
	 * Shared by all three tasks: each onPreExecute replaces it, and each onPostExecute dismisses
	 * whichever dialog the field holds at that moment.
	 */
	private ProgressDialog dialog;

	/**
	 * Picks the screen PrepareRouteData opens on success: 0 for route selection, 1 for vehicle
	 * tracking, 2 for a fresh copy of this screen. It is set only in the menu path for API level
	 * 10 and below.
	 */
	private int ActivityFlag = 0;
		
	private TableLayout realtimeroutetablelayout;
	
	/**
	 * Reassigned by every page load and by every task's doInBackground, so it always refers to the
	 * helper built most recently.
	 */
	private DCCirculatorTransitDbUtilities dbnew;
	private Cursor currouteloc;
	/**
	 * Set from allstrings by a row's icon click and read later by PrepareRouteMapData and
	 * PrepareDirectionData, so both carry the route that was clicked last.
	 */
	private String ExistingRouteTag;
	private String ExistingRouteName;
	private TextView searchedittext;
	private ImageView searchimageview;
	private TextView headertextview;
	/**
	 * Search text from the RouteName extra, passed to every getroutesData call; it is null when
	 * the screen is started without that extra.
	 */
	private String RouteQuery;
	   
    /**
     * Third column of the last row read, handed back to getroutesData so each page query starts
     * from the previous page's last pkid.
     */
    private int maxpid=0;
    /**
     * tagguiindex is the table position of the row being added, and prevtagguiindex is the
     * position where the next page starts.
     */
    private int tagguiindex = 0;
    private int prevtagguiindex = 0;
    private Button LoadMorebt;
    
    private DCCirculatorTransitGlobalVariables gvref = new DCCirculatorTransitGlobalVariables();
	/**
	 * These two lists and allstrings each grow by one entry per row in the same call, so a
	 * position found in either icon list indexes the matching entry of allstrings.
	 */
	private final ArrayList<ImageView> allgetRouteMapImageViews = new ArrayList<ImageView>();
	private final ArrayList<ImageView> allgetDirectionsImageViews = new ArrayList<ImageView>();
	private ArrayList<String[]> allstrings = new ArrayList<String[]>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.realtimerouteselect_layout);
       
       allstrings.clear();
       
       setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	   allgetRouteMapImageViews.clear();
	   allgetDirectionsImageViews.clear();
	   
	   RouteQuery = getIntent().getStringExtra("RouteName");

	   searchedittext = (TextView) findViewById(R.id.searchrouteeditText);
	   searchedittext.setText(RouteQuery);
	   
       searchimageview = (ImageView) findViewById(R.id.searchrouteimageView);
       headertextview = (TextView) findViewById(R.id.realtimeroutestextView);
       headertextview.setText("Real Time Arrivals : Select Route");
       
       realtimeroutetablelayout = (TableLayout)findViewById(R.id.realtimeroutedettablelayout);
           
        // l records the loop step at which a read fails, so the toast appears only when the very
        // first row is missing, meaning the result was empty.
        int l = 0;
        try{       
               dbnew = new DCCirculatorTransitDbUtilities(this);
               dbnew.open();
			   currouteloc = dbnew.getroutesData(maxpid,RouteQuery);
	    	                        	   
           currouteloc.moveToFirst();
           
           // Reads at most five rows. When the cursor moves past its last row, getString throws
           // and the catch block ends the page. Example: on the first call rows go to table
           // positions 0 to 4 and prevtagguiindex becomes 5; the next full page fills positions 5
           // to 9 and leaves it at 10.
           for (int k=0;k<5;k++){
        	   l=k;
               String vroutetag = currouteloc.getString(1);
               String vroutename = currouteloc.getString(0);
               maxpid = currouteloc.getInt(2);                   
               tagguiindex = prevtagguiindex+k;
               makeAgencyListTagGUI(vroutetag,vroutename,maxpid,tagguiindex);                             
               currouteloc.moveToNext();          	   
           }
           prevtagguiindex=tagguiindex+1;
           currouteloc.close();
           dbnew.close();
        }
        catch (Exception e){
            // A page shorter than five rows also ends here, so its cursor and database are closed.
            if(currouteloc!=null)
            {
                currouteloc.close();
            }
            dbnew.close();
            if(l==0)
            {
                Toast.makeText(getApplicationContext(), "No Routes to load", Toast.LENGTH_SHORT).show();
            }
        } 
        
        LoadMorebt = (Button)findViewById(R.id.loadmorerealtimeroutebutton);
        // Repeats the onCreate page load on each press, continuing from the maxpid and
        // prevtagguiindex that the last page left behind.
        LoadMorebt.setOnClickListener(new OnClickListener() { 			
			public void onClick(View v) {
				int m =0;
		        try{
			        dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRealTimeRouteSelectionActivity.this);
					dbnew.open();
					currouteloc = dbnew.getroutesData(maxpid,RouteQuery);
                     
					currouteloc.moveToFirst();
					
                    for (int k=0;k<5;k++){
                 	   m=k;
                        String vroutetag = currouteloc.getString(1);
                        String vroutename = currouteloc.getString(0);
                        maxpid = currouteloc.getInt(2);                    
                        
                        tagguiindex = prevtagguiindex+k;
                        makeAgencyListTagGUI(vroutetag,vroutename,maxpid,tagguiindex);                              
                        currouteloc.moveToNext();      
                 }
                 prevtagguiindex=tagguiindex+1;
                 currouteloc.close();
                 dbnew.close();
      	            }
		        catch (Exception e){
		            if(currouteloc!=null)
		            {
		                currouteloc.close();
		            }
		            dbnew.close();
		            // m stays 0 only when no row came back for this press, so the toast means
		            // there is nothing more to load.
		            if(m==0)
		            {
		                Toast.makeText(getApplicationContext(), "No Routes to load", Toast.LENGTH_SHORT).show();
		            }
     			}			     
			}
    	});	
        
        searchimageview.setOnClickListener(new OnClickListener() 
        {
			public void onClick(View v) 
			{
			    // Restarts the screen through its intent action, with the typed text as RouteName.
			    // The new copy's onCreate then starts from an empty table with maxpid back at 0.
			    RouteQuery = searchedittext.getText().toString();
				Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
				i.putExtra("RouteName", RouteQuery);
				startActivity(i);
				finish();
			}
        });
    }
    
    /**
     * Inflates one table row for a route and places it at index. It registers the row's map and
     * direction icons in their lists, attaches click handlers that look the route up by list
     * position, and then appends name, tag and pkid to allstrings at that same position.
     */
    private void makeAgencyListTagGUI(String sroutetag, String sroutename, int pkid, int index) 
    { 
	     
		 LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View newStopLoclistView;
     	 String paddedroutename;
		
		 // Pads the name to 100 characters with trailing spaces; for example, a 10-character name
		 // gains 90 spaces. Only the displayed text is padded, and allstrings keeps the raw name.
		 if(sroutename.length()<100)
		 {
			paddedroutename = (new StringUtils()).padRight(sroutename, 100);
		 }
		 else 
			 paddedroutename = sroutename;

		 newStopLoclistView = inflater.inflate(R.layout.realtimerouteselectrow_layout, null);
		 
         ImageView routeim = (ImageView)newStopLoclistView.findViewById(R.id.realtimerouterowimageView);
         routeim.setImageResource(R.drawable.routes);
         
		 TextView routenametv = (TextView)newStopLoclistView.findViewById(R.id.realtimeroutenametextView);
         routenametv.setText(paddedroutename);
        
		 final ImageView routemapim = (ImageView)newStopLoclistView.findViewById(R.id.realtimeroutemaprowimageView);
		 allgetRouteMapImageViews.add(routemapim);									 
        
		 final ImageView getDirectionim = (ImageView)newStopLoclistView.findViewById(R.id.realtimeroutedirectionrowimageView);
		 allgetDirectionsImageViews.add(getDirectionim);		 
        
         // index comes from tagguiindex, the row's position in the table layout.
         realtimeroutetablelayout.addView(newStopLoclistView, index);

         routemapim.setOnClickListener(new OnClickListener(){
 			public void onClick(View v) { 					
 				// The listener is attached to this icon, and findViewById on a view returns the
 				// view itself when the id matches, so im is the clicked icon. Its position in the
 				// list then selects the row's strings.
 				ImageView im = (ImageView)v.findViewById(R.id.realtimeroutemaprowimageView);
 				int k = allgetRouteMapImageViews.indexOf(im);			
 				String[] stemp = allstrings.get(k);
 				ExistingRouteTag = stemp[1];
 				ExistingRouteName = stemp[0];
 					                 			 
 				// The task reads ExistingRouteTag in doInBackground, so the tag must be set before
 				// execute is called.
 				PrepareRouteMapData prmd = new PrepareRouteMapData(DCCirculatorTransitRealTimeRouteSelectionActivity.this);
 				prmd.execute();
 			}
 		 }); 
         
         getDirectionim.setOnClickListener(new OnClickListener(){
 			public void onClick(View v) { 					
 				// Same lookup as the map icon, but through the direction icon list.
 				ImageView im = (ImageView)v.findViewById(R.id.realtimeroutedirectionrowimageView);
 				int k = allgetDirectionsImageViews.indexOf(im);			
 				String[] stemp = allstrings.get(k);
 				ExistingRouteTag = stemp[1];
 				ExistingRouteName = stemp[0];
 								 						 			                 			 
 				PrepareDirectionData prdd = new PrepareDirectionData(DCCirculatorTransitRealTimeRouteSelectionActivity.this);
 				prdd.execute();
 			}
 		 }); 
 			 					         

       
         // Stored in the order name, tag, pkid: the click handlers read stemp[0] as the name and
         // stemp[1] as the tag.
         String[] tmp = new String[] {sroutename, sroutetag, Integer.toString(pkid)};
		 allstrings.add(tmp);			

    }
    
    @Override
    public void onResume(){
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
    public void onStop(){
         super.onStop();
    }

 @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
    }  
      

  @Override
     public boolean onCreateOptionsMenu(Menu menu)
     {
       super.onCreateOptionsMenu(menu);
       // API levels above 10 get one action-bar item, and every tap on it toggles the slide-in
       // menu fragment. Older devices get the XML options menu, which the switch in MenuChoice
       // handles.
       if(Build.VERSION.SDK_INT > 10)
       {   
          CreateMenu(menu);
       }
       else
       {
          getMenuInflater().inflate(R.menu.actransit_menu,menu);
       }
       return true;
     }

     private void CreateMenu(Menu menu)
     {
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
     
     private boolean MenuChoice(MenuItem item) 
     {            
       boolean result = true;
       
       if(Build.VERSION.SDK_INT > 10)
       {
     	 DCCirculatorTransitMenuFragmentActivity menufragment = (DCCirculatorTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
     	 
     	 // A missing fragment throws here and is added in the catch block
     	 try 
     	 {
     		// A visible fragment is removed with the slide animation; otherwise a new fragment is
     		// added over the content view under the same tag.
     		if (menufragment.isVisible()) 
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
  				menufragment = new DCCirculatorTransitMenuFragmentActivity();
  				fragmentTransaction.add(android.R.id.content, menufragment, "MENU_FRAGMENT");
  				fragmentTransaction.commit();
  			}
     	 }
     	 catch(Exception e)
     	 {
     		 	FragmentManager fragmentManager = getFragmentManager();
 				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
 				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
 				menufragment = new DCCirculatorTransitMenuFragmentActivity();
 				fragmentTransaction.add(android.R.id.content, menufragment, "MENU_FRAGMENT");
 				fragmentTransaction.commit();
     	 }
       }       
       else
       {
    	   // The first three items set ActivityFlag and refresh the route feed before leaving. The
    	   // others start their screen directly, and some of them also finish this one.
    	   switch (item.getItemId()) 
           {
             case R.id.rtarrivals:
               ActivityFlag = 2;
          	   PrepareRouteData prdd = new PrepareRouteData(this);
   			   prdd.execute();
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
               	   
             case R.id.setproximityalert:
                   Intent b = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
                   startActivity(b);  
                   finish();
                 break;
                 
             case R.id.viewfavorites:
                   Intent a = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
                   startActivity(a);
                 break;
                 
             case R.id.managefavorites:
                 Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
                 startActivity(i);  
                 finish();
               break; 
                      
         	 case R.id.exit:
        		 // Opens the home screen and finishes this activity; System.exit(0) then ends the
        		 // whole process, so the break after it is never reached.
        		 Intent homeIntent = new Intent(Intent.ACTION_MAIN);     
        		 homeIntent.addCategory(Intent.CATEGORY_HOME);    
        		 homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
        		 startActivity(homeIntent);
        		 finish();
         		 System.exit(0);
               break;

             default:
               // Returning false lets the framework handle any item this switch does not know.
               result = false;
               break;
           }
       }
       return result;	   
     }
  
 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          boolean retval;
          // Back opens the main screen explicitly and finishes this one, instead of returning
          // through the back stack. Other keys get the default handling.
          if(keyCode == KeyEvent.KEYCODE_BACK)
          {
             Intent i = new Intent(this, DCCirculatorTransitMainActivity.class);
             startActivity(i);  
             finish();
             retval = true;
          }
          else
          {
             retval = super.onKeyDown(keyCode, event);
          }
          return retval;
      }
  
     /**
      * Refreshes the routes feed on a worker thread, then on the UI thread opens the screen chosen
      * by ActivityFlag. For each execute call, onPreExecute, doInBackground and onPostExecute run
      * in that order.
      */
     private class PrepareRouteData extends AsyncTask<Void, Object, String> 
     {
 		private String task = "Success";
 		private DCCirculatorTransitRealTimeRouteSelectionActivity activityref;
 		 		
 		public PrepareRouteData(DCCirculatorTransitRealTimeRouteSelectionActivity activityref)
 		{
 			this.activityref = activityref;
 		}
 		
 		@Override
 		protected void onPreExecute() {
 			dialog = new ProgressDialog(activityref);
 			dialog.setMessage("Loading Route List..Please Wait");
 			dialog.show();		    				
 		}

 		@Override
 		protected String doInBackground(Void... params) {
 						   
 			// A failed feed call returns "Failure", and onPostExecute then stays on this
 			// screen.
 			try 
 			{
	 			try
	 			{
	 				// A fresh database helper is built here for the feed object, and it replaces
	 				// whatever dbnew held before.
	 				dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRealTimeRouteSelectionActivity.this);
	 				DCCirculatorTransitFeedUtilities pobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref); 		 								
	 				// Any Exception thrown by the feed call turns task into Failure.
	 				pobj.RoutesWrapper(null);
	 			} 
	 			catch (Exception e) 
	 			{ 		
	 				e.printStackTrace();
	 				task = "Failure";
	 			}
 			} 
 			catch (Throwable e) 
 			{
 			}		    
 			return task;
 		}

 		@Override
 		protected void onProgressUpdate(Object... values) 
 		{
 			//not used
 	 	}

 		@Override
 		protected void onPostExecute(final String result) 
 		{
 			if(dialog.isShowing())
 			{
 				dialog.dismiss();
 			}
 			// Any result other than Success keeps the user on this screen with a toast.
 			if(!result.equals("Success"))
 			{
 				Toast.makeText(getApplicationContext(),"Failed to load route list",Toast.LENGTH_SHORT).show();
 				return;
 			}
 			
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
 				// Reopening this screen without a RouteName extra leaves RouteQuery null in the
 				// new copy.
 				Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
 				startActivity(i);
 				finish();	
 			} 
 		}
 	}

	/**
	 * Loads the clicked route's configuration through RouteConfigWrapper, then opens the route map
	 * with its tag. This screen is not finished, so Back returns to the list.
	 */
	private class PrepareRouteMapData extends AsyncTask<Void, Object, String>
	{
		private String task = "Success";
		private DCCirculatorTransitRealTimeRouteSelectionActivity activityref;

		public PrepareRouteMapData(DCCirculatorTransitRealTimeRouteSelectionActivity activityref)
		{
			this.activityref = activityref;
		}

		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(activityref);
			dialog.setMessage("Drawing Route Map..Please Wait");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			try 
			{
				try 
				{
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRealTimeRouteSelectionActivity.this);
					DCCirculatorTransitFeedUtilities prealtimetrackobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
					// ExistingRouteTag was set by the map icon's click handler before execute.
					prealtimetrackobj.RouteConfigWrapper(ExistingRouteTag);										
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					task = "Failure";
				}
			} 
			catch (Throwable e) 
			{
			}
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... values) 
		{
			//not used
		}

		@Override
		protected void onPostExecute(final String result) 
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			if(!result.equals("Success"))
			{
				Toast.makeText(getApplicationContext(),"Failed to load route map",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteMapActivity");
			i.putExtra("RouteTag", ExistingRouteTag);							
			// No finish here, unlike the direction task, so the list stays below the map screen.
			startActivity(i);	 							
		} //end of onPostExecute
	}	 	

	
	/**
	 * Works like PrepareRouteMapData but calls RouteConfigWrapperTerse, passes both tag and name
	 * to the direction screen, and finishes this list.
	 */
	private class PrepareDirectionData extends AsyncTask<Void, Object, String>
	{
		private String task = "Success";
		private DCCirculatorTransitRealTimeRouteSelectionActivity activityref;

		public PrepareDirectionData(DCCirculatorTransitRealTimeRouteSelectionActivity activityref)
		{
			this.activityref = activityref;
		}

		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(activityref);
			dialog.setMessage("Loading Route Details..Please Wait");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			try 
			{
				try 
				{
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRealTimeRouteSelectionActivity.this);
					DCCirculatorTransitFeedUtilities prealtimetrackobj = new DCCirculatorTransitFeedUtilities(dbnew,gvref);
					// Uses the tag set by the direction icon's click handler before execute.
					prealtimetrackobj.RouteConfigWrapperTerse(ExistingRouteTag);										
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					task = "Failure";
				}
			} 
			catch (Throwable e) 
			{
			}
			return task;
		}

		@Override
		protected void onProgressUpdate(Object... values) 
		{
			//not used
		}

		@Override
		protected void onPostExecute(final String result) 
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			if(!result.equals("Success"))
			{
				Toast.makeText(getApplicationContext(),"Failed to load route details",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeDirectionActivity");
			i.putExtra("RouteTag", ExistingRouteTag);
			i.putExtra("RouteName", ExistingRouteName);
			startActivity(i);
			finish();
		} //end of onPostExecute
	}	 	

    private class StringUtils 
    {
    	  /**
    	   * The format %1$-ns left-justifies s in a field of n characters and fills the rest with
    	   * spaces; for example, padRight("Red", 6) gives "Red" followed by three spaces. A string
    	   * of n or more characters comes back unchanged.
    	   */
    	  public String padRight(String s, int n) {
    		     return String.format("%1$-" + n + "s", s);  
    		}
    }
	
}
