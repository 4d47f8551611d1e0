/*
 * Checks that an on-disk version-3 database survives being opened by DatabaseDataSource. The test
 * first writes the old schema and rows with raw SQLite, then opens the file through the data
 * source. Settings and game rows must be kept. The sign-in state must read as signed out with an
 * empty username. The friends, course-detail and profile tables must come back empty.
 */
package fi.dalvabex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fi.dalvabex.Phone;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private final Phone phone = new Phone();

	/** A version-3 file: settings without the sign-in columns, one game with its rounds, cached rows. */
	private void writeVersion3Database() {
		// The file goes under the app's database directory with the name the test expects
		// DatabaseDataSource to open. mkdirs creates that directory before SQLite creates the
		// file.
		File file = phone.app.getDatabasePath("dalvabex.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase v3 = SQLiteDatabase.openOrCreateDatabase(file, null);
		// This settings table lacks the sign-in columns. Its row stores a non-default start hole
		// and GPS on, so kept values can be told apart from defaults.
		v3.execSQL("CREATE TABLE settings (_id INTEGER DEFAULT '0', start_hole TEXT DEFAULT'Hole #1', use_gps INTEGER DEFAULT '0')");
		v3.execSQL("INSERT INTO settings (_id, start_hole, use_gps) VALUES (0, 'Hole #7', 1)");
		v3.execSQL("CREATE TABLE game (_id integer primary key autoincrement, name TEXT, courseid INTEGER, total_par INTEGER, total_length INTEGER, fairways INTEGER, gameid INTEGER, finished INTEGER, timestamp INTEGER, layoutid INTEGER, players TEXT, submitted INTEGER DEFAULT '0', duration INTEGER DEFAULT '0', distance TEXT)");
		// The game has gameid 1, and both rounds below belong to user 1; the test expects both
		// back from getRoundsForUser(1, 1).
		v3.execSQL("INSERT INTO game (name, fairways, gameid, finished, timestamp, layoutid, players) VALUES ('Oak Park, Main', 2, 1, 1, 1000, 101, '1')");
		v3.execSQL("CREATE TABLE game_round (_id integer primary key autoincrement, gameid INTEGER, userid INTEGER, round_number INTEGER, round_score INTEGER DEFAULT '0', total_score INTEGER, par INTEGER, length INTEGER, layoutid INTEGER, username TEXT, text_color TEXT DEFAULT'#FFFFFF', allowed INTEGER DEFAULT '0')");
		v3.execSQL("INSERT INTO game_round (gameid, userid, round_number, round_score, par) VALUES (1, 1, 1, 3, 3), (1, 1, 2, 4, 3)");
		v3.execSQL("CREATE TABLE coordinates (_id integer primary key autoincrement, latitude TEXT, longitude TEXT, gameid INTEGER DEFAULT '0')");
		// profile, friends and detailed_course each get one row, so empty results after the open
		// show those rows were removed rather than never written.
		v3.execSQL("CREATE TABLE profile (_id integer primary key autoincrement, userid INTEGER, username TEXT)");
		v3.execSQL("INSERT INTO profile (userid, username) VALUES (1, 'alice')");
		v3.execSQL("CREATE TABLE friends (_id integer primary key autoincrement, userid INTEGER, displayname TEXT)");
		v3.execSQL("INSERT INTO friends (userid, displayname) VALUES (2, 'Bob B')");
		v3.execSQL("CREATE TABLE detailed_course (_id integer primary key autoincrement, name TEXT, layoutid INTEGER)");
		v3.execSQL("INSERT INTO detailed_course (name, layoutid) VALUES ('Oak Park', 101)");
		// Setting the version to 3 is what makes the later open treat this file as an older
		// database.
		v3.setVersion(3);
		v3.close();
	}

	@Test
	public void version3DatabaseKeepsSettingsAndGamesAndRebuildsTheCachedTablesEmpty() {
		writeVersion3Database();

		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		assertEquals("Hole #7", db.getStartHole());
		assertTrue(db.isGpsEnabled());
		assertFalse(db.isSignedIn());
		assertEquals("", db.getUsername());
		Cursor games = db.getGames();
		assertEquals(1, games.getCount());
		games.close();
		Cursor rounds = db.getRoundsForUser(1, 1);
		assertEquals(2, rounds.getCount());
		rounds.close();
		// Friend 2, layout 101 and the profile all had rows in the version-3 file. Zero counts and
		// a null profile name show those tables were emptied.
		assertEquals(0, db.countFriends(2));
		assertEquals(0, db.countDetailedCourses(101));
		assertEquals(null, db.getProfileName());
		db.close();
	}
}
