/*
 * Starts a course search when a query is submitted, unless the fragment is already searching. It
 * records the query, clears and collapses the search view, and then runs CourseSearchRunnable on
 * the main thread 800 ms later.
 */
package fi.dalvabex.startgame;

import android.os.Handler;
import android.widget.SearchView;

import fi.dalvabex.utils.DebugLog;

class CourseSearchListener implements SearchView.OnQueryTextListener {
	final ChooseCourseFragment fragment;
	
	CourseSearchListener(ChooseCourseFragment chooseCourseFragment) {
		this.fragment = chooseCourseFragment;		
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		DebugLog.logDebug("ChooseCourseFragment", "onQueryTextSubmit");

		// A submit that arrives while a search is running is dropped.
		if (!fragment.searching) {
			fragment.searchQuery = query;
			fragment.searchView.setQuery("", false);
			fragment.searchView.setIconified(true);
			
			new Handler().postDelayed(new CourseSearchRunnable(this, query), 800);
		}

		// Returning false lets the SearchView carry out its default submit handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

}
