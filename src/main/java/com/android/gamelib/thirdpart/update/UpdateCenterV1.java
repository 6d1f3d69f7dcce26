/*
 * Runs the in-app update flow as a chain of asynchronous steps, each ending in a Handler message
 * that starts the next: hash the installed apk, ask the update server for patches, offer the
 * update, download, hash the download against its alias, then either install it or rebuild a full
 * apk from a patch and install that. The fields hold the state of one flow, set in doCheckUpdate
 * and read by the later steps, so an instance runs one flow at a time. Outcomes reach the listener
 * as NOUPDATE, FAIL or INSTALL events, and failed downloads, hashes and patches offer retry
 * dialogs.
 */
package com.android.gamelib.thirdpart.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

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
import java.io.IOException;

public class UpdateCenterV1 extends PlatformUpdate {

	private Context context;
	/**
	 * When true the check shows a spinner and check failures surface as a dialog or
	 * EVENT_UPDATE_FAIL; when false they are reported silently as EVENT_UPDATE_NOUPDATE.
	 */
	private boolean interactive;
	private UpdateListener updateListener;

	private ProgressDialog checkDialog;
	private ProgressDialog downloadDialog;
	private ProgressDialog verifyDialog;

	/**
	 * Kept for the dialogs, which read its tip, title and update policy; policy 2 turns a user's
	 * cancel into EVENT_UPDATE_NOUPDATE instead of EVENT_UPDATE_FAIL.
	 */
	private GetPatchUpdateResp updateResp;
	// 更新包
	private PatchInfo patchInfo;
	// 备用升级包
	private PatchInfo apkInfo;

	/**
	 * Set by startDownload: downloadPath is the fetched file and apkPath the apk to install; for a
	 * full apk they are the same path, for a patch apkPath is where PatchRunner writes the rebuilt
	 * apk.
	 */
	private String downloadPath;
	private String apkPath;

	/**
	 * Holds no state until doCheckUpdate runs; that call fills in the context, mode and listener
	 * the rest of the flow uses.
	 */
	public UpdateCenterV1() {

	}

