/*
 * Serves the dialog activity's fragments list to a ViewPager by position, reading that list on
 * every call, so page count and order follow whatever the activity holds there.
 */
package com.selrovan.usersdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The dialog's pages: its fragments in tab order.
 */
class LoginPagerAdapter extends FragmentPagerAdapter {
	private final YYHLoginDialogActivity activity;

	LoginPagerAdapter(YYHLoginDialogActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
