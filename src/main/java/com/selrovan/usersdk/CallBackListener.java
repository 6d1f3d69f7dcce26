package com.selrovan.usersdk;

import android.app.Activity;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

/**
 * The caller's answer to the login dialog; the activity passed is the dialog, which the caller
 * finishes.
 */
public interface CallBackListener {
	/** The account server could not be reached or answered something unreadable. */
	void onError(Activity activity, ErrorMsg msg);

	/**
	 * A stored ticket was refused and is already cleared. msg holds the server's status and msg.
	 */
	void onLoginError(Activity activity, LoginErrorMsg msg);

	void onLoginSuccess(Activity activity, Account account);
}
