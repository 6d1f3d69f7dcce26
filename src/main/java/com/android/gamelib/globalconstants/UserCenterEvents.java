/*
 * Event codes for the failure and success of a login.
 */
package com.android.gamelib.globalconstants;

public class UserCenterEvents {
	//用户中心
	public static final int EVENT_LOGIN_FAIL = 0x21;
	public static final int EVENT_LOGIN_SUCCESS = 0x22;
}
