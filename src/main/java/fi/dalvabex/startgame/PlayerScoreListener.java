/*
 * Receives a one-step score change, up or down, for the player row behind the given holder.
 */
package fi.dalvabex.startgame;

import fi.dalvabex.utils.Adjustment;

public interface PlayerScoreListener {
	public void onScoreChanged(PlayerViewHolder holder, Adjustment adjustment);
}
