/*
 * Last page of the new-game flow. It sums up the chosen course and players and offers a start
 * action once both exist. Its host, cast to StartGameCallbacks in onAttach, supplies the selected
 * players as a cursor, the selected layout id and the course details. onActivityCreated loads
 * players and course, and updateViews then picks one of four layouts from hasCourse and
 * selectedPlayerCount. NewGameReceiver and CourseClickListener drive the loading state through
 * showCourseLoading, hideCourseLoading and updateCourseDetails.
 */
package fi.dalvabex.startgame;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fi.dalvabex.R;
import fi.dalvabex.utils.CourseEntry;
import fi.dalvabex.utils.DebugLog;

public class StartGameFragment extends Fragment {

	private final static String TAG = "StartGameFragment";
	private StartGameCallbacks listener;
	/**
	 * Replaced on each updateCourseDetails call; its fields are shown only when hasCourse is true.
	 */
	private CourseEntry selectedCourse = null;
	/**
	 * Row count of the last players cursor; it stays unchanged when the host returns no cursor.
	 */
	private int selectedPlayerCount = 0;
	private View rootView = null;
	/**
	 * True when the last course the host filled in had a non-empty name.
	 */
	private boolean hasCourse = false;
	/**
	 * Display names joined with ", ", rebuilt from an empty string on each load.
	 */
	private String selectedPlayers = null;
	private TextView courseTitleView = null;
	/**
	 * While set, a page with no course shows the loading text instead of the not-selected text.
	 */
	private boolean loading = false;

	/**
	 * Joins the display names of the host's selected players, then counts and closes the cursor it
	 * was given.
	 */
	private void loadSelectedPlayers() {
		DebugLog.logDebug(TAG, "getSelectedPlayers");
		selectedPlayers = "";

		Cursor cursor = listener.getSelectedPlayers();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// After moveToNext, isLast tells whether to leave out the separator; rows A, B and
				// C give "A, B, C".
				if (cursor.isLast()) {
					selectedPlayers += cursor.getString(cursor.getColumnIndex("displayname"));
				} else {
					selectedPlayers += cursor.getString(cursor.getColumnIndex("displayname")) + ", ";
				}
			}

