package com.fentenix.fastpay.keypad;

/** Hears the secure keypad's confirm key. */
public interface KeyboardListener {
    /** @param text what was typed into the keypad's field */
    void onConfirm(String text);
}
