/*
 * Top-level wrapper whose only field holds the course list.
 */
package fi.dalvabex.model;

public class CourseList {
	
	public CourseListInfo course_list;	//	course_list
}
