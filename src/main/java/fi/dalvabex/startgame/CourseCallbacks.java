package fi.dalvabex.startgame;

import java.util.ArrayList;

import fi.dalvabex.utils.Course2;

/**
 * Callbacks the course page uses to show results and report selection changes.
 */
public interface CourseCallbacks {
	public void showCourses(ArrayList<Course2> courses);
	public void onCourseChanged(int i, int layoutId);
	public void showSearchQuery(String query);
}
