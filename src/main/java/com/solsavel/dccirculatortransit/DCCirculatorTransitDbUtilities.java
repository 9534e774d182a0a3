package com.solsavel.dccirculatortransit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's SQLite store: routes, timetable choices and route configuration from the feed,
 * favourite locations and proximity alerts. Callers open() before a query and close() after it;
 * the insert and delete methods open and close for themselves.
 */
public class DCCirculatorTransitDbUtilities extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "DCCirculatorTransit.db";
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase db;

	public DCCirculatorTransitDbUtilities(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE routes (pkid INTEGER PRIMARY KEY, routetag TEXT, routetitle TEXT)");
		database.execSQL("CREATE TABLE routeschedule (pkid INTEGER PRIMARY KEY, routetag TEXT, direction TEXT, serviceclass TEXT, scheduleclass TEXT)");
		database.execSQL("CREATE TABLE routestops (pkid INTEGER PRIMARY KEY, routetag TEXT, stoptag TEXT, title TEXT, latitude REAL, longitude REAL)");
		database.execSQL("CREATE TABLE routedirections (pkid INTEGER PRIMARY KEY, routetag TEXT, dirtag TEXT, title TEXT)");
		database.execSQL("CREATE TABLE directionstops (pkid INTEGER PRIMARY KEY, routetag TEXT, dirtag TEXT, stoptag TEXT)");
		database.execSQL("CREATE TABLE favoritelocations (id INTEGER PRIMARY KEY, name TEXT, latitude REAL, longitude REAL)");
		database.execSQL("CREATE TABLE proximityalerts (id INTEGER PRIMARY KEY, stopname TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public DCCirculatorTransitDbUtilities open() {
		db = getWritableDatabase();
		return this;
	}

	/* Routes */

	/**
	 * Routes after maxpid in pkid order: 0 title, 1 tag, 2 pkid. A null or empty query gives all
	 * routes, otherwise those whose title contains it.
	 */
	public Cursor getroutesData(int maxpid, String query) {
		if (query == null || query.equals("")) {
			return db.rawQuery("SELECT routetitle, routetag, pkid FROM routes WHERE pkid > ? ORDER BY pkid",
					new String[] { Integer.toString(maxpid) });
		}
		return db.rawQuery("SELECT routetitle, routetag, pkid FROM routes WHERE pkid > ? AND routetitle LIKE '%' || ? || '%' ORDER BY pkid",
				new String[] { Integer.toString(maxpid), query });
	}

	/** Replaces the route list with rows of {tag, title}. */
	public void replaceRoutes(ArrayList<String[]> routes) {
		open();
		db.beginTransaction();
		try {
			db.delete("routes", null, null);
			for (String[] route : routes) {
				ContentValues values = new ContentValues();
				values.put("routetag", route[0]);
				values.put("routetitle", route[1]);
				db.insert("routes", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/* Timetable choices */

	/** Replaces the route's timetables, rows of {direction, service class, schedule class}. */
	public void replaceRouteSchedule(String routetag, ArrayList<String[]> timetables) {
		open();
		db.beginTransaction();
		try {
			db.delete("routeschedule", "routetag = ?", new String[] { routetag });
			for (String[] timetable : timetables) {
				ContentValues values = new ContentValues();
				values.put("routetag", routetag);
				values.put("direction", timetable[0]);
				values.put("serviceclass", timetable[1]);
				values.put("scheduleclass", timetable[2]);
				db.insert("routeschedule", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	public Cursor getroutesscheduleDirectionCount(String routetag) {
		return getDistinctCount("direction", routetag);
	}

	public Cursor getroutesscheduleDirection(String routetag) {
		return getDistinctValues("direction", routetag);
	}

	public Cursor getroutesscheduleServiceClassCount(String routetag) {
		return getDistinctCount("serviceclass", routetag);
	}

	public Cursor getroutesscheduleServiceClass(String routetag) {
		return getDistinctValues("serviceclass", routetag);
	}

	public Cursor getroutesscheduleClassCount(String routetag) {
		return getDistinctCount("scheduleclass", routetag);
	}

	public Cursor getroutesscheduleClass(String routetag) {
		return getDistinctValues("scheduleclass", routetag);
	}

	private Cursor getDistinctCount(String column, String routetag) {
		return db.rawQuery("SELECT COUNT(DISTINCT " + column + ") FROM routeschedule WHERE routetag = ?",
				new String[] { routetag });
	}

	/** The distinct values in the order the feed first gave them. */
	private Cursor getDistinctValues(String column, String routetag) {
		return db.rawQuery("SELECT " + column + " FROM routeschedule WHERE routetag = ? GROUP BY " + column + " ORDER BY MIN(pkid)",
				new String[] { routetag });
	}

	/* Route configuration */

	/**
	 * Replaces the route's stops {tag, title, latitude, longitude}, directions {tag, title} and
	 * the stops of each direction {direction tag, stop tag}, in feed order.
	 */
	public void replaceRouteConfig(String routetag, ArrayList<String[]> stops, ArrayList<String[]> directions,
			ArrayList<String[]> directionstops) {
		open();
		db.beginTransaction();
		try {
			String[] args = new String[] { routetag };
			db.delete("routestops", "routetag = ?", args);
			db.delete("routedirections", "routetag = ?", args);
			db.delete("directionstops", "routetag = ?", args);
			for (String[] stop : stops) {
				ContentValues values = new ContentValues();
				values.put("routetag", routetag);
				values.put("stoptag", stop[0]);
				values.put("title", stop[1]);
				values.put("latitude", Float.parseFloat(stop[2]));
				values.put("longitude", Float.parseFloat(stop[3]));
				db.insert("routestops", null, values);
			}
			for (String[] direction : directions) {
				ContentValues values = new ContentValues();
				values.put("routetag", routetag);
				values.put("dirtag", direction[0]);
				values.put("title", direction[1]);
				db.insert("routedirections", null, values);
			}
			for (String[] directionstop : directionstops) {
				ContentValues values = new ContentValues();
				values.put("routetag", routetag);
				values.put("dirtag", directionstop[0]);
				values.put("stoptag", directionstop[1]);
				db.insert("directionstops", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/** The route's stops in feed order: 0 title, 1 latitude, 2 longitude. */
	public Cursor getRouteStops(String routetag) {
		return db.rawQuery("SELECT title, latitude, longitude FROM routestops WHERE routetag = ? ORDER BY pkid",
				new String[] { routetag });
	}

	/** The route's directions in feed order: 0 title, 1 tag. */
	public Cursor getRouteDirections(String routetag) {
		return db.rawQuery("SELECT title, dirtag FROM routedirections WHERE routetag = ? ORDER BY pkid",
				new String[] { routetag });
	}

	/**
	 * The stops of the direction with that title, in its order, after maxpid: 0 title, 1 stop tag,
	 * 2 pkid, 3 latitude, 4 longitude, 5 stop pkid. A null or empty query gives all of them,
	 * otherwise those whose title contains it.
	 */
	public Cursor getDirectionStops(String routetag, String direction, int maxpid, String query) {
		return db.rawQuery("SELECT s.title, s.stoptag, ds.pkid, s.latitude, s.longitude, s.pkid FROM directionstops ds"
				+ " JOIN routedirections d ON d.routetag = ds.routetag AND d.dirtag = ds.dirtag"
				+ " JOIN routestops s ON s.routetag = ds.routetag AND s.stoptag = ds.stoptag"
				+ " WHERE ds.routetag = ? AND d.title = ? AND ds.pkid > ? AND s.title LIKE '%' || ? || '%' ORDER BY ds.pkid",
				new String[] { routetag, direction, Integer.toString(maxpid), query == null ? "" : query });
	}

	/* Favourite locations */

	/** Favourites after maxpid in id order: 0 id, 1 name, 2 latitude, 3 longitude. */
	public Cursor getFavoriteLocation(int maxpid) {
		return db.rawQuery("SELECT id, name, latitude, longitude FROM favoritelocations WHERE id > ? ORDER BY id",
				new String[] { Integer.toString(maxpid) });
	}

	/** As getFavoriteLocation, for names that contain the query. */
	public Cursor getFavoriteLocationByName(String query, int maxpid) {
		return db.rawQuery("SELECT id, name, latitude, longitude FROM favoritelocations WHERE id > ? AND name LIKE '%' || ? || '%' ORDER BY id",
				new String[] { Integer.toString(maxpid), query });
	}

	/** One row: how many favourites have exactly that name. */
	public Cursor getCountFavoriteLocationByName(String name) {
		return db.rawQuery("SELECT COUNT(*) FROM favoritelocations WHERE name = ?", new String[] { name });
	}

	public void insertFavoriteLocation(String name, float latitude, float longitude) {
		open();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		db.insert("favoritelocations", null, values);
		close();
	}

	public void deleteFavoriteLocation(int id) {
		open();
		db.delete("favoritelocations", "id = ?", new String[] { Integer.toString(id) });
		close();
	}

	/* Proximity alerts */

	public void insertProximityAlertRow(String stopname) {
		open();
		ContentValues values = new ContentValues();
		values.put("stopname", stopname);
		db.insert("proximityalerts", null, values);
		close();
	}

	/** One row: the highest alert id. */
	public Cursor getmaxidProximityAlert() {
		return db.rawQuery("SELECT MAX(id) FROM proximityalerts", null);
	}
}
