/*
 * On a click of the pay button, runs the activity's input checks and submits the payment only when
 * checkInput returns true.
 */
package com.fentenix.oneclickpay;

import android.view.View;

/** Pays once the input passes its checks. */
final class PayClickListener implements View.OnClickListener {
	private final LLUnbindCardActivity activity;

	PayClickListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.checkInput()) {
			activity.submitPay();
		}
	}
}
