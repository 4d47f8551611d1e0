/*
 * Plain holder that pairs a position with a list of players, both starting empty.
 */
package fi.dalvabex.gameview;

import fi.dalvabex.startgame.PlayerEntry;

import java.util.ArrayList;

public class GameData {
	public int position = 0;
	public ArrayList<PlayerEntry> players = new ArrayList<PlayerEntry>();

}
