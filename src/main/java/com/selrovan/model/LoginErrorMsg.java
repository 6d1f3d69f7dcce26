package com.selrovan.model;

/**
 * A login that ended without an account: 100 cancelled, 201 no app id, 202 no app key, or the
 * account server's status for a stored ticket it refused.
 */
public class LoginErrorMsg extends ErrorMsg {
	/**
	 * Adds no fields. The type alone marks the error as a login failure.
	 */
	public LoginErrorMsg(int code, String msg) {
		super(code, msg);
	}
}
