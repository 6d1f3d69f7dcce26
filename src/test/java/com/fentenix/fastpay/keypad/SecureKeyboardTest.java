/*
 * Tests SecureKeyboard, a popup digit pad shown over an activity. Each show lays the ten digits
 * out on key0 to key9 in a new order, a key press appends its label to the input field, and
 * confirm passes the text to the KeyboardListener and closes the popup. The tests use the
 * package-level fields key0..key9, popupWindow and input directly and find the clear, delete and
 * confirm buttons by id in the popup's content.
 */
package com.fentenix.fastpay.keypad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SecureKeyboard keyboard = new SecureKeyboard(activity, "卡后三位");

    private Button[] keys() {
        SecureKeyboard k = keyboard;
        // Indexed by field, not by label, since the labels change with each show.
        return new Button[] { k.key0, k.key1, k.key2, k.key3, k.key4, k.key5, k.key6, k.key7, k.key8, k.key9 };
    }

    private void tap(int id) {
        keyboard.popupWindow.getContentView().findViewById(id).performClick();
    }

    private String typed() {
        return keyboard.input.getText().toString();
    }

    @Test
    public void keysTypeTheirLabelsAndConfirmHandsTheTextOn() {
        final String[] confirmed = new String[1];
        keyboard.setListener(new KeyboardListener() {
            public void onConfirm(String text) {
                confirmed[0] = text;
            }
        });
        activity.setContentView(new TextView(activity));
        keyboard.show("");
        assertTrue(keyboard.popupWindow.isShowing());
        for (Button key : keys()) {
            // Clearing before each key leaves the field holding only that key's label.
            tap(2131230732); // clear
            key.performClick();
            assertEquals(key.getText().toString(), typed());
        }
        // The loop left key9's label in the field; key3 then delete then key0 gives key9's label
        // followed by key0's.
        keys()[3].performClick();
        tap(2131230731); // delete
        keys()[0].performClick();
        String expected = keys()[9].getText().toString() + keys()[0].getText();
        assertEquals(expected, typed());
        tap(2131230733); // confirm
        assertEquals(expected, confirmed[0]);
        assertFalse(keyboard.popupWindow.isShowing());
    }

    @Test
    public void everyShowShufflesAllTenDigitsAndTheFieldTakesThree() {
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        keyboard.setAnchorView(anchor);
        Set<String> orders = new HashSet<String>();
        for (int show = 0; show < 5; show++) {
            keyboard.show("");
            StringBuilder order = new StringBuilder();
            for (Button key : keys()) {
                order.append(key.getText());
            }
            char[] sorted = order.toString().toCharArray();
            Arrays.sort(sorted);
            assertEquals("0123456789", new String(sorted));
            orders.add(order.toString());
        }
        // More than one order across five shows means the layout is reshuffled, while each order
        // still holds every digit once.
        assertTrue(orders.size() > 1);
        for (Button key : keys()) {
            key.performClick();
        }
        // Ten presses leave three characters, so input stops at three.
        assertEquals(3, typed().length());
    }
}
