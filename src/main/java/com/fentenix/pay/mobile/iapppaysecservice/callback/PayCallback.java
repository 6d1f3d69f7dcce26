package com.fentenix.pay.mobile.iapppaysecservice.callback;

/** Hears a pay step's outcome; obj is what the step hands on (an order for the pay result). */
public interface PayCallback {
    /**
     * The type of obj depends on the step, so receivers check it before casting.
     */
    void PCallBack(Object obj);
}
