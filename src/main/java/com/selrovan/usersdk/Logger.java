/*
 * Writes each message to the Android log at info level under the given tag.
 */
package com.selrovan.usersdk;

import android.util.Log;

public class Logger {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
