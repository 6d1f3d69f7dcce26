/*
 * A single shared GameLib instance holds the optional platform integrations (user center, update,
 * recharge, chatroom and a micro-payment center) and forwards calls to them. initSDK sets the
 * dev-build flag, collects terminal info, starts the logger, creates the asset copier and sets the
 * static isInit flag; the device and version getters log and return null, 0 or "" until that flag
 * is set. setPlatformFunction supplies the integrations. Each forwarding method checks its target
 * for null first: calls that take a listener report a fail event to it, queries return false or 0,
 * and the rest do nothing.
 */
package com.android.gamelib;

import android.content.Context;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.assets.AssetsCopyListener;
import com.android.gamelib.assets.AssetsCopier;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.globalconstants.PaymentEvents;
import com.android.gamelib.globalconstants.RechargeEvents;
import com.android.gamelib.globalconstants.UpdateEvents;
import com.android.gamelib.globalconstants.UserCenterEvents;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.thirdpart.chatroom.PlatformChatroom;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentChannel;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentListener;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentParm;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentCenter;
import com.android.gamelib.thirdpart.recharge.PlatformRecharge;
import com.android.gamelib.thirdpart.recharge.RechargeListener;
import com.android.gamelib.thirdpart.recharge.RechargeParm;
import com.android.gamelib.thirdpart.update.PlatformUpdate;
import com.android.gamelib.thirdpart.update.UpdateListener;
import com.android.gamelib.thirdpart.usercenter.LoginListener;
import com.android.gamelib.thirdpart.usercenter.PlatformUserCenter;
import com.android.gamelib.util.CommonUtil;
import com.android.gamelib.util.CertSignUtil;
import com.android.gamelib.util.DeviceInfoUtil;

import java.io.File;
import java.util.Map;

public class GameLib {
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static GameLib m_instance = null;
    /**
     * Static and set only by initSDK; gates the device-info getters but none of the platform
     * forwards.
     */
    private static boolean isInit = false;
    /**
     * This and the next three fields are null until setPlatformFunction assigns them, and a null
     * means that feature is off.
     */
    private PlatformUpdate updater = null;
    private PlatformUserCenter userCenter = null;
    /**
     * Created on the first setPlatformFunction call that passes at least one channel, then kept
     * across later calls.
     */
    private MircoPaymentCenter microPayCenter = null;
    private PlatformRecharge recharge = null;
    private PlatformChatroom chatroom = null;
    /**
     * Null until initSDK runs, so copyAssets depends on initSDK having been called.
     */
    private AssetsCopier assetsCopier = null;

    static {
        // Runs once, when the class is first initialised and before any instance exists; if the
        // native library cannot be loaded, the JVM throws UnsatisfiedLinkError and the class
        // cannot be used.
        System.loadLibrary("EncryptUtil");
    }

    /**
     * The first call constructs the instance; every later call returns that same object.
     */
    public static GameLib getInstance() {
        if (m_instance == null) {
            m_instance = new GameLib();
        }
        return m_instance;
    }

    /**
     * Each call replaces the asset copier with a new one. isInit is set only after the dev flag,
     * terminal-info collection and logger setup have finished.
     */
    public void initSDK(Context context, boolean isDevBuild) {
        Config.setDevBuild(isDevBuild);
        DeviceInfoUtil.collectTerminalInfo(context);
        JRLogger.getInstance().initLogger(context);
        this.assetsCopier = new AssetsCopier();
        isInit = true;
    }

    /**
     * The four single integrations are overwritten on every call, so passing null turns that
     * feature off. Channels are added to the existing payment center rather than replacing it. A
     * null or empty array leaves the center exactly as it was.
     */
    public void setPlatformFunction(Context context, PlatformUserCenter userCenter, PlatformUpdate updater, PlatformRecharge recharge, MircoPaymentChannel[] channels, PlatformChatroom chatroom) {
        this.userCenter = userCenter;
        this.updater = updater;
        this.recharge = recharge;
        this.chatroom = chatroom;
        if (channels != null && channels.length > 0) {
            if (this.microPayCenter == null) {
                this.microPayCenter = new MircoPaymentCenter(context);
            }
            for (int i = 0; i < channels.length; i++) {
                try {
                    // An exception from one channel's registration is dropped so that the
                    // remaining channels are still registered.
                    this.microPayCenter.registerChannel(channels[i]);
                } catch (Exception e) {
                }
            }
        }
    }

    public boolean isDevBuild() {
        return Config.isDevBuild();
    }

    /**
     * Before initSDK this logs and returns null instead of reading DeviceInfoUtil.
     */
    public TerminalInfo getTerminalInfo() {
        if (!isInit) {
            JRLogger.getInstance().printLog("SDK not init");
            return null;
        }
        return DeviceInfoUtil.getTerminalInfo();
    }

    /**
     * Returns 0 before initSDK, which callers cannot tell apart from a real version code of 0.
     */
    public int getVersionCode(Context context) {
        if (!isInit) {
            JRLogger.getInstance().printLog("SDK not init");
            return 0;
        }
        return DeviceInfoUtil.getVersionCode(context);
    }

    public String getVersionName(Context context) {
        if (!isInit) {
            JRLogger.getInstance().printLog("SDK not init");
            return "";
        }
        return DeviceInfoUtil.getVersionName(context);
    }

    public String getPackageName(Context context) {
        if (!isInit) {
            JRLogger.getInstance().printLog("SDK not init");
            return "";
        }
        return DeviceInfoUtil.getPackageName(context);
    }

