package fi.dalvabex.utils;

import android.content.DialogInterface;

/**
 * Does nothing when the negative button is clicked.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No op
    }
}
