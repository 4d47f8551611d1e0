/*
 * Mirrors pager page changes onto the action bar, making the reported position the selected
 * navigation item so the tab and the page stay on the same index.
 */
package fi.dalvabex.gameview;

import android.app.ActionBar;
import android.support.v4.view.bo;

import fi.dalvabex.utils.DebugLog;

	class GamePageChangeListener extends bo {

		final GameActivity activity;
		final ActionBar actionBar;

		GamePageChangeListener(GameActivity activity, ActionBar actionBar) {
			this.activity = activity;
			this.actionBar = actionBar;
		}

		@Override
		public void a(int position) {
			super.a(position);
			DebugLog.logDebug("GameActivity",
					"onPageSelected: " + String.valueOf(position));
			actionBar.setSelectedNavigationItem(position);

		}
	}
