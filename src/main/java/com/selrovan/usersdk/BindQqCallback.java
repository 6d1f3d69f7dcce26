package com.selrovan.usersdk;

/**
 * The QQ is bound: the home page shows it and the panel closes.
 */
class BindQqCallback {
	private final FragCenterFirstPage page;

	BindQqCallback(FragCenterFirstPage page) {
		this.page = page;
	}

	/**
	 * user is the current user, already refreshed from the server's answer.
	 */
	void onBound(Account user) {
		page.showForBindState(user);
		page.hideArea(page.bindQqIndex);
		DialogUtils.showToast(page.getActivity(), "QQ绑定成功");
	}
}
