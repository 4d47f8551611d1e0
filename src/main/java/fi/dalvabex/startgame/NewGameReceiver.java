/*
 * Reacts to broadcasts by action name. The actions are a finished detailed course load, course
 * search results, an HTTP call result, and player search results. Each branch clears the progress
 * indicators on the matching pages in the activity's fragments list, where 0 is players, 1 is
 * course and 2 is start game. It then shows a dialog or a toast. Paging, which is turned off when
 * a course load starts, is switched back on for every broadcast.
 */
package fi.dalvabex.startgame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import fi.dalvabex.R;
import fi.dalvabex.utils.CourseEntry;
import fi.dalvabex.utils.DebugLog;

class NewGameReceiver extends BroadcastReceiver {

	final NewGameActivity activity;

	NewGameReceiver(NewGameActivity newGameActivity) {
		this.activity = newGameActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		StartGameFragment fragment = null;

		activity.pager.setPagingEnabled(true);

		if (intent.getAction().compareTo("DETAILED_COURSE") == 0) {
			CourseEntry course = new CourseEntry();
			// Reads the stored summary for the layout id that CourseClickListener put on the
			// activity.
			activity.dataStore.fillCourseSummary(course, activity.layoutId);
			// A layout that is already a favorite is not inserted a second time.
			if (activity.dataStore.countFavoriteCourses(activity.layoutId) > 0) {
				DebugLog.logDebug("NewGameActivity", "already in fav list");	

			} else {
				// Only a summary with at least one fairway and a non-empty name becomes a
				// favorite; anything else is logged as empty.
				if (course.fairways > 0 && !course.name.isEmpty()) {
					activity.dataStore.insertFavoriteCourse(course);
					DebugLog.logDebug("NewGameActivity", "add to fav list");
				} else {
					DebugLog.logDebug("NewGameActivity", "empty course detail");	
				}
			}

			DebugLog.logDebug("NewGameActivity", "DETAILED_COURSE_RESULT_BROADCAST");
			fragment = (StartGameFragment)activity.fragments.get(2);
			ChooseCourseFragment chooseCourseFragment = (ChooseCourseFragment)activity.fragments.get(1);

			if (fragment != null) {
				fragment.hideCourseLoading();
				fragment.updateCourseDetails(activity.layoutId);
			}					

			if (chooseCourseFragment != null) {
				chooseCourseFragment.hideProgressBar();
				// The course page's list and title are updated only while its tab shows, because the
				// title belongs to that tab.
				if (activity.getCurrentTab() == 1) {
					chooseCourseFragment.setSelectedLayoutId(activity.layoutId);		
				}
			}					

			// Any string in the detailed_course extra is shown as a long toast after the pages are
			// updated.
			if (intent.getStringExtra("detailed_course") != null) {
				Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("detailed_course"), Toast.LENGTH_LONG).show();
			}

		} else if (intent.getAction().compareTo("COURSE_SEARCH") == 0) {
			DebugLog.logDebug("NewGameActivity", "COURSE_SEARCH_RESULT_BROADCAST");
			
			ChooseCourseFragment chooseCourseFragment = (ChooseCourseFragment)activity.fragments.get(1);
			if (chooseCourseFragment != null) {
				chooseCourseFragment.hideProgressBar();
			}						

			// With no course_search string, the activity opens its layout dialog; a string is
			// shown as a toast instead.
			if (intent.getStringExtra("course_search") == null) {
				activity.showLayoutDialog();
			} else {
				Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("course_search"), Toast.LENGTH_LONG).show();
			}

		} else if (intent.getAction().compareTo("HTTP") == 0) {
			DebugLog.logDebug("NewGameActivity", "HTTP_BROADCAST received");
			
			// Only a failed call is handled here, meaning http_result is false or missing. Both
			// search progress states are cleared and a network timeout toast is shown.
			if (!intent.getBooleanExtra("http_result", false)) {
				ChooseCourseFragment chooseCourseFragment = (ChooseCourseFragment)activity.fragments.get(1);
				if (chooseCourseFragment != null) {
					chooseCourseFragment.hideProgressBar();
				}

				ChoosePlayersFragment choosePlayersFragment = (ChoosePlayersFragment)activity.fragments.get(0);
				if (choosePlayersFragment != null) {
					choosePlayersFragment.onSearchDone();
				}

				Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
			}
			
		} else if (intent.getAction().compareTo("PLAYER_SEARCH") == 0) {
			DebugLog.logDebug("NewGameActivity", "PLAYER_SEARCH_RESULT_BROADCAST received");
			ChoosePlayersFragment choosePlayersFragment = (ChoosePlayersFragment)activity.fragments.get(0);
			if (choosePlayersFragment != null) {
				choosePlayersFragment.onSearchDone();
			}

			// With no search_players string, the player selection dialog opens; a string is shown
			// as a toast instead.
			if (intent.getStringExtra("search_players") == null) {
				activity.showPlayerSelectionDialog();
			} else {
				Toast.makeText(activity.getApplicationContext(), intent.getStringExtra("search_players"), Toast.LENGTH_LONG).show();
			}						
		}
	}
}
