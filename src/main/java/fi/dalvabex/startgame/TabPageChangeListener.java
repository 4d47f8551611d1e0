/*
 * Mirrors pager swipes onto the action bar. When a page is selected, the navigation item at the
 * same index is selected, which runs that tab's listener.
 */
package fi.dalvabex.startgame;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final NewGameActivity activity;
	final ActionBar actionBar;
	
	TabPageChangeListener(NewGameActivity newGameActivity, ActionBar actionBar) {
		this.activity = newGameActivity;
		this.actionBar = actionBar;
	}
	
	@Override
	public void onPageSelected(int i) {
		super.onPageSelected(i);
		actionBar.setSelectedNavigationItem(i);
	}

}
