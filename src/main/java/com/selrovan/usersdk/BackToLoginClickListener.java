/*
 * On a click, shows the sign-in fragment's login page, leaving whichever of its pages was open.
 */
package com.selrovan.usersdk;

import android.view.View;

class BackToLoginClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	BackToLoginClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		sign.showPage(sign.tabLogin);
	}
}
