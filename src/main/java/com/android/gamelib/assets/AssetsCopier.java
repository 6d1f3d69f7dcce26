/*
 * Copies the assets listed in the manifest res/reslist into a folder under the external root, on a
 * background thread. The thread reports failure, success and byte progress through a Handler. The
 * listener is therefore called on the thread that created the copier, which must have a looper.
 * After a successful run, the app's version code is stored in shared preferences. A later start
 * with a higher version code recopies the items flagged as must-copy.
 */
package com.android.gamelib.assets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.globalconstants.AssetsEvents;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.util.CommonUtil;
import com.android.gamelib.util.DeviceInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetsCopier {

	// messages posted from the copy thread to the handler
	private static final int MSG_COPY_FAIL = 256;
	private static final int MSG_COPY_SUCCESS = 257;
	private static final int MSG_COPY_PROGRESS = 258;

	/**
	 * The copy thread adds up totalBytes before it posts any progress. The handler thread then
	 * adds each chunk to copiedBytes.
	 */
	private long totalBytes = 0;
	private long copiedBytes = 0;
	private AssetsCopyListener listener;
	private Context context;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COPY_FAIL:
				onCopyFail();
				break;
			case MSG_COPY_SUCCESS:
				onCopySuccess();
				break;
			case MSG_COPY_PROGRESS:
				onCopyProgress(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * copyAll is true only when the stored version is below the current one. On a first run the
	 * stored value is 0, so version 5 gives true; stored 3 with current 3 gives false.
	 */
	public void startCopy(Context c, AssetsCopyListener _listener) {
		this.context = c;
		this.listener = _listener;
		SharedPreferences sharepreferences = context.getSharedPreferences(
				"asset_sharedpreferences", Context.MODE_PRIVATE);
		int last_code = sharepreferences.getInt("asset_version_key", 0);
		int code = DeviceInfoUtil.getVersionCode(context);
		boolean copyAll = false;
		if (last_code >= code) {
			copyAll = false;
		} else {
			copyAll = true;
		}
		CopyThread copyThread = new CopyThread(c, handler, copyAll);
		copyThread.setPriority(Thread.NORM_PRIORITY);
		copyThread.start();
	}

	private void onCopyFail() {		
		this.listener.onCopyResEvent(AssetsEvents.EVENT_COPYASSET_FAIL, 0);
	}

	/**
	 * The version is recorded only on success, so after a failed run the must-copy items are
	 * recopied on the next start.
	 */
	private void onCopySuccess() {		
		this.listener.onCopyResEvent(AssetsEvents.EVENT_COPYASSET_SUCCESS, 100);
		SharedPreferences sharepreferences = context.getSharedPreferences(
				"asset_sharedpreferences", Context.MODE_PRIVATE);
		sharepreferences
				.edit()
				.putInt("asset_version_key",
						DeviceInfoUtil.getVersionCode(context)).commit();

	}

	/**
	 * The percentage is computed in long arithmetic. For example, with totalBytes 200000 and a
	 * first chunk of 32768, the result is 3276800 / 200000 = 16.
	 */
	private void onCopyProgress(int recieved) {
		copiedBytes += recieved;
		long result = copiedBytes * 100 / totalBytes;
		int progress = (int) result;
		this.listener.onCopyResEvent(AssetsEvents.EVENT_COPYASSET_PROGRESS, progress);
	}

	class CopyThread extends Thread {

		private Handler handler;
		private boolean copyAll = false;
		private Context context;

		public CopyThread(Context c, Handler h, boolean copyAll) {
			handler = h;
			this.context = c;
			this.copyAll = copyAll;
		}

		/**
		 * Any exception, from the manifest or from a copy, posts a failure message and no success
		 * message. Files already copied stay in place.
		 */
		public void run() {
			try {
				String local_res = CommonUtil.getExternalRootFolder(context)
						+ File.separator + GlobalConstants.RESOURECE_FILE_ROOT;
				File localFile = new File(local_res);
				if (!localFile.exists() || !localFile.isDirectory()) {
					localFile.mkdirs();
				}
				ArrayList<ResItem> resBuffer = this.readResList(context,
						"reslist", local_res);
				if (resBuffer.size() > 0) {
					ArrayList<ResItem> copyList = new ArrayList<ResItem>();
					for (ResItem resItem : resBuffer) {
						// With copyAll, must-copy items are recopied even if they already exist.
						// Every other item is copied only when its local file is missing; the size
						// of an existing file is not checked.
						if (copyAll && resItem.mustCopy) {
							copyList.add(resItem);
							AssetsCopier.this.totalBytes += resItem.size;
						} else {
							File itemFile = new File(resItem.localPath);
							if (!itemFile.exists()) {
								copyList.add(resItem);
								AssetsCopier.this.totalBytes += resItem.size;
							}
						}
					}
					for (ResItem copyItem : copyList) {
						copyAsset(context, copyItem.assetName,
								copyItem.localPath, handler);
					}
				}
				// Success is also posted when the manifest lists no items.
				handler.sendEmptyMessage(MSG_COPY_SUCCESS);
			} catch (Exception exception) {
				JRLogger.getInstance().printLog(exception.getLocalizedMessage());
				handler.sendEmptyMessage(MSG_COPY_FAIL);
			}
		}

		/**
		 * Each manifest line holds asset name, size, relative local path and flag, separated by
		 * commas. A flag starting with "0" means the item is not must-copy. A line with fewer than
		 * four fields, or a size that is not a number, throws and fails the whole copy. A trailing
		 * carriage return stays in the flag, where it does not affect the check.
		 */
		private ArrayList<ResItem> readResList(Context context,
				String reslistName, String localResFolder) throws Exception {
			ArrayList<ResItem> result = new ArrayList<ResItem>();
			String assetName = GlobalConstants.RESOURECE_FILE_ROOT
					+ File.separator + reslistName;
			InputStream in = context.getAssets().open(assetName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			String content = new String(buffer, "UTF-8");
			String[] lines = content.split("\n");
			for (String line : lines) {
				String[] items = line.split(",");
				ResItem item = new ResItem();
				item.assetName = items[0];
				item.size = Long.parseLong(items[1]);
				item.localPath = localResFolder + File.separator + items[2];
				if (items[3].startsWith("0")) {
					item.mustCopy = false;
				} else {
					item.mustCopy = true;
				}
				result.add(item);
			}
			return result;
		}

		/**
		 * Streams the asset in 32 KB chunks and posts one progress message per chunk, with its
		 * byte count in arg1. Both streams are closed even when an error propagates to run.
		 */
		private void copyAsset(Context context, String assetName,
				String localPath, Handler h) throws IOException {
			int recieved = 0;
			try (InputStream in = context.getAssets().open(
					GlobalConstants.RESOURECE_FILE_ROOT + File.separator
							+ assetName);
					FileOutputStream out = new FileOutputStream(localPath)) {
				byte[] buffer = new byte[1024 * 32];
				while ((recieved = in.read(buffer)) > 0) {
					out.write(buffer, 0, recieved);
					Message msg = new Message();
					msg.what = MSG_COPY_PROGRESS;
					msg.arg1 = recieved;
					h.sendMessage(msg);
				}
				out.flush();
			}
		}

		/**
		 * Holds one parsed manifest line.
		 */
		class ResItem {
			public String assetName;
			public long size;
			public String localPath;
			boolean mustCopy = false;
		}

	}
	
	

}
