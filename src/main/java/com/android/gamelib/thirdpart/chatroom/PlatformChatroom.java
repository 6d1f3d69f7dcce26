/*
 * Template base for chat room integrations: the public init, open and clear calls each delegate to
 * a subclass hook and discard any exception it throws. Callers therefore get no failure signal and
 * must not assume these calls succeeded.
 */
package com.android.gamelib.thirdpart.chatroom;

import android.content.Context;

import java.util.Map;

public abstract class PlatformChatroom {

	public void initChatroom(Context context, Map<String, String> extParms) {
		try {
			doInitChatroom(context,extParms);
		} catch (Exception e) {
		}
	}
	

	public void openChatroom(Context context, Map<String, String> extParms) {
		try {
			doOpenChatroom(context,extParms);
		} catch (Exception e) {
		}
	}
	

	public void clearChatroom(Context context, Map<String, String> extParms) {
		try {
			doClear(context,extParms);
		} catch (Exception e) {
		}
	}
	
	protected abstract void doInitChatroom(Context context, Map<String, String> extParms)throws Exception;
	protected abstract void doOpenChatroom(Context context, Map<String, String> extParms)throws Exception;
	protected abstract void doClear(Context context, Map<String, String> extParms)throws Exception;
	
}
