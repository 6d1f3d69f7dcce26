/*
 * Only logs a sign-in's outcome, with the uid on completion, and drops the token it is given.
 */
package com.selrovan.usersdk;

class DefaultSignListener implements SignListener {
	@Override
	public void onComplete(String uid, String token) {
		Logger.info("sign", "signed in as " + uid);
	}

	@Override
	public void onCancel() {
		Logger.info("sign", "not signed in");
	}
}
