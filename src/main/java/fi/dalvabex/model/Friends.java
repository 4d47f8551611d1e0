/*
 * Wraps the list of Player entries that form a friend list.
 */
package fi.dalvabex.model;

import java.util.List;

public class Friends {

	public List<Player> player;	//	friends/player
}
