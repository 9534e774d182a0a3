package com.solsavel.dccirculatortransit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the list screens that the other screens start by action string: the favourites list
 * layout with its search, select-all and button views hidden, one row a place, and the action-bar
 * icon that toggles the menu fragment. No map package is served, so a map screen lists its
 * points here, one row each.
 */
public class DCCirculatorTransitListActivity extends Activity {

	protected TableLayout favtablelayout;

	protected void SetupList(String header) {
		setContentView(R.layout.managefavlocations_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView) findViewById(R.id.favlocationstextView)).setText(header);
		// Hide unwanted views
		int[] hidden = { R.id.searchfavloceditText, R.id.searchimageView, R.id.favlocselectallcheckBox,
				R.id.favlocationsselectalltextView, R.id.deleteselectbutton, R.id.loadmorefavbutton };
		for (int id : hidden) {
			findViewById(id).setVisibility(View.GONE);
		}
		favtablelayout = (TableLayout) findViewById(R.id.favlocdettablelayout);
	}

	/** Adds a row with its name and description; its button stays hidden until the caller shows it. */
	protected Button AddRow(String name, String description) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.favlocationsrow_layout, null);
		((TextView) row.findViewById(R.id.favlocnametextView)).setText(name);
		((TextView) row.findViewById(R.id.favlocdesctextView)).setText(description);
		row.findViewById(R.id.getfavloc).setVisibility(View.GONE);
		Button button = (Button) row.findViewById(R.id.favlocdelete);
		button.setVisibility(View.INVISIBLE);
		favtablelayout.addView(row);
		return button;
	}

	/**
	 * Adds a row for each place of the cursor, whose name column is followed by its latitude and
	 * longitude, then closes the cursor; with none it shows the empty text.
	 */
	protected void AddPlaceRows(Cursor cursor, int namecolumn, String emptytext) {
		while (cursor.moveToNext()) {
			AddRow(cursor.getString(namecolumn), Coordinates(cursor.getFloat(namecolumn + 1), cursor.getFloat(namecolumn + 2)));
		}
		if (cursor.getCount() == 0) {
			Toast.makeText(getApplicationContext(), emptytext, Toast.LENGTH_SHORT).show();
		}
		cursor.close();
	}

	protected static String Coordinates(float latitude, float longitude) {
		return "Latitude : " + Float.toString(latitude) + "\n" + "Longitude : " + Float.toString(longitude);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem mnu_exit = menu.add(0, 0, 0, "Item_Exit");
		mnu_exit.setIcon(R.drawable.menuicon);
		mnu_exit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/** Removes the menu fragment when it shows, and adds it otherwise. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FragmentManager fragmentManager = getFragmentManager();
		Fragment menufragment = fragmentManager.findFragmentByTag("MENU_FRAGMENT");
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		if (menufragment != null && menufragment.isVisible()) {
			fragmentTransaction.remove(menufragment);
		} else {
			fragmentTransaction.add(android.R.id.content, new DCCirculatorTransitMenuFragmentActivity(), "MENU_FRAGMENT");
		}
		fragmentTransaction.commit();
		return true;
	}
}
