/*
 * Keeps the action bar tabs, the pager and the action bar title in step. Selecting a tab lets the
 * matching page set the title, or sets the start-game title directly for tab 2. It then records
 * the index on the activity and moves the pager there. Unselecting a tab hides the soft keyboard.
 */
package fi.dalvabex.startgame;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import fi.dalvabex.R;
import fi.dalvabex.utils.DebugLog;

class NewGameTabListener implements ActionBar.TabListener {
	final NewGameActivity activity;
	final ActionBar actionBar;
	
	NewGameTabListener(NewGameActivity newGameActivity, ActionBar actionBar) {
		this.activity = newGameActivity;
		this.actionBar = actionBar;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		switch (tab.getPosition()) {
		case 0:
			ChoosePlayersFragment playersFragment = (ChoosePlayersFragment)activity.fragments.get(0);
			if (playersFragment != null) {
				// An IllegalStateException from the page's title update is ignored, so the index
				// is still recorded and the pager still moves below.
				try {
					playersFragment.updateTitle();
				} catch (java.lang.IllegalStateException e) {
				}
			}
			break;

		case 1:
			ChooseCourseFragment courseFragment = (ChooseCourseFragment)activity.fragments.get(1);

			if (courseFragment != null) {
				try {
					courseFragment.updateActionBarTitle();
				} catch (java.lang.IllegalStateException e) {
				}
			}
			break;

		case 2:		
			actionBar.setTitle(R.string.start_game);
			// The start-game page has no subtitle, so any subtitle left by another page is
			// cleared.
			actionBar.setSubtitle(null);
			break;
		}

		// The activity's current index is updated before the pager moves, so anything reacting to
		// the page change sees the new index.
		activity.currentIndex = tab.getPosition();
		activity.pager.setCurrentItem(activity.currentIndex);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		DebugLog.logDebug("NewGameActivity","Tab unselected: " + String.valueOf(tab.getPosition()));
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.pager.getApplicationWindowToken(), 0);
	}
}
