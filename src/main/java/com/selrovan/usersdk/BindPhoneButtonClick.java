/*
 * On a click, hands binding the phone to the account center's home page, which does the work.
 */
package com.selrovan.usersdk;

import android.view.View;

class BindPhoneButtonClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	BindPhoneButtonClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.bindPhone();
	}
}
