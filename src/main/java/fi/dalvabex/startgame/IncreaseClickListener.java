/*
 * Click handler for a player row's next-item icon. It reports an INCREASE for that row's holder to
 * the adapter's score listener, and does nothing while no listener is set.
 */
package fi.dalvabex.startgame;

import android.view.View;

import fi.dalvabex.utils.Adjustment;

class IncreaseClickListener implements View.OnClickListener {
	final PlayerListAdapter adapter;
	final PlayerViewHolder holder;
	
	IncreaseClickListener(PlayerListAdapter playerListAdapter, PlayerViewHolder playerViewHolder) {
		this.adapter = playerListAdapter;
		this.holder =playerViewHolder;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onScoreChanged(holder, Adjustment.INCREASE);
		}
	}
}
