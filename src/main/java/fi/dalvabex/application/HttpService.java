/*
 * Runs one web API request at a time inside a started Android service and stores the parsed answer
 * in the local database. onStartCommand copies the request type and its arguments from the Intent
 * into instance fields, then starts an HttpTask given this service. buildUrl turns those fields
 * into a query URL, and parseResult routes a response body to the parser for the same request
 * type. Each parser builds a reply Intent named after the request and fills database tables or
 * extras. Because all request data lives in shared fields, requests that arrive while a task runs
 * are queued and replayed one at a time through startWaiting.
 */
package fi.dalvabex.application;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fi.dalvabex.model.Course;
import fi.dalvabex.model.CourseLayout;
import fi.dalvabex.model.CourseList;
import fi.dalvabex.model.CurrentVersion;
import fi.dalvabex.model.ErrorMessages;
import fi.dalvabex.model.Fairway;
import fi.dalvabex.model.GetCourse;
import fi.dalvabex.model.GetPlayer;
import fi.dalvabex.model.Messages;
import fi.dalvabex.model.Player;
import fi.dalvabex.model.Profile;
import fi.dalvabex.model.ProfileInfo;
import fi.dalvabex.model.Score;
import fi.dalvabex.model.ScoreDetails;
import fi.dalvabex.utils.AesCrypto;
import fi.dalvabex.utils.DebugLog;
import fi.dalvabex.utils.RequestType;
import fi.dalvabex.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService extends Service {
	
	/**
	 * Account name from the LOGIN intent. The password is never taken from an intent; loadPassword
	 * reads and decrypts it from shared preferences.
	 */
	private String username = null;
	private String password = null;
	private String courseSearchQuery = null;
	private String playerSearchQuery = null;
	/**
	 * Course and layout chosen for DETAILED_COURSE_INFO; each is 0 when the intent lacks that
	 * extra.
	 */
	private int courseId = 0;
	private int layoutId = 0;
	private String friendId = null;
	/**
	 * Own player id, set from the login profile and read back from preferences for ADD_SCORE and
	 * GET_SCORES.
	 */
	private int ownId;
	/**
	 * Score parameters appended to the ADD_SCORE URL exactly as given.
	 */
	private String scoreData = null;
	/**
	 * Kind of the current request. buildUrl and parseResult both branch on it, so it must not
	 * change while a task is in flight.
	 */
	private RequestType requestType;
	/**
	 * Installed version name sent with every request; it stays empty if the package lookup in
	 * onCreate fails.
	 */
	private String appVersion = "";
	private DatabaseDataSource database = null;
	/**
	 * Result Intent of the last parsed response, replaced by every parser. Its action names the
	 * request kind, and its extras carry error text or the score outcome.
	 */
	Intent reply = null;
	/**
	 * Number of onStartCommand calls since the last reset in startWaiting; a value above 1 means a
	 * task was already started.
	 */
	private int startCount = 0;
	// Requests that arrive while a task runs wait here, in order, until it ends.
	private final LinkedList<Intent> waiting = new LinkedList<Intent>();
	
	/**
	 * Builds the URL from serviceUrl plus query parameters chosen by requestType. Username,
	 * password and search strings pass through URLEncoder.encode with UTF-8, so each must be set
	 * for its request type. courseId, friendId and ownId are appended as they are. A request type
	 * outside the seven branches yields the bare serviceUrl.
	 */
	final String buildUrl() throws UnsupportedEncodingException {
		DebugLog.logDebug("HttpService", "createHttpPostMessage");
		String _data = Utilities.serviceUrl;

		if (requestType == RequestType.LOGIN) { 
			_data = Utilities.serviceUrl + "do=apiLogin&appVersion=" +
			appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY" +
			"&username=" + URLEncoder.encode(username, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8") + "&return=JSON";
		} else if (requestType == RequestType.SEARCH_COURSE) {
			_data = Utilities.serviceUrl + "do=apiSearchCourses&appVersion=" +
					appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY" + 
					"&search=" + URLEncoder.encode(courseSearchQuery, "utf-8") + "&return=JSON";
		} else if (requestType == RequestType.DETAILED_COURSE_INFO) {
			_data = Utilities.serviceUrl + "do=apiGetCourse&appVersion=" +
					appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&html=N&courseId=" +
					courseId + "&return=JSON";
		} else if (requestType == RequestType.FRIEND_INFO) {
			_data = Utilities.serviceUrl + "do=apiGetPlayer&appVersion=" +
					appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&playerId=" +
					friendId + "&return=JSON";
		} else if (requestType == RequestType.ADD_SCORE) {
			// scoreData follows the encoded password with no separator added, so the caller's
			// extra must supply its own leading ampersand and its own encoding.
			_data = Utilities.serviceUrl + "do=apiAddScore&appVersion=" +
					appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&userId=" +
					ownId + "&return=JSON&password=" + URLEncoder.encode(password, "utf-8") + scoreData;
		} else if (requestType == RequestType.GET_SCORES) {
			_data = Utilities.serviceUrl + "do=apiGetScores&appVersion=" +
					appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&list=playerRecent" + 
					"&playerId=" + ownId + "&courseLid=7&return=JSON";
		} else if (requestType == RequestType.SEARCH_PLAYERS) {
			_data = Utilities.serviceUrl + "do=apiSearchPlayers&appVersion=" +
					appVersion + "&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY&search=" +
					URLEncoder.encode(playerSearchQuery, "utf-8") + "&return=JSON";
		}
		
		// Mask the password before logging the request
		DebugLog.logDebug("HttpService", "createHttpPostMessage: " + _data.replaceAll("password=[^&]*", "password=***"));	
		return _data;
	}
	
	/**
	 * Starts the next waiting request on this instance; returns false when none waits.
	 */
	final boolean startWaiting() {
		// Takes the oldest queued Intent. Resetting startCount to 0 lets onStartCommand raise it
		// back to 1, so it loads the fields and starts a new task instead of queueing again.
		// Example: starts A, B and C give counts 1, 2 and 3, with B and C queued; startWaiting
		// then runs B at count 1 and leaves C waiting. When the queue is empty, startCount is left
		// as it is.
		Intent next = waiting.poll();
		if (next != null) {
			startCount = 0;
			onStartCommand(next, 0, 0);
		}
		return next != null;
	}

	/**
	 * Sends the raw response text to the parser matching requestType. For any other type no parser
	 * runs, and reply keeps its previous value.
	 */
	final void parseResult(String result) {
		DebugLog.logDebug("HttpService", "parseResult");
		switch (requestType) {
		case LOGIN:
			parseLoginResults(result);
			break;
		case SEARCH_COURSE:
			parseCourseSearchResults(result);
			break;
		case DETAILED_COURSE_INFO:
			parseDetailedCourseInfoResult(result);
			break;
		case FRIEND_INFO:
			parseFriendInfoResult(result);
			break;
		case ADD_SCORE:
			parseAddScoreResult(result);
			break;
		case GET_SCORES:
			parseGetScoresResult(result);
			break;
		case SEARCH_PLAYERS:
			parsePlayersSearchResults(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the stored password and decrypts it with the shared secret key. If decryption throws,
	 * the stack trace is printed and password keeps the string read from preferences. If nothing
	 * is stored, getString returns null.
	 */
	private void loadPassword() {
		DebugLog.logDebug("HttpService", "getPassword");
		SharedPreferences prefs = getSharedPreferences(Utilities.prefsName, Context.MODE_PRIVATE); 
		password = prefs.getString(Utilities.passwordPrefKey, null);
		try {
			password = AesCrypto.decrypt(Utilities.secretKey, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Rebuilds the course search table from a course list response.
	 */
	private void parseCourseSearchResults(String result) {
		DebugLog.logDebug("HttpService", "parseCourseSearchResults");
		reply = new Intent("COURSE_SEARCH");	
		// Clear database table
		database.dropCourseSearchResults(); database.createCourseSearchResults();
		
		// Any body that contains a "messages" key is treated as a server error. The table was
		// cleared above, so an error body leaves it empty.
		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parseSearchResults: " + result);
			Gson gson = new Gson();
			CourseList _list = null;
			try {
				// A malformed body only gets its exception logged; _list stays null and no rows
				// are written, as also happens when course_list is missing.
				_list = gson.fromJson(result, CourseList.class);
			} catch (JsonSyntaxException e) {
				DebugLog.logDebug("HttpService", e.getMessage());
			}

			if (_list != null && _list.course_list != null) {	
				List<Course> _courses = _list.course_list.course;
				// Writes one row per course and layout pair. Example: two courses with three and
				// zero layouts give three rows.
				for (int ii = 0; ii < _courses.size(); ++ii) {
					List<CourseLayout> _layouts = _courses.get(ii).available_layouts.course_layout;
					if (_layouts != null) { // A course might have no layouts
						for (int jj = 0; jj < _layouts.size(); ++jj) {
							database.insertCourseSearchResult(_courses.get(ii), _layouts.get(jj));
						}
					}
				}
			}
		} else {
			// On error, reply carries the server text under course_search.
			reply.putExtra("course_search", parseErrorMessage(result));
		}
	}
	
	/**
	 * Stores the fairways of one layout of a course. Unlike the search parsers it clears no table
	 * first; detailed courses are dropped only during login.
	 */
	private void parseDetailedCourseInfoResult(String result) {
		DebugLog.logDebug("HttpService", "parseDetailedCourseInfoResult");
		reply = new Intent("DETAILED_COURSE");	

		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parseDetailedCourseInfoResult: " + result);
			Gson gson = new Gson();
			GetCourse _course = null;
			try {
				_course = gson.fromJson(result, GetCourse.class);
			} catch (JsonSyntaxException e) {
				DebugLog.logDebug("HttpService", e.getMessage());
			}
			
			if (_course != null) {
				Course _tmp_course = _course.course;
				List<CourseLayout> _layouts = _tmp_course.available_layouts.course_layout;
				
				// Only the layout whose id equals layoutId from the request is stored, with one
				// row per fairway; other layouts are just logged. Example: layouts 10 and 11, with
				// layoutId 11 and 18 fairways, give 18 rows.
				for (int ii = 0; ii < _layouts.size(); ++ii) {
					CurrentVersion _current_version = _layouts.get(ii).current_version;
					if (layoutId == _layouts.get(ii).id) {
						List<Fairway> fairways = _current_version.fairways.fairway;
						for (int jj = 0; jj < fairways.size(); ++jj) {
							database.insertDetailedCourse(_tmp_course, _layouts.get(ii), fairways.get(jj));
						}
					} else {
						DebugLog.logDebug("HttpService", "Layout id does not match!");
					}
				}
			}
		} else {
			reply.putExtra("detailed_course", parseErrorMessage(result));
		}
	}
	
	/**
	 * Handles the login answer and rebuilds the whole local cache for the user.
	 */
	private void parseLoginResults(String result) {
		DebugLog.logDebug("HttpService", "parseLoginResults");
		reply = new Intent("LOGIN");	
		// Both drops run before the body is examined, so even a failed login leaves the tables
		// empty.
		database.dropDetailedCourses(); database.createDetailedCourses(); // Drop detailed courses
		database.dropAllTables(); database.createTables(); // Drop the previous user's cached data
		
		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parseLoginResults: " + result);
			Gson gson = new Gson();
			Profile _profile = null; 
			try {
				_profile = gson.fromJson(result, Profile.class);
			} catch (JsonSyntaxException e) {
				DebugLog.logDebug("HttpService", e.getMessage());
			}
			if (_profile != null) {
				DebugLog.logDebug("HttpService", "parseLoginResults: profile");
				ProfileInfo _info = _profile.profile;
				if (_info != null) {
					DebugLog.logDebug("HttpService", "parseLoginResults: info");
					// ownId is saved under the same preference key that ADD_SCORE and GET_SCORES
					// read in onStartCommand. commit writes it synchronously before parsing
					// continues.
					ownId = _info.id;
					SharedPreferences prefs = getSharedPreferences(Utilities.prefsName, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit(); 
					editor.putInt("\"id\":", ownId);
					editor.commit();
					
					DebugLog.logDebug("HttpService", "parseLoginResults - own id: " + String.valueOf(ownId));
					// Insert own profile into database
					database.insertProfile(_info);
					// The own profile is also stored as an active friend, with both flags set to
					// 1.
					database.insertActiveFriend(_info, 1, 1);
					
					// Each favourite course gets one row per layout, as in the course search.
					if (_info.favorite_courses.course != null) { // User might not have favorite courses
						List<Course> _courses = _info.favorite_courses.course;
						for (int ii = 0; ii < _courses.size(); ++ii) {
							List<CourseLayout> _layouts = _courses.get(ii).available_layouts.course_layout;
							if (_layouts != null) { // User might not have favorite course layouts
								for (int jj = 0; jj < _layouts.size(); ++jj) {
									database.insertFavoriteCourseFromLayout(_courses.get(ii), _layouts.get(jj));
								}
							}
						}
					}
					
					if (_info.friends.player != null) { // User might not have any friends
						List<Player> _friends = _info.friends.player;
						for (int ii = 0; ii < _friends.size(); ++ii) {
							DebugLog.logDebug("HttpService", "parseLoginResults - friend id: " + String.valueOf(_friends.get(ii).id));
							database.insertPlayerFriend(_friends.get(ii));
						}
					}
					
					if (_info.allowed_input_to_users.player != null) { // User might not have allowed any players
						List<Player> _players = _info.allowed_input_to_users.player;
						for (int ii = 0; ii < _players.size(); ++ii) {
							// Players listed in allowed_input_to_users get their friend row
							// updated with the allowed flag 1. This runs after all friend rows
							// have been inserted.
							database.updateFriendAllowed(_players.get(ii), 1);
						}
					}
				}
			}
		} else {
			reply.putExtra("login_info", parseErrorMessage(result));
		}
	}

	/**
	 * Updates the stored details of one friend from a player response. On error the message goes
	 * under the friends extra.
	 */
	private void parseFriendInfoResult(String result) {
		DebugLog.logDebug("HttpService", "parseFriendInfoResult");
		reply = new Intent("FRIEND");	

		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parseFriendInfoResult: " + result);
			Gson gson = new Gson();
			GetPlayer _player = null;
			
			try {
				_player = gson.fromJson(result, GetPlayer.class);
			} catch (JsonSyntaxException e) {
				DebugLog.logDebug("HttpService", e.getMessage());
			}
			
			if (_player != null) {
				database.updateFriendDetails(_player.player);
			}
		} else {
			reply.putExtra("friends", parseErrorMessage(result));
		}
	}
	
	/**
	 * On success, reply carries the score's player id under add_score and true under
	 * add_score_result. On error, add_score holds the message text and the flag is false. If the
	 * body cannot be parsed, reply has neither extra.
	 */
	private void parseAddScoreResult(String result) {
		reply = new Intent("ADD_SCORE");

		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parseAddScoreResult: " + result);
			Gson gson = new Gson();
			Score _score = null;
			try {
				_score = gson.fromJson(result, Score.class);
			} catch (JsonSyntaxException e) {
				DebugLog.logDebug("HttpService", e.getMessage());
			}
			
			if (_score != null) {
				ScoreDetails _details = _score.getScore();
				DebugLog.logDebug("HttpService", _details.getId());
				DebugLog.logDebug("HttpService", _details.getPlayer());
				DebugLog.logDebug("HttpService", String.valueOf(_details.getPlayerId()));
				reply.putExtra("add_score", _details.getPlayerId());
				reply.putExtra("add_score_result", true);
			}
		} else {
			reply.putExtra("add_score", parseErrorMessage(result));
			reply.putExtra("add_score_result", false);
		}
	}

	/**
	 * Extracts the message text from an error body. A body with an "error": key goes through
	 * Utilities.replaceQuotesInsideTag for that key and is read as ErrorMessages, returning
	 * messages.error. Any other body is read as Messages, returning messages.message; before that,
	 * it goes through replaceQuotesInsideTag only when it has a "message": key. Returns null when
	 * Gson yields no object.
	 */
	private String parseErrorMessage(String data) {
		DebugLog.logDebug("HttpService", "handleErrorMessage");
		boolean _error_tag = false;
		if (data.contains("\"error\":")) {
			DebugLog.logDebug("HttpService", "handleErrorMessage - ERROR_TAG");
			data = Utilities.replaceQuotesInsideTag("\"error\":", data);
			_error_tag = true;
		} else if (data.contains("\"message\":")) {
			DebugLog.logDebug("HttpService", "handleErrorMessage - MESSAGE_TAG");
			data = Utilities.replaceQuotesInsideTag("\"message\":", data);
		}

		Gson gson = new Gson();
		
		if (_error_tag) {
			ErrorMessages _error = gson.fromJson(data, ErrorMessages.class);
			if (_error != null) {
				return _error.messages.error;
			} 
		} else {
			Messages _message = gson.fromJson(data, Messages.class);
			if (_message != null) {
				return _message.messages.message;
			} 
		}
		return null;
	}

	/**
	 * Stores the player's recent scores from the scores.score array, one database row per entry.
	 */
	private void parseGetScoresResult(String result) {
		reply = new Intent("GET_SCORES");	
	
		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parseGetScoresResult: " + result);			
			// A JSONException anywhere prints its trace and stops the loop; rows inserted before
			// it stay in the table.
			try {
				JSONObject _jobj = new JSONObject(result);
				
				JSONObject _scores = _jobj.getJSONObject("scores");
				JSONArray _scores_arr = _scores.getJSONArray("score");
				
				if (_scores_arr != null) {
					ArrayList<Integer> _idArray;
					for (int ii = 0; ii < _scores_arr.length(); ++ii) {
						// Collects the ids in t1 to t36 in key order, skipping keys that are null
						// or absent. Example: t1 = 5, t2 = 8, t3 null and no later keys give [5,
						// 8], which createPlayerIdsString joins into one string.
						_idArray = new ArrayList<Integer>();
						JSONObject _score_obj = _scores_arr.getJSONObject(ii);
						if(!_score_obj.isNull("t1")) {
							_idArray.add(_score_obj.getInt("t1"));
						}
						if (!_score_obj.isNull("t2")) {
							_idArray.add(_score_obj.getInt("t2"));
						}
						if (!_score_obj.isNull("t3")) {
							_idArray.add(_score_obj.getInt("t3"));
						}
						if (!_score_obj.isNull("t4")) {
							_idArray.add(_score_obj.getInt("t4"));
						}
						if (!_score_obj.isNull("t5")) {
							_idArray.add(_score_obj.getInt("t5"));
						}
						if (!_score_obj.isNull("t6")) {
							_idArray.add(_score_obj.getInt("t6"));
						}
						if (!_score_obj.isNull("t7")) {
							_idArray.add(_score_obj.getInt("t7"));
						}
						if (!_score_obj.isNull("t8")) {
							_idArray.add(_score_obj.getInt("t8"));
						}
						if (!_score_obj.isNull("t9")) {
							_idArray.add(_score_obj.getInt("t9"));
						}
						if (!_score_obj.isNull("t10")) {
							_idArray.add(_score_obj.getInt("t10"));
						}
						if (!_score_obj.isNull("t11")) {
							_idArray.add(_score_obj.getInt("t11"));
						}
						if (!_score_obj.isNull("t12")) {
							_idArray.add(_score_obj.getInt("t12"));
						}
						if (!_score_obj.isNull("t13")) {
							_idArray.add(_score_obj.getInt("t13"));
						}
						if (!_score_obj.isNull("t14")) {
							_idArray.add(_score_obj.getInt("t14"));
						}
						if (!_score_obj.isNull("t15")) {
							_idArray.add(_score_obj.getInt("t15"));
						}
						if (!_score_obj.isNull("t16")) {
							_idArray.add(_score_obj.getInt("t16"));
						}
						if (!_score_obj.isNull("t17")) {
							_idArray.add(_score_obj.getInt("t17"));
						}
						if (!_score_obj.isNull("t18")) {
							_idArray.add(_score_obj.getInt("t18"));
						}
						if (!_score_obj.isNull("t19")) {
							_idArray.add(_score_obj.getInt("t19"));
						}
						if (!_score_obj.isNull("t20")) {
							_idArray.add(_score_obj.getInt("t20"));
						}
						if (!_score_obj.isNull("t21")) {
							_idArray.add(_score_obj.getInt("t21"));
						}
						if (!_score_obj.isNull("t22")) {
							_idArray.add(_score_obj.getInt("t22"));
						}
						if (!_score_obj.isNull("t23")) {
							_idArray.add(_score_obj.getInt("t23"));
						}
						if (!_score_obj.isNull("t24")) {
							_idArray.add(_score_obj.getInt("t24"));
						}
						if (!_score_obj.isNull("t25")) {
							_idArray.add(_score_obj.getInt("t25"));
						}	
						if (!_score_obj.isNull("t26")) {
							_idArray.add(_score_obj.getInt("t26"));
						}
						if (!_score_obj.isNull("t27")) {
							_idArray.add(_score_obj.getInt("t27"));
						}
						if (!_score_obj.isNull("t28")) {
							_idArray.add(_score_obj.getInt("t28"));
						}
						if (!_score_obj.isNull("t29")) {
							_idArray.add(_score_obj.getInt("t29"));
						}
						if (!_score_obj.isNull("t30")) {
							_idArray.add(_score_obj.getInt("t30"));
						}
						if (!_score_obj.isNull("t31")) {
							_idArray.add(_score_obj.getInt("t31"));
						}
						if (!_score_obj.isNull("t32")) {
							_idArray.add(_score_obj.getInt("t32"));
						}
						if (!_score_obj.isNull("t33")) {
							_idArray.add(_score_obj.getInt("t33"));
						}
						if (!_score_obj.isNull("t34")) {
							_idArray.add(_score_obj.getInt("t34"));
						}
						if (!_score_obj.isNull("t35")) {
							_idArray.add(_score_obj.getInt("t35"));
						}
						if (!_score_obj.isNull("t36")) {
							_idArray.add(_score_obj.getInt("t36"));
						}
						// The course value is passed twice, once read with getString and once with
						// getInt, along with the date, the total and the joined id string.
						database.insertScore(_score_obj.getString("course"), _score_obj.getString("date"), 
								_score_obj.getInt("total"), _score_obj.getInt("course"), 
								Utilities.createPlayerIdsString(_idArray));
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			reply.putExtra("get_scores", parseErrorMessage(result));
		}
	}

	/**
	 * Rebuilds the player search table, which is cleared first so an error body leaves it empty.
	 */
	private void parsePlayersSearchResults(String result) {
		DebugLog.logDebug("HttpService", "parsePlayersSearchResults");
		reply = new Intent("PLAYER_SEARCH");	
		// Clear database table
		database.dropPlayersSearchResults(); database.createPlayersSearchResults();
		
		if (!result.contains("\"messages\"")) {
			DebugLog.logDebug("HttpService", "parsePlayersSearchResults: " + result);		
			try {
				JSONObject _jobj = new JSONObject(result);
				
				JSONObject _list = _jobj.getJSONObject("player_list");
				JSONArray _players_arr = _list.getJSONArray("player");
				
				if (_players_arr != null) {
					boolean _go_forward;
					for (int ii = 0; ii < _players_arr.length(); ++ii) {
						_go_forward = true;
						JSONObject _player = _players_arr.getJSONObject(ii);
						
						// Do not include player to search results who is already a friend
						if (database.countFriends(_player.getInt("id")) != 0) {
							_go_forward = false;
						}
						
						// Example: results with ids 3 and 9, where 9 is already a friend, insert
						// only player 3 and log the skip by display name.
						if (_go_forward) {
							database.insertPlayerSearchResult(_player);
						} else {
							DebugLog.logDebug("HttpService", "parsePlayersSearchResults - skip: " + _player.getString("displayname"));
						}
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			reply.putExtra("search_players", parseErrorMessage(result));
		}
	}
	
	/**
	 * Returns null, so this service can only be started with Intents, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.logDebug("HttpService", "onCreate");
		// The database stays open for the service's lifetime and is closed in onDestroy; every
		// parser writes through it.
		database = new DatabaseDataSource(getApplicationContext());
		database.open();
		
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		DebugLog.logDebug("HttpService", "onDestroy");
		database.close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Counting happens before anything else. A null intent, which a sticky restart can
		// deliver, still raises startCount without starting a task.
		++startCount;
		DebugLog.logDebug("HttpService", "onStartCommand: " + String.valueOf(startId));
		DebugLog.logDebug("HttpService", "onStartCommand start count: " + String.valueOf(startCount));
		
		if (intent != null && startCount > 1) { // A task is running: its request fields must stay
			// Queued intents are replayed by startWaiting in arrival order.
			waiting.add(intent);
			return Service.START_STICKY;
		}
		if (intent != null) {
			// The HttpPost extra holds the RequestType. Each branch copies only the fields its URL
			// and parser need, so fields from earlier requests keep their values.
			requestType = (RequestType) intent.getSerializableExtra("HttpPost"); 
			if (requestType == RequestType.LOGIN) {
				DebugLog.logDebug("HttpService", "onStartCommand - LOGIN");
				username = intent.getStringExtra("Username");
				// LOGIN takes the password from preferences, not from the intent.
				loadPassword();
			} else if (requestType == RequestType.SEARCH_COURSE) {
				DebugLog.logDebug("HttpService", "onStartCommand - SEARCH COURSE");
				courseSearchQuery = intent.getStringExtra("course_search");
			} else if (requestType == RequestType.DETAILED_COURSE_INFO) {
				DebugLog.logDebug("HttpService", "onStartCommand - DETAILED_COURSE_INFO");
				courseId = intent.getIntExtra("detailed_course", 0);
				layoutId = intent.getIntExtra("layout_id", 0);
			} else if (requestType == RequestType.FRIEND_INFO) {
				DebugLog.logDebug("HttpService", "onStartCommand - FRIEND_INFO");
				friendId = intent.getStringExtra("friends");
			} else if (requestType == RequestType.ADD_SCORE) {
				DebugLog.logDebug("HttpService", "onStartCommand - ADD_SCORE");
				loadPassword();
				SharedPreferences prefs = getSharedPreferences(Utilities.prefsName, Context.MODE_PRIVATE);
				// Reads the id saved by the last successful login, or 0 if none was saved.
				ownId = prefs.getInt("\"id\":", 0);
				DebugLog.logDebug("HttpService", "onStartCommand - ADD_SCORE: own id: " + String.valueOf(ownId));
				scoreData = intent.getStringExtra("add_score");
			} else if (requestType == RequestType.GET_SCORES) {
				DebugLog.logDebug("HttpService", "onStartCommand - GET_SCORES");
				SharedPreferences prefs = getSharedPreferences(Utilities.prefsName, Context.MODE_PRIVATE);
				ownId = prefs.getInt("\"id\":", 0);
			} else if  (requestType == RequestType.SEARCH_PLAYERS) {
				DebugLog.logDebug("HttpService", "onStartCommand - SEARCH_PLAYERS");
				playerSearchQuery = intent.getStringExtra("search_players");
			}
			// Only the first call since a reset starts a task, with this service as its argument.
			// Any exception from creating or starting it is silently swallowed.
			if (startCount == 1) {
				try {
					new HttpTask(HttpService.this).execute(); 
				} catch (Exception e) {}
			} 
		}
		
		// Request service to restart if it gets terminated due to low memory situation.
        return Service.START_STICKY;	
	}
}
