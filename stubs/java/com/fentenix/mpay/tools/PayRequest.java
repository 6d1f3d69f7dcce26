package com.fentenix.mpay.tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Stand-in for the billing SDK's request signer. The signed form is
 * "transdata=URL-encoded JSON of the params&sign=MD5(JSON + key)&signtype=MD5"; isLegalSign
 * checks a value of that form against the key.
 */
public class PayRequest {
    private final JSONObject params = new JSONObject();

    public void addParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String genSignedUrlParamString(String appKey) {
        try {
            String data = params.toString();
            return "transdata=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + md5Hex(data + appKey) + "&signtype=MD5";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isLegalSign(String signValue, String appKey) {
        try {
            String data = null;
            String sign = null;
            for (String pair : signValue.split("&")) {
                if (pair.startsWith("transdata=")) {
                    data = URLDecoder.decode(pair.substring(10), "UTF-8");
                } else if (pair.startsWith("sign=")) {
                    sign = pair.substring(5);
                }
            }
            return data != null && md5Hex(data + appKey).equals(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
