/*
 * Drives NewGameActivity's three tabs (players, course, start page), which the test reads from its
 * fragments list in that order. Before each test, ScoreServiceRule signs a user in. Taps on the
 * lists and on the search dialogs are checked against three things: the action bar title, the
 * start page's text and rows read back through DatabaseDataSource. The course tests cover uncached
 * details and a search pick, plus details arriving while another tab is shown. The last tests
 * start a game from the stored hole and chosen layout, check what a second sign-in replaces, and
 * check the start page with no course.
 */
package fi.dalvabex.startgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fi.dalvabex.Phone;
import fi.dalvabex.R;
import fi.dalvabex.ScoreServiceRule;
import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.MainScreen;
import fi.dalvabex.application.ResumeGame;
import fi.dalvabex.gameview.GameActivity;
import fi.dalvabex.utils.CourseEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();
	private final Phone phone = new Phone();
	private NewGameActivity newGame;

	@Before
	public void signInAndOpenNewGame() {
		// After this sign-in the players tab is expected to hold the user and two friends.
		service.signIn(phone, "alice", "secret+1");
		newGame = phone.start(NewGameActivity.class);
	}

	private ChoosePlayersFragment players() {
		return (ChoosePlayersFragment) newGame.fragments.get(0);
	}

	private ChooseCourseFragment courses() {
		return (ChooseCourseFragment) newGame.fragments.get(1);
	}

	private StartGameFragment startPage() {
		return (StartGameFragment) newGame.fragments.get(2);
	}

	private void tab(int index) {
		newGame.getActionBar().setSelectedNavigationItem(index);
		phone.settle();
	}

	/**
	 * Builds a fresh row view for the position and passes the position as both position and id, so
	 * the tap works whether or not the list has laid out that row.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private String title() {
		return newGame.getActionBar().getTitle().toString();
	}

	/**
	 * Opens and closes its own data source per call, so it reads only what the fragment has
	 * already stored, collecting displayname in cursor order.
	 */
	private List<String> selectedFriends() {
		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		List<String> names = new ArrayList<>();
		Cursor cursor = db.getSelectedPlayers();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(cursor.getColumnIndex("displayname")));
		}
		cursor.close();
		db.close();
		return names;
	}

	@Test
	public void playersTabListsTheUserFirstAndStoresEachCheck() {
		ListView list = players().getListView();
		assertEquals(3, list.getCount());
		assertEquals("Alice Anders (signed in)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals(newGame.getString(R.string.select_players), title());

		// Row 0 is the signed-in user, so row 1 is the first friend. The title shows the name for
		// one pick and a count for two. Tapping row 1 again unchecks it, leaving only the other
		// friend.
		tap(list, 1);
		assertEquals(List.of("Bob B"), selectedFriends());
		assertEquals("Bob B", title());
		tap(list, 2);
		assertEquals("2 players", title());
		tap(list, 1);
		assertEquals(List.of("Carol C"), selectedFriends());
		assertEquals("Carol C", title());
	}

	@Test
	public void playerSearchOffersOnlyUnknownPlayersAndAddsTheCheckedOnes() {
		// The query "a" opens a dialog with one result that is not yet in the list. Checking it
		// and dismissing the dialog stores it as selected and adds a fourth row. A query with no
		// match shows a toast instead.
		players().searchView.setQuery("a", true);
		phone.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView found = dialog.findViewById(R.id.dialog_list);
		assertEquals(1, found.getCount());
		assertEquals("Dave D", found.getItemAtPosition(0));

		found.setItemChecked(0, true);
		dialog.dismiss();
		phone.settle();
		assertEquals(List.of("Dave D"), selectedFriends());
		assertEquals(4, players().getListView().getCount());

		players().searchView.setQuery("zzz", true);
		phone.settle();
		assertEquals("No players found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void courseTapSelectsTheLayoutAndFetchesUncachedDetailsFirst() {
		tab(1);
		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		// Dropping and recreating detailed_courses empties the details cache, so the tap below
		// must fetch them. The title shows the loading text until the phone settles.
		db.dropDetailedCourses();
		db.createDetailedCourses();
		db.close();
		ListView list = courses().getListView();
		assertEquals(2, list.getCount());

		tap(list, 0);
		TextView courseTitle = startPage().getView().findViewById(R.id.courseMainTitle);
		assertEquals(newGame.getString(R.string.loading_course_details), courseTitle.getText().toString());
		phone.settle();
		assertEquals("Oak Park", courseTitle.getText().toString());
		assertEquals("Espoo", ((TextView) startPage().getView().findViewById(R.id.courseLocation)).getText().toString());
		assertEquals(101, newGame.layoutId);
	}

	@Test
	public void courseSearchPickStoresTheLayoutAddsItToFavouritesOnceAndSelectsIt() {
		tab(1);
		// Elm Park matches too; it has no layouts, so it adds no row.
		courses().searchView.setQuery("park", true);
		phone.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView found = dialog.findViewById(R.id.dialog_list);
		// Position 1 is a layout with id 102. Picking it leaves two detailed-course rows and one
		// favourite for 102, adds a third course row that is then checked, and fills the start
		// page title.
		assertEquals(2, found.getCount());
		assertEquals("OAK, Short", found.getItemAtPosition(1));
		tap(found, 1);
		phone.settle();

		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		assertEquals(2, db.countDetailedCourses(102));
		assertEquals(1, db.countFavoriteCourses(102));
		db.close();
		ListView list = courses().getListView();
		assertEquals(3, list.getCount());
		assertEquals(102, ((CourseEntry) list.getItemAtPosition(list.getCheckedItemPosition())).layoutId);
		assertEquals("Oak Park", ((TextView) startPage().getView().findViewById(R.id.courseMainTitle)).getText().toString());
	}

	@Test
	public void courseDetailsArrivingOnAnotherTabStillEndTheCoursePagesProgress() {
		tab(1);
		courses().searchView.setQuery("oak", true);
		phone.settle();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), 1);
		// Tab 2 is selected without settling, so the fetched details arrive while the start page
		// is shown. Back on the course tab, its progress view must be gone and the list enabled.
		newGame.getActionBar().setSelectedNavigationItem(2);
		phone.settle();
		tab(1);

		assertEquals(View.GONE, courses().getView().findViewById(R.id.choose_course_progress_layout).getVisibility());
		assertTrue(courses().getListView().isEnabled());
		assertEquals("Oak Park", ((TextView) startPage().getView().findViewById(R.id.courseMainTitle)).getText().toString());
	}

	@Test
	public void startPageSummarisesAndStartsTheGameOnTheStoredHoleAndChosenLayout() {
		tap(players().getListView(), 1);
		tab(1);
		tap(courses().getListView(), 0);
		phone.settle();
		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		// The start hole is stored after the course pick and before the start tab shows. The
		// started intent must carry 2 as start_from and the chosen 101 as layout_id, and the
		// activity then finishes.
		db.updateStartHole(newGame.getString(R.string.start_from, 2));
		db.close();
		tab(2);

		assertEquals("Bob B", ((TextView) startPage().getView().findViewById(R.id.selected_players_text)).getText().toString());
		// With a player and a course chosen the start item is visible; the last test shows it
		// hidden when no course is chosen.
		assertTrue(shadowOf(newGame).getOptionsMenu().findItem(R.id.menu_start_game).isVisible());
		assertTrue(shadowOf(newGame).clickMenuItem(R.id.menu_start_game));

		Intent game = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("start_from", 0));
		assertEquals(101, game.getIntExtra("layout_id", 0));
		assertTrue(newGame.isFinishing());
	}

	@Test
	public void nextSignInReplacesThePreviousUsersDataAndKeepsTheSavedGames() {
		tap(players().getListView(), 1);
		// Starting a game leaves one saved game, which ResumeGame must still list after the other
		// user signs in.
		phone.start(GameActivity.class, new Intent(phone.app, GameActivity.class).putExtra("layout_id", 101));
		MainScreen main = phone.start(MainScreen.class);
		phone.click(main, main.getString(R.string.sign_out));
		// Signing the same user in again leaves three friends rows. Signing in as the other user
		// leaves only that user in profile, a two-row players list and no courses.
		main = (MainScreen) service.signIn(phone, "alice", "secret+1");
		SQLiteDatabase db = phone.database();
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "friends"));
		phone.click(main, main.getString(R.string.sign_out));
		service.signIn(phone, "bob", "bobpass");

		// group_concat joins every username in profile, so "bob" alone means exactly one row
		// remains.
		assertEquals("bob", DatabaseUtils.stringForQuery(db, "SELECT group_concat(username) FROM profile", null));
		db.close();
		newGame = phone.start(NewGameActivity.class);
		ListView list = players().getListView();
		assertEquals(2, list.getCount());
		assertEquals("Bob Berg (signed in)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("Alice A", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		assertEquals(0, courses().getListView().getCount());
		assertEquals(1, ((ListView) phone.start(ResumeGame.class).findViewById(R.id.resume_game_list)).getCount());
	}

	@Test
	public void withPlayersButNoCourseTheStartPageAsksForACourseAndHidesTheStartItem() {
		// With a friend checked but no course, the start page shows the course-not-selected text,
		// the start item is hidden and no activity starts.
		tap(players().getListView(), 1);
		tab(2);
		assertEquals(newGame.getString(R.string.course_not_selected),
				((TextView) startPage().getView().findViewById(R.id.courseMainTitle)).getText().toString());
		assertFalse(shadowOf(newGame).getOptionsMenu().findItem(R.id.menu_start_game).isVisible());
		assertNull(shadowOf(phone.app).getNextStartedActivity());
	}
}
