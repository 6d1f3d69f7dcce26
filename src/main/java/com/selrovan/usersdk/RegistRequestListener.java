package com.selrovan.usersdk;

/**
 * After registering, the register page offers to bind a phone.
 */
class RegistRequestListener implements RegistHelper {
	private final FragRegist regist;

	RegistRequestListener(FragRegist regist) {
		this.regist = regist;
	}

	@Override
	public void onRegistSuccess(Account account) {
		// Every successful register leads to the bind-phone offer.
		FragRegist.showBindPhoneArea(regist);
	}
}
