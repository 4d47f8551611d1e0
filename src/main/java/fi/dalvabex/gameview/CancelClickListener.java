/*
 * Dialog No handler for the unscored-rounds prompt: it cancels the dialog and leaves the game open
 * for more scoring.
 */
package fi.dalvabex.gameview;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(GameActivity activ) {
		activity = activ;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id) {
    	dialog.cancel();
    	
    }
	
    final GameActivity activity;
}
