package com.selrovan.usersdk;

/**
 * The caller's answer to the account center: the account was logged out there (cancellation).
 */
public interface AccountCenterListener {
	void onLogout();
}
