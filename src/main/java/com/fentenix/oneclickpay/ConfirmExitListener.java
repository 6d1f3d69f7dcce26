/*
 * Finishes the pay activity from the exit dialog's positive button, ignoring the dialog and the
 * button index.
 */
package com.fentenix.oneclickpay;

import android.content.DialogInterface;

/** Back's dialog, confirm: leaves the screen unpaid. */
final class ConfirmExitListener implements DialogInterface.OnClickListener {
	private final LLUnbindCardActivity activity;

	ConfirmExitListener(LLUnbindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No result is set here, so the caller gets the result last set, RESULT_CANCELED by
		// default.
		activity.finish();
	}
}
