/*
 * On a click, the account center's home page asks for a capture code through its own method.
 */
package com.selrovan.usersdk;

import android.view.View;

class CaptchaClickListener implements View.OnClickListener {
	private final FragCenterFirstPage page;

	CaptchaClickListener(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.requestCaptcha();
	}
}
