/*
 * Forwards lifecycle, event and custom log calls to an analytics class that is looked up by
 * reflection, and prints debug logs when allowed. The single instance resolves the class and its
 * four method handles once, in its constructor. Each public call invokes one handle with the class
 * object as the receiver and swallows any exception. If the class cannot be found, the handles
 * stay null, so every forwarding call fails inside its own try and does nothing.
 */
package com.android.gamelib.Logger;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.gamelib.config.Config;

import java.io.File;
import java.lang.reflect.Method;

public class JRLogger {

	private static JRLogger instance = null;
	private boolean debugEnabled = false;
	private Class lotuseedClass = null;
	private Method pauseMethod = null;
	private Method resumeMethod = null;
	private Method eventMethod = null;
	private Method customLogMethod = null;

	private JRLogger() {
		try {
			// This runs before the class lookup, so the debug flag is still set when the lookup
			// throws.
			debugEnabled = hasDebugFlagFile();
			// for lotuseed
			lotuseedClass = Class.forName("com.lotuseed.android.Lotuseed");
			pauseMethod = lotuseedClass.getMethod("onPause", Context.class);
			resumeMethod = lotuseedClass.getMethod("onResume", Context.class);
			eventMethod = lotuseedClass.getMethod("onEvent", String.class);
			customLogMethod = lotuseedClass.getMethod("onCustomLog", String.class);
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the instance lazily on the first call; later calls return that same object.
	 */
	public static JRLogger getInstance() {
		if (instance == null) {
			instance = new JRLogger();
		}
		return instance;
	}

	/**
	 * Looks up init and onCrashLog on each call instead of caching them. If init fails, onCrashLog
	 * is skipped.
	 */
	public void initLogger(Context context) {
		try {
			Method m = lotuseedClass.getMethod("init", Context.class);
			m.invoke(lotuseedClass, context);
			m = lotuseedClass.getMethod("onCrashLog");
			m.invoke(lotuseedClass);

		} catch (Exception e) {
		}
	}

	public void pauseLogger(Context context) {
		try {
			pauseMethod.invoke(lotuseedClass, context);
		} catch (Exception e) {
		}

	}

	public void resumeLogger(Context context) {
		try {
			resumeMethod.invoke(lotuseedClass, context);
		} catch (Exception e) {
		}

	}

	public void reportEvent(String key) {
		try {
			eventMethod.invoke(lotuseedClass, key);
		} catch (Exception e) {
		}
	}

	public void reportLog(String text) {
		try {
			customLogMethod.invoke(lotuseedClass, text);
		} catch (Exception e) {
		}

	}

	public void printLog(String msg) {
		if (msg == null) {
			msg = "";
		}

		// The flag file is checked only once, at construction, but the dev build setting is read
		// on every call.
		if (debugEnabled || Config.isDevBuild()) {
			Log.d("gamelib", msg);
		}

	}

	/**
	 * The path must exist and be a regular file; a directory with that name does not count.
	 */
	private boolean hasDebugFlagFile() {
		try {
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "qwert.qw");
			if (file.isFile() && file.exists()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	
}
