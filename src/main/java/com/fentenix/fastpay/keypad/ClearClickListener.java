/*
 * Wires the keypad's clear key so that a click empties the editable that the digit keys also write
 * into.
 */
package com.fentenix.fastpay.keypad;

import android.view.View;

/** Empties the field. */
final class ClearClickListener implements View.OnClickListener {
    private final SecureKeyboard keyboard;

    ClearClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.editable.clear();
    }
}
