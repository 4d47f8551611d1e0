/*
 * Dismiss listener holding a SettingsActivity. Its onDismiss has an empty body, so closing the
 * dialog runs no code here.
 */
package fi.dalvabex.application;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
    final SettingsActivity activity;

    SettingsDismissListener(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
