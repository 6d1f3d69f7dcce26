/*
 * Wraps each platform hook in a public method that catches Exception, logs it with the method's
 * name, and returns false or nothing, so hook errors do not reach the caller. Login reports back
 * through a callback. login stores the listener and calls doLogin, and the subclass reports
 * through onLoginReuslt, during doLogin or later. onLoginReuslt builds a LoginResult for the
 * stored listener. hasQuitDeposit is the only wrapper without a catch.
 */
package com.android.gamelib.thirdpart.usercenter;

import android.content.Context;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.globalconstants.UserCenterEvents;

import java.util.Map;

/**
 * Base for a platform's account system. The public calls GameLib makes wrap the protected hooks
 * and log what they throw; a login whose hook throws ends in 33.
 */
public abstract class PlatformUserCenter {

	/**
	 * Holds only the listener of the latest login call; a second login replaces it, so a late
	 * result of the first login reaches the second listener. It is never cleared, so a repeated
	 * report notifies again.
	 */
	private LoginListener loginListener;

	public void login(Context context, Map<String, String> params, LoginListener listener) {
		// Stored before doLogin runs, so a subclass that reports from inside doLogin already
		// reaches this listener.
		this.loginListener = listener;
		try {
			doLogin(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("login fail:" + e.getMessage());
			// Reports through the same path a subclass uses, so the listener sees the same failure
			// event and null result; a null exception message is logged as "null".
			onLoginReuslt(false, null, null, null, null);
		}
	}

	/**
	 * 登录结果: 34 with the account, or 33.
	 */
	protected void onLoginReuslt(boolean result, String userId, String token, String nickName,
			Map<String, String> customRet) {
		// Without an earlier login call there is no listener, and the report is dropped silently.
		if (loginListener == null) {
			return;
		}
		if (!result) {
			// On failure the id, token, nickname and map are ignored, and the listener gets null.
			loginListener.onLoginEvent(UserCenterEvents.EVENT_LOGIN_FAIL, null);
			return;
		}
		// A new LoginResult for each report; customRet is stored as the same map reference that
		// was passed in.
		LoginResult loginResult = new LoginResult();
		loginResult.setThirdUserId(userId);
		loginResult.setThirdUserToken(token);
		loginResult.setNickName(nickName);
		loginResult.setCustomRet(customRet);
		loginListener.onLoginEvent(UserCenterEvents.EVENT_LOGIN_SUCCESS, loginResult);
	}

	public boolean logout(Context context, Map<String, String> params) {
		try {
			// A thrown hook also yields false, so false covers both a refusal by the platform and
			// an error.
			return doLogout(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("logout fail:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Same pattern as logout: false covers both a refusal and an exception from the hook.
	 */
	public boolean openUserCenter(Context context, Map<String, String> params) {
		try {
			return doOpenUserCenter(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("openUserCenter fail:" + e.getMessage());
			return false;
		}
	}

	public boolean showFloatIcon(Context context, Map<String, String> params) {
		try {
			return doShowFloatIcon(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("showFloatIcon fail:" + e.getMessage());
			return false;
		}
	}

	public boolean hideFloatIcon(Context context, Map<String, String> params) {
		try {
			return doHideFloatIcon(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("hideFloatIcon fail:" + e.getMessage());
			return false;
		}
	}

	/**
	 * These lifecycle wrappers return nothing, so a failure shows only in the log.
	 */
	public void onPause(Context context, Map<String, String> params) {
		try {
			doPause(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("onPause fail:" + e.getMessage());
		}
	}

	public void onResume(Context context, Map<String, String> params) {
		try {
			doResume(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("onResume fail:" + e.getMessage());
		}
	}

	public boolean hasQuitDeposit() {
		// No try here, unlike the other wrappers, so an exception from doHasQuitDeposit reaches
		// the caller.
		return doHasQuitDeposit();
	}

	public void quitDeposit(Context context, Map<String, String> params) {
		try {
			doQuitDeposit(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("quitDeposit fail:" + e.getMessage());
		}
	}

	public void clearUserCenter(Context context, Map<String, String> params) {
		try {
			doClear(context, params);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("clearUserCenter fail:" + e.getMessage());
		}
	}

	public abstract int getPlatformCode();

	/**
	 * A subclass starts its platform login here and must call onLoginReuslt for the listener to
	 * hear anything; throwing counts as a failed login.
	 */
	protected abstract void doLogin(Context context, Map<String, String> params) throws Exception;

	protected abstract boolean doLogout(Context context, Map<String, String> params) throws Exception;

	protected abstract boolean doOpenUserCenter(Context context, Map<String, String> params) throws Exception;

	protected abstract boolean doShowFloatIcon(Context context, Map<String, String> params) throws Exception;

	protected abstract boolean doHideFloatIcon(Context context, Map<String, String> params) throws Exception;

	protected abstract void doPause(Context context, Map<String, String> params) throws Exception;

	protected abstract void doResume(Context context, Map<String, String> params) throws Exception;

	protected abstract boolean doHasQuitDeposit();

	protected abstract void doQuitDeposit(Context context, Map<String, String> params) throws Exception;

	protected abstract void doClear(Context context, Map<String, String> params) throws Exception;
}
