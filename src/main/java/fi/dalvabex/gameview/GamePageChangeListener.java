/*
 * Mirrors pager page changes onto the action bar, making the reported position the selected
 * navigation item so the tab and the page stay on the same index.
 */
package fi.dalvabex.gameview;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

import fi.dalvabex.utils.DebugLog;

	class GamePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		final GameActivity activity;
		final ActionBar actionBar;

		GamePageChangeListener(GameActivity activity, ActionBar actionBar) {
			this.activity = activity;
			this.actionBar = actionBar;
		}

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			DebugLog.logDebug("GameActivity",
					"onPageSelected: " + String.valueOf(position));
			actionBar.setSelectedNavigationItem(position);

		}
	}
