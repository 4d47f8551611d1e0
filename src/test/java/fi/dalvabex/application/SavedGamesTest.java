/*
 * Robolectric tests of the saved-games screens, built on two games that the setup plays through
 * GameActivity. They cover the score card of a finished game and of an open game, the resume list
 * and what a tap on a row does, and the list's long-press action mode with its delete
 * confirmation. The setup signs Alice in with friends 1 and 2 chosen and GPS off, so each game has
 * two players on layout 101. The open DatabaseDataSource is kept for later checks.
 */
package fi.dalvabex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import fi.dalvabex.Phone;
import fi.dalvabex.R;
import fi.dalvabex.ScoreServiceRule;
import fi.dalvabex.gameview.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();
	private final Phone phone = new Phone();
	private DatabaseDataSource db;

	/** Two games of Alice and Bob on layout 101: game 1 finished with Bob's +1, game 2 still open. */
	@Before
	public void playTwoGames() {
		// Friend ids 1 and 2 are Alice and Bob; false turns GPS use off.
		db = service.signInAndChoosePlayers(phone, false, 1, 2);
		Intent newGame = new Intent(phone.app, GameActivity.class).putExtra("layout_id", 101);
		GameActivity first = phone.start(GameActivity.class, newGame);
		((ListView) first.findViewById(R.id.player_listview)).getChildAt(1).findViewById(R.id.image_next_item).performClick();
		phone.settle();
		// Game 1 is finished and given a distance straight in the database. The second start then
		// creates game 2, which stays open.
		db.markGameFinished(1);
		db.updateDistance(1, "1,25");
		phone.start(GameActivity.class, newGame);
	}

	@Test
	public void scoreCardShowsParsScoresInColourTotalsAndTheStoredDistance() {
		ScoreCardActivity card = phone.start(ScoreCardActivity.class,
				new Intent(phone.app, ScoreCardActivity.class).putExtra("scorecard", 1));
		TableLayout table = card.findViewById(R.id.scorecard_table_layout);
		// Five rows: the names row, one row for each of the layout's three holes, and the totals
		// row.
		assertEquals(5, table.getChildCount());
		assertEquals("Bob Berg", cell(table, 0, 2).getText().toString());
		// Hole cells read number(par), so hole 1 has par 3.
		assertEquals("1(3)", cell(table, 1, 0).getText().toString());
		assertEquals("4", cell(table, 1, 2).getText().toString());
		// Bob's 4 on a par 3 is over par and is drawn in #33CCCC.
		assertEquals(Color.parseColor("#33CCCC"), cell(table, 1, 2).getCurrentTextColor());
		assertEquals("3(4)", cell(table, 3, 0).getText().toString());
		assertEquals("10", cell(table, 4, 0).getText().toString());
		// Column 0 of the totals row holds the layout's total par of 10. Bob's total is shown
		// relative to par, so +1.
		assertEquals("+1", cell(table, 4, 2).getText().toString());
		// The "1,25" stored by updateDistance is shown with a km unit.
		assertEquals("1,25 km", ((TextView) card.findViewById(R.id.distance_text)).getText().toString());
		assertTrue(menu(card).findItem(R.id.menu_show_on_map).isVisible());

		ScoreCardActivity open = phone.start(ScoreCardActivity.class,
				new Intent(phone.app, ScoreCardActivity.class).putExtra("scorecard", 2));
		// Game 2 has no stored distance, so the distance text is hidden and the map item is not
		// offered.
		assertEquals(View.INVISIBLE, open.findViewById(R.id.distance_text).getVisibility());
		assertFalse(menu(open).findItem(R.id.menu_show_on_map).isVisible());
	}

	/**
	 * Calls create and then prepare, the order Android uses, so items changed in either step are
	 * checked.
	 */
	private static Menu menu(ScoreCardActivity card) {
		Menu menu = new RoboMenu(card);
		card.onCreateOptionsMenu(menu);
		card.onPrepareOptionsMenu(menu);
		return menu;
	}

	private static TextView cell(TableLayout table, int row, int column) {
		return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
	}

	@Test
	public void savedGamesListNewestFirstAndATapResumesOrOpensTheCard() {
		ResumeGame saved = phone.start(ResumeGame.class);
		ListView list = saved.findViewById(R.id.resume_game_list);
		// Newest first: the open game 2 is row 0 and the finished game 1 is row 1.
		assertEquals(2, list.getCount());
		View open = list.getChildAt(0);
		View done = list.getChildAt(1);
		// Each player reads name(score relative to par); Bob's +1 appears only in the finished
		// game.
		assertEquals("Alice Anders(0), Bob Berg(0)", text(open, R.id.resume_game_score));
		assertEquals("Alice Anders(0), Bob Berg(+1)", text(done, R.id.resume_game_score));
		assertEquals(View.VISIBLE, open.findViewById(R.id.resume_game_in_progress).getVisibility());
		assertEquals(View.VISIBLE, done.findViewById(R.id.game_finished).getVisibility());
		assertEquals(View.INVISIBLE, done.findViewById(R.id.game_uploaded).getVisibility());

		// Tapping the open game resumes it by passing id 2 in "newgame". Tapping the finished game
		// opens its score card with id 1 in "scorecard".
		list.performItemClick(open, 0, 0);
		Intent resume = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), resume.getComponent().getClassName());
		assertEquals(2, resume.getIntExtra("newgame", 0));
		list.performItemClick(done, 1, 1);
		Intent card = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ScoreCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(1, card.getIntExtra("scorecard", 0));
	}

	@Test
	public void longPressOffersResumeOrCardAndDeletesOnlyOnYes() {
		ResumeGame saved = phone.start(ResumeGame.class);
		ActionMode[] mode = new ActionMode[1];
		Menu[] menu = new Menu[1];
		// The app's own callback, watched for the action mode and menu the list hands it.
		saved.gameList.setMultiChoiceModeListener(new ResumeGameActionModeCallback(saved) {
			@Override
			public boolean onCreateActionMode(ActionMode actionMode, Menu actionMenu) {
				mode[0] = actionMode;
				menu[0] = actionMenu;
				return super.onCreateActionMode(actionMode, actionMenu);
			}
		});

		// Checking the open game starts the action mode, and its menu offers resume but not the
		// score card.
		saved.gameList.setItemChecked(0, true);
		phone.settle();
		assertTrue(menu[0].findItem(R.id.menu_resume_game).isVisible());
		assertFalse(menu[0].findItem(R.id.menu_show_score_card).isVisible());
		// Moving the check to the finished game swaps which of the two items is visible.
		saved.gameList.setItemChecked(1, true);
		saved.gameList.setItemChecked(0, false);
		phone.settle();
		assertFalse(menu[0].findItem(R.id.menu_resume_game).isVisible());
		assertTrue(menu[0].findItem(R.id.menu_show_score_card).isVisible());

		// A second callback on the same activity drives the delete through the recorded mode and
		// menu.
		ResumeGameActionModeCallback actions = new ResumeGameActionModeCallback(saved);
		actions.onActionItemClicked(mode[0], menu[0].findItem(R.id.menu_delete));
		// The negative button cancels, so both games remain.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		phone.settle();
		assertEquals(2, saved.games.size());
		actions.onActionItemClicked(mode[0], menu[0].findItem(R.id.menu_delete));
		// Yes deletes the checked row, which is game 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		assertEquals(1, saved.games.size());
		assertEquals(2, saved.games.get(0).gameId);
		// The database has no row left for game 1; getGameById takes the id as a string.
		assertEquals(0, db.getGameById("1").getCount());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
