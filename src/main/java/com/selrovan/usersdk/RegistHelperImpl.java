/*
 * RegistHelper that only logs each new account's openName under the regist tag.
 */
package com.selrovan.usersdk;

class RegistHelperImpl implements RegistHelper {
	@Override
	public void onRegistSuccess(Account account) {
		Logger.info("regist", "registered " + account.openName);
	}
}
