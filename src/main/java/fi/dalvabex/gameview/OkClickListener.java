/*
 * Dialog OK handler that ends the game through GameActivity.gameFinished, used by the submission
 * result dialog.
 */
package fi.dalvabex.gameview;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	
	OkClickListener(GameActivity activ) {
		activity = activ;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.gameFinished();
	}

}
