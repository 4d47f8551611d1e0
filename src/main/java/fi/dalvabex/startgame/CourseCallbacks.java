/*
 * Contract a host implements so the course page can pass course lists, selected course changes and
 * search queries to it.
 */
package fi.dalvabex.startgame;

import java.util.ArrayList;

import fi.dalvabex.utils.CourseEntry;

public interface CourseCallbacks {
	public void showCourses(ArrayList<CourseEntry> courses);
	public void onCourseChanged(int i, int layoutId);
	public void showSearchQuery(String query);
}
