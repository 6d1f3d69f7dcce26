/*
 * Builds button backgrounds in code, each from a normal fill, a pressed fill and a border colour
 * that the two rounded shapes share.
 */
package com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DensityUtils;

/** The dialog buttons' backgrounds, drawn in code: a darker fill while pressed. */
public final class ButtonDrawables {
    /** Light orange, for the orange sure label. */
    public static Drawable sureBackground(Context context) {
        return states(context, "#fff0dc", "#ffc987", "#e0a050");
    }

    /** Light grey, for the dark grey cancel label. */
    public static Drawable cancelBackground(Context context) {
        return states(context, "#f2f2f2", "#c8c8c8", "#b0b0b0");
    }

    private static Drawable states(Context context, String normal, String pressed, String border) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches, and the empty set
        // matches every state, so the pressed entry must come first or it would never show.
        d.addState(new int[] { android.R.attr.state_pressed }, shape(context, pressed, border));
        d.addState(new int[0], shape(context, normal, border));
        return d;
    }

    private static Drawable shape(Context context, String fill, String border) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor(fill));
        // The 5 dip corner and 1 dip border are converted to pixels for the screen's density, so
        // buttons look alike across devices.
        d.setCornerRadius(DensityUtils.dip2px(5f, context));
        d.setStroke(DensityUtils.dip2px(1f, context), Color.parseColor(border));
        return d;
    }
}
