/*
 * Event codes for the failure or success of a payment.
 */
package com.android.gamelib.globalconstants;

public class PaymentEvents {
	public static final int EVENT_MIRCOPAY_FAIL = 0x31;
	public static final int EVENT_MIRCOPAY_SUCCESS = 0x32;
}
