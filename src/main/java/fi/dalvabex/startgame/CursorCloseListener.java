/*
 * Dismiss hook for a cursor-backed dialog. It frees the cursor behind the dialog's list once the
 * dialog goes away, whether the dialog was closed by a pick or by cancelling.
 */
package fi.dalvabex.startgame;

import android.content.DialogInterface;
import android.database.Cursor;

/** Closes the cursor passed in the constructor. */
class CursorCloseListener implements DialogInterface.OnDismissListener {
    final NewGameActivity activity;
    final Cursor cursor;

    CursorCloseListener(NewGameActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cursor.close();
    }
}
