package com.fentenix.pay.mobile.core.model;

/** A pay order: its trade number (for the card pay screen) and its transaction id. */
public class PayOrder {
    /**
     * Both fields start null, and whoever builds the order fills them.
     */
    public String tradNo;
    public String transId;
}
