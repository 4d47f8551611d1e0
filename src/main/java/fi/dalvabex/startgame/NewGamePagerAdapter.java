/*
 * Feeds the view pager from a list of fragments: position i shows pages.get(i), and the page count
 * is the list's size.
 */
package fi.dalvabex.startgame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class NewGamePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List<Fragment> pages;

	public NewGamePagerAdapter(FragmentManager fm, List<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
