package com.fentenix.oneclickpay;

import android.widget.CompoundButton;

/** Refreshes the pay button when the protocol box is checked or unchecked. */
final class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final LLUnbindCardActivity activity;

	ProtocolCheckListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any change, checked or unchecked, refreshes the button; isChecked is not passed on.
		activity.updatePayButton();
	}
}
