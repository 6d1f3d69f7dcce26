/*
 * On a click, switches the dialog's pager to the page at the activity's registTabIndex.
 */
package com.selrovan.usersdk;

import android.view.View;

class RegistTabClickListener implements View.OnClickListener {
	private final YYHLoginDialogActivity activity;

	RegistTabClickListener(YYHLoginDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(activity.registTabIndex);
	}
}
