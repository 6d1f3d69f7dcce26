package com.selrovan.usersdk;

import android.support.v4.view.ViewPager;

/**
 * The cursor follows a swipe; a page shown selects its tab, and the two list pages start their
 * first load.
 */
class CenterPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final YYHAccountCenter center;

	CenterPageChangeListener(YYHAccountCenter center) {
		this.center = center;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The cursor moves with each scroll frame, not only when a page settles.
		YYHAccountCenter.moveCursor(center, position, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		center.selectTab(position);
		// Every selection of a list page schedules a load. Other pages only select their tab.
		if (position == center.activeTabIndex) {
			center.activePage.scheduleLoad();
		} else if (position == center.featureTabIndex) {
			center.mainFeaturePage.scheduleLoad();
		}
	}
}
