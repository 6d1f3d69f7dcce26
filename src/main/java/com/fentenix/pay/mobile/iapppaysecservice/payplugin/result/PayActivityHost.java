package com.fentenix.pay.mobile.iapppaysecservice.payplugin.result;

import android.app.Activity;

/**
 * The pay plug-in's host screen, handed in by the program that loads the plug-in: the activity it
 * runs in, the fee id of a fee-point payment (null for a plain one), and what it does once a pay
 * step is handed on.
 */
public abstract class PayActivityHost {
    /** The trans id of the last fee-point order sent to card pay. */
    public static String PayTransID;
    public final PluginActivity activity;
    public final String feeId;

    protected PayActivityHost(Activity activity, String feeId) {
        // The activity is wrapped once. The plug-in reaches the Android activity as
        // activity.mActivity.
        this.activity = new PluginActivity(activity);
        this.feeId = feeId;
    }

    /**
     * Called once a pay step is handed on, with resultCode and data as that step gives them.
     */
    public abstract void onAfterHandler(String resultCode, Object data);

    /** The plug-in's side of the screen: mActivity is the Android activity it runs in. */
    public static final class PluginActivity {
        public final Activity mActivity;

        public PluginActivity(Activity activity) {
            // Keeps the reference as given; the activity is not copied.
            mActivity = activity;
        }
    }
}
