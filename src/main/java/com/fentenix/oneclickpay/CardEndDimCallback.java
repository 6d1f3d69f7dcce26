package com.fentenix.oneclickpay;

import com.fentenix.fastpay.keypad.KeyboardListener;

/** Takes the security code the secure keypad confirms. */
final class CardEndDimCallback implements KeyboardListener {
	private final LLUnbindCardActivity activity;

	CardEndDimCallback(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(String text) {
		// The keypad's text replaces whatever the field held, so an empty confirm clears it.
		activity.cvv2Edit.setText(text);
	}
}
