package com.fentenix.fastpay.keypad;

import android.view.View;

/** Hands the typed text to the keypad's listener and closes the popup. */
final class ConfirmClickListener implements View.OnClickListener {
    private final SecureKeyboard keyboard;

    ConfirmClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        // The text is stored on the keyboard before the callback, so it is kept even when no
        // listener is set.
        keyboard.pending = keyboard.input.getText().toString();
        if (keyboard.listener != null) {
            keyboard.listener.onConfirm(keyboard.pending);
        }
        // The popup is dismissed only after the listener has returned.
        keyboard.popupWindow.dismiss();
    }
}
