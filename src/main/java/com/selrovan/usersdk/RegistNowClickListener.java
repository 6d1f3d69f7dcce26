/*
 * Click listener that runs FragRegist's registNow on the register fragment given at construction.
 */
package com.selrovan.usersdk;

import android.view.View;

class RegistNowClickListener implements View.OnClickListener {
	private final FragRegist regist;

	RegistNowClickListener(FragRegist regist) {
		this.regist = regist;
	}

	@Override
	public void onClick(View v) {
		FragRegist.registNow(regist);
	}
}
