/*
 * Plays a three-fairway game through GameActivity's tabs and score buttons. Before each test,
 * ScoreServiceRule signs in and chooses players. Results are read back both from the views and
 * straight from the game and game_round tables. One test checks scoring, totals and colours. The
 * others cover the finish menu: the unscored-hole warning, uploading the checked players' scores,
 * and finishing with nobody checked. The row helpers read the page for currentRound, so a tab must
 * be selected and settled before its rows are read.
 */
package fi.dalvabex.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fi.dalvabex.Phone;
import fi.dalvabex.R;
import fi.dalvabex.ScoreServiceRule;
import fi.dalvabex.utils.Utilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();
	private final Phone phone = new Phone();
	private GameActivity game;

	/** Alice plays layout 101 (pars 3, 3, 4) with Bob, who allowed her to add his scores. */
	@Before
	public void startGame() {
		// The returned data source is closed at once; later reads go through phone.database()
		// instead.
		service.signInAndChoosePlayers(phone, false, 1, 2).close();
		game = phone.start(GameActivity.class, new Intent(phone.app, GameActivity.class)
				.putExtra("start_from", 1).putExtra("layout_id", 101));
	}

	private View row(int player) {
		// currentRound counts from 1 and the adapter from 0, hence the minus one, so this reads
		// the page currently shown.
		ListView list = ((GameFragment) game.pagerAdapter.getItem(game.currentRound - 1)).getView()
				.findViewById(R.id.player_listview);
		// getChildAt indexes the laid-out child views, so player 0 is the first row as drawn.
		return list.getChildAt(player);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void press(int player, int button) {
		row(player).findViewById(button).performClick();
		phone.settle();
	}

	private void tab(int index) {
		game.getActionBar().setSelectedNavigationItem(index);
		phone.settle();
	}

	/**
	 * Opens its own database handle and reads the one row for that round and user. It closes both
	 * the cursor and the handle, so every call sees the latest stored value.
	 */
	private int storedScore(int round, int userId) {
		SQLiteDatabase db = phone.database();
		Cursor cursor = db.rawQuery("SELECT round_score FROM game_round WHERE round_number=? AND userid=?",
				new String[] { String.valueOf(round), String.valueOf(userId) });
		cursor.moveToFirst();
		int score = cursor.getInt(0);
		cursor.close();
		db.close();
		return score;
	}

	@Test
	public void playingScoresEachFairwayWithTotalsColoursAndStoredRounds() {
		assertEquals(3, game.getActionBar().getTabCount());
		assertEquals("Par 3 - 85 m", game.getActionBar().getTitle().toString());
		assertEquals("Alice Anders", text(row(0), R.id.player_name));
		assertEquals("3", text(row(0), R.id.round_score));

		// On the par-3 first fairway the score starts at 3. One press of next raises it to 4, so
		// the total reads +1 and the colour is getScoreColor(4, 3).
		press(0, R.id.image_next_item);
		assertEquals("4", text(row(0), R.id.round_score));
		assertEquals("+1", text(row(0), R.id.total_score_count));
		assertEquals(android.graphics.Color.parseColor(Utilities.getScoreColor(4, 3)),
				((TextView) row(0).findViewById(R.id.round_score)).getCurrentTextColor());
		// Three presses of previous take the second player from 3 to 1, which is 1 − 3 = −2
		// against par.
		for (int i = 0; i < 3; i++) {
			press(1, R.id.image_prev_item);
		}
		assertEquals("1", text(row(1), R.id.round_score));
		assertEquals("-2", text(row(1), R.id.total_score_count));
		// Both new scores are already in game_round while the first fairway is still shown, so
		// each press is stored as it happens.
		assertEquals(4, storedScore(1, 1));
		assertEquals(1, storedScore(1, 2));

		// On the par-4 third fairway the second player shows 4 and is stored as 4 for round 3
		// without any press. The total stays −2 because 4 equals par.
		tab(2);
		assertEquals(2, game.pager.getCurrentItem());
		assertEquals("Par 4 - 140 m", game.getActionBar().getTitle().toString());
		assertEquals("4", text(row(1), R.id.round_score));
		assertEquals("-2", text(row(1), R.id.total_score_count));
		assertEquals(4, storedScore(3, 2));
	}

	@Test
	public void finishingWithAnUnscoredRoundAsksFirst() {
		// Only the first fairway has been shown, so finishing asks first, and the prompt names
		// hole 2, the first unscored one.
		assertTrue(shadowOf(game).clickMenuItem(R.id.menu_finish));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hole 2 is not scored. Finish anyway?",
				((TextView) prompt.findViewById(R.id.finish_game_text)).getText().toString());
		// The negative button cancels and the activity keeps running. Finishing anyway then marks
		// the game finished but not submitted.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		phone.settle();
		assertFalse(game.isFinishing());

		shadowOf(game).clickMenuItem(R.id.menu_finish);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertTrue(game.isFinishing());
		assertEquals(1, gameFlag("finished"));
		assertEquals(0, gameFlag("submitted"));
	}

	@Test
	public void finishingUploadsTheCheckedPlayersScoresThenShowsTheResults() {
		// Every fairway has been shown, so no unscored warning appears; the dialog instead offers
		// one checkbox per player.
		AlertDialog finish = scoreEveryRoundAndFinish();
		LinearLayout boxes = finish.findViewById(R.id.checkbox_layout);
		assertEquals(2, boxes.getChildCount());
		CheckBox bob = (CheckBox) boxes.getChildAt(1);
		assertEquals("Bob Berg", bob.getText().toString());
		// Checking the second player's box reveals the comment field. With both boxes checked, the
		// positive button uploads both scores, and the result dialog has one line per player in
		// checkbox order.
		bob.setChecked(true);
		assertEquals(View.VISIBLE, finish.findViewById(R.id.comment_layout).getVisibility());
		((CheckBox) boxes.getChildAt(0)).setChecked(true);
		finish.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();

		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Score of Alice Anders submitted\nScore of Bob Berg submitted\n",
				((TextView) result.findViewById(R.id.finish_game_text)).getText().toString());
		// The activity finishes only after the result dialog's neutral button; the game row is
		// then both finished and submitted.
		result.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		phone.settle();
		assertTrue(game.isFinishing());
		assertEquals(1, gameFlag("finished"));
		assertEquals(1, gameFlag("submitted"));
	}

	@Test
	public void finishingWithNoPlayerCheckedJustFinishes() {
		// With no box checked, the positive button finishes the game without an upload, so
		// submitted stays 0.
		scoreEveryRoundAndFinish().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertTrue(game.isFinishing());
		assertEquals(0, gameFlag("submitted"));
	}

	/** Visits every round, which stores its shown scores, then asks to finish. */
	private AlertDialog scoreEveryRoundAndFinish() {
		// Tabs 1 and 2 follow the first fairway shown at start, so all three fairways have been
		// displayed before finishing.
		tab(1);
		tab(2);
		shadowOf(game).clickMenuItem(R.id.menu_finish);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * column is pasted into the SQL, so it must name a real column of game. The table holds one
	 * game, so the first row is that game.
	 */
	private int gameFlag(String column) {
		SQLiteDatabase db = phone.database();
		Cursor cursor = db.rawQuery("SELECT " + column + " FROM game", null);
		cursor.moveToFirst();
		int value = cursor.getInt(0);
		cursor.close();
		db.close();
		return value;
	}
}
