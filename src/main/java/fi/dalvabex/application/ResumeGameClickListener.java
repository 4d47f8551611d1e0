/*
 * Handles taps in the saved-games list by opening the tapped game. It looks up the entry by
 * position in the ResumeGame activity's games list, so that list must be in row order. Finished
 * games open ScoreCardActivity under the extra "scorecard", and others open GameActivity under
 * "newgame", each carrying the entry's gameId.
 */
package fi.dalvabex.application;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;

import fi.dalvabex.R;
import fi.dalvabex.gameview.GameActivity;
import fi.dalvabex.utils.DebugLog;

class ResumeGameClickListener implements AdapterView.OnItemClickListener {
    final ResumeGame game;

    ResumeGameClickListener(ResumeGame game){
        this.game = game;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id){
        // Handle selected game
        DebugLog.logDebug("ResumeGame", "Item selected: " + String.valueOf(position));
        // Gives the same short vibration as a virtual key press to confirm the tap.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        Intent chosenGame;
        if(game.games.get(position).finished){
            chosenGame = new Intent(game, ScoreCardActivity.class);
            chosenGame.putExtra("scorecard", game.games.get(position).gameId);
            game.startActivity(chosenGame);
        } else {
            chosenGame = new Intent(game, GameActivity.class);
            chosenGame.putExtra("newgame", game.games.get(position).gameId);
            game.startActivity(chosenGame);
        }

        // Called after startActivity so that the slide-from-right animation applies to the
        // activity just launched.
        game.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
