package com.fentenix.oneclickpay;

import android.view.View;

/** The "同意一键支付协议" label checks or unchecks the protocol box beside it. */
final class AgreeLinkListener implements View.OnClickListener {
	private final LLUnbindCardActivity activity;

	AgreeLinkListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flips the box on each tap, as tapping the box itself would.
		activity.protocolCheck.toggle();
	}
}
