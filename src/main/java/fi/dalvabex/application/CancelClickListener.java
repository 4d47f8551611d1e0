/*
 * Handles the No button of the delete confirmation by logging the choice and cancelling the
 * dialog, so the checked games and open action mode stay unchanged.
 */
package fi.dalvabex.application;

import android.content.DialogInterface;

import fi.dalvabex.utils.DebugLog;

class CancelClickListener implements DialogInterface.OnClickListener {

	final ResumeGameActionModeCallback callback;

	CancelClickListener(ResumeGameActionModeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.logDebug("ResumeGame", "no clicked");

		dialog.cancel();
	}


}
