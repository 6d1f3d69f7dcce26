package com.fentenix.oneclickpay;

import android.view.View;

/** Opens the secure keypad on the security code. */
final class CvvClickListener implements View.OnClickListener {
	private final LLUnbindCardActivity activity;

	CvvClickListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the current code in so the keypad opens with it. A click also covers a field that
		// already has the focus.
		activity.cardEndDimHelper.show(activity.cvv2Edit.getText().toString());
	}
}
