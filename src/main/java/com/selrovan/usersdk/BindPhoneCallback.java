package com.selrovan.usersdk;

/**
 * The phone is bound: the home page shows it and the panel closes.
 */
class BindPhoneCallback {
	private final FragCenterFirstPage page;

	BindPhoneCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	/**
	 * user is the current user, already refreshed from the server's answer.
	 */
	void onBound(Account user) {
		page.showForBindState(user);
		page.hideArea(page.bindPhoneIndex);
		DialogUtils.showToast(page.getActivity(), "手机绑定成功");
	}
}
