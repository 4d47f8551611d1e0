/*
 * Static helpers: mapping a score against par to a colour string, repairing quotes inside one
 * JSON-like value, converting between player id lists and comma-separated strings, and prompting
 * the user to open location settings. The public static fields hold settings and preference key
 * names; they are not final, so any caller can reassign them.
 */
package fi.dalvabex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;

import fi.dalvabex.R;

import java.util.ArrayList;
import java.util.List;

public class Utilities {

	public static String secretKey = "YOUR_SECRET_KEY";
	public static String prefsName = "prefs";
	public static String passwordPrefKey = "pwd";
	public static String favCourseCountKey = "fav_course_count";
	public static String serviceUrl = "http://discgolfscores.net/Main.php?";
	public static String registrationUrl = "http://www.registry.example/Main.php?do=registration"; 
	
	public static int timeoutMillis = 5000;
	
	/**
	 * Compares score with par to pick a colour. With par 3, a score of 4 is par+1 and gives
	 * "#33CCCC". Any score of par+2 or more gives "#FFFFCC". A score three or more below par falls
	 * to the last branch, which gives "#FFFFFF" only when par is 0.
	 */
	public static String getScoreColor(int score, int par) {

		String hexColor = "";

		if (score == (par + 2)) {
			// tuplabogey
			hexColor = "#FFFFCC";
		} else if (score > (par + 2)) { // ampari
			hexColor = "#FFFFCC";
		} else if (score == (par + 1)) { // bogey
			hexColor = "#33CCCC";
		} else if (score == par) { // par
			hexColor = "#99FF33";
		} else if (score == par - 1) { // birdie
			hexColor = "#FFFF33";
		} else if (score == par - 2) { // eagle
			hexColor = "#FF6633";
		} else {
			if (par == 0)
				hexColor = "#FFFFFF";
			else
				hexColor = "#990000";
		}

		return hexColor;
	}
	
	/**
	 * Finds the first occurrence of tag and takes the text from just after it up to the next "}".
	 * It strips every double quote from that text and wraps the result in one pair. For
	 * {"name":"a"b"} with tag "name": the text "a"b" becomes "ab". A "}" must follow the tag, or
	 * substring throws. String.replace swaps every occurrence of that text in json, not only the
	 * one after the tag.
	 */
	public static String replaceQuotesInsideTag(String tag, String json) {

		DebugLog.logDebug("Utilities", "ReplaceQuotesInsideTag: " + json);

		int start = json.indexOf(tag);

		if (start != -1) {
			
			start = start + tag.length();
			
			int end = json.indexOf("}", start);

			String str = "\""
					+ json.substring(start, end).replaceAll("\"", "") + "\"";

			DebugLog.logDebug("Utilities", "ReplaceQuotesInsideTag: " + str);

			json = json.replace(json.substring(start, end), str);
			
		} else {
			DebugLog.logDebug("Utilities", "ReplaceQuotesInsideTag: tag not found");
		}
		
		return json;
	}
	
	/**
	 * Joins ids with commas and no trailing comma: [3, 7, 12] gives "3,7,12", and an empty list
	 * gives "".
	 */
	public static String createPlayerIdsString(List<Integer> players) {

		DebugLog.logDebug("Utilities", "CreatePlayerIdsString");
		
		String players_ = "";

		for (int i = 0; i < players.size(); i++) {
			if (i < (players.size() - 1)) {
				players_ += String.valueOf(players.get(i)) + ",";
			} else {
				players_ += String.valueOf(players.get(i));
			}
		}
		
		return players_;
	}
	
	/**
	 * Reverses createPlayerIdsString. A null input gives an empty list, and parts that fail
	 * parseInt are skipped: "3,x,7" gives [3, 7], and "" gives [].
	 */
	public static ArrayList<Integer> parsePlayerIds(String playerIds) {

		ArrayList<Integer> players = new ArrayList<Integer>();
		
		if (playerIds != null) {
			String[] temp = playerIds.split(",");
			

			for (int i = 0; i < temp.length; i++) {
				try {
					players.add(Integer.parseInt(temp[i]));
				} catch (NumberFormatException e) {
					DebugLog.logError("Utilities", e.getMessage());
				}
			}

		}
		
		return players;
	}
	
	
	/**
	 * Any exception from a provider check counts as that provider being off. The dialog appears
	 * only when both GPS and network location are off; Cancel does nothing.
	 */
	public static void promptEnableGps(Context context) {
	    final LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	    boolean gps_enabled = false;
	    boolean network_enabled = false;
	    try {
	        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    } catch (Exception ex) {
	    }
	    try {
	        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    } catch (Exception ex) {
	    }
	    
	    //don't show the dialog if network or gps are enabled
	    if (network_enabled || gps_enabled) {
	    	return;
	    }
	    
	    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
	    dialog.setMessage(context.getString(R.string.gps_providers_disabled));
	    dialog.setPositiveButton(context.getString(R.string.enable_gps), new GpsSettingsListener(context));
	    dialog.setNegativeButton(context.getString(android.R.string.cancel), new NoOpClickListener()); 
	    dialog.show();
	}
}
