/*
 * Once the change-password link is mailed, toasts the address it went to and returns to the login
 * page.
 */
package com.selrovan.usersdk;

class RetrieveLinkListener implements ChangePswLinkListener {
	private final FragSign2 sign;

	RetrieveLinkListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onLinkSent(String email) {
		DialogUtils.showToast(sign.getActivity(), String.format("修改密码的链接已发送至%1$s", email));
		sign.showPage(sign.tabLogin);
	}
}
