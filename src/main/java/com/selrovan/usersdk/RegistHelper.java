package com.selrovan.usersdk;

/**
 * Told when a register request made the account, which is then current and saved.
 */
interface RegistHelper {
	/**
	 * Called only after the server has made the account.
	 */
	void onRegistSuccess(Account account);
}
