/*
 * Converts dip to whole pixels, rounding to nearest: 3 dip at density 1.5 gives 5 px.
 */
package com.fentenix.fastpay.util;

import android.content.Context;

public final class DisplayUtil {
    public static int dipToPx(float dip, Context context) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
