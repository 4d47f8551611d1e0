package fi.dalvabex.application;

import android.content.DialogInterface;

/**
 * Closes the dialog without any further action. The reference to screen is kept but never used.
 */
class MainScreenDismissListener implements DialogInterface.OnClickListener{

	final MainScreen screen;
	
	MainScreenDismissListener(MainScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