    public String getCertSign(Context context) {
        if (!isInit) {
            JRLogger.getInstance().printLog("SDK not init");
            return "";
        }
        return CertSignUtil.getCertSign(context);
    }

    /**
     * Skips the isInit check. Joins the external root folder and the resource root with the
     * platform separator, so a root of "/sdcard/x" gives "/sdcard/x/" followed by the constant. If
     * the lookup throws, the result is "".
     */
    public String getResourcePath(Context context) {
        String resPath = "";
        try {
            resPath = CommonUtil.getExternalRootFolder(context) + File.separator + GlobalConstants.RESOURECE_FILE_ROOT;
        } catch (Exception e) {
        }
        return resPath;
    }

    /**
     * Same lookup as getCertSign but with no isInit check, so it answers even before initSDK.
     */
    public String getSignHash(Context context) {
        return CertSignUtil.getCertSign(context);
    }

    public void copyAssets(Context context, AssetsCopyListener listener) {
        this.assetsCopier.startCopy(context, listener);
    }

    /**
     * With no updater, the listener gets EVENT_UPDATE_FAIL synchronously on the caller's thread,
     * and the message is logged after that.
     */
    public void checkUpdate(Context context, boolean showToast, UpdateListener listener) {
        if (this.updater == null) {
            listener.onUpdateEvent(UpdateEvents.EVENT_UPDATE_FAIL);
            JRLogger.getInstance().printLog("PlatformUpdate is null");
            return;
        }
        this.updater.startUpdate(context, showToast, listener);
    }

    /**
     * True whenever a non-null user center was passed to setPlatformFunction.
     */
    public boolean hasThirdLogin() {
        return this.userCenter != null;
    }

    /**
     * Without a user center the listener receives EVENT_LOGIN_FAIL with a null result. Otherwise
     * the user center's login drives the listener.
     */
    public void login(Context activity, Map<String, String> params, LoginListener listener) {
        if (this.userCenter == null) {
            listener.onLoginEvent(UserCenterEvents.EVENT_LOGIN_FAIL, null);
            JRLogger.getInstance().printLog("PlatformLogin is null");
            return;
        }
        this.userCenter.login(activity, params, listener);
    }

    /**
     * Returns 0 when no user center is set. Otherwise it returns the platform code that the user
     * center reports.
     */
    public int getLoginPlatformType() {
        if (this.userCenter == null) {
            return 0;
        }
        return this.userCenter.getPlatformCode();
    }

    /**
     * This and the lifecycle and float-icon forwards below return without doing anything when no
     * user center is set.
     */
    public void userCenter(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.openUserCenter(activity, params);
        }
    }

    public void showFloatIcon(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.showFloatIcon(activity, params);
        }
    }

    public void hideFloatIcon(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.hideFloatIcon(activity, params);
        }
    }

    public void logout(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.logout(activity, params);
        }
    }

    public void onPause(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.onPause(activity, params);
        }
    }

    public void onResume(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.onResume(activity, params);
        }
    }

    /**
     * False when there is no user center. Otherwise the user center decides.
     */
    public boolean hasThirdQuitDeposit() {
        if (this.userCenter == null) {
            return false;
        }
        return this.userCenter.hasQuitDeposit();
    }

    public void quitDeposit(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.quitDeposit(activity, params);
        }
    }

    public void clearUserCenter(Context activity, Map<String, String> params) {
        if (this.userCenter != null) {
            this.userCenter.clearUserCenter(activity, params);
        }
    }

    /**
     * The center exists only if some earlier setPlatformFunction call passed a channel; otherwise
     * the listener gets EVENT_MIRCOPAY_FAIL with a null result.
     */
    public void mircoPay(Context activity, MircoPaymentParm parm, MircoPaymentListener listener) {
        if (this.microPayCenter == null) {
            listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_FAIL, null);
            JRLogger.getInstance().printLog("MircoPaymentCenter is null");
            return;
        }
        this.microPayCenter.pay2(activity, parm, listener);
    }

    /**
     * This and getRechargePayType return 0 when no recharge integration is set.
     */
    public int getRechargeMoneyType() {
        if (this.recharge != null) {
            return this.recharge.getMoneyType();
        }
        return 0;
    }

    public int getRechargePayType() {
        if (this.recharge != null) {
            return this.recharge.getPayType();
        }
        return 0;
    }

    /**
     * Without a recharge integration the listener gets EVENT_RECHARGE_FAIL with a null result and
     * nothing else happens.
     */
    public void recharge(Context activity, RechargeParm parm, RechargeListener listener) {
        if (this.recharge == null) {
            listener.onRechargeEvent(RechargeEvents.EVENT_RECHARGE_FAIL, null);
            JRLogger.getInstance().printLog("PlatformRecharge is null");
            return;
        }
        this.recharge.recharge(activity, parm, listener);
    }

    public void clearRecharge(Context activity, Map<String, String> params) {
        if (this.recharge != null) {
            this.recharge.clearRecharge(activity, params);
        }
    }

    /**
     * The chatroom calls are no-ops when no chatroom integration is set.
     */
    public void initChatroom(Context activity, Map<String, String> params) {
        if (this.chatroom != null) {
            this.chatroom.initChatroom(activity, params);
        }
    }

    public void openChatroom(Context activity, Map<String, String> params) {
        if (this.chatroom != null) {
            this.chatroom.openChatroom(activity, params);
        }
    }

    public void clearChatroom(Context baseActivity, Map<String, String> params) {
        if (this.chatroom != null) {
            this.chatroom.clearChatroom(baseActivity, params);
        }
    }
}
