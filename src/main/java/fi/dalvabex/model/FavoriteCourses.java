/*
 * Wraps the list of Course entries kept as favorites.
 */
package fi.dalvabex.model;

import java.util.List;

public class FavoriteCourses {
	
	public List<Course> course;	//	favorite_courses/course
}
