/*
 * Keeps the comment area in step with player selection: each checkbox toggle records the new state
 * on a player, then the comment layout is shown if any player is selected and removed from the
 * layout otherwise.
 */
package fi.dalvabex.gameview;

import android.view.View;
import android.widget.CompoundButton;

import fi.dalvabex.R;

class CommentToggleListener implements CompoundButton.OnCheckedChangeListener {

	final GameActivity activity;
	final View rootView;

	CommentToggleListener(GameActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Button ids must equal player indices in activity.players, so the button with id 2
		// updates players.get(2).
		activity.players.get(buttonView.getId()).needsScore = isChecked;
		boolean selection = false;
		for (int i = 0; i < activity.players.size(); i++) {
			if (activity.players.get(i).needsScore) {
				selection = true;
				break;
			}
		}
		if (selection) {
			rootView.findViewById(R.id.comment_layout)
					.setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.comment_layout).setVisibility(View.GONE);
		}
	}
}
