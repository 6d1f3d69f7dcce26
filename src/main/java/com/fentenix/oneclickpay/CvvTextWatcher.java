package com.fentenix.oneclickpay;

/** Refreshes the pay button when the security code changes. */
final class CvvTextWatcher extends PayInputWatcher {
	/**
	 * Everything is inherited: any change to the code calls updatePayButton.
	 */
	CvvTextWatcher(LLUnbindCardActivity activity) {
		super(activity);
	}
}
