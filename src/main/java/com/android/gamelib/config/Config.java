/*
 * Holds a process-wide dev build switch, false by default; when set, the logger prints debug
 * output.
 */
package com.android.gamelib.config;

public class Config {

	private static boolean devBuild = false;
	
	public static boolean isDevBuild() {
		return devBuild;
	}

	public static void setDevBuild(boolean devBuild) {
		Config.devBuild = devBuild;
	}

	
}
