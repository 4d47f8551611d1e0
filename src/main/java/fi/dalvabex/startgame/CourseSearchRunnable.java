/*
 * Delayed second half of a course search: passes the query to the fragment's listener, then shows
 * a progress text made of the searching_for string and the quoted query.
 */
package fi.dalvabex.startgame;

import fi.dalvabex.R;

class CourseSearchRunnable implements Runnable {
	final CourseSearchListener listener;
	final String query;

	CourseSearchRunnable(CourseSearchListener courseSearchListener, String query) {
		this.listener = courseSearchListener;
		this.query = query;
	}

	@Override
	public void run() {
		listener.fragment.listener.showSearchQuery(query);
		listener.fragment.showProgressBar(listener.fragment.getString(R.string.searching_for) + " \"" + query + "\"");
	}
}
