/*
 * Dialog button handler that only closes the dialog and changes nothing on the activity.
 */
package fi.dalvabex.gameview;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	
	final GameActivity activity;

	DismissListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
