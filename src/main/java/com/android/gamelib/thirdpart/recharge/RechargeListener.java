/*
 * Receives a recharge's outcome as an event code plus its result.
 */
package com.android.gamelib.thirdpart.recharge;

public interface RechargeListener {

	/**
	 * 65 failed, 66 paid.
	 */
	public void onRechargeEvent(int event_id, RechargeResult result);
}
