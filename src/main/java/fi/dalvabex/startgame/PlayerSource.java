/*
 * Player operations a host offers: searching with a filter, adding a player at an order, reporting
 * the current tab and handing out a players cursor.
 */
package fi.dalvabex.startgame;

import android.database.Cursor;

import fi.dalvabex.model.Player;

public interface PlayerSource {
	public void searchPlayers(String queryFilter);
	public void addPlayer(Player player, int order);
	public int getCurrentTab(); 
	public Cursor getPlayersCursor();
}
