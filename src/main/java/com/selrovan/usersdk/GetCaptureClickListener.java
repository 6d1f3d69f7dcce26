/*
 * On a click, asks for a capture code through the register page's static getCapture, given that
 * page.
 */
package com.selrovan.usersdk;

import android.view.View;

class GetCaptureClickListener implements View.OnClickListener {
	private final FragRegist regist;

	GetCaptureClickListener(FragRegist regist) {
		this.regist = regist;
	}

	@Override
	public void onClick(View v) {
		FragRegist.getCapture(regist);
	}
}
