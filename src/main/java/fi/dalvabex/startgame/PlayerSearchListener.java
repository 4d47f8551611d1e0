/*
 * Starts a player search when a query is submitted, unless the fragment is already searching. It
 * records the query, clears and collapses the search view, and then runs PlayerSearchRunnable on
 * the main thread 800 ms later.
 */
package fi.dalvabex.startgame;

import android.os.Handler;
import android.widget.SearchView;

import fi.dalvabex.utils.DebugLog;

class PlayerSearchListener implements SearchView.OnQueryTextListener {
	final ChoosePlayersFragment fragment;
	
	PlayerSearchListener(ChoosePlayersFragment choosePlayersFragment) {
		this.fragment = choosePlayersFragment;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		DebugLog.logDebug("ChoosePlayersFragment", "onQueryTextSubmit");

		// A submit that arrives while a search is running is dropped.
		if (!fragment.searching) {
			fragment.searchQuery = query;
			fragment.searchView.setQuery("", false);
			fragment.searchView.setIconified(true);
			
			new Handler().postDelayed(new PlayerSearchRunnable(this, query), 800);
		}

		// Returning false lets the SearchView carry out its default submit handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
