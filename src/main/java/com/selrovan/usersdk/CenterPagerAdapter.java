/*
 * Serves the account center's fragments to its pager straight from the center's pages list, so tab
 * order and page count follow that list.
 */
package com.selrovan.usersdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The center's pages in tab order.
 */
class CenterPagerAdapter extends FragmentPagerAdapter {
	private final YYHAccountCenter center;

	CenterPagerAdapter(YYHAccountCenter center, FragmentManager manager) {
		super(manager);
		this.center = center;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) center.pages.get(position);
	}

	@Override
	public int getCount() {
		return center.pages.size();
	}
}
