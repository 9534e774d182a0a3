/*
 * Shows the saved favorite locations in batches of up to five rows. Each row shows a padded name,
 * latitude and longitude, plus a delete button and a checkbox. Rows come from the database
 * utilities: all favorites, or those matching the query passed in the "BrowseFavQuery" extra, with
 * maxpid passed back so each query continues from the last key read. Deletes run in
 * PrepareTaskData. The UI thread waits for it, then starts this screen again with the same query
 * and finishes. The options menu either toggles a menu fragment or navigates; three of its targets
 * first load route data through PrepareRouteData.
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

public class DCCirculatorTransitManageFavoriteLocationsActivity extends Activity {

	
	private TextView headertextview;
	private TextView searchedittext;
	private ImageView searchimageview;
	private Button LoadMorebt;
	private DCCirculatorTransitDbUtilities dbnew;
	private Cursor  curfavloc;
	private TableLayout favtablelayout;
	private String FavQuery;
	/**
	 * Each drawn row adds one entry at the same position to this list, to allgetSelectcb and to
	 * allstrings. A handler finds its row's key by taking indexOf on its button or checkbox and
	 * reading allstrings at that position.
	 */
	private final ArrayList<Button> allgetDeleteButtons = new ArrayList<Button>();
	private final ArrayList<CheckBox> allgetSelectcb = new ArrayList<CheckBox>();
	private CheckBox cbselectall;
	private Button deleteSelBT;
	/**
	 * Each entry holds name, latitude, longitude and primary key as strings, in that order;
	 * element 3 is what the delete paths parse.
	 */
	private ArrayList<String[]> allstrings = new ArrayList<String[]>();
	/**
	 * maxpid keeps the key of the last row read and is passed into the next query. SelId is the
	 * key chosen by a single-row delete. tagguiindex and prevtagguiindex place new rows in the
	 * table: after a full first batch at positions 0 to 4, prevtagguiindex becomes 5 and the next
	 * batch goes to 5 to 9.
	 */
	private int SelId,maxpid = 0,tagguiindex = 0,prevtagguiindex = 0;
	// Set by PrepareTaskData's background thread while the delete handlers wait for it on the UI
	// thread, so it is volatile.
	private volatile int preptaskflag = 0;
	private int tasktypeflag = 1; //1 = no action 2 = delete single 3 = delete checked
	private ProgressDialog dialog;
	/**
	 * Picks the screen PrepareRouteData opens on success: 0 route selection, 1 vehicle tracking, 2
	 * real-time route selection.
	 */
	private int ActivityFlag=0;
	/**
	 * Handed to the feed utilities when PrepareRouteData loads routes.
	 */
	private DCCirculatorTransitGlobalVariables gvref=new DCCirculatorTransitGlobalVariables();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managefavlocations_layout);
		// The three parallel lists start empty, so positions in them line up with the rows this
		// instance draws.
		allstrings.clear();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = this.getIntent();
    	// Null when the screen is opened without a search, as from the menu; the null check below
    	// then loads all favorites.
    	FavQuery = intent.getStringExtra("BrowseFavQuery");
    	allgetDeleteButtons.clear();
		allgetSelectcb.clear();
		searchedittext = (TextView)findViewById(R.id.searchfavloceditText);
		searchedittext.setText(FavQuery);
		searchimageview = (ImageView) findViewById(R.id.searchimageView);
		cbselectall = (CheckBox) findViewById(R.id.favlocselectallcheckBox);
		headertextview = (TextView)findViewById(R.id.favlocationstextView);
		headertextview.setText("Favorite Locations");
		favtablelayout = (TableLayout)findViewById(R.id.favlocdettablelayout);
		int j = 0;
		
		try{
			dbnew = new DCCirculatorTransitDbUtilities(this);
			dbnew.open();
			// A null or empty query lists every favorite; otherwise only those matched by name.
			if(FavQuery!=null && !FavQuery.equalsIgnoreCase("")){
				curfavloc = dbnew.getFavoriteLocationByName(FavQuery,maxpid);
			}
			else{
				curfavloc = dbnew.getFavoriteLocation(maxpid);
			}
			curfavloc.moveToFirst();
			// Always attempts five reads. With fewer rows, the read past the end throws and the
			// catch block ends the batch.
			for (int i = 0; i < 5; i++) {
				// j counts the rows drawn before any failure. With three rows, reads 0 to 2
				// succeed and i = 3 sets j to 3 before the failing read, so no toast appears. Only
				// a failure on the very first read leaves j at 0.
				j = i;
				String vfavname = curfavloc.getString(1);
				float vlatitude = curfavloc.getFloat(2);
				float vlongitude = curfavloc.getFloat(3);
				// Updated per row, so after the loop it holds the key of the last row drawn, ready
				// for Load More.
				maxpid = curfavloc.getInt(0);
				tagguiindex = prevtagguiindex + i;
				makeAgencyListTagGUI(vfavname,vlatitude,vlongitude,maxpid,tagguiindex);
				curfavloc.moveToNext();
			}
			// Reached only after five full rows; a short batch leaves prevtagguiindex unchanged.
			prevtagguiindex = tagguiindex + 1;
			curfavloc.close();
			dbnew.close();
		}catch(Exception e){
			// A batch shorter than five rows also ends here, so its cursor and database are closed.
			if (curfavloc != null) {
				curfavloc.close();
			}
			dbnew.close();
			if (j == 0) {
				Toast.makeText(
						getApplicationContext(),
						"No Favorite Locations to load",
						Toast.LENGTH_SHORT).show();
			}
		}
		
		// Searching does not filter in place. It starts a new instance with the typed query, which
		// begins again from maxpid 0 and empty lists.
		searchimageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				FavQuery = searchedittext.getText().toString();
				Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
            	i.putExtra("BrowseFavQuery", FavQuery);
            	startActivity(i);
            	finish();
			}
		});
		// Applies to every checkbox drawn so far, including rows from earlier Load More batches.
		cbselectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				if(cbselectall.isChecked()){
					for(CheckBox cb : allgetSelectcb){
						cb.setChecked(true);
					}
				}
				else{
					for(CheckBox cb : allgetSelectcb){
						cb.setChecked(false);
					}
				}
			}
		});
		
		deleteSelBT =  (Button)findViewById(R.id.deleteselectbutton);
		deleteSelBT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				dialog = new ProgressDialog(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        dialog.setMessage("Deleting Favorites..Please Wait");
		        dialog.show();
		        // Set before execute because doInBackground reads it to choose checked-row
		        // deletion.
		        tasktypeflag = 3;
		        PrepareTaskData ptd=new PrepareTaskData(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        ptd.execute();
		        int i = 0;
	        	// Blocks the UI thread until the background task sets preptaskflag. The new
	        	// instance therefore starts only after the deletions have run, and reloads without
	        	// the deleted rows.
	        	while (preptaskflag == 0 ) {
	        		i++;
	        	}
	        	Intent i2 = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				i2.putExtra("BrowseFavQuery", FavQuery);
				startActivity(i2);
				finish();
				
			}
		});
		
		LoadMorebt = (Button)findViewById(R.id.loadmorefavbutton);
		// Repeats the batch read from onCreate, starting from the current maxpid, and appends up
		// to five more rows below those already shown.
		LoadMorebt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				int j = 0;
				try{
					dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitManageFavoriteLocationsActivity.this);
					dbnew.open();
					if(FavQuery!=null && !FavQuery.equalsIgnoreCase("")){
						curfavloc = dbnew.getFavoriteLocationByName(FavQuery,maxpid);
					}
					else{
						curfavloc = dbnew.getFavoriteLocation(maxpid);
					}
					curfavloc.moveToFirst();
					for (int i = 0; i < 5; i++) {
						j = i;
						String vfavname = curfavloc.getString(1);
						float vlatitude = curfavloc.getFloat(2);
						float vlongitude = curfavloc.getFloat(3);
						maxpid = curfavloc.getInt(0);
						tagguiindex = prevtagguiindex + i;
						makeAgencyListTagGUI(vfavname,vlatitude,vlongitude,maxpid,tagguiindex);
						curfavloc.moveToNext();
					}
					prevtagguiindex = tagguiindex + 1;
					curfavloc.close();
					dbnew.close();
				}catch(Exception e){
					if (curfavloc != null) {
						curfavloc.close();
					}
					dbnew.close();
					if (j == 0) {
						Toast.makeText(
								getApplicationContext(),
								"No Favorite Locations to load",
								Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}
	
	/**
	 * padRight left-justifies with the "%1$-ns" format; padRight("Park", 100) returns "Park"
	 * followed by 96 spaces.
	 */
	private class StringUtils { //Inner Class for padding string
		   public String padRight(String s, int n) {
		        return String.format("%1$-" + n + "s", s);  
		   }
	}
	
	/**
	 * Builds one favorite row, inserts it into the table at index, records its button, checkbox
	 * and strings at the same list positions, and wires its delete button.
	 */
	private void makeAgencyListTagGUI(final String stopname,float latitude,float longitude,final int pkid,final int index){
		String jlatitude = "Latitude : " + Float.toString(latitude);
		String jlongitude = "Longitude : " + Float.toString(longitude);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String paddedstopname;
		// Names of 100 characters or more are shown unchanged.
		if(stopname.length()< 100){
			paddedstopname = new StringUtils().padRight(stopname,100);
		}
		else{
			paddedstopname = stopname;
		}
		View newFavLoclistView = inflater.inflate(R.layout.favlocationsrow_layout, null);
		final TextView favlocnametv = (TextView) newFavLoclistView.findViewById(R.id.favlocnametextView);
		favlocnametv.setText(paddedstopname);
		final TextView favlocdesctv = (TextView) newFavLoclistView.findViewById(R.id.favlocdesctextView);
		favlocdesctv.setText(jlatitude + "\n" + jlongitude);
		final Button getDeletebt = (Button) newFavLoclistView.findViewById(R.id.favlocdelete);
		allgetDeleteButtons.add(getDeletebt);
		CheckBox getcbselect = (CheckBox) newFavLoclistView.findViewById(R.id.getfavloc);
		allgetSelectcb.add(getcbselect);
		// index is the absolute table position that the batch loops compute from prevtagguiindex.
		favtablelayout.addView(newFavLoclistView, index);
		
		getDeletebt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				dialog = new ProgressDialog(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        dialog.setMessage("Deleting Favorites..Please Wait");
		        dialog.show();
				// v is the clicked button, and findViewById on a view returns that view when its
				// id matches.
				Button bt = (Button) v.findViewById(R.id.favlocdelete);
				// The button's position in allgetDeleteButtons equals its row's position in
				// allstrings, since both were appended in the same call.
				int k = allgetDeleteButtons.indexOf(bt);
				String stemp[] = allstrings.get(k);
				SelId = Integer.parseInt(stemp[3]);
				// Marks a single-row delete of SelId for doInBackground, which reads both fields
				// after execute.
				tasktypeflag = 2;
				PrepareTaskData ptd=new PrepareTaskData(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        ptd.execute();
		        int i = 0;
	        	// Same wait as the delete-selected handler: the restart happens only after this
	        	// row's deletion has run.
	        	while (preptaskflag == 0 ) {
	        		i++;
	        	}
	        	Intent i2 = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
				i2.putExtra("BrowseFavQuery", FavQuery);
				startActivity(i2);
				finish();
				
			}
		});
		
		// Appended on every call, keeping allstrings aligned with the button and checkbox lists.
		String[] tmp = new String[]{stopname,Float.toString(latitude),Float.toString(longitude),Integer.toString(pkid)};
		allstrings.add(tmp);
		
	}
	
	/**
	 * Runs the delete chosen by tasktypeflag on a background thread, then raises preptaskflag,
	 * which the UI-thread handlers are waiting on.
	 */
	private class PrepareTaskData extends AsyncTask<Void, Object, String> {
        private String task="Success";
        private DCCirculatorTransitManageFavoriteLocationsActivity activityref;
        
        public PrepareTaskData(DCCirculatorTransitManageFavoriteLocationsActivity activityref) {
            this.activityref=activityref;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
            	try {
            		// Replaces the shared dbnew field with a fresh instance for this task.
            		dbnew = new DCCirculatorTransitDbUtilities(DCCirculatorTransitManageFavoriteLocationsActivity.this);
            		if (tasktypeflag==1 ){
            			
            		}
            		else if (tasktypeflag==2 ){
            			dbnew.deleteFavoriteLocation(SelId);
            			publishProgress("Favorite Location deleted successfully");
            		}
            		else if (tasktypeflag==3 ){
            			// Goes over every drawn checkbox and deletes the keys of those checked.
            			// Each one's position in allgetSelectcb gives its entry in allstrings.
            			for(CheckBox cb : allgetSelectcb){
    						if(cb.isChecked()){
    							
    							int k = allgetSelectcb.indexOf(cb);
    							
    							String stemp[] = allstrings.get(k);
    							
    							int pkid = Integer.parseInt(stemp[3]);
    							dbnew.deleteFavoriteLocation(pkid);
    						}
    					}
            			// Sent once after the loop, even when no box was checked.
            			publishProgress("Favorite Locations deleted successfully");
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
			}
            // Set after both catch blocks, so the waiting handler is released even when a delete
            // throws.
            preptaskflag=1;
            return task;
        }
        @Override
        protected void onProgressUpdate(Object... values) {
        	// A toast needs the UI thread, so doInBackground hands its message on to here.
        	Toast.makeText(activityref, (String) values[0], Toast.LENGTH_SHORT).show();
        }
        @Override
        protected void onPostExecute(String msg) {
        	// Dismisses the dialog that the delete handler showed before starting this task.
        	if(activityref.dialog.isShowing()){
        		activityref.dialog.dismiss();
        	}
        }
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
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);
	}
	
	/**
	 * Shows a progress dialog, loads route data in the background, and on success opens the screen
	 * that ActivityFlag selects, then finishes this one.
	 */
	private class PrepareRouteData extends AsyncTask<Void, Object, String> {
        private String task="Success";
       
        private DCCirculatorTransitManageFavoriteLocationsActivity activityref;
        
        public PrepareRouteData(DCCirculatorTransitManageFavoriteLocationsActivity activityref) {
            this.activityref=activityref;
        }

        @Override
        protected void onPreExecute() {
            activityref.dialog = new ProgressDialog(activityref);
            activityref.dialog.setMessage("Loading Route List..Please Wait");
            activityref.dialog.show();
        }
        
        
        @Override
        protected String doInBackground(Void... params) {
            try {
            	try {
            		dbnew=new DCCirculatorTransitDbUtilities(DCCirculatorTransitManageFavoriteLocationsActivity.this);
                   // Loads the route data before the next screen opens. A failure is printed and
                   // keeps onPostExecute from navigating.
                   new DCCirculatorTransitFeedUtilities(dbnew,gvref).RoutesWrapper(null);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception turns the result into "Failure", which onPostExecute reports
					// with a toast.
					task = "Failure";
				}
			} catch (Throwable e) {
			}
        
            return task;
        }
        
        @Override
        protected void onProgressUpdate(Object... values) {
        }
        
        
        @Override
        protected void onPostExecute(String msg) {
        	if(activityref.dialog.isShowing()){
        		activityref.dialog.dismiss();
        	}
        	if (!msg.equals("Success")) {
        		Toast.makeText(getApplicationContext(), "Failed to load route list", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	
        	// Read when the task completes; MenuChoice sets it just before starting the task.
        	if(ActivityFlag ==0){
        		Intent i = new Intent("com.solsavel.DCCirculatorTransitRouteSelectionActivity");
                startActivity(i);
                finish();
        	}
        	else if(ActivityFlag ==1){
        		Intent i = new Intent("com.solsavel.DCCirculatorTransitVehicleTrackActivity");
                startActivity(i);
                finish();
        	}
        	else if(ActivityFlag ==2){
        		Intent i = new Intent("com.solsavel.DCCirculatorTransitRealTimeRouteSelectionActivity");
                startActivity(i);
                finish();
        	}
        }
    }
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Above GINGERBREAD_MR1 the menu is one always-shown action item built in code. Older
		// releases inflate the XML menu, whose item ids MenuChoice switches on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			CreateMenu(menu);
		}
		else
		{
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.actransit_menu, menu);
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
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoice(item);
		
	}
	
	private boolean MenuChoice(MenuItem item) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Looks up the menu fragment by tag. If none exists the lookup returns null, so the
			// isVisible call throws and the catch block adds a new fragment.
			DCCirculatorTransitMenuFragmentActivity menufragment=(DCCirculatorTransitMenuFragmentActivity)getFragmentManager().findFragmentByTag("MENU_FRAGMENT");
			try{
				// A visible menu fragment is removed with the slide animation; otherwise a new one
				// is added over the content view.
				if (menufragment.isVisible()) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);	
					fragmentTransaction.remove(menufragment);
					fragmentTransaction.commit();
				} else {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);	
					DCCirculatorTransitMenuFragmentActivity menufragmt=new DCCirculatorTransitMenuFragmentActivity();
					fragmentTransaction.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
					fragmentTransaction.commit();
				}	
			}
			catch(Exception e){
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);	
				DCCirculatorTransitMenuFragmentActivity menufragmt=new DCCirculatorTransitMenuFragmentActivity();
				fragmentTransaction.add(android.R.id.content,menufragmt,"MENU_FRAGMENT");
				fragmentTransaction.commit();
			}
			return true;
		}
		else
		{
			Intent viewIntent;
			switch (item.getItemId()) {
			
			// Opens the home screen, finishes this activity and then ends the process with
			// System.exit.
			case R.id.exit: // Exit
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				finish();
				System.exit(0);
				return true;
			
			
			case R.id.routeschedule:
				// Each of the three route items sets ActivityFlag and then loads routes;
				// PrepareRouteData navigates only after the load succeeds.
				ActivityFlag = 0;
				PrepareRouteData prod=new PrepareRouteData(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        prod.execute();
				return true;
				
			case R.id.vehicletracking:
				ActivityFlag = 1;
				PrepareRouteData pd=new PrepareRouteData(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        pd.execute();
				return true;
				
			case R.id.rtarrivals:
				ActivityFlag = 2;
				PrepareRouteData prdd=new PrepareRouteData(DCCirculatorTransitManageFavoriteLocationsActivity.this);
		        prdd.execute();
				return true;	
				
			// The map screen opens without finishing this one, so going back returns here.
			case R.id.viewfavorites: //Map Activity
				 viewIntent = new Intent("com.solsavel.DCCirculatorTransitDisplayMapActivity");
		         startActivity(viewIntent);
				return true;
			case R.id.setproximityalert:
				 Intent alertIntent = new Intent("com.solsavel.DCCirculatorTransitSelectAlertLocationActivity");
		         startActivity(alertIntent);
		         finish();
				return true;
			case R.id.managefavorites:
				Intent i = new Intent("com.solsavel.DCCirculatorTransitManageFavoriteLocationsActivity");
	            startActivity(i);
	            finish();
				return true;
			}
			return false;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //For back button pressed
		// Back always opens the main activity and finishes this one, rather than returning to
		// whichever screen came before.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, DCCirculatorTransitMainActivity.class);
            startActivity(i);
            finish();
			return true;
		}
		
		return super.onKeyDown(keyCode,event);
	}

}
