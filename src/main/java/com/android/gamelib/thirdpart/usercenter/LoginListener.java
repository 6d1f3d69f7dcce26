package com.android.gamelib.thirdpart.usercenter;

/**
 * Set once per login call; on 33 the result is null.
 */
public interface LoginListener {

	/**
	 * 33 failed, 34 logged in with the result.
	 */
	public void onLoginEvent(int event_id, LoginResult result);
}
