package com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fentenix.pay.mobile.iapppaysecservice.utils.DensityUtils;

/** The dialogs' backgrounds, drawn in code. */
public final class BackgroundDrawables {
    /** A white panel with rounded corners and a grey border. */
    public static Drawable dialogBackground(Context context) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.WHITE);
        // Radius and border are in dip and converted per screen: 8 dip at density 2 is 16 px.
        d.setCornerRadius(DensityUtils.dip2px(8f, context));
        // 1 dip still gives at least 1 px on low densities: 0.75 plus 0.5 rounds down to 1.
        d.setStroke(DensityUtils.dip2px(1f, context), Color.parseColor("#b0b0b0"));
        return d;
    }
}
