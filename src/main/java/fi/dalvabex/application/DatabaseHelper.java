/*
 * Defines the SQLite schema for profile, friends, courses, games, rounds, scores, player searches,
 * coordinates and settings, and creates or upgrades it through SQLiteOpenHelper. onCreate builds
 * every table. onUpgrade first migrates settings when the old version is 3, then drops tables and
 * calls onCreate again. Game, game_round, coordinates and settings are never dropped, so their
 * rows survive any upgrade while the other tables come back empty.
 */
package fi.dalvabex.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fi.dalvabex.utils.DebugLog;

/**
 * Version 4 of dalvabex.db. Raising the version number runs onUpgrade, which recreates most
 * tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

	public DatabaseHelper(Context context) {
		// A fresh install gets onCreate, while a device whose stored version is lower gets
		// onUpgrade with that value as oldVersion.
		super(context, "dalvabex.db", null, 4);
	}
	
	/**
	 * Seven tables are listed here, scores among them; game, game_round, coordinates and settings
	 * are left out, so they keep their rows.
	 */
	public void dropTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS profile");
		db.execSQL("DROP TABLE IF EXISTS friends");
		db.execSQL("DROP TABLE IF EXISTS favorite_courses");
		db.execSQL("DROP TABLE IF EXISTS course_search_results");
		db.execSQL("DROP TABLE IF EXISTS detailed_course");
		db.execSQL("DROP TABLE IF EXISTS scores");
		db.execSQL("DROP TABLE IF EXISTS players_search_result");
	}
	
	/**
	 * Every plain CREATE TABLE here names a table that dropTables removes, so this runs cleanly
	 * after dropTables or on an empty database; the kept tables use IF NOT EXISTS so they are
	 * skipped when present.
	 */
	public void createTables(SQLiteDatabase db){
		db.execSQL("CREATE TABLE profile (_id integer primary key autoincrement, userid INTEGER, username TEXT, firstname TEXT, lastname TEXT, email TEXT, displayname TEXT);");
		
		db.execSQL("CREATE TABLE friends (_id integer primary key autoincrement, userid INTEGER, username TEXT, selected INTEGER DEFAULT '0', displayname TEXT, lastname TEXT, firstname TEXT, allowed INTEGER DEFAULT '0', active_user INTEGER DEFAULT '0' );");
		
		db.execSQL("CREATE TABLE favorite_courses (_id integer primary key autoincrement, name TEXT, courseid INTEGER, layout_name TEXT, fairways INTEGER, layoutid INTEGER);");

		db.execSQL("CREATE TABLE course_search_results (_id integer primary key autoincrement, name TEXT, courseid INTEGER, layout_name TEXT, fairways INTEGER, layoutid INTEGER);");

		db.execSQL("CREATE TABLE detailed_course (_id integer primary key autoincrement, name TEXT, layout_name TEXT, courseid INTEGER, total_par INTEGER, total_length INTEGER, fairways INTEGER, par INTEGER, length INTEGER, layoutid INTEGER, description TEXT, location TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS game (_id integer primary key autoincrement, name TEXT, courseid INTEGER, total_par INTEGER, total_length INTEGER, fairways INTEGER, gameid INTEGER, finished INTEGER, timestamp INTEGER, layoutid INTEGER, players TEXT, submitted INTEGER DEFAULT '0', duration INTEGER DEFAULT '0', distance TEXT );");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS game_round (_id integer primary key autoincrement, gameid INTEGER, userid INTEGER, round_number INTEGER, round_score INTEGER DEFAULT '0', total_score INTEGER, par INTEGER, length INTEGER, layoutid INTEGER, username TEXT, text_color TEXT DEFAULT'#FFFFFF', allowed INTEGER DEFAULT '0');");
			
		db.execSQL("CREATE TABLE IF NOT EXISTS scores (_id integer primary key autoincrement, date TEXT, total_score INTEGER, total_par INTEGER, name TEXT, scores_string TEXT, TEST TEXT);");
		
		db.execSQL("CREATE TABLE players_search_result (_id integer primary key autoincrement, userid INTEGER, username TEXT, selected INTEGER DEFAULT '0', displayname TEXT, firstname TEXT, lastname TEXT, allowed INTEGER DEFAULT '0' );");

		db.execSQL("CREATE TABLE IF NOT EXISTS coordinates (_id integer primary key autoincrement, latitude TEXT, longitude TEXT, gameid INTEGER DEFAULT '0' );");
		
		// Settings has no primary key; _id defaults to 0, and the upgrade below reads use_gps from
		// the row whose _id is 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS settings (_id INTEGER DEFAULT '0', start_hole TEXT DEFAULT'Hole #1', use_gps INTEGER DEFAULT '0', signed_in INTEGER DEFAULT '0', username TEXT DEFAULT '' );");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		DebugLog.logDebug("TEST", "old: " +oldVersion + " new: " + newVersion);
		// Case 3 has no break and falls into default, so every path, including from version 3,
		// reaches the drop and recreate below.
		switch(oldVersion){
		case 3: {
			// Upgrade from version 3: add the sign-in columns to settings
			db.execSQL("ALTER TABLE settings ADD COLUMN signed_in INTEGER DEFAULT '0' ");
			db.execSQL("ALTER TABLE settings ADD COLUMN username TEXT DEFAULT '' ");
			
			String start_hole = null;
			boolean enabled = false;
			// If several settings rows exist, the last one read wins; with none, start_hole stays
			// null.
			Cursor ret = db.rawQuery("SELECT start_hole FROM settings", null);
			
			while (ret.moveToNext()) {
				start_hole = ret.getString(ret.getColumnIndex("start_hole"));
				
			}
			ret.close();
			
			Cursor ret2 = db.rawQuery("SELECT use_gps FROM settings WHERE _id = "+String.valueOf(0), null);
			
			while (ret2.moveToNext()) {
				// A stored value above 0 counts as enabled, so 1 gives true and 0 gives false.
				enabled = ret2.getInt(ret2.getColumnIndex("use_gps"))>0;
			}
			ret2.close();
			
			ContentValues values = new ContentValues();
			values.put("signed_in", 0);
			values.put("use_gps", enabled);
			values.put("start_hole", start_hole);
			values.put("username", "");
			// The old rows are not deleted, so settings gains one more row that carries the old
			// start hole and GPS flag, is signed out with an empty username, and takes the default
			// _id of 0.
			db.insert("settings", null, values);
			
		}
		default: break;
		}
		
		// The settings migration above survives this step only because settings is not among the
		// dropped tables.
		dropTables(db);
		onCreate(db);
	}

}
