/*
 * Creates the dialog title TextView: bold white 18sp centred text with 10 dip padding, on an
 * orange band whose top corners are rounded.
 */
package com.fentenix.pay.mobile.iapppaysecservice.res2jar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceLookup;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DensityUtils;

/** The dialogs' title bar, built in code: the title text (id t_title) on an orange band. */
public final class TitleBarView {
    public static View create(Context context) {
        TextView title = new TextView(context);
        // init must run before getId because the lookup reads the static context; getIdentifier
        // gives 0 when the app has no t_title id.
        ResourceLookup.init(context);
        title.setId(ResourceLookup.getId("t_title"));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.WHITE);
        int padding = DensityUtils.dip2px(10f, context);
        title.setPadding(padding, padding, padding, padding);
        float r = DensityUtils.dip2px(8f, context);
        GradientDrawable band = new GradientDrawable();
        band.setColor(Color.parseColor("#e07b00"));
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners curve, matching the 8 dip dialog background.
        band.setCornerRadii(new float[] { r, r, r, r, 0, 0, 0, 0 });
        title.setBackgroundDrawable(band);
        return title;
    }
}
