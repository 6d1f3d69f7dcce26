package com.fentenix.oneclickpay;

import android.text.Editable;

/** Refreshes the pay button, and the SMS button unless it is counting down, when the phone changes. */
final class PhoneTextWatcher extends PayInputWatcher {
	PhoneTextWatcher(LLUnbindCardActivity activity) {
		super(activity);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// During the countdown the SMS button is left to the countdown, so phone edits do not
		// change it.
		if (!activity.smsSender.isCounting()) {
			activity.updateSmsButton();
		}
		super.afterTextChanged(s);
	}
}
