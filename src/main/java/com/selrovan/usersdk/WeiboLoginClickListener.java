package com.selrovan.usersdk;

import android.view.View;

import standin.SignInSdk;

/**
 * Signs in with 微博, then logs in to the account server with the id and token it gives.
 */
class WeiboLoginClickListener implements View.OnClickListener, SignListener {
	private final FragSign2 sign;

	WeiboLoginClickListener(FragSign2 sign) {
		this.sign = sign;
	}

	@Override
	public void onClick(View v) {
		// This object is also the SignListener that receives the Weibo answer.
		SignInSdk.authorize(sign.getActivity(), "weibo", this);
	}

	@Override
	public void onComplete(String uid, String token) {
		FragSign2.weiboLogin(sign, uid, token);
	}

	@Override
	public void onCancel() {
		// A cancel only tells the user; no login request is made.
		DialogUtils.showToast(sign.getActivity(), "微博授权未完成");
	}
}
