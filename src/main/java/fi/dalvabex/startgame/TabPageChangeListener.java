package fi.dalvabex.startgame;

import android.app.ActionBar;
import android.support.v4.view.bo;

/**
 * Keeps the action bar tab in step with the page the pager shows.
 */
class TabPageChangeListener extends bo {
	final NewGameActivity activity;
	final ActionBar actionBar;
	
	TabPageChangeListener(NewGameActivity newGameActivity, ActionBar actionBar) {
		this.activity = newGameActivity;
		this.actionBar = actionBar;
	}
	
	@Override
	public void a(int i) {
		super.a(i);
		actionBar.setSelectedNavigationItem(i);
	}

}
