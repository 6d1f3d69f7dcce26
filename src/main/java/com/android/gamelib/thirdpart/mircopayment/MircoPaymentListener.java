/*
 * Receives a micro-payment's outcome as an event code plus its result.
 */
package com.android.gamelib.thirdpart.mircopayment;

public interface MircoPaymentListener {

	/**
	 * 49 failed, 50 paid.
	 */
	public void onPayEvent(int event_id, MircoPaymentResult result);
}
