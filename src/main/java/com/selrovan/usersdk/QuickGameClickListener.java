/*
 * Click listener that starts FragSign2's quick login for the fragment it holds.
 */
package com.selrovan.usersdk;

import android.view.View;

class QuickGameClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	QuickGameClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		FragSign2.quickLogin(sign);
	}
}
