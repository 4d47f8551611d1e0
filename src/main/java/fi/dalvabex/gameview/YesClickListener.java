/*
 * Dialog Yes handler for the unscored-rounds prompt: it finishes the game through
 * GameActivity.gameFinished without uploading any scores.
 */
package fi.dalvabex.gameview;

import android.content.DialogInterface;

class YesClickListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	
	YesClickListener(GameActivity activ) {
		activity = activ;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.gameFinished();
	}

}
