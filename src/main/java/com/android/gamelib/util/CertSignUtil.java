package com.android.gamelib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class CertSignUtil {

    /**
     * The MD5 hex digest of the package's first signing certificate, or "" when it has none or
     * cannot be read.
     */
    public static String getCertSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // A package with no signatures gives a null or empty array; the access then throws,
            // and the catch below turns that into "".
            return Md5Util.bytesToHex(Md5Util.md5(signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }
}
