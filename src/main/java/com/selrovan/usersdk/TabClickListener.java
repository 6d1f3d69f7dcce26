/*
 * On a click, moves the account center's pager to the fixed page index this listener was built
 * with.
 */
package com.selrovan.usersdk;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	private final YYHAccountCenter center;
	private final int index;

	TabClickListener(YYHAccountCenter center, int index) {
		this.center = center;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		center.viewPager.setCurrentItem(index);
	}
}
