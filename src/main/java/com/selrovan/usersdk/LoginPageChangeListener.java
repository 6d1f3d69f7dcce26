package com.selrovan.usersdk;

import android.support.v4.view.ViewPager;

/**
 * A page shown by swipe or tab tap marks its tab and refreshes the page's areas.
 */
class LoginPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final YYHLoginDialogActivity activity;

	LoginPageChangeListener(YYHLoginDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is marked first, then the content areas, both from the same pager position.
		activity.updateTabState(position);
		activity.updateContentViewState(position);
	}
}
