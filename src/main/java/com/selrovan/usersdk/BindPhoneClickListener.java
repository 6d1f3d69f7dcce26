/*
 * On a click, asks the register page to send its bind-phone request; all the logic stays in that
 * page.
 */
package com.selrovan.usersdk;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {
	private final FragRegist regist;

	BindPhoneClickListener(FragRegist regist) {
		this.regist = regist;
	}

	@Override
	public void onClick(View v) {
		regist.sendBindPhoneRequest();
	}
}
