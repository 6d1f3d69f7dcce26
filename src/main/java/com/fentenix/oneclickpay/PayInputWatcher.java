/*
 * Base text watcher for the pay screen's fields; the per-field subclasses reuse it, and the phone
 * watcher also refreshes the SMS button.
 */
package com.fentenix.oneclickpay;

import android.text.Editable;
import android.text.TextWatcher;

/** Refreshes the pay button whenever a watched input changes. */
class PayInputWatcher implements TextWatcher {
	final LLUnbindCardActivity activity;

	PayInputWatcher(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after the edit is applied, so updatePayButton sees the field's new text.
		activity.updatePayButton();
	}
}
