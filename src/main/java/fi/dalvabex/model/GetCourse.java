/*
 * Wrapper for a single Course, following the get_course path.
 */
package fi.dalvabex.model;

public class GetCourse {
	
	public Course course;	//	get_course
}
