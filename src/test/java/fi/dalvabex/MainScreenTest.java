package fi.dalvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.FetchCourseDetailService;
import fi.dalvabex.application.HttpService;
import fi.dalvabex.application.SignInActivity;
import fi.dalvabex.utils.RequestType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public final ScoreServiceRule service = new ScoreServiceRule();
	private final Phone phone = new Phone();

	@Test
	public void signOutClearsTheFlagAndShowsSignIn() {
		// The password contains a plus sign, which exercises how the app encodes it in requests.
		Activity main = service.signIn(phone, "alice", "secret+1");
		phone.click(main, main.getString(R.string.sign_out));

		// Signing out must finish the main screen, not just cover it with the sign-in screen.
		assertTrue(main.isFinishing());
		assertEquals(SignInActivity.class, phone.follow().getClass());
		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		assertFalse(db.isSignedIn());
		db.close();
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		Activity main = service.signIn(phone, "alice", "secret+1");
		phone.click(main, main.getString(R.string.about));

		TextView about = ShadowDialog.getLatestDialog().findViewById(R.id.about_text);
		assertEquals("Dalvabex, version 1.0", about.getText().toString());
	}

	@Test
	public void mainScreenFetchesEachUncachedFavouriteLayoutThenStops() {
		service.signIn(phone, "alice", "secret+1");

		DatabaseDataSource db = new DatabaseDataSource(phone.app);
		db.open();
		assertEquals(3, db.countDetailedCourses(101));
		assertEquals(4, db.countDetailedCourses(201));
		db.close();
		// Phone drops a service once it stops itself, so null means the service ran out of pending
		// layouts and called stopSelf.
		assertNull(phone.service(FetchCourseDetailService.class));
	}

	@Test
	public void getScoresStoresThePlayersRecentScores() throws Exception {
		service.signIn(phone, "alice", "secret+1");
		service.request("do=apiAddScore&userId=1&password=secret%2B1&courseLid=101&playerId=1&date=2026-12-01&t1=3&t2=2&t3=5");

		// Started directly rather than from a screen; settle lets Phone host HttpService and
		// deliver its reply.
		phone.app.startService(new Intent(phone.app, HttpService.class).putExtra("HttpPost", RequestType.GET_SCORES));
		phone.settle();

		SQLiteDatabase db = phone.database();
		Cursor scores = db.rawQuery("SELECT date, total_score, total_par, scores_string FROM scores", null);
		assertTrue(scores.moveToNext());
		assertEquals("2026-12-01", scores.getString(0));
		// 10 is the sum of the hole scores 3 + 2 + 5 sent above.
		assertEquals(10, scores.getInt(1));
		assertEquals(101, scores.getInt(2));
		// The hole scores are stored in the order they were sent, comma-separated.
		assertEquals("3,2,5", scores.getString(3));
		assertFalse(scores.moveToNext());
		scores.close();
		db.close();
	}

	@Test
	public void aRequestThatArrivesWhileAnotherRunsIsAnsweredAfterIt() {
		service.signIn(phone, "alice", "secret+1");
		// Records the broadcast actions in the order they arrive.
		List<String> replies = new ArrayList<>();
		IntentFilter filter = new IntentFilter("COURSE_SEARCH");
		filter.addAction("PLAYER_SEARCH");
		LocalBroadcastManager.getInstance(phone.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent.getAction());
			}
		}, filter);

		phone.app.startService(new Intent(phone.app, HttpService.class)
				.putExtra("HttpPost", RequestType.SEARCH_COURSE).putExtra("course_search", "oak"));
		phone.app.startService(new Intent(phone.app, HttpService.class)
				.putExtra("HttpPost", RequestType.SEARCH_PLAYERS).putExtra("search_players", "dave"));
		// Both requests are started before the looper runs, so the second one arrives while the
		// first is still pending.
		phone.settle();

		// The course search is answered first even though both were queued together, so replies
		// follow the start order.
		assertEquals(List.of("COURSE_SEARCH", "PLAYER_SEARCH"), replies);
		SQLiteDatabase db = phone.database();
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "course_search_results"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "players_search_result"));
		db.close();
	}
}
