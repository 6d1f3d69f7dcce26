package com.android.gamelib.thirdpart.update;

/**
 * UpdateCenterV2 reports EVENT_UPDATE_NOUPDATE, EVENT_UPDATE_FAIL or EVENT_UPDATE_INSTALL through
 * this interface.
 */
public interface UpdateListener {

	/**
	 * 更新事件回调
	 * @param event
	 */
	public void onUpdateEvent(int event);

}
