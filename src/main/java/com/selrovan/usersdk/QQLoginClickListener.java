package com.selrovan.usersdk;

import android.view.View;

import standin.SignInSdk;

/**
 * Signs in with QQ, then logs in to the account server with the id and token it gives.
 */
class QQLoginClickListener implements View.OnClickListener, SignListener {
	private final FragSign2 sign;

	QQLoginClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		// This object is also the SignListener that receives QQ's answer.
		SignInSdk.authorize(sign.getActivity(), "qq", this);
	}

	@Override
	public void onComplete(String uid, String token) {
		FragSign2.qqLogin(sign, uid, token);
	}

	@Override
	public void onCancel() {
		// A cancel only tells the user; no login request is made.
		DialogUtils.showToast(sign.getActivity(), "QQ授权未完成");
	}
}
