/*
 * Runs a countdown on a button. Call attach first to record the activity, the button and its
 * current label. Each start disables the button, and the tick Runnable then reposts itself once a
 * second on the button until the count reaches zero.
 */
package com.fentenix.fastpay.sms;

import android.app.Activity;
import android.widget.Button;

/**
 * Styles the get-SMS-code button after each request: disabled and counting the seconds down
 * ("59秒后重新获取"), then its own label again and enabled.
 */
public class StyleSMSSender {
    static final int SECONDS = 60;

    private Activity activity;
    private Button button;
    private CharSequence label;
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once the activity is finishing the loop stops; left stays above 0, so isCounting
            // keeps returning true.
            if (activity.isFinishing()) {
                return;
            }
            if (--left > 0) {
                button.setText(left + "秒后重新获取");
                button.postDelayed(this, 1000);
            } else {
                button.setText(label);
                button.setEnabled(true);
            }
        }
    };

    public void attach(Activity activity, Button button) {
        this.activity = activity;
        this.button = button;
        // Captured here so the label the button had at attach time comes back when the count ends.
        this.label = button.getText();
    }

    public void start() {
        // Drops a pending tick, so calling start twice never runs two countdowns at once.
        button.removeCallbacks(tick);
        button.setEnabled(false);
        // Starts one above SECONDS because tick pre-decrements: the first run shows "60秒后重新获取",
        // and the label returns when left reaches 0.
        left = SECONDS + 1;
        tick.run();
    }

    public boolean isCounting() {
        return left > 0;
    }
}
