package com.fentenix.fastpay.keypad;

import android.view.View;

/** Key 4: appends the digit its label shows (the field's filter keeps the length limit). */
final class Key4ClickListener implements View.OnClickListener {
    private final SecureKeyboard keyboard;

    Key4ClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        // The label is read at click time, so a relabelled key appends its current text.
        keyboard.editable.append(keyboard.key4.getText());
    }
}
