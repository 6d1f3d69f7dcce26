/*
 * RESOURECE_FILE_ROOT is both the asset subfolder the copier reads and the folder it writes under
 * the external root.
 */
package com.android.gamelib.globalconstants;

public class GlobalConstants {

	public static final int HANDLER_NETWORK_FAIL = 1;
	public static final int HANDLER_NETWORK_SUCCESS = 2;

	public static final int RESPONSE_ERRORCODE_SUCCESS = 0;

	public static final String RESOURECE_FILE_ROOT = "res";

}
