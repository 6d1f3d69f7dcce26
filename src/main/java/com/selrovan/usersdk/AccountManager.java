package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Date;

/**
 * The account SDK's entry: opens the login dialog and the account center and holds the account
 * logged in. The app id, app key and account server URL are the manifest's meta-data
 * selrovan_app_id, selrovan_app_key and selrovan_account_server.
 */
public class AccountManager {
	/**
	 * Null while nobody is logged in. isLogin, getUserId and getDate all read it.
	 */
	static Account currentUser;

	public static void openYYHLoginActivity(Activity activity, int orientation, CallBackListener listener) {
		// Static, so each call replaces the listener set by any earlier call.
		YYHLoginDialogActivity.mCallBack = listener;
		Intent intent = new Intent(activity, YYHLoginDialogActivity.class);
		intent.putExtra("orientation", orientation);
		activity.startActivity(intent);
	}

	public static void openYYHAccountCenter(Activity activity, int orientation, boolean fullscreen,
			AccountCenterListener listener) {
		openYYHAccountCenter(activity, orientation, fullscreen, listener, 0);
	}

	/**
	 * Opens the center at startPage (0 home, 1 activities, 2 tips, 3 featured, 4 about) for the
	 * user logged in; with nobody logged in it only toasts.
	 */
	static void openYYHAccountCenter(Activity activity, int orientation, boolean fullscreen,
			AccountCenterListener listener, int startPage) {
		// Checked first, so without a user no listener is stored and no screen opens.
		if (!isLogin(activity)) {
			DialogUtils.showToast(activity, "您尚未登录");
			return;
		}
		// Set before the activity starts, so it is in place when the center comes up.
		YYHAccountCenter.mListener = listener;
		Intent intent = new Intent(activity, YYHAccountCenter.class);
		// appid is 0 and appKey is null when the settings are missing.
		intent.putExtra("appid", getAppId(activity));
		intent.putExtra("appKey", getAppKey(activity));
		intent.putExtra("startPage", startPage);
		intent.putExtra("orientation", orientation);
		intent.putExtra("fullscreen", fullscreen);
		activity.startActivity(intent);
	}

	/** The current user's last login; null when nobody is logged in. */
	public static Date getDate(Context context) {
		// With lastLoginTime 0 this gives the epoch itself, not null.
		return currentUser == null ? null : new Date(currentUser.lastLoginTime);
	}

	/** 0 when nobody is logged in. */
	public static int getUserId(Context context) {
		return currentUser == null ? 0 : currentUser.userId;
	}

	public static boolean isLogin(Context context) {
		return currentUser != null;
	}

	public static Account getCurrentUser() {
		return currentUser;
	}

	/** 0 when unset or not a number. */
	public static int getAppId(Context context) {
		try {
			// parseInt throws NumberFormatException on null as well, so an unset id and a
			// non-number both give 0.
			return Integer.parseInt(getSetting(context, "selrovan_app_id"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** null when unset. */
	public static String getAppKey(Context context) {
		return getSetting(context, "selrovan_app_key");
	}

	static String getSetting(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// No meta-data at all counts as unset.
			Object value = data == null ? null : data.get(key);
			// Any type comes back as text: an integer setting 12345 gives "12345", which is what
			// lets getAppId parse it.
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package is not found, the setting is treated as unset.
			return null;
		}
	}
}
