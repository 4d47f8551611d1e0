package fi.dalvabex.model;

/**
 * A player as read from a reply or from the local friends table.
 */
public class Player {
	public int id;					// player/id
	public String displayname;		// player/displayname
	public String firstname;		// player/firstname
	public String lastname;			// player/lastname
	public String username;			// player/username
	
	/**
	 * These two fields are local state, not reply data; checked mirrors the list selection.
	 */
	public int activeUser = 0;		// from the active_user column
	public boolean checked = false;	// used for multi-select from listview
}
