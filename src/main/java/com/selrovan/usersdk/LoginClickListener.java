/*
 * Click listener that starts FragSign2's login for the sign fragment it was built with.
 */
package com.selrovan.usersdk;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	LoginClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		FragSign2.login(sign);
	}
}
