/*
 * Every getter and setter goes through one static SharedPreferences file, yyh_usersdk, private to
 * the app and opened from the application context so no activity is kept. Until init has run the
 * field is null and each call throws NullPointerException.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's preferences (init first) and the reversible encoding passwords travel and are stored
 * in.
 */
public class PrefUtils {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("yyh_usersdk", Context.MODE_PRIVATE);
	}

	/** -1 when unset. */
	public static long getLong(String key) {
		return prefs.getLong(key, -1L);
	}

	public static void putLong(String key, long value) {
		// commit writes at once and blocks the calling thread until the value is stored; the same
		// holds for the other setters.
		prefs.edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * UTF-8 bytes in Base64 with NO_WRAP, so no line breaks: "ab" gives "YWI=", and decode
	 * reverses it exactly.
	 */
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		// Base64.decode throws IllegalArgumentException on text that is not valid Base64.
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
