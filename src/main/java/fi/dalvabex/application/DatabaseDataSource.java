/*
 * Keeps the app's local SQLite store of courses and their layouts and fairways, games, per-player
 * round scores, friends, profile, favourites, search results, GPS coordinates and a one-row
 * settings table, and maps between those rows and model objects. The constructor only builds the
 * helper; open() must run before any other method because each of them uses the database field
 * that open() fills. createTables() builds the schema and initializeSettings() then seeds the
 * settings row. Query methods either return a live Cursor that the caller must close, or read a
 * cursor into a CourseEntry, a list or a scalar and close it themselves.
 */
package fi.dalvabex.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import fi.dalvabex.R;
import fi.dalvabex.model.Course;
import fi.dalvabex.model.CourseLayout;
import fi.dalvabex.model.Fairway;
import fi.dalvabex.model.Player;
import fi.dalvabex.model.ProfileInfo;
import fi.dalvabex.startgame.PlayerEntry;
import fi.dalvabex.utils.CourseEntry;
import fi.dalvabex.utils.DebugLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseDataSource
{

	/**
	 * Stays null until open(), so any query or update called earlier throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase database;
	/**
	 * Made in the constructor; it hands out the database in open() and is the object that close()
	 * shuts.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Used only to format the default start-hole text in initializeSettings().
	 */
	private Context context = null;

	public DatabaseDataSource(Context context)
	{
		this.context = context;
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Inserts the default settings row only when the table is empty, so repeated calls never add a
	 * second row. isGpsEnabled() and isSignedIn() filter on _id 0, while getStartHole() and
	 * getUsername() read every row, so exactly one row with _id 0 is what keeps them consistent.
	 * The settings table must already exist, for example through createTables().
	 */
	public void initializeSettings()
	{
		DebugLog.logDebug("DatabaseDataSource", "initializeSettings");
		Cursor cursor = database.rawQuery("select _id from settings", null);
		boolean hasItem = false;
		if (cursor.getCount() > 0)
		{
			hasItem = true;
		}
		cursor.close();
		if (!hasItem)
		{
			DebugLog.logDebug("DatabaseDataSource", "initializeSettings - Create settings");
			ContentValues values = new ContentValues();

			// Android binds a Boolean as the integer 1 or 0, which isGpsEnabled() turns back into
			// a boolean with "> 0".
			values.put("use_gps", true);
			values.put("_id", 0);
			// Text from the start_from string resource formatted with 1; this value replaces the
			// table default and is what getStartHole() returns until updateStartHole() changes it.
			values.put("start_hole", context.getString(R.string.start_from, 1));
			values.put("signed_in", 0);
			values.put("username", "");

			database.insert("settings", null, values);
		}
	}

	/**
	 * Counts by fetching every matching row and taking the cursor's row count.
	 */
	public int countFriends(int userid)
	{
		String query = "select * from friends where userid=" + userid;
		Cursor r = database.rawQuery(query, null);
		int count = r.getCount();
		r.close();

		return count;
	}

	/**
	 * Copies at most one detailed_course row for the layout into the caller's CourseEntry and
	 * returns how many rows were read, so 0 means the entry is left unchanged. Because
	 * detailed_course holds one row per fairway, the par and length fields come from that single
	 * row, while the totals repeat on every row.
	 */
	public int fillCourseSummary(CourseEntry course, int layoutId)
	{
		String query = "SELECT * FROM detailed_course WHERE layoutid = " + String.valueOf(layoutId) + " ORDER BY name LIMIT 1 ";

		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
		{
			course.courseId = cursor.getInt(cursor.getColumnIndex("courseid"));
			course.name = cursor.getString(cursor.getColumnIndex("name"));
			course.layoutId = cursor.getInt(cursor.getColumnIndex("layoutid"));
			course.fairways = cursor.getInt(cursor.getColumnIndex("fairways"));
			course.totalLength = cursor.getInt(cursor.getColumnIndex("total_length"));
			course.totalPar = cursor.getInt(cursor.getColumnIndex("total_par"));
			course.par = cursor.getInt(cursor.getColumnIndex("par"));
			course.length = cursor.getInt(cursor.getColumnIndex("length"));
			course.location = cursor.getString(cursor.getColumnIndex("location"));
			course.description = cursor.getString(cursor.getColumnIndex("description"));
			course.layoutName = cursor.getString(cursor.getColumnIndex("layout_name"));
		}

		int rows = cursor.getCount();
		cursor.close();
		return rows;
	}

	/**
	 * Returns one row per player for that round; the caller must close the cursor.
	 */
	public Cursor getRoundsByNumber(int gameId, int round)
	{
		String query = "select * from game_round WHERE gameid=" + String.valueOf(gameId) + " AND round_number=" + String.valueOf(round);
		Cursor r = database.rawQuery(query, null);
		return r;
	}

	/**
	 * The only lookup that passes its id as a bound argument rather than splicing it into the SQL.
	 */
	public Cursor getGameById(String id)
	{
		String query = "SELECT * FROM game WHERE gameid=?";
		Cursor r = database.rawQuery(query, new String[] { String.valueOf(id) });
		return r;
	}

	public void open()
	{
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Reads par, length and layoutid from the row the cursor currently points at, so it must
	 * already be positioned on a row that has those columns, such as a detailed_course row.
	 * round_score is left at its default 0, which is what getUnscoredRound() looks for, and
	 * text_color takes the default '#FFFFFF'.
	 */
	public void insertRoundWithCourse(int gameId, int roundNbr, Cursor cursor, PlayerEntry entry)
	{
		ContentValues values = new ContentValues();
		values.put("gameid", gameId);
		values.put("userid", entry.userId);
		values.put("username", entry.username);
		values.put("round_number", roundNbr);
		values.put("par", cursor.getInt(cursor.getColumnIndex("par")));
		values.put("length", cursor.getInt(cursor.getColumnIndex("length")));
		values.put("layoutid", cursor.getInt(cursor.getColumnIndex("layoutid")));
		values.put("allowed", entry.allowed);

		database.insert("game_round", null, values);
	}

	//save score to round
	public void updateRoundScore(int gameId, int roundNbr, PlayerEntry entry)
	{
		// The WHERE clause picks a single player's row for one round; gameid, userid and
		// round_number are written back with the same values. par is taken from the entry, so it
		// overwrites the course par copied in at insert time.
		ContentValues values = new ContentValues();
		values.put("gameid", gameId);
		values.put("userid", entry.userId);
		values.put("round_number", roundNbr);
		values.put("round_score", entry.roundScore);
		values.put("total_score", entry.totalScore);
		values.put("par", entry.par);
		values.put("text_color", entry.textColor);
		values.put("allowed", entry.allowed);
		database.update("game_round", values, "gameid=" + String.valueOf(gameId) + " AND round_number=" + String.valueOf(roundNbr) + " AND userid=" + String.valueOf(entry.userId),
				null);
	}

	public void updateGameDuration(int gameId, long duration)
	{
		ContentValues values = new ContentValues();
		values.put("duration", duration);
		database.update("game", values, "gameid=" + String.valueOf(gameId), null);
	}

	public void updateTotalScore(int gameId, PlayerEntry entry)
	{
		// Writes the same total onto every round row of this player in this game, not just the
		// current round.
		ContentValues values = new ContentValues();
		values.put("total_score", entry.totalScore);
		database.update("game_round", values, "gameid=" + String.valueOf(gameId) + " AND userid=" + String.valueOf(entry.userId), null);
	}

	public void updateDistance(int gameId, String distance)
	{
		DebugLog.logDebug("DatabaseDataSource", "updateDistance");
		// The distance is kept as text in the game row and read back by getDistance().
		ContentValues values = new ContentValues();
		values.put("distance", distance);
		database.update("game", values, "gameid = " + String.valueOf(gameId), null);
	}

	/**
	 * Copies one player row from any cursor with displayname, username, userid, firstname and
	 * lastname columns, such as the players_search_result cursor. userid is read as a string, and
	 * the INTEGER column affinity stores numeric text as an integer.
	 */
	public void insertFriend(Cursor cursor, int selected)
	{
		ContentValues values = new ContentValues();

		values.put("selected", selected);
		values.put("displayname", cursor.getString(cursor.getColumnIndex("displayname")));
		values.put("username", cursor.getString(cursor.getColumnIndex("username")));
		values.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
		values.put("firstname", cursor.getString(cursor.getColumnIndex("firstname")));
		values.put("lastname", cursor.getString(cursor.getColumnIndex("lastname")));

		database.insert("friends", null, values);
	}

	public void insertGame(Cursor cursor, int gameId, long timeStamp, String playersString)
	{
		// The cursor must be positioned on a row with course columns, for example a
		// detailed_course row. finished is left null until markGameFinished(), while submitted and
		// duration start at their defaults of 0.
		ContentValues values = new ContentValues();
		values.put("name", cursor.getString(cursor.getColumnIndex("name")));
		values.put("courseid", cursor.getInt(cursor.getColumnIndex("courseid")));
		values.put("layoutid", cursor.getInt(cursor.getColumnIndex("layoutid")));
		values.put("total_par", cursor.getInt(cursor.getColumnIndex("total_par")));
		values.put("total_length", cursor.getInt(cursor.getColumnIndex("total_length")));
		values.put("fairways", cursor.getInt(cursor.getColumnIndex("fairways")));
		values.put("gameid", gameId);
		values.put("timestamp", timeStamp);
		values.put("players", playersString);

		database.insert("game", null, values);
	}

	/**
	 * The name column is filled from course.code rather than course.name, and the fairway count
	 * from the layout itself rather than from its current version.
	 */
	public void insertCourseSearchResult(Course course, CourseLayout layout)
	{
		ContentValues values = new ContentValues();
		values.put("name", course.code);
		values.put("courseid", course.id);
		values.put("layoutid", layout.id);
		values.put("layout_name", layout.layout);
		values.put("fairways", layout.number_of_fairways);

		database.insert("course_search_results", null, values);
	}

	/**
	 * Called once per fairway, so a layout with 18 fairways yields 18 rows with the same totals
	 * and different par and length values; countDetailedCourses() therefore counts fairways.
	 */
	public void insertDetailedCourse(Course course, CourseLayout layout, Fairway fairway)
	{
		ContentValues values = new ContentValues();
		DebugLog.logDebug("DatabaseDataSource", course.name + ", " + layout.layout);
		values.put("name", course.name);
		values.put("courseid", course.id);
		values.put("layoutid", layout.id);
		values.put("total_par", layout.current_version.total_par);
		values.put("total_length", layout.current_version.total_length);
		values.put("fairways", layout.current_version.number_of_fairways);
		values.put("par", fairway.par);
		values.put("length", fairway.length);
		values.put("description", course.description);
		values.put("location", course.location);
		values.put("layout_name", layout.layout);

		database.insert("detailed_course", null, values);
	}

	/**
	 * The friend's username is stored in the displayname column; every other column is left null
	 * or at its default.
	 */
	public void insertPlayerFriend(Player player)
	{
		ContentValues values = new ContentValues();
		values.put("userid", player.id);
		values.put("displayname", player.username);
		database.insert("friends", null, values);
	}

	public void updateFriendSelected(Player player, int value)
	{
		// The selected flag set here is what getSelectedPlayers() filters on (selected = 1) and
		// what clearSelections() resets.
		DebugLog.logDebug("DatabaseDataSource", "updateFriendData: " + String.valueOf(player.id) + " - selected: " + String.valueOf(value));
		ContentValues values = new ContentValues();
		values.put("selected", value);
		int rowsAffected = database.update("friends", values, "userid=" + String.valueOf(player.id), null);
		DebugLog.logDebug("DatabaseDataSource", "updateFriendData: row affect: " + String.valueOf(rowsAffected));
	}

	public void insertProfile(ProfileInfo info)
	{
		// Column order matters: getProfileName() reads columns 3 and 4 by position, which in the
		// profile schema are firstname and lastname.
		ContentValues values = new ContentValues();
		values.put("userid", info.id);
		values.put("username", info.username);
		values.put("firstname", info.firstname);
		values.put("lastname", info.lastname);
		values.put("displayname", info.displayname);
		values.put("email", info.email);
		database.insert("profile", null, values);
	}

	public void insertActiveFriend(ProfileInfo info, int allowed, int active_user)
	{
		// A nonzero active_user makes this row sort ahead of the others in getFriends().
		ContentValues values = new ContentValues();
		values.put("userid", info.id);
		values.put("displayname", info.username);
		values.put("allowed", allowed);
		values.put("active_user", active_user);
		database.insert("friends", null, values);
	}

	public void insertFavoriteCourse(CourseEntry course)
	{
		ContentValues values = new ContentValues();
		values.put("name", course.name);
		values.put("courseid", course.courseId);
		values.put("layoutid", course.layoutId);
		values.put("layout_name", course.layoutName);
		values.put("fairways", course.fairways);
		database.insert("favorite_courses", null, values);
	}

	/**
	 * Latitude and longitude are stored as text and parsed back with Double.parseDouble in
	 * loadCoordinates(), so non-numeric text would make that parse throw NumberFormatException.
	 */
	public void insertCoordinate(String lat, String lng, int gameId)
	{
		ContentValues values = new ContentValues();
		values.put("latitude", lat);
		values.put("longitude", lng);
		values.put("gameid", gameId);
		database.insert("coordinates", null, values);
	}

	public void insertScore(String name, String date, int score, int par, String scoresString)
	{
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("date", date);
		values.put("total_score", score);
		values.put("total_par", par);
		values.put("scores_string", scoresString);
		database.insert("scores", null, values);
	}

	/**
	 * Appends to the caller's list without clearing it, in name order, and closes the cursor
	 * itself.
	 */
	public void loadFavoriteCourses(ArrayList<CourseEntry> records)
	{

		Cursor cursor = getFavoriteCourses();
		while (cursor.moveToNext())
		{
			CourseEntry course = new CourseEntry();
			course.courseId = cursor.getInt(cursor.getColumnIndex("courseid"));
			course.name = cursor.getString(cursor.getColumnIndex("name"));
			course.layoutName = cursor.getString(cursor.getColumnIndex("layout_name"));
			course.layoutId = cursor.getInt(cursor.getColumnIndex("layoutid"));
			course.fairways = cursor.getInt(cursor.getColumnIndex("fairways"));
			records.add(course);
		}
		cursor.close();
	}

	public void loadCoordinates(ArrayList<LatLng> records, int gameId)
	{
		// The query has no ORDER BY, so the points are added in whatever order SQLite returns
		// them.
		String query = "SELECT * FROM coordinates WHERE gameid = " + String.valueOf(gameId);
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
		{
			String lat = cursor.getString(cursor.getColumnIndex("latitude"));
			String lng = cursor.getString(cursor.getColumnIndex("longitude"));

			LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			records.add(latLng);
		}
		cursor.close();
	}

	public void insertPlayerSearchResult(JSONObject item)
	{
		ContentValues values = new ContentValues();
		// Each get throws JSONException when a key is missing, which happens before the insert, so
		// no partial row is written; the exception is printed and swallowed.
		try
		{
			values.put("userid", item.getInt("id"));
			values.put("displayname", item.getString("displayname"));
			values.put("username", item.getString("username"));
			values.put("lastname", item.getString("lastname"));
			values.put("firstname", item.getString("firstname"));
			database.insert("players_search_result", null, values);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void updateUseGps(boolean use_gps)
	{
		ContentValues values = new ContentValues();
		// A null WHERE clause updates every settings row and also forces each one's _id to 0.
		values.put("use_gps", use_gps);
		values.put("_id", 0);
		database.update("settings", values, null, null);
	}

	public int countDetailedCourses(int layoutId)
	{
		String query = "select * from detailed_course where layoutid=" + layoutId;
		Cursor r = database.rawQuery(query, null);
		int count = r.getCount();
		r.close();
		return count;
	}

	public Cursor getRoundsForUser(int gameId, int userId)
	{
		// Returns every round row of one player in one game; the caller closes it.
		String query = "SELECT * FROM game_round WHERE gameid=" + gameId + " AND userid=" + String.valueOf(userId);

		Cursor r = database.rawQuery(query, null);
		return r;
	}

	public void close()
	{
		// Closes through the helper; the database field still holds the old reference, so open()
		// is needed again before further use.
		dbHelper.close();
	}

	public void insertFavoriteCourseFromLayout(Course course, CourseLayout layout)
	{
		ContentValues values = new ContentValues();
		// Like insertCourseSearchResult(), this stores course.code as the name and uses the
		// layout's own fairway count.
		values.put("name", course.code);
		values.put("courseid", course.id);
		values.put("layoutid", layout.id);
		values.put("layout_name", layout.layout);
		values.put("fairways", layout.number_of_fairways);
		database.insert("favorite_courses", null, values);
	}

	public void updateFriendDetails(Player friend)
	{
		ContentValues values = new ContentValues();
		values.put("displayname", friend.displayname);
		values.put("firstname", friend.firstname);
		values.put("lastname", friend.lastname);
		values.put("username", friend.username);
		// Matches on userid, so every friends row with that id gets the new details.
		database.update("friends", values, "userid=" + friend.id, null);
	}

	public void updateFriendAllowed(Player friend, int value)
	{
		ContentValues values = new ContentValues();
		values.put("allowed", value);
		database.update("friends", values, "userid=" + String.valueOf(friend.id), null);
	}

	public void updateStartHole(String startHole)
	{
		ContentValues values = new ContentValues();
		values.put("start_hole", startHole);

		// Updates every settings row, since no WHERE clause is given.
		database.update("settings", values, null, null);
	}

	public void updateSignedIn(boolean signed)
	{
		ContentValues values = new ContentValues();
		values.put("signed_in", signed);
		values.put("_id", 0);
		database.update("settings", values, null, null);
	}

	public int countFavoriteCourses(int layoutid)
	{
		String query = "select * from favorite_courses where layoutid=" + layoutid;
		Cursor r = database.rawQuery(query, null);
		int count = r.getCount();
		r.close();
		return count;
	}

	public Cursor getFirstRoundByNumber(int gameId, int round)
	{
		// LIMIT 1 without ORDER BY returns an arbitrary one of the players' rows for that round.
		String query = "select * from game_round WHERE gameid=" + gameId + " AND round_number=" + String.valueOf(round) + " LIMIT 1";
		Cursor cursor = database.rawQuery(query, null);
		return cursor;
	}

	public void updateUsername(String username)
	{
		DebugLog.logDebug("DatabaseDataSource", "setUsername: " + username);
		ContentValues values = new ContentValues();
		values.put("username", username);
		database.update("settings", values, null, null);
	}

	/**
	 * Uses the database field directly, so it throws rather than returning false if open() was
	 * never called.
	 */
	public boolean isOpen()
	{
		return database.isOpen();
	}

	public Cursor getDetailedCourses(int layoutId)
	{
		// One row per fairway of the layout; the caller must close the cursor.
		String query = "SELECT * FROM detailed_course WHERE layoutid=" + layoutId;
		Cursor r = database.rawQuery(query, null);
		return r;
	}

	public Cursor getFirstRoundForUser(int gameId, int userId)
	{
		String query = "select * from game_round WHERE gameid=" + gameId + " AND userid=" + String.valueOf(userId) + " LIMIT 1";
		Cursor r = database.rawQuery(query, null);
		return r;
	}

	public void dropCourseSearchResults()
	{
		// Must run before createCourseSearchResults(), whose CREATE TABLE has no IF NOT EXISTS and
		// fails if the table is still there.
		database.execSQL("DROP TABLE IF EXISTS course_search_results");

	}

	public Cursor getBestRoundForUser(int gameId, int userId)
	{
		// Sorting total_score descending puts the highest total first, and LIMIT 1 keeps only that
		// row.
		String query = "select * from game_round where gameid=" + String.valueOf(gameId) + " and userid=" + String.valueOf(userId) + " order by total_score desc limit 1 ";
		Cursor r = database.rawQuery(query, null);
		return r;
	}

	public void createCourseSearchResults()
	{
		database.execSQL("CREATE TABLE course_search_results (_id integer primary key autoincrement, name TEXT, courseid INTEGER, layout_name TEXT, fairways INTEGER, layoutid INTEGER);");
	}

	public void markGameFinished(int gameId)
	{
		ContentValues values = new ContentValues();
		values.put("finished", 1);
		database.update("game", values, "gameid=" + String.valueOf(gameId), null);
	}

	public Cursor queryRoundsForUser(int gameId, int userId)
	{
		String query = "select * from game_round where gameid=" + String.valueOf(gameId) + " and userid=" + String.valueOf(userId);
		Cursor r = database.rawQuery(query, null);
		return r;
	}

	public void dropDetailedCourses()
	{
		database.execSQL("DROP TABLE IF EXISTS detailed_course");
	}

	public void markGameSubmitted(int gameId)
	{
		ContentValues values = new ContentValues();
		values.put("submitted", 1);

		database.update("game", values, "gameid=" + String.valueOf(gameId), null);
	}

	/**
	 * Finds a round still at the default round_score of 0 and returns only its round_number; a
	 * round actually scored as 0 would match as well.
	 */
	public Cursor getUnscoredRound(int gameId)
	{
		String query = "select round_number from game_round WHERE gameid=" + gameId + " AND round_score=0 LIMIT 1";
		Cursor cursor = database.rawQuery(query, null);
		return cursor;
	}

	public void createDetailedCourses()
	{
		// This table is not built by createTables(), so it exists only after this call; the drop
		// in dropDetailedCourses() must come first if it already exists.
		database.execSQL("CREATE TABLE detailed_course (_id integer primary key autoincrement, name TEXT, layout_name TEXT, courseid INTEGER, total_par INTEGER, total_length INTEGER, fairways INTEGER, par INTEGER, length INTEGER, layoutid INTEGER, description TEXT, location TEXT);");
	}

	/**
	 * Drops the six tables that createTables() builds with a plain CREATE TABLE, so createTables()
	 * can run again afterwards. game, game_round, coordinates and settings are kept and are
	 * skipped by their IF NOT EXISTS clauses.
	 */
	public void dropAllTables()
	{
		database.execSQL("DROP TABLE IF EXISTS profile");
		database.execSQL("DROP TABLE IF EXISTS friends");
		database.execSQL("DROP TABLE IF EXISTS favorite_courses");
		database.execSQL("DROP TABLE IF EXISTS course_search_results");
		database.execSQL("DROP TABLE IF EXISTS scores");
		database.execSQL("DROP TABLE IF EXISTS players_search_result");
	}

	/**
	 * Removes the game row, its round rows and its coordinates with three separate deletes;
	 * wrapping them in beginTransaction()/endTransaction() makes them commit together.
	 */
	public void deleteGame(int gameId)
	{
		database.delete("game", "gameid=" + String.valueOf(gameId), null);
		database.delete("game_round", "gameid=" + String.valueOf(gameId), null);
		database.delete("coordinates", "gameid=" + String.valueOf(gameId), null);
	}

	public String getDistance(int gameId)
	{
		DebugLog.logDebug("DatabaseDataSource", "getDistance");
		// Stays null when there is no game row with that id, or when its distance was never set.
		String distance = null;
		String query = "SELECT distance FROM game WHERE gameid = " + String.valueOf(gameId);
		Cursor cursor = database.rawQuery(query, null);

		while (cursor.moveToNext())
		{
			distance = cursor.getString(cursor.getColumnIndex("distance"));
		}
		cursor.close();

		return distance;
	}

	/**
	 * The profile, friends, favorite_courses, course_search_results and players_search_result
	 * statements have no IF NOT EXISTS, so calling this while those tables exist throws;
	 * dropAllTables() is the matching cleanup.
	 */
	public void createTables()
	{
		database.execSQL(//
				"CREATE TABLE profile (" +//
						"_id integer primary key autoincrement, " +//
						"userid INTEGER, " +//
						"username TEXT, " +//
						"firstname TEXT, " +//
						"lastname TEXT, " +//
						"email TEXT, " +//
						"displayname TEXT" +//
						");");

		database.execSQL(//
				"CREATE TABLE friends (" +//
						"_id integer primary key autoincrement, " +//
						"userid INTEGER, " +//
						"username TEXT, " +//
						"selected INTEGER DEFAULT '0', " +//
						"displayname TEXT, " +//
						"lastname TEXT, " +//
						"firstname TEXT, " +//
						"allowed INTEGER DEFAULT '0', "+//
						"active_user INTEGER DEFAULT '0' " +//
						");");

		database.execSQL(//
				"CREATE TABLE favorite_courses (" +//
						"_id integer primary key autoincrement, " +//
						"name TEXT, " +//
						"courseid INTEGER, " +//
						"layout_name TEXT, " +//
						"fairways INTEGER, " +//
						"layoutid INTEGER" +//
						");");

		database.execSQL(//
				"CREATE TABLE course_search_results (" +//
						"_id integer primary key autoincrement, " +//
						"name TEXT, " +//
						"courseid INTEGER, " +//
						"layout_name TEXT, " +//
						"fairways INTEGER, " +//
						"layoutid INTEGER" +//
						");");

		// finished has no default, so it stays null until markGameFinished() sets it to 1.
		database.execSQL(//
				"CREATE TABLE IF NOT EXISTS game (" +//
						"_id integer primary key autoincrement, " +//
						"name TEXT, " +//
						"courseid INTEGER, " +//
						"total_par INTEGER, " +//
						"total_length INTEGER, " +//
						"fairways INTEGER, " +//
						"gameid INTEGER, " +//
						"finished INTEGER, " +//
						"timestamp INTEGER, " +//
						"layoutid INTEGER, " +//
						"players TEXT, " +//
						"submitted INTEGER DEFAULT '0', " +//
						"duration INTEGER DEFAULT '0', " +//
						"distance TEXT " +//
						");");

		database.execSQL(//
				"CREATE TABLE IF NOT EXISTS game_round (" +//
						"_id integer primary key autoincrement, " +//
						"gameid INTEGER, " +//
						"userid INTEGER, " +//
						"round_number INTEGER, " +//
						"round_score INTEGER DEFAULT '0', " +//
						"total_score INTEGER, " +//
						"par INTEGER, " +//
						"length INTEGER, " +//
						"layoutid INTEGER, " +//
						"username TEXT, " +//
						"text_color TEXT DEFAULT'#FFFFFF', " +//
						"allowed INTEGER DEFAULT '0'" +//
						");");

		database.execSQL(//
				"CREATE TABLE IF NOT EXISTS scores (" +//
						"_id integer primary key autoincrement, " +//
						"date TEXT, " +//
						"total_score INTEGER, " +//
						"total_par INTEGER, " +//
						"name TEXT, " +//
						"scores_string TEXT, " +//
						"TEST TEXT" +//
						");");

		database.execSQL(//
				"CREATE TABLE players_search_result (" +//
						"_id integer primary key autoincrement, " +//
						"userid INTEGER, " +//
						"username TEXT, " +//
						"selected INTEGER DEFAULT '0', " +//
						"displayname TEXT, " +//
						"firstname TEXT, " +//
						"lastname TEXT, " +//
						"allowed INTEGER DEFAULT '0' " +//
						");");

		database.execSQL(//
				"CREATE TABLE IF NOT EXISTS coordinates (" +//
						"_id integer primary key autoincrement, " +//
						"latitude TEXT, " +//
						"longitude TEXT, " +//
						"gameid INTEGER DEFAULT '0' " +//
						");");

		// _id is not a primary key here, so nothing in the schema stops duplicate rows;
		// initializeSettings() is what keeps the table to one row.
		database.execSQL(//
				"CREATE TABLE IF NOT EXISTS settings (" +//
						"_id INTEGER DEFAULT '0', " +//
						"start_hole TEXT DEFAULT'Hole #1', " +//
						"use_gps INTEGER DEFAULT '0', " +//
						"signed_in INTEGER DEFAULT '0', " +//
						"username TEXT DEFAULT '' " +//
						");");
	}

	// drop table
	public void dropPlayersSearchResults()
	{
		database.execSQL("DROP TABLE IF EXISTS players_search_result");

	}

	// create table
	public void createPlayersSearchResults()
	{
		database.execSQL(//
				"CREATE TABLE players_search_result (" +//
						"_id integer primary key autoincrement, " +//
						"userid INTEGER, " +//
						"username TEXT, " +//
						"selected INTEGER DEFAULT '0', " +//
						"displayname TEXT, " +//
						"firstname TEXT, " +//
						"lastname TEXT, " +//
						"allowed INTEGER DEFAULT '0' " +//
						");");
	}

	public Cursor getFavoriteCourses()
	{
		return database.rawQuery("SELECT * FROM favorite_courses ORDER BY name", null);
	}

	public Cursor getFriends()
	{
		// Rows with a higher active_user come first, then the rest by display name ignoring case.
		return database.rawQuery("SELECT * FROM friends ORDER BY active_user DESC , displayname COLLATE NOCASE", null);
	}

	public Cursor getPlayersSearchResults()
	{
		return database.rawQuery("SELECT * FROM players_search_result ORDER BY displayname", null);
	}

	public Cursor getSelectedPlayers()
	{
		DebugLog.logDebug("DatabaseDataSource", "getSelectedPlayers");
		String query = "SELECT * FROM friends WHERE selected = 1";
		DebugLog.logDebug("DatabaseDataSource", query);
		Cursor r = database.rawQuery(query, null);
		// Calling getCount() runs the query right away; the cursor is still returned open for the
		// caller.
		DebugLog.logDebug("DatabaseDataSource", "getSelectedPlayers - count: " + String.valueOf(r.getCount()));
		return r;
	}

	public String getProfileName()
	{
		String query = "SELECT * FROM profile";
		Cursor cursor = database.rawQuery(query, null);
		String name = null;
		// Walks every profile row and keeps the last one's "first last" text; it returns null when
		// the table is empty, and a null name part comes out as the word "null".
		if (cursor.moveToFirst())
		{
			do
			{
				String fname = cursor.getString(3);
				String lname = cursor.getString(4);
				name = fname + " " + lname;

			}
			while (cursor.moveToNext());
		}
		cursor.close();
		return name;
	}

	public Cursor getCourseSearchResults()
	{
		return database.rawQuery("SELECT *  FROM course_search_results ORDER BY name", null);
	}

	public void clearSelections()
	{
		ContentValues values = new ContentValues();
		values.put("selected", 0);
		// Clears the flag in both tables; players_search_result must exist, or the update throws.
		database.update("friends", values, "selected=1", null);
		database.update("players_search_result", values, "selected=1", null);
	}

	public Cursor getGames()
	{
		return database.rawQuery("select * from game order by timestamp DESC", null);
	}

	public void beginTransaction()
	{
		database.beginTransaction();
	}

	public void endTransaction()
	{
		// Marks the transaction successful before ending it, so every change since
		// beginTransaction() is committed.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	public int getNextGameId()
	{
		// Takes the highest gameid in game_round and adds one; for example a highest id of 7 gives
		// 8, and an empty table gives 1. Games with no round rows are not seen by this query.
		int gameid = 1;
		Cursor lastGameId = database.rawQuery("select gameid from game_round ORDER BY gameid DESC  LIMIT 1", null);
		if (lastGameId != null)
		{
			if (lastGameId.moveToFirst())
			{
				gameid = lastGameId.getInt(lastGameId.getColumnIndex("gameid")) + 1;
			}
			lastGameId.close();
		}
		return gameid;
	}

	public boolean isGpsEnabled()
	{
		// Returns false when no settings row with _id 0 exists; with several matching rows, the
		// last one read wins.
		boolean value = false;
		String query = "SELECT use_gps FROM settings WHERE _id = " + String.valueOf(0);
		Cursor cursor = database.rawQuery(query, null);

		while (cursor.moveToNext())
		{
			value = cursor.getInt(cursor.getColumnIndex("use_gps")) > 0;
		}
		cursor.close();
		return value;
	}

	public boolean isSignedIn()
	{
		String query = "SELECT signed_in FROM settings WHERE _id = " + String.valueOf(0);
		Cursor cursor = database.rawQuery(query, null);
		boolean signed = false;
		while (cursor.moveToNext())
		{
			signed = cursor.getInt(cursor.getColumnIndex("signed_in")) > 0;
		}
		cursor.close();
		return signed;
	}

	public String getStartHole()
	{
		String startHole = null;
		// Reads every settings row and keeps the last value, returning null when the table is
		// empty.
		String query = "SELECT start_hole FROM settings";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
		{
			startHole = cursor.getString(cursor.getColumnIndex("start_hole"));
		}
		cursor.close();
		return startHole;
	}

	public String getUsername()
	{
		String username = null;
		// Like getStartHole(), this returns the last row's value, or null when there are no rows.
		String query = "SELECT username FROM settings";
		Cursor cursor = database.rawQuery(query, null);
		while (cursor.moveToNext())
		{
			username = cursor.getString(cursor.getColumnIndex("username"));
		}
		cursor.close();
		DebugLog.logDebug("DatabaseDataSource", "getUsername: " + username);
		return username;
	}

}
