package com.fentenix.oneclickpay;

/** Refreshes the pay button when the SMS code changes. */
final class SmsTextWatcher extends PayInputWatcher {
	/**
	 * All inherited: any change to the SMS code calls updatePayButton.
	 */
	SmsTextWatcher(LLUnbindCardActivity activity) {
		super(activity);
	}
}
