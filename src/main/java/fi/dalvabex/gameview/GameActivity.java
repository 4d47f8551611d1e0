/*
 * Runs one scoring session over a course layout, with one pager page and one action-bar tab per
 * fairway, which the code calls a round. onCreate either builds a new game from the selected
 * players and the layout's rows, or restores a stored game by id. It then creates the pages, loads
 * the current round into the shared players list and starts location tracking. Score taps flow
 * through onScoreChanged into the database and the visible GameFragment. Finishing can upload
 * scores one player at a time through HttpService. The broadcast receiver starts each next upload,
 * using pendingPlayerId and resultText, until none remain, then shows the result dialog.
 */
package fi.dalvabex.gameview;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.model.LatLng;

import fi.dalvabex.R;
import fi.dalvabex.application.DatabaseDataSource;
import fi.dalvabex.application.HttpService;
import fi.dalvabex.application.ScoreCardActivity;
import fi.dalvabex.location.LocationTracker;
import fi.dalvabex.location.LocationTrackerService;
import fi.dalvabex.startgame.PlayerEntry;
import fi.dalvabex.startgame.PlayerScoreListener;
import fi.dalvabex.startgame.PlayerViewHolder;
import fi.dalvabex.utils.Adjustment;
import fi.dalvabex.utils.CustomViewPager;
import fi.dalvabex.utils.DebugLog;
import fi.dalvabex.utils.RequestType;
import fi.dalvabex.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameActivity extends FragmentActivity implements GameFragmentHost, PlayerScoreListener {

	/**
	 * Epoch milliseconds at game start. onCreate sets it to now and resumeGame overwrites it with
	 * the stored timestamp; it is the base for duration and the submitted date.
	 */
	private long startTime; 
	/**
	 * In onCreate, 0 means start a new game and any other value resumes that stored game.
	 */
	private int gameId;
	/**
	 * Number of course rows for the layout, which is also the number of tabs and pages;
	 * currentRound must lie in 1..fairways.
	 */
	private int fairways;
	/**
	 * Rows of the current round after loadNewRound; a player's index here is the
	 * PlayerViewHolder.position and the checkbox id used elsewhere.
	 */
	ArrayList<PlayerEntry> players;
	/**
	 * Built only by loadSelectedPlayers for a new game and stored by insertGame; it stays null
	 * when a game is resumed.
	 */
	private String playerIds = null;
	private DatabaseDataSource db = null;
	/**
	 * 1-based round number; its page index is currentRound - 1.
	 */
	int currentRound;
	
	/**
	 * Gains one line per upload result across receiver callbacks and is shown by gameSubmitted;
	 * nothing here clears it.
	 */
	String resultText = ""; 
	/**
	 * Player whose upload is in flight, so that a failure broadcast, which carries no player id,
	 * can still be credited to that player.
	 */
	int pendingPlayerId = 0;
	String scoreComment = null;
	/**
	 * Recomputed on each loadNewRound; it decides whether the finish dialog offers per-player
	 * checkboxes.
	 */
	private boolean hasAllowedPlayers = false;
	
	/**
	 * Loaded from the stored game; when true, updateTime stops changing duration and the location
	 * service is not started.
	 */
	private boolean finished = false;
	/**
	 * Elapsed milliseconds since startTime, as of the last updateTime.
	 */
	private long duration = 0;
	private int layoutId = 0;
	
	CustomViewPager pager = null;
	private List<Fragment> fragments = null;
	private static final String TAG = "GameActivity";
	private String gameName = null;
	GamePagerAdapter pagerAdapter = null;
	/**
	 * Set once createFragments has attached the adapter to the pager.
	 */
	boolean pagerReady = false;
	
	private Intent trackerIntent = null;
	
	/**
	 * Tracked distance in kilometres with two decimals; stays null until updateTime runs with GPS
	 * enabled.
	 */
	private String distanceText = null;
	
	/**
	 * Builds the form-style add-score body for one player from that player's round rows and hands
	 * it to HttpService; the outcome comes back later as an ADD_SCORE broadcast.
	 */
	private void publishPlayerScore(int playerId) {
		DebugLog.logDebug(TAG, "publishPlayerScore: " + String.valueOf(playerId));
		
		// Recorded before sending so the receiver's failure branch knows which player the request
		// was for.
		pendingPlayerId = playerId; 
		
		// Locale.ENGLISH keeps the yyyy-MM-dd digits ASCII whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);		
		String dateText = sdf.format(new java.sql.Date(startTime));
		
		int courseId = 0;
		Cursor cursor = db.getRoundsForUser(gameId, playerId);
		String scores = "";
		// Each row appends "&t<round>=<score>", so round 3 with score 4 adds "&t3=4"; courseId
		// ends as the last row's layoutid.
		while(cursor.moveToNext()) {
			scores += "&t" + cursor.getString(cursor.getColumnIndex("round_number")) + "=" + cursor.getString(cursor.getColumnIndex("round_score"));							
			courseId = cursor.getInt(cursor.getColumnIndex("layoutid"));
		}
		cursor.close();
		try {
			// Duration is in milliseconds, so 5400000 becomes roundTimeSeconds=5400; roundTimePool
			// is the player count.
			scores += "&courseLid=" + String.valueOf(courseId) + "&playerId=" + String.valueOf(playerId) 
					+ "&date=" + dateText + "&scoreComment=" + URLEncoder.encode(scoreComment, "utf-8") 
					+ "&roundTimeSeconds=" + (duration / 1000) + "&roundTimePool=" + players.size();
			
			Intent intent = new Intent(this, HttpService.class);
			intent.putExtra("HttpPost", RequestType.ADD_SCORE);
			intent.putExtra("add_score", scores);
			startService(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputes elapsed time from startTime and persists it, then, with GPS on, sums
	 * straight-line distances between consecutive stored coordinates.
	 */
	private void updateTime(long time) {
		DebugLog.logDebug(TAG, "updateTime");

		// A finished game keeps its stored duration and whatever distanceText it already had.
		if (!finished) {
			duration = time - startTime;
			db.updateGameDuration(gameId, duration);
			if (db.isGpsEnabled()) {
				ArrayList<LatLng> coordinates = new ArrayList<LatLng>();
				db.loadCoordinates(coordinates, gameId);
				float totalDistance = 0;
				// Walks pairs (i, i+1), so n points give n-1 legs, and fewer than two points give
				// a total of 0.
				for (int index = 0; index < coordinates.size() - 1; ++index) {
					Double lat1 = coordinates.get(index).latitude;
					Double lon1 = coordinates.get(index).longitude;
					Double lat2 = coordinates.get(index + 1).latitude;
					Double lon2 = coordinates.get(index + 1).longitude;

					float[] results = new float[1];
					try {
						Location.distanceBetween(lat1, lon1, lat2, lon2, results);

						// A leg that throws is skipped and adds nothing to the total.
						totalDistance += results[0];
					} catch (IllegalArgumentException iae) {}
				}

				NumberFormat nf = NumberFormat.getNumberInstance();
				nf.setMinimumFractionDigits(2);
				nf.setMaximumFractionDigits(2);
				// Converts metres to kilometres, so 1234.5 m formats as 1.23 with the locale's
				// decimal separator.
				distanceText = nf.format(totalDistance / 1000);
			}
		}
	}
	
	/**
	 * Persists pe's score into its row for currentRound and updates its game total; it is used per
	 * tap and in batches.
	 */
	private void storeScoresToDb(PlayerEntry pe) {
		DebugLog.logDebug(TAG, "storeScoresToDb");

		db.updateRoundScore(gameId, currentRound, pe); 
		db.updateTotalScore(gameId, pe);
	}

	/**
	 * Replaces players with the currently selected players, setting only name, userId and allowed;
	 * score fields are filled later by loadNewRound.
	 */
	private void loadSelectedPlayers() {
		DebugLog.logDebug(TAG, "getSelectedPlayers");
		
		players.clear();

		ArrayList<Integer> playerIdList = new ArrayList<Integer>();
		Cursor cursor = db.getSelectedPlayers();
		while (cursor.moveToNext()) {
			PlayerEntry player = new PlayerEntry();
			player.username = cursor.getString(cursor.getColumnIndex("firstname")) + " " +
					cursor.getString(cursor.getColumnIndex("lastname"));
			player.userId = cursor.getInt(cursor.getColumnIndex("userid"));
			playerIdList.add(player.userId);
			player.allowed = (cursor.getInt(cursor.getColumnIndex("allowed")) != 0);
			players.add(player);
		}
		cursor.close();
		
		// Builds the id string that createGameToDb stores with the new game.
		playerIds = Utilities.createPlayerIdsString(playerIdList);
		playerIdList.clear();
		Utilities.parsePlayerIds(playerIds);
	}
	
	/**
	 * Rebuilds players from the database rows for currentRound, writes them back, and refreshes
	 * the matching page; it also updates the title and elapsed time.
	 */
	final void loadNewRound() {
		DebugLog.logDebug(TAG, "loadNewRound");

		setActionBarTitleText();
		updateTime(System.currentTimeMillis());
		
		players.clear();

		Cursor cursor = db.getRoundsByNumber(gameId, currentRound);
		hasAllowedPlayers = false;
		
		while(cursor.moveToNext()) {
			PlayerEntry player = new PlayerEntry();
			player.userId = cursor.getInt(cursor.getColumnIndex("userid"));
			int roundScore = cursor.getInt(cursor.getColumnIndex("round_score"));
			int par = cursor.getInt(cursor.getColumnIndex("par"));
			// A stored round score of 0 means unscored, so the player starts at par; with par 3 an
			// untouched round shows 3.
			if (roundScore == 0)
				player.roundScore = par;
			else 
				player.roundScore = roundScore;
			player.textColor = Utilities.getScoreColor(player.roundScore, par);
			
			player.totalScore = cursor.getInt(cursor.getColumnIndex("total_score"));
			player.username = cursor.getString(cursor.getColumnIndex("username"));
			player.par = par;
			player.allowed = (cursor.getInt(cursor.getColumnIndex("allowed")) != 0);
			if (player.allowed)
				hasAllowedPlayers = true;
			players.add(player);
		}
		cursor.close();

		// Passes each shown score back to the database, including the par default, in one batched
		// transaction.
		db.beginTransaction();
		for (int index = 0; index < players.size(); ++index)
			storeScoresToDb(players.get(index));
		db.endTransaction();

		// Guarded for calls made before createFragments has built the adapter; the visible page is
		// index currentRound - 1.
		if (pagerAdapter != null) {
			GameFragment fragment = ((GameFragment) pagerAdapter.getItem(currentRound - 1));
			if (fragment != null)
				fragment.refreshPlayerData();
		}
	}
	
	/**
	 * Creates the stored game from the layout's detail rows and must run after
	 * loadSelectedPlayers. The first row supplies fairways, gameName and the game record. Every
	 * row then gets one round row per player, numbered from 1, so 18 rows and 3 players give 54
	 * round rows.
	 */
	private void createGameToDb() {
		DebugLog.logDebug(TAG, "createGameToDb");

		db.beginTransaction();
		final Cursor cursor = db.getDetailedCourses(layoutId);
		int round = 1;
		while (cursor.moveToNext()) {
			if (round == 1) {
				fairways = cursor.getInt(cursor.getColumnIndex("fairways"));
				String layoutName = cursor.getString(cursor.getColumnIndex("layout_name"));
				gameName = cursor.getString(cursor.getColumnIndex("name")) + ", " + layoutName;
				
				db.insertGame(cursor, gameId, startTime, playerIds);
			}
			for (int playerIndex = 0; playerIndex < players.size(); ++playerIndex) 
				db.insertRoundWithCourse(gameId, round, cursor, players.get(playerIndex));
			round++;
			
		}
		cursor.close();
		db.endTransaction();
	}

	/**
	 * Starts only the first upload for a player flagged needsScore and shows progress; the
	 * receiver chains the rest. If no player is flagged, nothing is sent and no progress appears.
	 */
	final void submitScore() {
		DebugLog.logDebug(TAG, "submitScore");
		for (int index = 0; index < players.size(); ++index)
			if (players.get(index).needsScore) {
				if (pagerAdapter != null) {
					GameFragment fragment = ((GameFragment) pagerAdapter.getItem(currentRound - 1));
					if (fragment != null)
						fragment.showProgress();
				}
				publishPlayerScore(players.get(index).userId);
				break;
			}
	}

	/**
	 * Sets the title to "<par text> - <length><meters>" from the round's row; with no row, the par
	 * and length parts stay empty.
	 */
	private void setActionBarTitleText() {
		DebugLog.logDebug(TAG, "setActionBarTitleText");

		String parText = "";
		String lengthText = "";
		
		Cursor cursor = db.getFirstRoundByNumber(gameId, currentRound);
		DebugLog.logDebug(TAG, "setTitleText - count: " + String.valueOf(cursor.getCount()));
		
		while (cursor.moveToNext()) {
			parText = getString(R.string.par, cursor.getInt(cursor.getColumnIndex("par")));
			lengthText = String.valueOf(cursor.getInt(cursor.getColumnIndex("length")));
		}
		cursor.close();
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(parText + " - " + lengthText + getString(R.string.meters));		
	}

	/**
	 * Marks the game finished, then records its final duration. The finished field is not set
	 * here, so updateTime still writes the duration before the activity closes.
	 */
	final void gameFinished() {
		DebugLog.logDebug(TAG, "gameFinished");

		db.markGameFinished(gameId);
		updateTime(System.currentTimeMillis());		
        
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Marks the game submitted and shows resultText in a dialog that cannot be dismissed without
	 * OK; OK goes on to gameFinished.
	 */
	final void gameSubmitted() {
		DebugLog.logDebug(TAG, "gameSubmitted");
		db.markGameSubmitted(gameId);
		
		LayoutInflater inflater = getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View dialogLayout = inflater.inflate(R.layout.finish_game_dialog_layout_all_not_scored, (ViewGroup) findViewById(R.layout.game_activity));
		TextView text = (TextView) dialogLayout.findViewById(R.id.finish_game_text);
		TextView title = (TextView) dialogLayout.findViewById(R.id.finish_game_dialog_text);
		text.setText(resultText);
		title.setText(getString(R.string.add_score_result_dialog_title));
		builder.setCustomTitle(null);
		builder.setView(dialogLayout);
		builder
		.setCancelable(false)
		.setNeutralButton(android.R.string.ok, new OkClickListener(this));
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();		
		
		// getButton returns the button only after show(), so the styling must follow it.
		Button btn = alertDialog.getButton(Dialog.BUTTON_NEUTRAL);
		btn.setBackgroundResource(R.drawable.dialog_button_selector);
	}

	/**
	 * Offers to finish the game. If a round is still unscored, it asks for confirmation; otherwise
	 * it shows the finish dialog with optional per-player submission checkboxes.
	 */
	private void finishGame() {
		DebugLog.logDebug(TAG, "finishGame");
		
		// Clears every needsScore flag, so only flags set again through this dialog lead to an
		// upload.
		for (int index = 0; index < players.size(); ++index)
			players.get(index).needsScore = false;

		Cursor cursor = db.getUnscoredRound(gameId);
		DebugLog.logDebug(TAG, "cursor count: " + String.valueOf(cursor.getCount()));
		int round = 0;
		while(cursor.moveToNext()) {
			// round ends as the last unscored row's round number; 0 means every round is scored.
			round = cursor.getInt(cursor.getColumnIndex("round_number"));
		}
		cursor.close();
		// Yes finishes the game through YesClickListener without uploading anything; No only
		// closes the prompt.
		if (round != 0) {
			String notScored = getString(R.string.not_scored_query, round);
			
			LayoutInflater inflater = getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View dialogLayout = inflater.inflate(R.layout.finish_game_dialog_layout_all_not_scored, (ViewGroup) findViewById(R.layout.game_activity));
			TextView text = (TextView) dialogLayout.findViewById(R.id.finish_game_text);
			text.setText(notScored);
			
			builder.setCustomTitle(null);
			builder.setView(dialogLayout);
			builder.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.yes), new YesClickListener(this))
				.setNegativeButton(getResources().getString(R.string.no), new CancelClickListener(this));
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();			
			
			Button btn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
			btn.setBackgroundResource(R.drawable.dialog_button_selector);
			
			btn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
			btn.setBackgroundResource(R.drawable.dialog_button_selector);
		} else {
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup rootView = (ViewGroup) findViewById(R.layout.game_activity);
			final View dialogLayout = inflater.inflate(R.layout.finish_game_dialog_layout, rootView);
			LinearLayout finishGameLayout = (LinearLayout) dialogLayout.findViewById(R.id.finish_game_layout);
			LinearLayout checkboxLayout = (LinearLayout) dialogLayout.findViewById(R.id.checkbox_layout);
			
			if (hasAllowedPlayers) {
				finishGameLayout.findViewById(R.id.finish_game_message_layout).setVisibility(View.VISIBLE);				
				finishGameLayout.findViewById(R.id.spacer).setVisibility(View.VISIBLE);				
				for (int index = 0; index < players.size(); ++index) {
					if (players.get(index).allowed) {
						CheckBox item = new CheckBox(this);
						// The checkbox id is the player's index in players, which lets a checked
						// box be mapped back to its PlayerEntry.
						item.setId(index);
						item.setText(players.get(index).username);
						item.setTextColor(getApplicationContext().getResources().getColor(R.color.default_textcolor));
						item.setTextSize(16);
						item.setButtonDrawable(R.drawable.checkbox_selector);
						item.setCompoundDrawablePadding(16);
						
						item.setOnCheckedChangeListener(new CommentToggleListener(this, dialogLayout));
						
						checkboxLayout.addView(item);
					}
				}
				
			} else{
				finishGameLayout.findViewById(R.id.finish_game_message_layout).setVisibility(View.GONE);				
				finishGameLayout.findViewById(R.id.spacer).setVisibility(View.GONE);				
			}
			
			// Yes hands the dialog's layout to CommentDialogListener and No goes to
			// DismissListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCustomTitle(null);
			builder.setCancelable(false);
			builder
				.setPositiveButton(getResources().getString(R.string.yes), new CommentDialogListener(this, finishGameLayout))
				.setNegativeButton(getResources().getString(R.string.no), new DismissListener(this))
			
			.setView(finishGameLayout);
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();	

			Button btn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
			btn.setBackgroundResource(R.drawable.dialog_button_selector);
			
			btn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
			btn.setBackgroundResource(R.drawable.dialog_button_selector);
		}	
	}
	
	/**
	 * Reads the current score from the view, not the model. An increase has no upper bound, while
	 * a decrease stops at 1, and totalScore moves with it: a shown 2 decreased gives 1 and total
	 * -1, and a shown 1 stays 1 with the total unchanged. It then persists the change and
	 * refreshes the page.
	 */
	@Override
	public void onScoreChanged(PlayerViewHolder playerViewHolder, Adjustment adjustment) {
		DebugLog.logDebug(TAG, "updatescore round: " + String.valueOf(currentRound));
		
		int score = Integer.parseInt(playerViewHolder.roundScore.getText().toString());
		PlayerEntry pe = players.get(playerViewHolder.position);
		
		if (adjustment == Adjustment.INCREASE) {
			score++;
			pe.totalScore++;
		} else if (score > 1) {
			score--;
			pe.totalScore--;
		}
		pe.roundScore = score;
		pe.textColor = Utilities.getScoreColor(score, pe.par);
		
		playerViewHolder.roundScore.setText(String.valueOf(score));
		
		players.set(playerViewHolder.position, pe);
		
		storeScoresToDb(pe);
		
		if (pagerAdapter != null) {
			GameFragment fragment = ((GameFragment) pagerAdapter.getItem(currentRound - 1));
			if (fragment != null)
				fragment.refreshPlayerData();
		}
		
	}
	
	/**
	 * Builds one GameFragment page and one tab per fairway, labelled with the 1-based round, and
	 * shows currentRound's page. It needs fairways to be known first.
	 */
	private void createFragments() {
		DebugLog.logDebug(TAG, "Create fragments");
		ActionBar actionBar = getActionBar();
		// Specify that tabs should be displayed in the action bar.

		GameTabListener tabListener = new GameTabListener(this);
		
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Initialize the ViewPager and set an adapter
		pager = (CustomViewPager) findViewById(R.id.pager);

		GamePageChangeListener pageChangeListener = new GamePageChangeListener(this, actionBar);

		pager.setOnPageChangeListener(pageChangeListener);
		
		fragments = new ArrayList<Fragment>();

		for (int round = 1; round <= fairways; round++) {
			fragments.add(GameFragment.newInstance());

			// Add tabs, specifying the tab's text and TabListener
			actionBar.addTab(actionBar.newTab()
					.setText(getString(R.string.start_from, round))
					.setTabListener(tabListener));
		}
		DebugLog.logDebug(TAG, "Create fragments: " + String.valueOf(currentRound));
		pagerAdapter = new GamePagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		pagerReady = true;
		
		pager.setCurrentItem(currentRound - 1, true);
		DebugLog.logDebug(TAG, "Create fragments - OUT");
	}

	/**
	 * Takes a fresh id from the database, then loads the selected players and creates the game
	 * rows in that order; currentRound keeps the intent's start_from.
	 */
	private void startNewGame() {
		gameId = db.getNextGameId();
		DebugLog.logDebug(TAG, "onCreate - NEW GAME: " + String.valueOf(gameId));
		loadSelectedPlayers();
		createGameToDb();
	}
	
	/**
	 * Restores the timing, finished flag and name from the stored game. currentRound becomes the
	 * last unscored row's round number, or keeps start_from if every round is scored; players are
	 * filled later by loadNewRound.
	 */
	private void resumeGame() {
		DebugLog.logDebug(TAG, "onCreate - RESUME GAME: " + String.valueOf(gameId));
		Cursor cursor = db.getGameById(String.valueOf(gameId));
		while (cursor.moveToNext()) {
			fairways = cursor.getInt(cursor.getColumnIndex("fairways"));
			startTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
			finished = (cursor.getInt(cursor.getColumnIndex("finished")) != 0);
			duration = cursor.getLong(cursor.getColumnIndex("duration"));
			gameName = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		
		cursor = db.getUnscoredRound(gameId);
		while(cursor.moveToNext()) {
			currentRound = cursor.getInt(cursor.getColumnIndex("round_number"));
		}
		cursor.close();
	}
	
	/**
	 * Passes gameId to the tracker service, so it must run after the game id is settled.
	 */
	private void startLocationService() {
		if (!finished && db.isGpsEnabled()) {
			Utilities.promptEnableGps(this);

			trackerIntent.putExtra("gameid", gameId);
			startService(trackerIntent);			
		}
	}
	
	/**
	 * Fills the caller's list with the same PlayerEntry objects, so the caller's list is separate
	 * but its entries are shared with this activity.
	 */
	@Override
	public void setPlayers(ArrayList<PlayerEntry> copy) {
		DebugLog.logDebug(TAG, "getPlayersData");
		copy.clear();
		copy.addAll(players);
	}

	@Override
	public long getTime() {
		return duration;
	}

	@Override
	public String getCourseName() {
		return gameName;
	}
	
	@Override
	public String getDistance() {
		return distanceText;
	}
	
	@Override
	public void onBackPressed() {
		DebugLog.logDebug(TAG, "onBackPressed");

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * The order matters here. The receiver is registered before any upload can start, fairways is
	 * known before createFragments, and the adapter exists before loadNewRound refreshes a page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_activity);
		
		final Intent intent = getIntent();
		
		trackerIntent = new Intent(GameActivity.this, LocationTrackerService.class);		
		
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		fairways = 0;
		
		db = new DatabaseDataSource(this);
		db.open();
		
		players = new ArrayList<PlayerEntry>();

		IntentFilter filter = new IntentFilter();
		filter.addAction("ADD_SCORE");
		filter.addAction("HTTP");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		startTime = System.currentTimeMillis();
		gameId = intent.getIntExtra("newgame", 0);
		currentRound = intent.getIntExtra("start_from", 1);
		layoutId = intent.getIntExtra("layout_id", 0);
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.game_activity_title, null);
		
		actionBar.setCustomView(view);
		
		if (gameId == 0) { 
			startNewGame();
		} else {
			resumeGame();
		}
		// An out-of-range start falls back to the first round, so start_from 20 on an 18-fairway
		// layout gives 1.
		if (currentRound > fairways)
			currentRound = 1; 
		createFragments();
		loadNewRound();
		startLocationService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DebugLog.logDebug(TAG, "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.game_menu, menu);

		return true;
	}

	/**
	 * Releases what onCreate acquired: the database, the broadcast receiver and the tracker
	 * service.
	 */
	@Override
	protected void onDestroy() {
		DebugLog.logDebug(TAG, "onDestroy");

		super.onDestroy();
    	db.close();
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    	stopService(trackerIntent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// The action-bar home button behaves like back, including the slide transition.
		case android.R.id.home: {
			onBackPressed();
		}
		break;
		case R.id.menu_show_on_map: {
			Intent intent = new Intent(GameActivity.this, LocationTracker.class);
			intent.putExtra("location_activity", gameId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		break;
		case R.id.menu_show_score_card: {
			Intent intent = new Intent(GameActivity.this, ScoreCardActivity.class);
			intent.putExtra("scorecard", gameId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		break;
		case R.id.menu_finish:
			finishGame();
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		DebugLog.logDebug(TAG, "onPrepareOptionsMenu");

		// The map entry is shown only while GPS tracking is enabled.
		MenuItem item = menu.findItem(R.id.menu_show_on_map);
		if (item != null) {
    		if (db.isGpsEnabled())
    			item.setVisible(true);
    		else
    			item.setVisible(false);
		}
		
		return true;
	}
	
	@Override
	protected void onResume() {
		DebugLog.logDebug(TAG, "onResume");

		super.onResume();
		// Brings the elapsed time and distance up to date after returning to the activity.
		updateTime(System.currentTimeMillis());
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	// Handles add-score results and failed HTTP request broadcasts.
	private BroadcastReceiver receiver = new BroadcastReceiver() {		
		// ADD_SCORE success credits the broadcast's player id, and failure credits pendingPlayerId
		// with the error text. Both mark the player submitted so the chain moves on to the next
		// one.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().compareTo("ADD_SCORE") == 0) {
				DebugLog.logDebug(TAG, "ADD SCORE received");
				int count = players.size();
				boolean scoreResult = intent.getBooleanExtra("add_score_result", false);
				if (scoreResult) {
					int playerId = intent.getIntExtra("add_score", 0); 
					DebugLog.logDebug(TAG, "ADD SCORE submitted id: " + String.valueOf(playerId));
					for (int index = 0; index < count; ++index) {
						if (players.get(index).userId == playerId) {
							resultText += getString(R.string.score_sumbitted, players.get(index).username) + "\n"; 
							DebugLog.logDebug(TAG, "Add score: received id: " + String.valueOf(players.get(index).userId));
							players.get(index).submitted = true;
						}
					}
				} else {
					DebugLog.logDebug(TAG, "Add score: error");
					for (int index = 0; index < count; ++index) {
						if (players.get(index).userId == pendingPlayerId) {
							resultText += intent.getStringExtra("add_score") + "\n";
							players.get(index).submitted = true;
						}
					}
				}
				
				// Starts the next flagged, unsubmitted player's upload. After the last one, it
				// waits one second, hides the progress view and shows the result dialog.
				boolean pending = false;
				for (int index = 0; index < count; ++index) {
					if (!players.get(index).submitted && players.get(index).needsScore) {
						publishPlayerScore(players.get(index).userId);
						pending = true;
						break;
					}
				}
				if (!pending){
					DebugLog.logDebug(TAG, "All scores submitted!");
					Handler handler = new Handler();
					
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							findViewById(R.id.progress_layout2).setVisibility(View.GONE);
							gameSubmitted();
						}}, 1000);
				}
			} else if (intent.getAction().compareTo("HTTP") == 0) {
				DebugLog.logDebug(TAG, "HTTP_BROADCAST received");
				boolean result = intent.getBooleanExtra("http_result", false);

				// A failed HTTP request shows a timeout toast and hides progress; no further
				// upload is started from this branch.
				if (!result) {
					Toast toast = Toast.makeText(getApplicationContext(), 
							getApplicationContext().getString(R.string.network_timeout), Toast.LENGTH_LONG);
					toast.show();
					findViewById(R.id.progress_layout2).setVisibility(View.GONE);
				}
			}
		}	
	};	

}
