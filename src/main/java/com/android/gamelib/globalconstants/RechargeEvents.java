/*
 * Event codes for the failure or success of a recharge.
 */
package com.android.gamelib.globalconstants;

public class RechargeEvents {
	public static final int EVENT_RECHARGE_FAIL = 0x41;
	public static final int EVENT_RECHARGE_SUCCESS = 0x42;
}
