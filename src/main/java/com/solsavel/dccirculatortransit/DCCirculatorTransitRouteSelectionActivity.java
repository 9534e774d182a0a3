/*
 * Shows a paged list of transit routes that match a search term, read from a local database five
 * rows at a time, and lets the user open a route's schedule or move to other screens. onCreate
 * loads the first page and wires the Load More button to load later pages; maxpid, the third
 * column of the last row read, is passed back to getroutesData with the query for each page. Each
 * row's map icon and that row's data are appended to two parallel lists, so a tap finds its route
 * by list position and starts PrepareRouteDetailsData. The options menu either toggles a menu
 * fragment or, on older API levels, runs PrepareRouteData, which picks its next screen from
 * ActivityFlag.
 */
package com.solsavel.dccirculatortransit;

import android.app.Activity;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DCCirculatorTransitRouteSelectionActivity extends Activity{
	/**
	 * Shared by onCreate and the Load More handler; each page opens a new cursor and closes it
	 * once the page is read.
	 */
	private Cursor currouteloc;
	private TextView searchedittext;
	private Button LoadMorebt;
	private ImageView searchimageview;
	private String RouteQuery;
	private DCCirculatorTransitDbUtilities dbnew;
	/**
	 * Handed to the feed utilities in both background tasks.
	 */
	private DCCirculatorTransitGlobalVariables gvref=new DCCirculatorTransitGlobalVariables();
	private TextView headertextview;
	private TableLayout realtimeroutetablelayout;
	/**
	 * Kept in the same order as allstrings: the icon at position k belongs to the route stored at
	 * allstrings position k.
	 */
	private final ArrayList<ImageView>  allgetDirectionsImageViews=new ArrayList<ImageView>();
	private String ExistingRouteTag;
	private String ExistingRouteName;
	private ArrayList<String[]> allstrings= new ArrayList<String[]>();
	/**
	 * Starts at 0 for the first page and afterwards holds the third column of the last row read,
	 * which the next page's query receives.
	 */
	private int maxpid=0;
	/**
	 * Table position of the row being added; rows of a page go at prevtagguiindex plus 0 to 4, so
	 * the first page fills positions 0 to 4 and prevtagguiindex becomes 5.
	 */
	private int tagguiindex=0;
	private int prevtagguiindex=0;
	/**
	 * Shared by both background tasks: created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog dialog ;
	/**
	 * Read in PrepareRouteData.onPostExecute: 0 reopens route selection, 1 opens vehicle tracking,
	 * 2 opens real-time route selection.
	 */
	private int ActivityFlag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.realtimerouteselect_layout);
	    allstrings.clear();
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	    allgetDirectionsImageViews.clear();
	    
	    RouteQuery=getIntent().getStringExtra("RouteName");
	    searchedittext = (TextView) findViewById(R.id.searchrouteeditText);
		searchedittext.setText(RouteQuery);
		searchimageview = (ImageView) findViewById(R.id.searchrouteimageView);
		headertextview = (TextView) findViewById(R.id.realtimeroutestextView);
		headertextview.setText("Route Schedule : Select Route");
		
		realtimeroutetablelayout = (TableLayout) findViewById(R.id.realtimeroutedettablelayout);
		// Records how far the loop got, so the catch can tell an empty result from a short page: a
		// failure on the first row leaves l at 0 and shows the toast, while a failure on the
		// fourth row leaves l at 3 and shows nothing.
		int l=0;
		try{
    		    dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRouteSelectionActivity.this);
    		    dbnew.open();
    		    currouteloc = dbnew.getroutesData(maxpid,RouteQuery);
    		    currouteloc.moveToFirst();
    		    // Exactly five rows per page; the loop never checks whether moveToNext succeeded,
    		    // so reading past the last row is what ends a shorter page.
    		    for (int k = 0; k <5; k++) {
    		    	 l=k;
    		    	 String vroutetag = currouteloc.getString(1);
    		         String vroutename = currouteloc.getString(0);
    		         // Overwritten on every row, so after the loop it holds the last row's value
    		         // for the next query.
    		         maxpid = currouteloc.getInt(2);
    		         tagguiindex=prevtagguiindex+k;
    		         makeAgencyListTagGUI(vroutetag,vroutename,maxpid,tagguiindex); 
    		         currouteloc.moveToNext();
    		    }
    		    // Moves past the five positions just used; this only runs after a full page.
    		    prevtagguiindex=tagguiindex+1;
		        currouteloc.close();
		        dbnew.close();
		}catch(Exception e1){
			 // A page shorter than five rows also ends here, so its cursor and database are closed.
			 if(currouteloc!=null){
				    currouteloc.close();
			 }
			 dbnew.close();
			 if(l==0){
				    Toast.makeText(getApplicationContext(),"No Routes to load",Toast.LENGTH_SHORT).show(); 
			 }
	    }
		
	
		LoadMorebt = (Button) findViewById(R.id.loadmorerealtimeroutebutton);
		// Repeats the first-page read with the current maxpid and RouteQuery, appending the next
		// five rows below those already shown.
		LoadMorebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Plays the same role as l in onCreate: 0 at the catch means no row of this page
				// was read.
				int m=0;
				try{
		    		    dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitRouteSelectionActivity.this);
		    		    dbnew.open();
		    		    currouteloc = dbnew.getroutesData(maxpid,RouteQuery);
		    		    currouteloc.moveToFirst();
		    		    for (int k = 0; k <5; k++) {
		    		    	 m=k;
		    		    	 String vroutetag = currouteloc.getString(1);
		    		         String vroutename = currouteloc.getString(0);
		    		         maxpid = currouteloc.getInt(2);
		    		         tagguiindex=prevtagguiindex+k;
		    		         makeAgencyListTagGUI(vroutetag,vroutename,maxpid,tagguiindex);
				        currouteloc.moveToNext();
			         }
			         prevtagguiindex=tagguiindex+1;
				        currouteloc.close();
				        dbnew.close();
				 }catch(Exception e){
					 if(currouteloc!=null){
						    currouteloc.close();
					 }
					 dbnew.close();
					 if(m==0){
						    Toast.makeText(getApplicationContext(),"No Routes to load",Toast.LENGTH_SHORT).show(); 
					 }
			 }
			 
			}   
			});
		
		
		// Restarts this screen with the new search text as its RouteName extra and finishes the
		// current one, so the list is rebuilt from the first page.
		searchimageview.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	RouteQuery=searchedittext.getText().toString();
		    	Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
		  		i.putExtra("RouteName", RouteQuery);
		  		startActivity(i);
		  		finish();
		    }
		 });

	    
	    
	   }
	
	
	/**
	 * Builds one row for a route, inserts it into the table at index and appends its map icon and
	 * its data to the two parallel lists that the tap handler reads.
	 */
	private void makeAgencyListTagGUI(String sroutetag, String sroutename,int pkid,int index){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String paddedroutename=sroutename;
		// Names shorter than 100 characters are padded with spaces to exactly 100, for example
		// "Red Line" gets 92 trailing spaces; longer names are left as they are.
		if(sroutename.length()<100){
		    StringUtils obj = new StringUtils();
		    paddedroutename = obj.padRight(sroutename,100);
		}
		
		View newStopLoclistView = inflater.inflate(R.layout.realtimerouteselectrow_layout, null);
		ImageView markerim = (ImageView)newStopLoclistView.findViewById(R.id.realtimerouterowimageView);
		    markerim.setImageResource(R.drawable.routes);
		TextView routenametv = (TextView)newStopLoclistView.findViewById(R.id.realtimeroutenametextView);
		    routenametv.setText(paddedroutename);
		
		    ImageView routemapim = (ImageView)newStopLoclistView.findViewById(R.id.realtimeroutemaprowimageView);
		    routemapim.setImageResource(R.drawable.routedirection);
		    ImageView routedirim = (ImageView)newStopLoclistView.findViewById(R.id.realtimeroutedirectionrowimageView);
		    // Only the map icon responds to taps; the direction icon is hidden.
		    routedirim.setVisibility(View.INVISIBLE);
		    
		    // Appended in the same call as allstrings at the end of this method, one entry each
		    // per row, which keeps the two lists' positions aligned.
		    allgetDirectionsImageViews.add(routemapim);
		    realtimeroutetablelayout.addView(newStopLoclistView,index);
		    
		    routemapim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					  // The tapped view is the map icon itself, and View.findViewById returns the
					  // view it is called on when the id matches, so im is v.
					  ImageView im = (ImageView)v.findViewById(R.id.realtimeroutemaprowimageView);	
					  // ImageView does not override equals, so indexOf finds this exact icon, and
					  // its position is the row's position in allstrings.
					  int k=allgetDirectionsImageViews.indexOf(im);
					  String []stemp=allstrings.get(k);
					  // Entries are stored as {name, tag, key}, so index 1 is the tag and index 0
					  // the name.
					  ExistingRouteTag=stemp[1];
					  ExistingRouteName=stemp[0]; 
					  PrepareRouteDetailsData prdd = new PrepareRouteDetailsData(DCCirculatorTransitRouteSelectionActivity.this);
						prdd.execute();
					 
					  
				}
		     });
		    
		    String []tmp={sroutename,sroutetag,Integer.toString(pkid)};
		    allstrings.add(tmp);
	    
	 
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
   
   /**
    * Fetches the schedule for ExistingRouteTag through the feed utilities off the UI thread, then
    * opens the route detail screen with that tag and name.
    */
   private class PrepareRouteDetailsData extends AsyncTask<Void, Object, String> {
		
		/**
		 * "Failure" when loading threw, and onPostExecute then stays on this screen.
		 */
		private String task="Success";
		private DCCirculatorTransitRouteSelectionActivity activityref;
      	public PrepareRouteDetailsData(DCCirculatorTransitRouteSelectionActivity activityref){
			this.activityref=activityref;
		}
    	
        @Override
        protected void onPreExecute() {
        	// Runs on the UI thread before doInBackground, so the dialog is visible for the whole
        	// load.
        	activityref.dialog = new ProgressDialog(activityref); 
        	activityref.dialog.setMessage("Loading Route Schedule Details..Please Wait");
        	activityref.dialog.show();
        }
        
        @Override
        protected String doInBackground(Void... params)
        {
        	
        	try{
        		
        		try{
	        			// Replaces the shared dbnew field with a new instance for the feed
	        			// utilities.
	        			dbnew= new DCCirculatorTransitDbUtilities(DCCirculatorTransitRouteSelectionActivity.this);
	
	        			DCCirculatorTransitFeedUtilities proutedetailsobj=new DCCirculatorTransitFeedUtilities(dbnew,gvref);
	        			// ExistingRouteTag was set by the row tap just before execute and is read
	        			// here on the background thread.
	        			proutedetailsobj.RoutesScheduleWrapper(ExistingRouteTag);
        		}catch(Exception e){
        			e.printStackTrace();
        			task = "Failure";
        		}
        	}catch(Throwable e){
        		
        	}
	        return task;
        }
        
        @Override
        protected void onProgressUpdate(Object... params){
        		
        }
        
        
        @Override
        protected void onPostExecute(String result){
        	// Dismisses only a dialog that is still showing.
        	if (activityref.dialog.isShowing()){
        		activityref.dialog.dismiss();
        	}
        	if (!result.equals("Success")) {
        		Toast.makeText(getApplicationContext(), "Failed to load route schedule details", Toast.LENGTH_SHORT).show();
        		return;
        	}
         	// Passes both tag and name to the detail screen, then finishes this screen so it is
         	// not left on the back stack.
         	Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteDetailSelectionActivity");
      		i.putExtra("RouteTag", ExistingRouteTag);
      		i.putExtra("RouteName", ExistingRouteName);
      		startActivity(i);
      		finish();
        }	
			
    }
   
   private class StringUtils{	   
	   // Left-aligns s in a field of n characters, padding with spaces
	   public String padRight(String s,int n){
		 // With n of 5 the pattern becomes "%1$-5s", which turns "ab" into "ab" followed by three
		 // spaces.
		 s=String.format("%1$-"+n+"s",s);
		 return s;  
	   }
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu){
   		super.onCreateOptionsMenu(menu);
   		// Above API 10 a single always-shown action item is built in code; older versions inflate
   		// the full XML menu, whose items MenuChoice handles.
   		if (Build.VERSION.SDK_INT > 10){
 			CreateMenu(menu);
   		}else{
   			MenuInflater MenuInf = getMenuInflater();
   	        MenuInf.inflate(R.menu.actransit_menu, menu);
   		}
   	    return true;
   }
   
   
   private void CreateMenu(Menu menu){
   		// On API levels above 10, MenuChoice does not look at the item id, so tapping this item
   		// toggles the menu fragment.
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
   
   private boolean MenuChoice(MenuItem item){
   	   
   		boolean result=true;
   		if (Build.VERSION.SDK_INT > 10){
   			// Returns null when the fragment has not been added yet; isVisible then throws, and
   			// the catch adds the fragment, which is how the menu opens the first time.
   			DCCirculatorTransitMenuFragmentActivity menufragment=(DCCirculatorTransitMenuFragmentActivity) getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
   			try{
   				// A visible fragment is removed with the slide animation; a fragment that is
   				// present but not visible gets a second copy added under the same tag.
   				if(menufragment.isVisible()){
   					 android.app.FragmentManager fragmentManager = getFragmentManager();
   					 FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
   					 fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
   					 fragmentTransaction.remove(menufragment);
   				   	 fragmentTransaction.commit();
   				}else{
   					android.app.FragmentManager fragmentManager = getFragmentManager();
   					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
  					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
   					DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
   					fragmentTransaction.add(android.R.id.content, menufragmt,"MENU_FRAGMENT"); 
   					fragmentTransaction.commit();
   			   }
   			}catch(Exception e){
   				android.app.FragmentManager fragmentManager = getFragmentManager();
   				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
   				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
   				DCCirculatorTransitMenuFragmentActivity menufragmt = new DCCirculatorTransitMenuFragmentActivity();
   				fragmentTransaction.add(android.R.id.content, menufragmt,"MENU_FRAGMENT"); 
   				fragmentTransaction.commit();
   			 }
   		}else{
   			switch (item.getItemId())	{
 		      	    // ActivityFlag is set before execute because onPostExecute reads it to choose
 		      	    // which screen to open.
 		      	    case R.id.rtarrivals:{
 		      	    	ActivityFlag=2;
 		      	    	PrepareRouteData prdd = new PrepareRouteData(DCCirculatorTransitRouteSelectionActivity.this);
 						prdd.execute();
    		      	    	  break;
 		        	}
 		      	    
 		            case R.id.managefavorites:{
 		              	 	Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
 		    			    startActivity(i);
 		    			    finish();
 		    			    break;
 		            }
 		            
 		            case R.id.viewfavorites:{
 		            		Intent mapIntent = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
		    			    startActivity(mapIntent);
		    			    break;
 		            }
 		            
 		       
 		            case R.id.setproximityalert:{
						Intent alertIntent = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
	      		    	startActivity(alertIntent);
	      		    	finish();
	      		    	break;
		            }
 		           
 		       
 		            case R.id.routeschedule:{
 		            	ActivityFlag=0;
 		            	PrepareRouteData prod = new PrepareRouteData(DCCirculatorTransitRouteSelectionActivity.this);
						prod.execute();
					    break;
		            }
 		           
 		          
 		            case R.id.vehicletracking:{
 		           		ActivityFlag=1;
 		           		PrepareRouteData pd = new PrepareRouteData(DCCirculatorTransitRouteSelectionActivity.this);
 		           		pd.execute();
  					    break;
		            }
 		           
 		           
 		            // Opens the home screen, finishes this activity and then ends the whole
 		            // process with System.exit.
 		            case R.id.exit:{
 		            		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
							homeIntent.addCategory(Intent.CATEGORY_HOME);
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(homeIntent);
							finish();
                	        System.exit(0);
                           	break;
 		            }
 		           
 		     
 		            // Returning false leaves unknown items to the framework's default handling.
 		            default:{
 		            	result=false;
 		            	break;
 		            }
 		            
 		   }
 		       
   		}
   		return result;
   }
   
  
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
	   	// Back goes to the main activity and finishes this one instead of using the default back
	   	// behavior; other keys go to the superclass.
	   	if (keyCode== KeyEvent.KEYCODE_BACK){
	   		Intent i = new Intent(DCCirculatorTransitRouteSelectionActivity.this, DCCirculatorTransitMainActivity.class);
        	 startActivity(i);
        	 finish();
        }else{
           result= super.onKeyDown(keyCode, event);
        }
    
	    return result;
	}

   /**
    * Reloads the route list in the background through RoutesWrapper(null) and, on success, opens
    * the screen chosen by ActivityFlag.
    */
   private class PrepareRouteData extends AsyncTask<Void, Object, String> {
		
		private String task="Success";
		private DCCirculatorTransitRouteSelectionActivity activityref;
      	public PrepareRouteData(DCCirculatorTransitRouteSelectionActivity activityref){
			this.activityref=activityref;
		}
    	
        @Override
        protected void onPreExecute() {
        	activityref.dialog = new ProgressDialog(activityref); 
        	activityref.dialog.setMessage("Loading Route List..Please Wait");
        	activityref.dialog.show();
        }
        
        @Override
        protected String doInBackground(Void... params)
        {
        	
        	try{
        		
        		try{
	        			dbnew= new DCCirculatorTransitDbUtilities(DCCirculatorTransitRouteSelectionActivity.this);

	        			DCCirculatorTransitFeedUtilities proutesobj=new DCCirculatorTransitFeedUtilities(dbnew,gvref);
	        			proutesobj.RoutesWrapper(null);
        		}catch(Exception e){
        			e.printStackTrace();
        			task = "Failure";
        		}
        	}catch(Throwable e){
        		
        	}
	        return task;
        }
        @Override
        protected void onProgressUpdate(Object... params){
        		
        }
        
        
        @Override
        protected void onPostExecute(String result){
        	if (activityref.dialog.isShowing()){
        		activityref.dialog.dismiss();
        	}
        	if (!result.equals("Success")) {
        		Toast.makeText(getApplicationContext(), "Failed to load route list", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	// Flag 0 reopens this screen without a RouteName extra, so RouteQuery is null there; a
        	// flag other than 0, 1 or 2 dismisses the dialog and opens nothing.
        	if (ActivityFlag==0){
    	     	Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
    	  		startActivity(i);
    	  		finish();
     	  	}else if(ActivityFlag==1){
     	     	  	Intent i = new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
	     	  		startActivity(i);
	     	  		finish();
     	     }else if(ActivityFlag==2){
     	     	    Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
  	     	  		startActivity(i);
  	     	  		finish();
     	     }
        }	
   }	
}
