package com.android.gamelib.assets;

/**
 * Callback for resource copying; each call carries one event and a percent.
 */
public interface AssetsCopyListener {

	/**
	 * event_id is one of AssetsEvents; data is the progress in percent.
	 */
	public void onCopyResEvent(int event_id, int data);
}
