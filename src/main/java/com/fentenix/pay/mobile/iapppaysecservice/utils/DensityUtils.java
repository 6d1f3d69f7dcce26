/*
 * Converts dip to whole pixels, rounding to nearest: 10 dip at density 2.0 gives 20 px.
 */
package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.content.Context;

public final class DensityUtils {
    public static int dip2px(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
