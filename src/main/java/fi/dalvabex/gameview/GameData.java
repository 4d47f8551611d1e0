/*
 * Plain holder that pairs a position with a list of rounds and their total, all starting empty.
 */
package fi.dalvabex.gameview;

import fi.dalvabex.startgame.PlayerEntry;

import java.util.ArrayList;

public class GameData {
	public int position = 0;
	public ArrayList<PlayerEntry> rounds = new ArrayList<PlayerEntry>();
	public int totalScore = 0;

}
