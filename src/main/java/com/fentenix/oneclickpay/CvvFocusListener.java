package com.fentenix.oneclickpay;

import android.view.View;

/** Opens the secure keypad when the security code takes the focus. */
final class CvvFocusListener implements View.OnFocusChangeListener {
	private final LLUnbindCardActivity activity;

	CvvFocusListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Acts only on gaining focus; losing it does nothing. Taps on a field that already has the
		// focus go through CvvClickListener.
		if (hasFocus) {
			activity.cardEndDimHelper.show(activity.cvv2Edit.getText().toString());
		}
	}
}
