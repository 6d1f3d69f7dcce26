package com.fentenix.mpay.ifmgr;

/**
 * Stand-in for the billing SDK's result callback: 1001 paid (with the signed result), 1003
 * cancelled, anything else an error.
 */
public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
