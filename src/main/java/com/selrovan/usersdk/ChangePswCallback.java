package com.selrovan.usersdk;

/**
 * The password was changed: a password this device keeps for the account is the new one from now
 * on, and the panel closes.
 */
class ChangePswCallback {
	private final FragCenterFirstPage page;
	private final String password;

	ChangePswCallback(FragCenterFirstPage page, String password) {
		this.page = page;
		this.password = password;
	}

	void onChanged() {
		Account user = AccountManager.getCurrentUser();
		// An empty password means the device keeps none for this account, so nothing is stored.
		if (!user.password.equals("")) {
			// The new password is stored encoded, as the request sent it.
			user.password = PrefUtils.encode(password);
			AccountStore.saveAccount(user);
		}
		page.oldPswInput.setText("");
		page.newPswInput.setText("");
		page.hideArea(page.changePswIndex);
		DialogUtils.showToast(page.getActivity(), "密码修改成功");
	}
}
