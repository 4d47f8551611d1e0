/*
 * Keeps the pager and the current round in step with action bar tab selection, and does nothing
 * until the activity marks its pager ready.
 */
package fi.dalvabex.gameview;

import android.app.ActionBar;
import android.app.FragmentTransaction;

import fi.dalvabex.utils.DebugLog;

class GameTabListener implements ActionBar.TabListener {

	final GameActivity activity;

	GameTabListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (activity.pagerReady) {
			DebugLog.logDebug("GameActivity", "onTabSelected: "
					+ String.valueOf(tab.getPosition()));
			activity.pager.setCurrentItem(tab.getPosition());
			// Rounds count from 1 while tabs count from 0, so tab 2 gives round 3 and fragment
			// index 2.
			activity.currentRound = tab.getPosition() + 1;
			// The round is set first so loadNewRound runs with the new value in place; the shown
			// fragment's clock is refreshed afterwards.
			activity.loadNewRound();
			if (activity.pagerAdapter != null) { 
				GameFragment fragment = (GameFragment) activity.pagerAdapter.getItem(activity.currentRound-1);
				if (fragment != null) {
					fragment.updateClock();
				}
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		DebugLog.logDebug("GameActivity",
				"Tab unselected: " + String.valueOf(tab.getPosition()));
	}

}
