/*
 * Event codes for an update check: failure, no update, or install.
 */
package com.android.gamelib.globalconstants;

public class UpdateEvents {
	public static final int EVENT_UPDATE_FAIL = 0x11;
	public static final int EVENT_UPDATE_NOUPDATE = 0x12;
	public static final int EVENT_UPDATE_INSTALL = 0x13;
}
