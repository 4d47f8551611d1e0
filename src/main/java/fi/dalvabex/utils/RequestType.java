/*
 * Seven constants naming request kinds, with no fields or methods.
 */
package fi.dalvabex.utils;

public enum RequestType { 
	
	LOGIN, 
	SEARCH_COURSE,
	DETAILED_COURSE_INFO,
	FRIEND_INFO,
	ADD_SCORE,
	GET_SCORES,
	SEARCH_PLAYERS
}