			selectedPlayerCount = cursor.getCount();
			cursor.close();
		}
	}

	/**
	 * Rereads course details, asking the host for the layout it reports as selected.
	 */
	private void refreshCourse() {
		updateCourseDetails(listener.getSelectedLayoutId());
	}

	/**
	 * Must run after onActivityCreated has set rootView and courseTitleView, since every branch
	 * writes to them.
	 */
	private void updateViews() {
		TextView selected_players_text = null;
		TextView selected_players_title = null;
		TextView course_description_text = null;
		TextView course_location_text = null;
		TextView course_details_text = null;

		selected_players_text = (TextView)rootView.findViewById(R.id.selected_players_text);
		selected_players_title = (TextView)rootView.findViewById(R.id.selected_players_title);
		course_description_text = (TextView)rootView.findViewById(R.id.courseDescription);
		course_location_text = (TextView)rootView.findViewById(R.id.courseLocation);
		course_details_text = (TextView)rootView.findViewById(R.id.courseDetails);

		// Neither course nor players: only the title shows, telling that both are missing or that
		// details are loading.
		if (!hasCourse && selectedPlayerCount == 0) {
			if (loading) {
				courseTitleView.setText(getResources().getString(R.string.loading_course_details));
			} else {
				courseTitleView.setText(getResources().getString(R.string.course_and_players_not_selected));
			}

			rootView.findViewById(R.id.course_details_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.player_layout).setVisibility(View.GONE);

		} else if (!hasCourse && selectedPlayerCount > 0) {
			if (!hasCourse && selectedPlayerCount != 0) {
				if (loading) {
					courseTitleView.setText(getResources().getString(R.string.loading_course_details));
				} else {
					courseTitleView.setText(getResources().getString(R.string.course_not_selected));
				}
			}

			rootView.findViewById(R.id.course_details_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.player_layout).setVisibility(View.VISIBLE);
			selected_players_title.setText(getResources().getString(R.string.selected_players));
			selected_players_text.setText(selectedPlayers);

		} else if (selectedPlayerCount == 0 && hasCourse) {
			rootView.findViewById(R.id.course_details_layout).setVisibility(View.VISIBLE);
			courseTitleView.setText(selectedCourse.name);
			course_description_text.setText(selectedCourse.description);
			course_location_text.setText(selectedCourse.location);
			course_details_text.setText(getString(R.string.fairways) + String.valueOf(selectedCourse.fairways)
					+ getString(R.string.round_par) + String.valueOf(selectedCourse.par)
					+ getString(R.string.round_length) + String.valueOf(selectedCourse.length) + getString(R.string.meters));
			rootView.findViewById(R.id.player_layout).setVisibility(View.GONE);

		} else {
			rootView.findViewById(R.id.course_details_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.player_layout).setVisibility(View.VISIBLE);

			courseTitleView.setText(selectedCourse.name);
			course_description_text.setText(selectedCourse.description);
			course_location_text.setText(selectedCourse.location);
			course_details_text.setText(getString(R.string.fairways) + String.valueOf(selectedCourse.fairways)
					+ getString(R.string.round_par) + String.valueOf(selectedCourse.par)
					+ getString(R.string.round_length) + String.valueOf(selectedCourse.length) + getString(R.string.meters));
			selected_players_text.setText(selectedPlayers);
			selected_players_title.setText(getResources().getString(R.string.selected_players));
		}
	}

	/**
	 * loading is cleared even when there is no view yet, so a later updateViews shows the
	 * not-selected text.
	 */
	public void hideCourseLoading() {
		loading = false;
		if (rootView != null) {
			rootView.findViewById(R.id.loadingCourseDetailsProgressBar).setVisibility(View.GONE);
		}
	}	

	/**
	 * Unlike hideCourseLoading, loading is set only when the view exists; before onCreateView the
	 * call has no effect.
	 */
	public void showCourseLoading() {
		if (rootView != null) {
			loading = true;
			rootView.findViewById(R.id.loadingCourseDetailsProgressBar).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.logDebug(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.start_game_layout, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		DebugLog.logDebug(TAG, "onAttach");
		super.onAttach(activity);

		// The hosting activity has to implement StartGameCallbacks; any other host fails here at
		// attach time.
		try {
			// The stored host is used later for players, course details and starting the game.
			listener = (StartGameCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement StartGameCallbacks");
		}			
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The start action is visible only with at least one player and a course.
		if (selectedPlayerCount > 0 && hasCourse) {
			menu.findItem(R.id.menu_start_game).setVisible(true);
		} else {
			menu.findItem(R.id.menu_start_game).setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);			
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops any items already in the menu, so it holds only this page's items.
		menu.clear();
		inflater.inflate(R.menu.start_game_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_start_game:
			listener.startGame();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}			
	}

	/**
	 * Creates a fresh CourseEntry on each call and lets the host fill it. With no host attached,
	 * only selectedCourse is reset and the views are left as they were.
	 */
	public void updateCourseDetails(int layoutId) {
		DebugLog.logDebug(TAG, "updateSelectedCourseDetails");

		selectedCourse = new CourseEntry();

		if (listener != null) {
			// the listener fills in the currently selected course
			listener.fillSelectedCourse(selectedCourse);

			// A course with an empty name counts as not chosen; for example, a name of length 0
			// sets hasCourse to false.
			if (selectedCourse.name.length() > 0) {
				hasCourse = true;
			} else {
				hasCourse = false;
			}

			updateViews();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DebugLog.logDebug(TAG, "onActivityCreated");
		// The title view is looked up here, so updateViews can run only after this point.
		super.onActivityCreated(savedInstanceState);
		selectedPlayers = new String();
		courseTitleView = (TextView)rootView.findViewById(R.id.courseMainTitle);	

		// Lets this fragment add start_game_menu items and control the start action's visibility.
		setHasOptionsMenu(true);
		// Players load before refreshCourse, because refreshCourse may already call updateViews
		// with the current player count.
		loadSelectedPlayers();
		refreshCourse();
		// Final redraw, since refreshCourse redraws only when a host is attached.
		updateViews();
	}

	@Override
	public void onStart() {
		DebugLog.logDebug(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		DebugLog.logDebug(TAG, "onResume");
		super.onResume();	
	}

	@Override
	public void onPause() {
		DebugLog.logDebug(TAG, "onPause");
		super.onPause();
	}	

	@Override
	public void onDestroy() {
		DebugLog.logDebug(TAG, "onDestroy");
		super.onDestroy();
	}	

	@Override
	public void onDetach() {
		DebugLog.logDebug(TAG, "onDetach");	
		super.onDetach();
	}	
}
