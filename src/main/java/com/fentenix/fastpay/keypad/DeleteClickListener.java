/*
 * Wires the keypad's delete key to trim one character from the end of the editable that the digit
 * keys append to.
 */
package com.fentenix.fastpay.keypad;

import android.text.Editable;
import android.view.View;

/** Removes the last character typed. */
final class DeleteClickListener implements View.OnClickListener {
    private final SecureKeyboard keyboard;

    DeleteClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        Editable text = keyboard.editable;
        // On an empty field the guard skips delete(-1, 0); for "123", delete(2, 3) leaves "12".
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }
}
