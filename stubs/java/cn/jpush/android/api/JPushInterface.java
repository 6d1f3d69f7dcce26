package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK's entry point (the push service is not rebuilt): it logs that push was
 * initialised.
 */
public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // Only logs, unlike the real init, which starts the push service.
        Log.i("JPush", "push initialised for " + context.getPackageName() + ", debug " + debugMode);
    }
}
