package fi.dalvabex.utils;

/**
 * One saved game in the resume list, with its per-player score summary and list selection state.
 */
public class GameEntry {
	public String name;
	public long timestamp;
	public String dateGroup;
	public int gameId;
	public String players;
	public boolean submitted;
	public boolean finished;
	public String scores;
	public boolean selected;
}
