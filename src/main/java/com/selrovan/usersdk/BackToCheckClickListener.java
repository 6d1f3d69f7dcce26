/*
 * On a click, shows the sign-in fragment's retrieve page, where the account name is checked.
 */
package com.selrovan.usersdk;

import android.view.View;

class BackToCheckClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	BackToCheckClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		sign.showPage(sign.tabRetrieve);
	}
}
