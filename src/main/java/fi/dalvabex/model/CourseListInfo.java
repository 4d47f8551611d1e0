/*
 * Wraps the list of Course entries inside a course list.
 */
package fi.dalvabex.model;

import java.util.List;

public class CourseListInfo {
	
	public List<Course> course;	//	course_list/course
}
