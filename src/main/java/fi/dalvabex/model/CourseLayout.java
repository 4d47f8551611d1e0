/*
 * Data holder for one named layout of a course and its current version.
 */
package fi.dalvabex.model;

public class CourseLayout {
	public int id;					//	course_layout/id
	public String layout;			//	course_layout/layout
	public CurrentVersion current_version;	//	course_layout/current_version
	public int number_of_fairways;	//	course_layout/number_of_fairways
}
