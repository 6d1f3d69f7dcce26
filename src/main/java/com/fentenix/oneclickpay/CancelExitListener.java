package com.fentenix.oneclickpay;

import android.content.DialogInterface;

/** Back's dialog, cancel: stays on the screen. */
final class CancelExitListener implements DialogInterface.OnClickListener {
	CancelExitListener(LLUnbindCardActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only dismisses, so the screen and its input stay as they were.
		dialog.dismiss();
	}
}
