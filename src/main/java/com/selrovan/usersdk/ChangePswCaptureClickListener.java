/*
 * On a click, asks for the reset capture code through the sign-in fragment's static getCapture,
 * given that fragment.
 */
package com.selrovan.usersdk;

import android.view.View;

class ChangePswCaptureClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	ChangePswCaptureClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		FragSign2.getCapture(sign);
	}
}
