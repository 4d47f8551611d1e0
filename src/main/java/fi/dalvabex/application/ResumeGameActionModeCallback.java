/*
 * Drives the contextual action mode for the ResumeGame list in multi-choice mode. As items are
 * checked, it copies the list's checked positions into each game's selected flag, refreshes the
 * adapter and retitles the mode. onPrepareActionMode then offers resume or score card only for a
 * single checked game, depending on whether it is finished. Menu actions start GameActivity or
 * ScoreCardActivity with the chosen gameId, or open a confirmation dialog whose buttons are
 * CancelClickListener and ConfirmDeleteListener. Positions from gameList index activity.games
 * directly, so both must keep the same order.
 */
package fi.dalvabex.application;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import fi.dalvabex.R;
import fi.dalvabex.gameview.GameActivity;
import fi.dalvabex.utils.DebugLog;

class ResumeGameActionModeCallback implements AbsListView.MultiChoiceModeListener {

	final ResumeGame activity;

	ResumeGameActionModeCallback(ResumeGame activity) {
		this.activity = activity;
	}

	/**
	 * The dialog has no title and cannot be cancelled, so the user must press yes or no. With 3
	 * games checked, the plural string is formatted with 3; with one, the singular query is used.
	 */
	public void showDeleteDialog(ActionMode mode) {
		int itemCount = activity.gameList.getCheckedItemCount();
		LayoutInflater inflater = activity.getLayoutInflater();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		View layout = inflater.inflate(R.layout.dialog_no_title_layout,
				(ViewGroup) activity.findViewById(R.layout.activity_resume_game));

		TextView text = (TextView) layout.findViewById(R.id.dialog_message_text);
		
		if(itemCount > 1)
			text.setText(activity.getResources().getString(R.string.delete_games_query, itemCount));
		else
			text.setText(activity.getResources().getString(R.string.delete_game_query));
		
		// This removes the title space
		builder.setCustomTitle(null);
		builder.setView(layout);
		builder.setCancelable(false);
		builder.setNegativeButton(activity.getResources().getString(R.string.no),
				new CancelClickListener(this));
		builder.setPositiveButton(activity.getResources().getString(R.string.yes),
				new ConfirmDeleteListener(this, mode));
		AlertDialog alert = builder.create();
		// The button backgrounds are set after show, since getButton only returns the buttons once
		// the dialog has been shown.
		alert.show();
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(
				R.drawable.dialog_button_selector);

		alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(
				R.drawable.dialog_button_selector);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_show_score_card:
			Intent scoreCardIntent = new Intent(activity, ScoreCardActivity.class);

			// The loop keeps the last checked game. This item is visible only when exactly one
			// game is checked, so that game is the one sent; 0 is sent if none is checked.
			int gameId = 0;
			SparseBooleanArray checked = activity.gameList.getCheckedItemPositions();
			for (int i = 0; i < checked.size(); i++) {
				if (checked.valueAt(i))
					gameId = activity.games.get(checked.keyAt(i)).gameId;
			}
			scoreCardIntent.putExtra("scorecard", gameId);
			activity.startActivity(scoreCardIntent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// Finishing the mode runs onDestroyActionMode, which clears every selected flag.
			mode.finish();
			handled = true;
			break;
		case R.id.menu_resume_game:

			Intent intent = new Intent(activity, GameActivity.class);

			int resumeGameId = 0;
			SparseBooleanArray array = activity.gameList.getCheckedItemPositions();
			for (int i = 0; i < array.size(); i++) {
				if (array.valueAt(i))
					resumeGameId = activity.games.get(array.keyAt(i)).gameId;
			}
			intent.putExtra("newgame", resumeGameId);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			mode.finish();
			handled = true;
			break;
		case R.id.menu_delete:
			// The mode stays open here: ConfirmDeleteListener finishes it after deleting, while No
			// only cancels the dialog.
			showDeleteDialog(mode);
			handled = true;
			break;
		default:
			break;
		}

		return handled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		DebugLog.logDebug("ResumeGame", "onCreateActionMode");
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.resume_game_menu, menu);

		// Returning true lets the action mode start.
		return true;

	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		DebugLog.logDebug("ResumeGame", "onDestroyActionMode");
		// Set selections to false
		for (int i = 0; i < activity.games.size(); i++) {
			activity.games.get(i).selected = false;
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		DebugLog.logDebug("ResumeGame", "Position " + position);
		// loop through selections and highlights those currently selected
		SparseBooleanArray array = activity.gameList.getCheckedItemPositions();
		// An unchecked position can remain in the array with the value false, so the else branch
		// is needed to clear its highlight.
		for (int i = 0; i < array.size(); i++) {
			int key = array.keyAt(i);
			if (array.valueAt(i)) {
				activity.games.get(key).selected = true;
			} else
				activity.games.get(key).selected = false;
		}
		activity.adapter.notifyDataSetChanged();
		// For two checked games, the title reads 2 followed by the selected string.
		mode.setTitle(String.valueOf(activity.gameList.getCheckedItemCount() + " "
				+ activity.getResources().getString(R.string.selected)));

		// invalidate makes onPrepareActionMode run again, so the menu follows the new count.
		mode.invalidate();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		DebugLog.logDebug("ResumeGame", "onPrepareActionMode");

		MenuItem resume_game = menu.findItem(R.id.menu_resume_game);
		MenuItem upload = menu.findItem(R.id.menu_upload);
		MenuItem scoreCard = menu.findItem(R.id.menu_show_score_card);
		// Upload is always hidden in this mode.
		upload.setVisible(false);
		boolean resumeMode = false;
		SparseBooleanArray array = activity.gameList.getCheckedItemPositions();
		// resumeMode ends as the unfinished state of the last checked game, and it decides
		// visibility only when exactly one game is checked.
		for (int i = 0; i < array.size(); i++) {

			if (array.valueAt(i))
				resumeMode = !activity.games.get(array.keyAt(i)).finished;

		}

		// One unfinished game shows resume, one finished game shows the score card, and zero or
		// several games hide both, leaving delete as inflated.
		if (activity.gameList.getCheckedItemCount() == 1 && resumeMode) {
			resume_game.setVisible(true);
			scoreCard.setVisible(false);
		} else if (activity.gameList.getCheckedItemCount() == 1 && !resumeMode) {
			resume_game.setVisible(false);
			scoreCard.setVisible(true);
		} else {
			resume_game.setVisible(false);
			scoreCard.setVisible(false);
		}
		return true;
	}

}
