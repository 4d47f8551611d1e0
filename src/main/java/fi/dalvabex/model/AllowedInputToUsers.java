package fi.dalvabex.model;

import java.util.List;

/**
 * Holds the players listed under allowed_input_to_users in a profile.
 */
public class AllowedInputToUsers {
	
	public List<Player> player;		// array of allowed_input_to_users/player
}
