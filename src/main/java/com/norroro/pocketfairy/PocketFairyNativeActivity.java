package com.norroro.pocketfairy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.thirdpart.update.UpdateCenterV2;

/**
 * The game's activity: it sets the SDK going for the native engine, which then calls JniGameLib
 * and JniUmengLib. The build kind comes from the setting gamelib_dev_build.
 */
public class PocketFairyNativeActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both bridges are set up before the SDK starts.
		JniGameLib.getInstance().init(this);
		JniUmengLib.getInstance().init(this);
		boolean dev = false;
		try {
			// getBoolean gives false when the setting is absent, so a release build is the
			// default.
			dev = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getBoolean("gamelib_dev_build");
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The SDK starts only once the build kind is known, and before the platform functions are
		// handed to it.
		GameLib.getInstance().initSDK(this, dev);
		GameLib.getInstance().setPlatformFunction(this, new SelroVanLogin(), new UpdateCenterV2(), new SelroVanPay(this), null, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The logger pauses and resumes together with the activity.
		JRLogger.getInstance().pauseLogger(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JRLogger.getInstance().resumeLogger(this);
	}
}
