package fi.dalvabex.application;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

/**
 * Deletes every checked game, then reloads the list and ends the action mode.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final ResumeGameActionModeCallback ryhma;
	final ActionMode mode;

	ConfirmDeleteListener(ResumeGameActionModeCallback ryhma, ActionMode mode) {
		this.ryhma = ryhma;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		SparseBooleanArray array2 = ryhma.ryhma.gameList
				.getCheckedItemPositions();
		// All ids are read from the checked positions before loadGames, since reloading would
		// change which position maps to which game.
		for (int i = 0; i < array2.size(); i++) {
			if (array2.valueAt(i))
				ryhma.ryhma.deleteGame(ryhma.ryhma.games.get(array2.keyAt(i)).gameId);
		}

		ryhma.ryhma.loadGames();

		mode.finish();
	}


}
