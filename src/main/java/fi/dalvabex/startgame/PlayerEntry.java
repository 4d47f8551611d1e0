package fi.dalvabex.startgame;

/**
 * One player's row of a round: the scores, the par and the colour the score is shown in.
 */
public class PlayerEntry {
	public int userId;
	public String username;
	public int roundScore;
	public int totalScore;
	public int par;
	public String textColor = "#FFFFFF";
	public boolean allowed;
	public boolean needsScore;
	public boolean submitted;
	public boolean shareVisible;
}
