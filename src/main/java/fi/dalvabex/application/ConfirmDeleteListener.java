package fi.dalvabex.application;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

/**
 * Deletes every checked game, then reloads the list and ends the action mode.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final ResumeGameActionModeCallback callback;
	final ActionMode mode;

	ConfirmDeleteListener(ResumeGameActionModeCallback callback, ActionMode mode) {
		this.callback = callback;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		SparseBooleanArray checked = callback.activity.gameList
				.getCheckedItemPositions();
		// All ids are read from the checked positions before loadGames, since reloading would
		// change which position maps to which game.
		for (int i = 0; i < checked.size(); i++) {
			if (checked.valueAt(i))
				callback.activity.deleteGame(callback.activity.games.get(checked.keyAt(i)).gameId);
		}

		callback.activity.loadGames();

		mode.finish();
	}


}
