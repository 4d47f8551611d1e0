/*
 * Data holder wrapping the list of layouts that a course offers.
 */
package fi.dalvabex.model;

import java.util.List;

public class AvailableLayouts {
	
	public List<CourseLayout> course_layout; 	// array of available_layouts/course_layout
}
