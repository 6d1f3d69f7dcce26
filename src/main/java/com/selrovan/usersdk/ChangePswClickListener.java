/*
 * On a click, runs the sign-in fragment's static resetPassword on that fragment to set the new
 * password.
 */
package com.selrovan.usersdk;

import android.view.View;

class ChangePswClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	ChangePswClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		FragSign2.resetPassword(sign);
	}
}
