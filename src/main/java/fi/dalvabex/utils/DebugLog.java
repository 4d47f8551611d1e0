/*
 * Both logging methods have empty bodies, so every call discards its arguments.
 */
package fi.dalvabex.utils;

public class DebugLog {

	public static void logDebug(String activity, String debugLog) {
	}
	
	public static void logError(String activity, String errorLog) {
	}
}
