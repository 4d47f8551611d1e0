/*
 * Wrapper for a single Player, following the get_player path.
 */
package fi.dalvabex.model;

public class GetPlayer {
	
	public Player player;	//	get_player
}
