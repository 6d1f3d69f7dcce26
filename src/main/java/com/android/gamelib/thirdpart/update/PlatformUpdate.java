/*
 * Wraps a subclass's update check so an exception from doCheckUpdate is logged and turned into a
 * listener event instead of escaping.
 */
package com.android.gamelib.thirdpart.update;

import android.content.Context;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.globalconstants.UpdateEvents;

public abstract class PlatformUpdate {

	public void startUpdate(Context context,boolean interactive,UpdateListener listener) {
		try{
			doCheckUpdate(context,interactive,listener);
		}catch(Exception e) {
			JRLogger.getInstance().printLog("startCheckUpdate fail:" + e.getMessage());
			// A failed interactive check reports failure; a silent one reports no update.
			listener.onUpdateEvent(interactive ? UpdateEvents.EVENT_UPDATE_FAIL : UpdateEvents.EVENT_UPDATE_NOUPDATE);
		}
	}
	
	protected abstract void doCheckUpdate(Context context,boolean interactive,UpdateListener listener);
}
