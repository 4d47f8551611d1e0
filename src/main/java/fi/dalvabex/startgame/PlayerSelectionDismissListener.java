/*
 * When the player picking dialog closes, adds every checked row of its list as a friend. It then
 * closes the cursor behind the list and asks the players page to reload.
 */
package fi.dalvabex.startgame;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.widget.ListView;

class PlayerSelectionDismissListener implements DialogInterface.OnDismissListener {
	final NewGameActivity activity;
	final ListView listView;
	final Cursor cursor;
	
	PlayerSelectionDismissListener(NewGameActivity newGameActivity, ListView listView, Cursor cursor) {
		this.activity = newGameActivity;
		this.listView = listView;
		this.cursor = cursor;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		int cntChoice = this.listView.getCount();

		// List positions match cursor rows, so a checked position i is read by moving the cursor
		// to row i.
		SparseBooleanArray sparseBooleanArray = this.listView.getCheckedItemPositions();
		for(int i = 0; i < cntChoice; i++){
			if(sparseBooleanArray.get(i)) { 
				cursor.moveToPosition(i);
				activity.dataStore.insertFriend(cursor, 1);
			}
		}

		// The cursor is closed only after all inserts, because insertFriend is given the cursor at
		// its current row.
		cursor.close();	

		ChoosePlayersFragment fragment = (ChoosePlayersFragment)activity.fragments.get(0);
		if (fragment != null) {				
			fragment.reloadPlayers();
		}
	}
}
