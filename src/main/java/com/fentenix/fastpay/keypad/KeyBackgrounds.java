package com.fentenix.fastpay.keypad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fentenix.fastpay.util.DisplayUtil;

/** The keypad's backgrounds, drawn in code: keys turn darker while pressed. */
final class KeyBackgrounds {
    /** Digit keys: near-white. */
    static Drawable digitKeyBackground(Context context) {
        return key(context, "#f4f6f8", "#a9b4bf");
    }

    /** Delete, clear and confirm: light blue-grey, set apart from the digits. */
    static Drawable functionKeyBackground(Context context) {
        return key(context, "#c3d3e3", "#7e95ab");
    }

    /** The dimmed screen behind the keypad. */
    static Drawable overlayBackground() {
        // #80000000 is black at alpha 0x80, about half opacity.
        return new ColorDrawable(Color.parseColor("#80000000"));
    }

    private static Drawable key(Context context, String normal, String pressed) {
        StateListDrawable d = new StateListDrawable();
        // The pressed state must be added first. StateListDrawable uses the first matching entry,
        // and the empty set on the next line matches every state.
        d.addState(new int[] { android.R.attr.state_pressed }, shape(context, pressed));
        d.addState(new int[0], shape(context, normal));
        return d;
    }

    private static Drawable shape(Context context, String fill) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor(fill));
        // Radius and stroke are given in dip and converted, so corners and border keep their size
        // across screen densities.
        d.setCornerRadius(DisplayUtil.dipToPx(4, context));
        d.setStroke(DisplayUtil.dipToPx(1, context), Color.parseColor("#212a37"));
        return d;
    }
}
