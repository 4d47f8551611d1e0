/*
 * Callbacks that GameFragment calls on its activity; getTime is shown as HH:mm in UTC, and a null
 * getDistance hides the distance row.
 */
package fi.dalvabex.gameview;

import fi.dalvabex.startgame.PlayerViewHolder;
import fi.dalvabex.startgame.PlayerEntry;
import fi.dalvabex.utils.Adjustment;

import java.util.ArrayList;

public interface GameFragmentHost {
	public void setPlayers(ArrayList<PlayerEntry> players);

	public void onScoreChanged(PlayerViewHolder viewHolder,
			Adjustment adjustment);

	public long getTime();

	public String getCourseName();

	public String getDistance();
}
