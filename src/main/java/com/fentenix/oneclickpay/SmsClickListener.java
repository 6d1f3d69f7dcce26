package com.fentenix.oneclickpay;

import android.view.View;

/** Asks for an SMS code to a valid phone and counts the button down. */
final class SmsClickListener implements View.OnClickListener {
	private final LLUnbindCardActivity activity;

	SmsClickListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString();
		if (activity.checkPhoneNumber(phone)) {
			// The countdown starts before the request, so it runs even if the request later fails.
			// An invalid phone starts neither.
			activity.smsSender.start();
			activity.model.getSmsCode(phone);
		}
	}
}
