package com.selrovan.usersdk;

import android.app.Activity;

/**
 * The reset code was sent to the account's phone.
 */
class CaptureRequestListener {
	/**
	 * This only toasts. The page stays as it is.
	 */
	void onCaptureSent(Activity activity) {
		DialogUtils.showToast(activity, "验证码已发送至绑定的手机");
	}
}
