/*
 * On a click, the register page skips binding a phone through its static skipBindPhone, given that
 * page.
 */
package com.selrovan.usersdk;

import android.view.View;

class IgnoreBindPhoneClickListener implements View.OnClickListener {
	private final FragRegist regist;

	IgnoreBindPhoneClickListener(FragRegist regist) {
		this.regist = regist;
	}

	@Override
	public void onClick(View v) {
		FragRegist.skipBindPhone(regist);
	}
}
