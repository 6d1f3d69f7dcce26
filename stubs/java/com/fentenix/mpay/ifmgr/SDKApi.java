package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the billing SDK (billing is not rebuilt). startPay answers on the main thread:
 * unpaid (1003, cancelled) unless a test's own call to setNextPayResult set the next answer.
 */
public class SDKApi {
    private static String appId;
    private static int nextCode = 1003;
    private static String nextSignValue;

    public static void init(Activity activity, int screenType, String appId) {
        SDKApi.appId = appId;
    }

    /** For tests only: the answer the next startPay gives, e.g. 1001 with a signed result. */
    public static void setNextPayResult(int code, String signValue) {
        nextCode = code;
        nextSignValue = signValue;
    }

    public static void startPay(Activity activity, String signedParams, final IPayResultCallback callback) {
        if (appId == null) {
            throw new IllegalStateException("SDKApi.init was not called");
        }
        final int code = nextCode;
        final String signValue = nextSignValue;
        nextCode = 1003;
        nextSignValue = null;
        // Unlike the real SDK, this shows no pay screen and posts back the preset answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(code, signValue, code == 1001 ? "paid" : "cancelled");
            }
        });
    }
}
