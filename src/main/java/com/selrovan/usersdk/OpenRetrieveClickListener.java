/*
 * On a click, shows the sign fragment's retrieve page, the one held in tabRetrieve.
 */
package com.selrovan.usersdk;

import android.view.View;

class OpenRetrieveClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	OpenRetrieveClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		sign.showPage(sign.tabRetrieve);
	}
}
