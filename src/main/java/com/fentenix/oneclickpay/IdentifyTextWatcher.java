package com.fentenix.oneclickpay;

/** Refreshes the pay button when the id number changes. */
final class IdentifyTextWatcher extends PayInputWatcher {
	/**
	 * Nothing is overridden: any change to the id number calls updatePayButton.
	 */
	IdentifyTextWatcher(LLUnbindCardActivity activity) {
		super(activity);
	}
}
