package com.selrovan.usersdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's progress dialog (one at a time), toasts, the password rule and the end of a login.
 */
public class DialogUtils {
	/**
	 * At most one dialog is held, since showDialog dismisses the old one first.
	 */
	static ProgressDialog progressDialog;

	public static void showDialog(String message, Activity activity) {
		dismissDialog();
		// The dialog is indeterminate and not cancelable, so only dismissDialog closes it.
		progressDialog = ProgressDialog.show(activity, null, message, true, false);
	}

	static void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 6 to 16 letters, digits or symbols, no spaces. */
	public static boolean isValidPassword(String password) {
		// The range 0x21 to 0x7e is printable ASCII without space: "abc12!" passes, while "abc 12"
		// and 17 characters fail.
		return password.matches("[\\x21-\\x7e]{6,16}");
	}

	static void showPasswordTip(Context context) {
		showToast(context, "密码须为6-16位字母、数字或符号，不能有空格");
	}

	/**
	 * Hands the logged-in account to the caller, which finishes the dialog.
	 */
	static void finishLogin(CallBackListener callBack, Activity activity, Account account) {
		// The dialog goes before the caller runs, since the caller finishes the activity.
		dismissDialog();
		callBack.onLoginSuccess(activity, account);
	}
}
