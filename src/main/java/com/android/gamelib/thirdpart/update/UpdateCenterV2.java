/*
 * Runs an update check and install for the running app as a chain of asynchronous steps: each step
 * is started by one method and finished by a Handler callback. It hashes the installed APK and
 * sends that MD5, the package name and the version code to the update server. It then reuses a
 * previously downloaded full APK or patch if its MD5 matches the response, and otherwise asks the
 * user to download. A patch is merged with the installed APK through PatchRunner, and both patched
 * and downloaded APKs pass an MD5 check before the installer starts. patchResp, the single
 * progressDialog, context, manualCheck and updateListener are shared by all steps.
 */
package com.android.gamelib.thirdpart.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.globalconstants.ServerIdConstants;
import com.android.gamelib.globalconstants.UpdateEvents;
import com.android.gamelib.network.download.FileDownloader;
import com.android.gamelib.network.download.MessageSender;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateResp;
import com.android.gamelib.network.protocol.objects.ModInfoExt;
import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.network.protocol.serializer.AnnotationHelper;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.util.CommonUtil;
import com.android.gamelib.util.DeviceInfoUtil;
import com.android.gamelib.util.Md5Util;

import java.io.File;
import java.util.Iterator;

public class UpdateCenterV2 extends PlatformUpdate {

	/**
	 * Set by doCheckUpdate; every later step builds its dialogs, file paths and intents from it.
	 */
	private Context context;
	/**
	 * When true, a spinner is shown during the check, and failed checks report EVENT_UPDATE_FAIL
	 * or offer a retry; when false they report EVENT_UPDATE_NOUPDATE.
	 */
	private boolean manualCheck = true;

