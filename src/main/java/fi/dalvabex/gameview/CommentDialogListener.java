/*
 * Handles a click in the comment dialog. When at least one player is selected, it saves the typed
 * comment and submits the score; otherwise it only finishes the game.
 */
package fi.dalvabex.gameview;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import fi.dalvabex.R;

class CommentDialogListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	final LinearLayout layout;

	CommentDialogListener(GameActivity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean selection = false;
		for (int i = 0; i < activity.players.size(); i++) {
			if (activity.players.get(i).needsScore) {
				selection = true;
				break;
			}
		}
		if (selection) {
			EditText commentBox = (EditText) layout
					.findViewById(R.id.comment_box);
			// If the comment box is missing, the score is still submitted, with an empty comment
			// rather than null.
			if (commentBox != null) {
				activity.scoreComment = commentBox.getText().toString();
			} else {
				activity.scoreComment = "";
			}
			// scoreComment is stored before this call.
			activity.submitScore();
		} else {
			activity.gameFinished();
		}
	}
}
