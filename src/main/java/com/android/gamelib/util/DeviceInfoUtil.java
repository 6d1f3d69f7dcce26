/*
 * Gathers device, network, carrier and package facts into one static TerminalInfo and reads
 * settings from the application's manifest meta-data. collectTerminalInfo must run first: it
 * stores the application context that getSetting reads through, and it publishes the filled
 * TerminalInfo that getTerminalInfo returns. The version and package helpers take a context of
 * their own and do not depend on that call.
 */
package com.android.gamelib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.network.protocol.objects.TerminalInfo;

/**
 * Device and package facts. collectTerminalInfo, run by GameLib.initSDK, fills the terminal info
 * once and keeps the application context, whose manifest meta-data holds the settings.
 */
public class DeviceInfoUtil {
    private static TerminalInfo terminalInfo;
    private static Context appContext;

    public static void collectTerminalInfo(Context context) {
        // Must come before the getIntSetting calls below, because getSetting reads through
        // appContext; without it the lookup fails and every setting reads as 0.
        appContext = context.getApplicationContext();
        TerminalInfo info = new TerminalInfo();
        info.setAppId(getIntSetting("gamelib_app_id"));
        info.setChannelId(getIntSetting("gamelib_channel_id"));
        info.setNetworkType(getNetworkType(context));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager leaves operator null, which getProvidersName turns into "0".
        String operator = tm == null ? null : tm.getSimOperator();
        info.setProvidersName(getProvidersName(operator));
        // When tm is null, this line throws a NullPointerException that the catch takes, so both
        // ids are left unset.
        try {
            info.setImei(tm.getDeviceId());
            info.setImsi(tm.getSubscriberId());
        } catch (Exception e) {
            // no phone state permission or no phone: the ids stay empty
            JRLogger.getInstance().printLog("read phone ids fail:" + e.getMessage());
        }
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The pixel sizes are narrowed to short, which keeps only the low 16 bits and so holds
        // widths and heights up to 32767.
        info.setScreenWidth((short) dm.widthPixels);
        info.setScreenHeight((short) dm.heightPixels);
        // Assigned only after every field is set, so getTerminalInfo returns null until this
        // method finishes.
        terminalInfo = info;
    }

    public static TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    /**
     * 3 wifi, 2 mobile, 1 another connected network, 0 none.
     */
    private static byte getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            return 0;
        }
        if (net.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        }
        // Any other connected type, such as Ethernet, falls through to 1.
        return (byte) (net.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1);
    }

    /**
     * The carrier by the SIM's MCC+MNC: "1" China Mobile, "2" China Unicom, "3" China Telecom,
     * "0" any other or none.
     */
    static String getProvidersName(String operator) {
        if (operator == null) {
            return "0";
        }
        // The operator is the MCC followed by the MNC, e.g. "46001" matches the second group and
        // returns "2".
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "0";
        }
    }

    /**
     * A value of the application's manifest meta-data as text, or null before collectTerminalInfo
     * or when it is absent.
     */
    public static String getSetting(String key) {
        try {
            Bundle data = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Meta-data keeps its typed value, so an integer 1001 in the manifest comes back here
            // as the text "1001".
            Object value = data == null ? null : data.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static int getIntSetting(String key) {
        String value = getSetting(key);
        // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
        // catches it, so it leaves collectTerminalInfo.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
