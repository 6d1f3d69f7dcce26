package com.selrovan.usersdk;

import android.view.View;

/**
 * Logs the account out: the stored ticket and the current user are cleared, the caller hears
 * onLogout and the center closes.
 */
class CancellationButtonClick implements View.OnClickListener {
	private final FragCenterFirstPage page;

	CancellationButtonClick(FragCenterFirstPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Both current-user fields are cleared. The saved account list on the device stays.
		AccountStore.clearTicket();
		AccountManager.currentUser = null;
		YYHAccountCenter.currentUser = null;
		YYHAccountCenter.mListener.onLogout();
		page.getActivity().finish();
	}
}
