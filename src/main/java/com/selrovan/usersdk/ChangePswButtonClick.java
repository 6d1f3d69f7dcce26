/*
 * On a click, the account center's home page changes the password through its own method.
 */
package com.selrovan.usersdk;

import android.view.View;

class ChangePswButtonClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	ChangePswButtonClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.changePassword();
	}
}