	//MD5检测结果handler
	private Handler mainHandler = new Handler() {
		// Codes are paired as given to md5FileAsync: odd codes pass the digest in msg.obj, and
		// even codes pass null, which each callee treats as having no digest. The pairs are 1/2
		// for the installed APK, 3/4 for a previously downloaded APK, 5/6 for a previously
		// downloaded patch, 7/8 for a new or patched APK, and 9/10 for a freshly downloaded patch.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					requestPatchUpdate(msg.obj);
					break;
				case 2:
					requestPatchUpdate(null);
					break;
				case 3:
					onLastApkMd5Checked(msg.obj);
					break;
				case 4:
					onLastApkMd5Checked(null);
					break;
				case 5:
					onLastPatchMd5Checked(msg.obj);
					break;
				case 6:
					onLastPatchMd5Checked(null);
					break;
				case 7:
					onApkMd5Checked(msg.obj);
					break;
				case 8:
					onApkMd5Checked(null);
					break;
				case 9:
					onPatchMd5Checked(msg.obj);
					break;
				case 10:
					onPatchMd5Checked(null);
					break;
			}
		}

	};
	/**
	 * Server response from the latest check; every step after onPatchUpdateResp reads its file
	 * entries, so it must be set before any of them runs.
	 */
	private GetPatchUpdateResp patchResp;

	//更新请求回复handler
	private Handler patchHandler = new Handler() {
		// Handlers built with the no-argument constructor bind to the Looper of the thread that
		// constructs this object, so every callback here runs on that thread, and the dialogs they
		// touch belong to it.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case GlobalConstants.HANDLER_NETWORK_FAIL:
					onPatchUpdateResp(null);
					break;
				case GlobalConstants.HANDLER_NETWORK_SUCCESS:
					onPatchUpdateResp(msg.obj);
					break;
			}
		}

	};

	//Patch更新包下载handler
	private Handler patchDownloadHandler = new Handler() {
		// Uses the same codes as apkDownloadHandler; only the success and failure targets differ,
		// so both share updateProgress.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 32:
					showPatchDownloadFail();
					break;
				case 34:
					onPatchDownloaded();
					break;
				case 33:
					updateProgress(msg.arg1);
					break;
			}
		}

	};

	//全量更新包下载handler
	private Handler apkDownloadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 32:
					showApkDownloadFail();
					break;
				case 34:
					onApkDownloaded();
					break;
				case 33:
					updateProgress(msg.arg1);
					break;
			}
		}

	};

	//加载补丁native库
	static {
		// Loads the native library named PatchUtil once, when the class is initialised, before any
		// instance can start a patch; if the library cannot be loaded, class initialisation fails.
		System.loadLibrary("PatchUtil");
	}

	//patch Handler
	private Handler patchApplyHandler = new Handler() {
		// Receives PatchRunner's result codes; on success the patched APK is verified again rather
		// than installed directly.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case PatchRunner.HANDLE_MESSAGE_PATCH_APK_FAIL:
					showPatchApplyFail();
					break;
				case PatchRunner.HANDLE_MESSAGE_PATCH_APK_SUCCESS:
					onPatchApplied();
					break;
			}
		}

	};
	/**
	 * Set by doCheckUpdate and called with an UpdateEvents code when the flow ends in install, no
	 * update or failure.
	 */
	private UpdateListener updateListener;

	/**
	 * 请求更新
	 */
	@Override protected void doCheckUpdate(Context context, boolean manualCheck, UpdateListener updateListener) {
		// These fields are overwritten on each call, including the retry from the failure dialog,
		// which restarts the whole chain with the same arguments.
		this.context = context;
		this.manualCheck = manualCheck;
		this.updateListener = updateListener;
		// Automatic checks run without a spinner until the reply arrives; checkLastApk shows one
		// in both modes later.
		if (manualCheck) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在检测更新，请稍候...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		//查询apk md5
		(new Md5Util()).md5FileAsync(context.getApplicationInfo().sourceDir, 1, 2,
			mainHandler);

	}

	/**
	 * 当前md5查询完成，联网检查更新
	 * @param md5
	 */
	private void requestPatchUpdate(Object md5) {
		// An empty string is sent when the digest is missing (code 2), so the request still goes
		// out.
		String originApkMd5 = "";
		if (md5 != null) {
			originApkMd5 = (String)md5;
		}
		JRLogger.getInstance().printLog("get original Apk Md5=" + originApkMd5 + ",require GetPatchUpdateReq");

		GetPatchUpdateReq req = new GetPatchUpdateReq();
		ModInfoExt modInfoExt = new ModInfoExt();
		modInfoExt.setIdentify(context.getPackageName());
		modInfoExt.setModVer(DeviceInfoUtil.getVersionCode(context));
		modInfoExt.setMd5(originApkMd5);
		req.setApkInfo(modInfoExt);
		req.setTerminalInfo(DeviceInfoUtil.getTerminalInfo());
		// The reply arrives at patchHandler, either as a Packet on success or as the
		// network-failure code.
		MessageSender sender = new MessageSender(ServerIdConstants.UPDATE_SERVER_ID, Config.isDevBuild());
		try {
			sender.send(req, patchHandler);
		} catch (Exception e) {
			e.printStackTrace();
			//消息发送失败
			JRLogger.getInstance().printLog("require GetPatchUpdateReq fail");
			// The spinner exists only during a manual check, hence the null test.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (manualCheck) {
				updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
			} else {
				updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
			}
		}

	}

	private ProgressDialog progressDialog;

	/**
	 * 收到更新回复
	 */
	@SuppressWarnings("deprecation") private void onPatchUpdateResp(Object response) {
		// Dismissed on every reply, so later steps start with no dialog shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (response != null) {
			try {
				Packet pkt = (Packet)response;
				// A reply of any other message type falls through to the failure handling below.
				if (pkt.header.messageCode == AnnotationHelper.getMessageCode(GetPatchUpdateResp.class)) {

					// patchResp is stored before its error code is checked, so even an error reply
					// replaces the previous response.
					patchResp = (GetPatchUpdateResp)pkt.body;
					if (patchResp.getErrorCode() == GlobalConstants.RESPONSE_ERRORCODE_SUCCESS) {
						//请求成功
						if (patchResp.getUpdatePolicy() == 3
							|| patchResp.getPatchInfo().size() == 0) {
							//忽略更新
							JRLogger.getInstance().printLog("require GetPatchUpdateReq success, no update found");
							updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
							return;
						}
						JRLogger.getInstance().printLog("require GetPatchUpdateReq success");
						if (findApkInfo(patchResp)!=null) {
							JRLogger.getInstance().printLog("response apk MD5="+ findApkInfo(patchResp).getFileAlias());
						}
						if (findPatchInfo(patchResp)!=null) {
							JRLogger.getInstance().printLog("response patch MD5="+ findPatchInfo(patchResp).getFileAlias());
						}

						//开始检测本地下载文件
						checkLastApk();
						// Returning here means the failure handling below runs only for missing,
						// unexpected or unparseable replies.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//收到错误回复或解析回复出错
		JRLogger.getInstance().printLog("require GetPatchUpdateReq fail, response error");
		// Manual checks offer a retry that reruns doCheckUpdate from the start, including the
		// installed-APK digest; automatic checks quietly report no update.
		if (manualCheck) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("查询更新失败");
			builder.setTitle("提示");
			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//重试
					doCheckUpdate(context, manualCheck, updateListener);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} else {
			updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
		}

	}

	/**
	 * 检测最近下载的apk文件
	 */
	private void checkLastApk() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// This spinner stays up through checkLastPatch and its digest, until showUpdateDialog or
		// applyPatch dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在检测更新，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		String filePath = getApkFilePath(patchResp);
		// The path is null when the response has no full-APK entry or the storage root cannot be
		// resolved; the lookup then moves on to the patch.
		if (filePath!=null && (new File(filePath)).exists()) {
			//检查md5
			JRLogger.getInstance().printLog("last download apk found,check md5");
			(new Md5Util()).md5FileAsync(filePath, 3,
				4, mainHandler);
		} else {
			//继续检测下载patch
			JRLogger.getInstance().printLog("last download apk not found");
			checkLastPatch();

		}

	}

	/**
	 * 已检测上次下载的apk文件是否合格
	 * @param response
	 */
	private void onLastApkMd5Checked(Object response) {
		// A match needs both a digest and a full-APK entry, and the comparison ignores letter
		// case; for example, a digest ABC123 matches an alias abc123.
		boolean match = false;
		if (response != null) {
			String targetApkMd5 = (String)response;
			PatchInfo targetApkInfo = findApkInfo(patchResp);
			if (targetApkInfo != null) {
				if (targetApkMd5.equalsIgnoreCase(targetApkInfo.getFileAlias())) {
					match = true;
				}
			}
		}

		if (match) {
			//匹配，安装
			JRLogger.getInstance().printLog("last download apk md5 check success, install");
			installApk(getApkFilePath(patchResp));
		} else {
			//不匹配，尝试继续检测上次下载的patch文件
			JRLogger.getInstance().printLog("last download apk md5 check fail, check last download patch");
			// A mismatched APK file is left on disk here; only the later failure paths call
			// deleteDownloadedFiles.
			checkLastPatch();
		}
	}

	/**
	 * 检测上次下载的patch文件
	 */
	private void checkLastPatch() {
		// Reached with the spinner from checkLastApk still shown.
		String filePath = getPatchFilePath(patchResp);
		if (filePath!=null && (new File(filePath)).exists()) {
			//检查md5
			JRLogger.getInstance().printLog("last download patch found,check md5");

			(new Md5Util()).md5FileAsync(filePath, 5,
				6, mainHandler);
		} else {
			//请求更新
			JRLogger.getInstance().printLog("last download patch not found,comfire download");
			showUpdateDialog();
		}
	}

	/**
	 * 上次下载的patch文件检测结果
	 * @param response
	 */
	private void onLastPatchMd5Checked(Object response) {
		// Same rule as for the APK, checked against the patch entry's alias.
		boolean match = false;
		if (response != null) {
			String targetPatchMd5 = (String)response;
			PatchInfo targetPatchInfo = findPatchInfo(patchResp);
			if (targetPatchInfo != null) {
				if (targetPatchMd5.equalsIgnoreCase(targetPatchInfo.getFileAlias())) {
					match = true;
				}
			}
		}

		if (match) {
			//匹配，patch
			JRLogger.getInstance().printLog("last download patch md5 check success, patch");
			applyPatch();

		} else {
			//不匹配，请求更新
			JRLogger.getInstance().printLog("last download patch md5 check fail, comfire download");
			showUpdateDialog();
		}
	}

	/**
	 * Last step of the local check: it clears the spinner and asks the user to confirm the
	 * download.
	 */
	private void showUpdateDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title and message both come from the server response.
		builder.setMessage(patchResp.getUpdateTip());
		builder.setTitle(patchResp.getUpdateTitle());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDownload();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be dismissed without a button, so the user's choice always moves the
		// chain on to download or cancel.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void confirmDownload() {
		// Network type 3 goes straight to the download; any other value asks the user first.
		if (DeviceInfoUtil.getTerminalInfo().getNetworkType() == 3) {
			//当前是wifi，直接下载
			startDownload();
		} else {
			//当前不是wifi，询问是否继续下载
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("推荐使用wifi下载，检测到您当前wifi还未打开或连接，是否继续下载？");
			builder.setTitle("提示");
			builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startDownload();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					cancelUpdate();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	/**
	 * 下载更新
	 */
	private void startDownload() {
		//下载更新文件
		if (findPatchInfo(patchResp) != null) {
			// The patch is preferred when the response has both entries, the full APK is
			// downloaded only when there is no patch entry, and with neither the update is
			// cancelled.
			downloadPatch();
		} else if (findApkInfo(patchResp) != null) {
			downloadApk();
		} else {
			cancelUpdate();
		}
	}

	/**
	 * 更新patch下载
	 */
	private void downloadPatch() {

		// Reached only after a patch entry was found, through startDownload or the retry dialog,
		// so patchInfo is not null here.
		PatchInfo patchInfo = findPatchInfo(patchResp);
		String targetFile = getPatchFilePath(patchResp);
		JRLogger.getInstance().printLog("start downloading patch "+patchInfo.getFileUrl()+" to "+targetFile);
		FileDownloader fileDownloader = new FileDownloader(patchInfo.getFileUrl(), targetFile, false);

		//消息码：失败32，成功34，进度33
		fileDownloader.startDownload(32,
			34,
			33,
			patchDownloadHandler);
		//显示下载进度框
		progressDialog = new ProgressDialog(context);
		// Horizontal bar with a maximum of 100; updateProgress sets its value from each progress
		// message's arg1, so arg1 = 40 shows 40 of 100.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("下载更新");
		progressDialog.setMessage("正在下载更新,请稍候...");
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Shared by a failed download and a bad patch digest; retry downloads the patch again to the
	 * same path.
	 */
	private void showPatchDownloadFail() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		JRLogger.getInstance().printLog("downloading patch fail");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败，请检查您的网络连接");
		builder.setTitle("失败");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				//重试
				downloadPatch();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				//取消
				cancelUpdate();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * patch下载成功
	 */
	private void onPatchDownloaded() {
		//检查文件md5
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		JRLogger.getInstance().printLog("downloading patch success ,check md5");
		(new Md5Util()).md5FileAsync(getPatchFilePath(patchResp), 9,
			10, mainHandler);
		// Created after the digest starts, which is safe because the result is posted through
		// mainHandler on this same thread and cannot be handled before this method returns.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在检查补丁文件完整性，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	/**
	 * Reached after a fresh patch download; unlike the check of a previously downloaded patch, a
	 * mismatch here deletes the files and offers another download.
	 */
	private void onPatchMd5Checked(Object response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		boolean match = false;

		if (response != null) {
			String targetPatchMd5 = (String)response;
			PatchInfo targetPatchInfo = findPatchInfo(patchResp);
			if (targetPatchInfo != null) {
				if (targetPatchMd5.equalsIgnoreCase(targetPatchInfo.getFileAlias())) {
					match = true;
				}
			}
		}

		if (match) {
			//匹配，patch
			JRLogger.getInstance().printLog("download patch md5 check success, patch");
			applyPatch();

		} else {
			//不匹配，提示patch下载失败
			JRLogger.getInstance().printLog("download patch md5 check fail, delete file and retry download");
			// Removes the patch and any full APK at their paths, so a later check finds neither
			// file.
			deleteDownloadedFiles();
			showPatchDownloadFail();
			return;
		}

	}

	/**
	 * patch apk文件
	 */
	private void applyPatch() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		JRLogger.getInstance().printLog("starting patch apk");
		PatchRunner patcher = new PatchRunner();
		PatchInfo apkInfo = findApkInfo(patchResp);
		if (apkInfo == null) {
			// No full apk entry: nothing names or checks the patched apk, so the update ends.
			cancelUpdate();
			return;
		}
		// The source is the installed APK, the output goes to the full-APK path, and the expected
		// digest is the full-APK entry's alias.
		patcher.startPatch(context.getApplicationInfo().sourceDir, getApkFilePath(patchResp), getPatchFilePath(patchResp),
			apkInfo.getFileAlias(), patchApplyHandler);
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在应用补丁，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	private void showPatchApplyFail() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		JRLogger.getInstance().printLog("patch apk fail, delete and download apk");

		// Both files are removed before asking, so the offered full download starts from nothing
		// and the patch is not retried.
		deleteDownloadedFiles();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("应用补丁失败，需要下载完整版本，是否下载？");
		builder.setTitle("失败");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				//下载完整apk
				downloadApk();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				//取消
				cancelUpdate();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * 补丁完毕
	 */
	private void onPatchApplied() {
		// PatchRunner has already compared the digest; this sends the output through the same
		// check as a downloaded APK, so a mismatch deletes it and shows the full-download failure
		// dialog.
		JRLogger.getInstance().printLog("patch apk success, check new apk md5");
		//检查md5
		onApkDownloaded();

	}

	/**
	 * 下载完整apk包
	 */
	private void downloadApk() {
		// Also reached from showPatchApplyFail; a full-APK entry exists there because applyPatch
		// returns early without one.
		PatchInfo apkInfo = findApkInfo(patchResp);
		String targetFile = getApkFilePath(patchResp);
		JRLogger.getInstance().printLog("start downloading apk "+apkInfo.getFileUrl()+" to "+targetFile);
		FileDownloader fileDownloader = new FileDownloader(apkInfo.getFileUrl(), targetFile, false);

		//消息码：失败32，成功34，进度33
		fileDownloader.startDownload(32,
			34,
			33,
			apkDownloadHandler);
		//显示下载进度框
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("下载更新");
		progressDialog.setMessage("正在下载更新,请稍候...");
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	private void showApkDownloadFail() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		JRLogger.getInstance().printLog("download apk fail");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				//重试
				downloadApk();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				//取消
				cancelUpdate();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * apk下载成功
	 */
	private void onApkDownloaded() {
		//检查文件md5
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		JRLogger.getInstance().printLog("download apk success, check md5");
		(new Md5Util()).md5FileAsync(getApkFilePath(patchResp), 7,
			8, mainHandler);
		// As in onPatchDownloaded, the digest result is handled on this thread only after this
		// dialog is shown.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在检查安装文件完整性，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	/**
	 * apk文件md5校验完毕
	 * @param response
	 */
	private void onApkMd5Checked(Object response) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		boolean match = false;

		if (response != null) {
			String targetApkMd5 = (String)response;
			PatchInfo targetApkInfo = findApkInfo(patchResp);
			if (targetApkInfo != null) {
				if (targetApkMd5.equalsIgnoreCase(targetApkInfo.getFileAlias())) {
					match = true;
				}
			}
		}

		if (match) {
			//匹配，安装apk
			JRLogger.getInstance().printLog("apk md5 check success, install");
			// Serves both downloaded and patched APKs, since both are written to getApkFilePath.
			installApk(getApkFilePath(patchResp));

		} else {
			//不匹配，重新下载
			JRLogger.getInstance().printLog("apk md5 check fail, delete file and retry download");
			deleteDownloadedFiles();
			showApkDownloadFail();
			return;
		}

	}

	/**
	 * 通用进度框显示
	 * @param progress
	 */
	private void updateProgress(int progress) {
		// Progress messages are ignored while no progress dialog is shown.
		if (progressDialog != null) {
			progressDialog.setProgress(progress);
		}
	}

	/**
	 * 删除已下载的文件
	 */
	private void deleteDownloadedFiles() {
		// A path is built only when the matching entry exists; a missing entry or file is skipped.
		File downloadedFile = findPatchInfo(patchResp) == null ? null : new File(getPatchFilePath(patchResp));
		if (downloadedFile != null && downloadedFile.exists()) {
			downloadedFile.delete();
		}
		downloadedFile = findApkInfo(patchResp) == null ? null : new File(getApkFilePath(patchResp));
		if (downloadedFile != null && downloadedFile.exists()) {
			downloadedFile.delete();
		}
	}

	private void cancelUpdate() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Policy value 2 reports a declined update as no update; any other value reports it as a
		// failure.
		if (patchResp.getUpdatePolicy() == 2) {
			//忽略
			updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
		} else {
			//取消
			updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
		}
	}

	/**
	 * 执行安装apk操作
	 */
	private void installApk(String apkFilePath) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required to start an activity from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// Reported as soon as the installer is started, not when installation finishes.
		updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_INSTALL);
	}

	/**
	 * 补丁文件查找
	 */
	private PatchInfo findPatchInfo(GetPatchUpdateResp patchResp) {
		// Returns the first type-1 entry in list order; later entries of that type are ignored.
		Iterator<PatchInfo> iterator = patchResp.getPatchInfo().iterator();
		while (iterator.hasNext()) {
			PatchInfo info = iterator.next();
			//类型1为补丁
			if (info.getPatchType() == 1) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 完整apk文件查找
	 */
	private PatchInfo findApkInfo(GetPatchUpdateResp patchResp) {
		// The same scan for type 0; both helpers rescan the list on every call.
		Iterator<PatchInfo> iterator = patchResp.getPatchInfo().iterator();
		while (iterator.hasNext()) {
			PatchInfo info = iterator.next();
			//类型0为完整apk
			if (info.getPatchType() == 0) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 获取补丁文件路径
	 * @param patchResp
	 * @return
	 */
	private String getPatchFilePath(GetPatchUpdateResp patchResp) {
		PatchInfo patchInfo = findPatchInfo(patchResp);
		if (patchInfo != null) {
			try {
				// Files live in an update folder under the external root, named by the alias plus
				// .patch, so an alias abc123 gives root/update/abc123.patch; any exception while
				// resolving the root yields null.
				return CommonUtil.getExternalRootFolder(context) + File.separator + "update" + File.separator
					+ fileNameOf(patchInfo.getFileAlias()) + ".patch";
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * 取文件别名的文件名部分
	 */
	private static String fileNameOf(String alias) {
		if (alias == null) {
			return null;
		}
		// Backslashes become slashes so that only the last segment is kept, and the name has no
		// directory part: a\b\c gives c, and a/b gives b.
		return new File(alias.replace('\\', '/')).getName();
	}

	private String getApkFilePath(GetPatchUpdateResp patchResp) {
		PatchInfo apkInfo = findApkInfo(patchResp);
		if (apkInfo != null) {
			try {
				// Same layout with .apk; the patch output and a full download share this path.
				return CommonUtil.getExternalRootFolder(context) + File.separator + "update" + File.separator
					+ fileNameOf(apkInfo.getFileAlias()) + ".apk";

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
