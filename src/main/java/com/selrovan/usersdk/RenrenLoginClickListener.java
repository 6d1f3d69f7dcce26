package com.selrovan.usersdk;

import android.view.View;

import standin.SignInSdk;

/**
 * Signs in with 人人网, then logs in to the account server with the id and token it gives.
 */
class RenrenLoginClickListener implements View.OnClickListener, SignListener {
	private final FragSign2 sign;

	RenrenLoginClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		// This object is also the SignListener that receives the Renren answer.
		SignInSdk.authorize(sign.getActivity(), "renren", this);
	}

	@Override
	public void onComplete(String uid, String token) {
		FragSign2.renrenLogin(sign, uid, token);
	}

	@Override
	public void onCancel() {
		// A cancel only tells the user; no login request is made.
		DialogUtils.showToast(sign.getActivity(), "人人网授权未完成");
	}
}
