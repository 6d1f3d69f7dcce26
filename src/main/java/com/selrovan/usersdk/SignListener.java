package com.selrovan.usersdk;

/**
 * The answer of a third-party sign-in (Weibo, QQ, Renren): the user's id and token there, or
 * none.
 */
public interface SignListener {
	void onComplete(String uid, String token);

	/**
	 * The user backed out; there is no uid or token.
	 */
	void onCancel();
}
