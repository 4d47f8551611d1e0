package fi.dalvabex.model;

/**
 * One score record of the add-score reply: its id, the player's name and the player's id.
 */
public class ScoreDetails {
	private String id;			// score/id
	private String player;		// score/player
	private int playerId;		// score/playerId
	public String getId() {
		return id;
	}
	public String getPlayer() {
		return player;
	}
	public int getPlayerId() {
		return playerId;
	}
}
