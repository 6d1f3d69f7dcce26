package com.selrovan.usersdk;

/**
 * Told when the change-password link went out to the (masked) email.
 */
interface ChangePswLinkListener {
	/**
	 * email is the answer's email field, shown as the server gave it.
	 */
	void onLinkSent(String email);
}
