package com.fentenix.oneclickpay;

/** Refreshes the pay button when the validity changes. */
final class ValidateTextWatcher extends PayInputWatcher {
	/**
	 * All inherited: any change to the validity calls updatePayButton.
	 */
	ValidateTextWatcher(LLUnbindCardActivity activity) {
		super(activity);
	}
}
