package com.selrovan.usersdk;

import android.view.View;

/**
 * Opens the history list, or closes it when open.
 */
class OpenHistoryClickListener implements View.OnClickListener {
	private final FragSign2 sign;

	OpenHistoryClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		// The list's visibility is the only open or closed state; showLoginPanels closes it.
		if (sign.loginHistoryList.getVisibility() == View.VISIBLE) {
			sign.showLoginPanels();
		} else {
			FragSign2.showHistory(sign);
		}
	}
}
