/*
 * Serves a fixed list of fragments to the pager by position; getItem returns the stored instance,
 * so GameTabListener reaches the fragment that is already shown.
 */
package fi.dalvabex.gameview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GamePagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public GamePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
