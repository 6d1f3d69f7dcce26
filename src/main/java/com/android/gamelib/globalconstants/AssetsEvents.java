/*
 * These codes are the first argument of the asset listener's onCopyResEvent; the second argument
 * is a percentage.
 */
package com.android.gamelib.globalconstants;

public class AssetsEvents {
	public static final int EVENT_COPYASSET_FAIL = 0x51;
	public static final int EVENT_COPYASSET_SUCCESS = 0x52;
	public static final int EVENT_COPYASSET_START = 0x57;
	public static final int EVENT_COPYASSET_PROGRESS = 0x56;
}
