/*
 * Delayed second half of a player search: passes the query to the fragment's listener, then shows
 * a progress text made of the searching_for string and the quoted query.
 */
package fi.dalvabex.startgame;

import fi.dalvabex.R;

class PlayerSearchRunnable implements Runnable {
	final PlayerSearchListener listener;
	final String query;

	PlayerSearchRunnable(PlayerSearchListener playerSearchListener, String query) {
		this.listener = playerSearchListener;
		this.query = query;
	}

	@Override
	public void run() {
		listener.fragment.listener.searchPlayers(query);
		listener.fragment.showProgressBar(listener.fragment.getString(R.string.searching_for) + " \"" + query + "\"");
	}
}