	@Override
	protected void doCheckUpdate(Context _context, boolean _interactive, UpdateListener listener) {
		// Overwriting these lets the retry button in showCheckFailed restart the whole check
		// through this same method.
		context = _context;
		interactive = _interactive;
		updateListener = listener;

		if (interactive) {
			checkDialog = new ProgressDialog(context);
			checkDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			checkDialog.setMessage("正在检测更新，请稍候...");
			checkDialog.setCancelable(false);
			checkDialog.show();
		}

		// Hashes the installed apk asynchronously; codes 1 and 2 report success or failure to
		// checkHandler, keeping them apart from the download hash codes 3 and 4.
		Md5Util md5Util = new Md5Util();
		md5Util.md5FileAsync(context.getApplicationInfo().sourceDir, 1, 2, checkHandler);
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates this
	 * object, so the instance must be built on a thread with a looper, normally the UI thread
	 * since the steps show dialogs.
	 */
	private Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// md5 of the installed apk computed
			case 1:
				requestPatchUpdate(msg.obj);
				break;

			// md5 of the installed apk failed
			case 2:
				requestPatchUpdate(null);
				break;

			// md5 of the downloaded file computed
			case 3:
				handleVerifyResult(msg.obj);
				break;

			// md5 of the downloaded file failed
			case 4:
				showVerifyFailed();
				break;
			}
		}
	};

	private void requestPatchUpdate(Object md5) {
		// An empty md5 is still sent when hashing the installed apk failed, so the server is asked
		// anyway rather than the check ending.
		String md5Str = "";
		if (md5 != null) {
			md5Str = (String) md5;
		}

		GetPatchUpdateReq req = new GetPatchUpdateReq();

		ModInfoExt apkInfo = new ModInfoExt();
		apkInfo.setIdentify(context.getPackageName());
		apkInfo.setModVer(DeviceInfoUtil.getVersionCode(context));
		apkInfo.setMd5(md5Str);
		req.setApkInfo(apkInfo);
		req.setTerminalInfo(DeviceInfoUtil.getTerminalInfo());

		// The response or failure arrives on downloadHandler as HANDLER_NETWORK_SUCCESS or
		// HANDLER_NETWORK_FAIL.
		MessageSender msgSender = new MessageSender(ServerIdConstants.UPDATE_SERVER_ID, Config.isDevBuild());
		try {
			msgSender.send(req, downloadHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// checkDialog is only created in interactive mode, hence the null test before
			// dismissing.
			if (checkDialog != null) {
				checkDialog.dismiss();
				checkDialog = null;
			}
			if (interactive) {
				updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
			} else {
				updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
			}
		}
	}

	private void showCheckFailed() {
		if (checkDialog != null && checkDialog.isShowing()) {
			checkDialog.dismiss();
			checkDialog = null;
		}

		// Retry reruns doCheckUpdate, which rehashes the apk and shows a new spinner; a silent
		// check just reports no update.
		if (interactive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("获取更新失败");
			builder.setTitle("提示");

			builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doCheckUpdate(context, interactive, updateListener);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.setCancelable(false);
			alert.show();
		} else {
			updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
		}
	}

	/**
	 * Shared by the server request, FileDownloader and PatchRunner; the download codes 32, 34 and
	 * 33 must stay in step with the fail, finish and progress codes passed in startDownload.
	 */
	private Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// update request failed
			case GlobalConstants.HANDLER_NETWORK_FAIL:
				showCheckFailed();
				break;

			// update response received
			case GlobalConstants.HANDLER_NETWORK_SUCCESS:
				handleUpdateResp(msg.obj);
				break;

			// download failed
			case 32:
				showDownloadFailed(msg.obj);
				break;

			// download progress
			case 33:
				setDownloadProgress(msg.arg1);
				break;

			// download finished
			case 34:
				startFileVerify();
				break;

			// patching failed
			case PatchRunner.HANDLE_MESSAGE_PATCH_APK_FAIL:
				showPatchFailed();
				break;

			// patching finished
			case PatchRunner.HANDLE_MESSAGE_PATCH_APK_SUCCESS:
				onPatchApplied();
				break;
			}
		}
	};

	private void handleUpdateResp(Object resp) {
		if (checkDialog != null && checkDialog.isShowing()) {
			checkDialog.dismiss();
			checkDialog = null;
		}

		try {
			Packet pk = (Packet) resp;
			if (pk.header.messageCode == AnnotationHelper.getMessageCode(GetPatchUpdateResp.class)) {
				updateResp = (GetPatchUpdateResp) pk.body;
				if (updateResp.getErrorCode() == GlobalConstants.RESPONSE_ERRORCODE_SUCCESS) {
					// Policy 3 or an empty patch list means no update; with any other policy a
					// null list throws and falls to the catch, which treats it as a failed check.
					if (updateResp.getUpdatePolicy() != 3 && updateResp.getPatchInfo().size() != 0) {
						
						// Entries of type 1 become patchInfo and every other type becomes apkInfo;
						// with several of one type the last one wins. Example: [type 0, type 1]
						// gives patchInfo the type 1 entry and apkInfo the type 0 entry.
						for(PatchInfo tipInfo: updateResp.getPatchInfo()){
							if(tipInfo.getPatchType() == 1){
								this.patchInfo = tipInfo;
							}else{
								this.apkInfo =tipInfo;
							}
						}
						// With no patch entry the full apk is downloaded directly, since
						// startDownload always downloads patchInfo.
						if(this.patchInfo == null){
							this.patchInfo = this.apkInfo;
						}
						showUpdateDialog();
					} else {
						updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
					}
				} else {
					showCheckFailed();
				}
			}
		} catch (Exception e) {
			// Casting errors and null fields in the response land here and are handled like a
			// server error.
			showCheckFailed();
		}
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(updateResp.getUpdateTip());
		builder.setTitle(updateResp.getUpdateTitle());

		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				checkNetworkBeforeDownload();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Policy 2 makes declining act as if no update existed; other policies report a
				// failure.
				if (updateResp.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
				} else {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		alert.show();
	}

	private void checkNetworkBeforeDownload() {
		// network type 3 is wifi
		if (DeviceInfoUtil.getTerminalInfo().getNetworkType() == 3) {
			startDownload();
		} else {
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
					if (updateResp.getUpdatePolicy() == 2) {
						updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
					} else {
						updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.setCancelable(false);
			alert.show();
		}
	}

	private void startDownload() {
		try {
			
			// The file alias names both files and is the md5 the download is later checked
			// against. Example: a type 1 entry with alias abc downloads <root>/update/abc.patch
			// and rebuilds <root>/update/abc.apk; any other type downloads abc.apk and installs it
			// as is.
			if(patchInfo.getPatchType() == 1){
				JRLogger.getInstance().printLog("patch update");
				downloadPath = CommonUtil.getExternalRootFolder(context) + File.separator + "update" + File.separator + patchInfo.getFileAlias() + ".patch";
				apkPath = CommonUtil.getExternalRootFolder(context) + File.separator + "update" + File.separator + patchInfo.getFileAlias() + ".apk";
			}else{
				JRLogger.getInstance().printLog("apk update");
				downloadPath = CommonUtil.getExternalRootFolder(context) + File.separator + "update" + File.separator + patchInfo.getFileAlias() + ".apk";
				apkPath = downloadPath;
			}
			String updateFolder = CommonUtil.getExternalRootFolder(context) + File.separator + "update";
			// Both paths come from server data, so each must resolve inside the update folder
			// before any download starts; a rejected path ends the flow with EVENT_UPDATE_FAIL.
			ensureInFolder(updateFolder, downloadPath);
			ensureInFolder(updateFolder, apkPath);
		} catch (Exception e) {
			e.printStackTrace();
			updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
			return;
		}
		
		JRLogger.getInstance().printLog("start downloading " + patchInfo.getFileUrl() + " to " + downloadPath);
		FileDownloader downloader = new FileDownloader(patchInfo.getFileUrl(), downloadPath, false);
		// Failure, finish and progress arrive on downloadHandler as codes 32, 34 and 33.
		downloader.startDownload(32, 34, 33, downloadHandler);

		// The bar's maximum is 100, so the progress value from arg1 is shown as a percentage.
		downloadDialog = new ProgressDialog(context);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("下载更新");
		downloadDialog.setMessage("正在下载更新,请稍候...");
		downloadDialog.setIndeterminate(false);
		downloadDialog.setMax(100);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
	}

	/**
	 * Resolves both paths canonically, removing .. segments and symbolic links, and throws unless
	 * the target lies strictly below the folder. Example: folder /r/update with path
	 * /r/update/../x.apk resolves to /r/x.apk, which does not start with /r/update/, so it throws;
	 * appending the separator also rejects a sibling such as /r/update2/x.apk.
	 */
	private static void ensureInFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(base + File.separator)) {
			throw new IOException("file outside update folder: " + path);
		}
	}

	/**
	 * Retry downloads the same patchInfo entry again through startDownload.
	 */
	private void showDownloadFailed(Object param) {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");

		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (updateResp.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
				} else {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void setDownloadProgress(int progress) {
		downloadDialog.setProgress(progress);
	}

	/**
	 * Hashes the finished file with codes 3 and 4 so checkHandler routes the result to
	 * handleVerifyResult or showVerifyFailed.
	 */
	private void startFileVerify() {
		if (downloadDialog != null) {
			downloadDialog.dismiss();
			downloadDialog = null;
		}

		Md5Util md5Util = new Md5Util();
		md5Util.md5FileAsync(downloadPath, 3, 4, checkHandler);

		verifyDialog = new ProgressDialog(context);
		verifyDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		verifyDialog.setMessage("正在检查文件完整性，请稍候...");
		verifyDialog.setCancelable(false);
		verifyDialog.show();
	}

	private void showVerifyFailed() {
		if (verifyDialog != null) {
			verifyDialog.dismiss();
			verifyDialog = null;
		}

		JRLogger.getInstance().printLog("check download file md5 fail");
		// Removes the bad file before a retry downloads it again; also reached when the hash does
		// not match the alias.
		File file = new File(downloadPath);
		file.delete();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");

		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (updateResp.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
				} else {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void handleVerifyResult(Object md5) {
		if (verifyDialog != null) {
			verifyDialog.dismiss();
			verifyDialog = null;
		}
		String md5Str = (String) md5;
		// The alias doubles as the expected md5 of the downloaded file; a mismatch is handled like
		// a failed hash.
		if (patchInfo.getFileAlias().equals(md5Str)) {
			
			// Type 0 is a full apk and is installed at once; any other type is a patch that
			// PatchRunner applies to the installed apk, writing apkPath and reporting back on
			// downloadHandler.
			if(this.patchInfo.getPatchType() == 0){
				updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_INSTALL);
				installApk(apkPath);
			}else{
				// Without a full apk entry there is no md5 for the patched apk, so the patch fails.
				new PatchRunner().startPatch(context.getApplicationInfo().sourceDir,apkPath,downloadPath,
						apkInfo == null ? null : apkInfo.getFileAlias(),downloadHandler);
			}
			
		} else {
			showVerifyFailed();
		}
	}
	
	/**
	 * Called once PatchRunner reports success, so apkPath now holds the rebuilt apk.
	 */
	private void onPatchApplied(){
		updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_INSTALL);
		installApk(apkPath);
	}
	
	private void showPatchFailed(){

		// Both the patch and any partly written apk are removed; errors are ignored so the dialog
		// still appears.
		try{
			File file = new File(downloadPath);
			file.delete();
			file = new File(apkPath);
			file.delete();
		}catch(Exception e){
			//ignore
		}
		
		JRLogger.getInstance().printLog("patch file fail");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("下载失败");
		builder.setTitle("失败");

		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JRLogger.getInstance().printLog("patch update fail ,using apk update");
				// Retry gives up on the patch and downloads the full apk entry instead, through
				// the normal download and verify steps.
				patchInfo = apkInfo;
				startDownload();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (updateResp.getUpdatePolicy() == 2) {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_NOUPDATE);
				} else {
					updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	private void installApk(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(intent);

		updateListener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_INSTALL);
	}
}
