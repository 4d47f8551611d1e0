package fi.dalvabex.application;

import android.content.DialogInterface;

/**
 * Closes the dialog without any further action. The reference to ryhma is kept but never used.
 */
class MainScreenDismissListener implements DialogInterface.OnClickListener{

	final MainScreen ryhma;
	
	MainScreenDismissListener(MainScreen ryhma) {
		this.ryhma = ryhma;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
