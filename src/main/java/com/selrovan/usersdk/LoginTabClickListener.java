/*
 * On a click, switches the dialog's pager to the page at the activity's loginTabIndex.
 */
package com.selrovan.usersdk;

import android.view.View;

class LoginTabClickListener implements View.OnClickListener {
	private final YYHLoginDialogActivity activity;

	LoginTabClickListener(YYHLoginDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(activity.loginTabIndex);
	}
}
