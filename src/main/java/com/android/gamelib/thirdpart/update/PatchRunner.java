/*
 * Applies a patch file to a source APK on a background thread, writing the result to the target
 * path, then compares that file's MD5 with an expected value. startPatch only builds and starts
 * the thread. The thread reports its outcome to the supplied Handler as an empty message, 50 for
 * success and 48 for failure, so the result is handled on that Handler's thread rather than on the
 * patch thread.
 */
package com.android.gamelib.thirdpart.update;

import android.os.Handler;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.util.Md5Util;
import com.android.gamelib.util.PatchUtil;

public class PatchRunner {

	/**
	 * Message codes sent to the result Handler; callers switch on these two values.
	 */
	public static final int HANDLE_MESSAGE_PATCH_APK_FAIL = 48;
	public static final int HANDLE_MESSAGE_PATCH_APK_SUCCESS = 50;

	/**
	 * 启动补丁/补丁合并
	 */
	public void startPatch(String sourceApkPath, String targetApkPath, String patchPath, String targetApkMd5,
		Handler resultHandler) {
		try {
			Thread thread = new PatchThread(sourceApkPath, targetApkPath, patchPath, targetApkMd5, resultHandler);
			thread.start();
		} catch (Exception e) {
			// If the thread cannot be created or started, the failure is reported at once on the
			// caller's thread.
			resultHandler.sendEmptyMessage(HANDLE_MESSAGE_PATCH_APK_FAIL);
		}

	}

	/**
	 * 补丁线程
	 */
	class PatchThread extends Thread {

		private String sourcePath;
		private String targetPath;
		private String patchPath;
		private String expectedMd5;
		private Handler handler;

		public PatchThread(String sourceApkPath, String targetApkPath, String patchPath, String targetApkMd5,
			Handler resultHandler) {
			this.handler = resultHandler;
			this.sourcePath = sourceApkPath;
			this.patchPath = patchPath;
			this.targetPath = targetApkPath;
			this.expectedMd5 = targetApkMd5;
		}

		public void run() {
			try {
				JRLogger.getInstance().printLog("start patch " + sourcePath + " using patch file " + patchPath);
				// A return value of 0 counts as success; any other value is reported as failure
				// and the output file is not checked.
				if (PatchUtil.getInstance().patch(sourcePath, targetPath, patchPath) == 0) {
					JRLogger.getInstance().printLog("patch finish ,new file save to " + targetPath);
					JRLogger.getInstance().printLog("check new file MD5");
					String newMd5 = Md5Util.fileMd5Hex(this.targetPath);
					// String.equals is case-sensitive, so the expected digest must use the same
					// letter case that fileMd5Hex produces.
					if (newMd5.equals(expectedMd5)) {
						JRLogger.getInstance().printLog("check new apk MD5 success");
						handler.sendEmptyMessage(HANDLE_MESSAGE_PATCH_APK_SUCCESS);
					} else {
						JRLogger.getInstance().printLog("check new apk MD5 fail");
						handler.sendEmptyMessage(HANDLE_MESSAGE_PATCH_APK_FAIL);
					}
				} else {
					JRLogger.getInstance().printLog("patch fail");
					//补丁失败
					handler.sendEmptyMessage(HANDLE_MESSAGE_PATCH_APK_FAIL);
				}
			} catch (Exception e) {
				// Any exception from patching, hashing or logging becomes a failure message, but
				// only when a handler is present.
				if (this.handler != null) {
					//补丁失败
					JRLogger.getInstance().printLog("patch apk fail:"+e.getLocalizedMessage());
					handler.sendEmptyMessage(HANDLE_MESSAGE_PATCH_APK_FAIL);
				}

			}

		}
	}
}
