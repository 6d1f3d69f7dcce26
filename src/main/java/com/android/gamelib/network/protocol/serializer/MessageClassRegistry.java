/*
 * Maps integer message codes to the message class that carries each code, so a code taken from a
 * packet header can be turned into a class. The code comes from each class's SignalCode
 * annotation. The static block fills the map with the built-in request and response pairs when
 * this class is first loaded, so every lookup through getMessageClass already sees them. More
 * classes can be added at any time through registerMessage, and the first class stored for a code
 * keeps it.
 */
package com.android.gamelib.network.protocol.serializer;

import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.AliPayResp;
import com.android.gamelib.network.protocol.messages.DanglePayReq;
import com.android.gamelib.network.protocol.messages.DanglePayResp;
import com.android.gamelib.network.protocol.messages.DianXinCheckPayResultReq;
import com.android.gamelib.network.protocol.messages.DianXinCheckPayResultResp;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayResp;
import com.android.gamelib.network.protocol.messages.GetUpdateModReq;
import com.android.gamelib.network.protocol.messages.GetUpdateModResp;
import com.android.gamelib.network.protocol.messages.GetZoneServerReq;
import com.android.gamelib.network.protocol.messages.GetZoneServerResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.messages.SmsKeywordReq;
import com.android.gamelib.network.protocol.messages.SmsKeywordResp;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultResp;

import java.util.HashMap;
import java.util.Map;

public class MessageClassRegistry {
    
    /**
     * Keyed by SignalCode.messageCode() and holding raw Class values, so callers cast or reflect
     * on a looked-up class themselves.
     */
    private static Map<Integer, Class> messageClasses = new HashMap<Integer, Class>();

    static {
        // Order matters only when two classes share a code: the earlier registration wins, and the
        // later call returns false without changing the map.
        registerMessage(AliPayReq.class);
        registerMessage(AliPayResp.class);
        registerMessage(DanglePayReq.class);
        registerMessage(DanglePayResp.class);
        registerMessage(GetPlatformSmsOrderPayReq.class);
        registerMessage(GetPlatformSmsOrderPayResp.class);
        registerMessage(GetUpdateModReq.class);
        registerMessage(GetUpdateModResp.class);
        registerMessage(GetZoneServerReq.class);
        registerMessage(GetZoneServerResp.class);
        registerMessage(PayReq.class);
        registerMessage(PayResp.class);
        registerMessage(SmsPlatformPayResultReq.class);
        registerMessage(SmsPlatformPayResultResp.class);
        registerMessage(SmsKeywordReq.class);
        registerMessage(SmsKeywordResp.class);
        registerMessage(GetOrderIdExtReq.class);
        registerMessage(GetOrderIdExtResp.class);
        registerMessage(GetZoneServerReq.class);
        registerMessage(GetZoneServerResp.class);
        registerMessage(SmsPayResultReq.class);
        registerMessage(SmsPayResultResp.class);
        registerMessage(GetPlatformSmsOrderPayExtReq.class);
        registerMessage(GetPlatformSmsOrderPayExtResp.class);
        registerMessage(DianXinCheckPayResultReq.class);
        registerMessage(DianXinCheckPayResultResp.class);
        registerMessage(GetPatchUpdateReq.class);
        registerMessage(GetPatchUpdateResp.class);
    }

    /**
     * Returns the class stored for msgCode, or null when nothing was registered under that code,
     * so callers must check for null before using the result.
     */
    public static Class getMessageClass(int msgCode) {
        if (messageClasses.containsKey(msgCode)) {
            return messageClasses.get(msgCode);
        } else {
            return null;
        }
    }

    /**
     * Reads the SignalCode annotation through AnnotationHelper, and a class without one is skipped
     * with false. A code already present is never overwritten: if a class with code 5 is stored,
     * registering another class with code 5 returns false and getMessageClass(5) still yields the
     * first. True means the class was newly added.
     */
    public static boolean registerMessage(Class msgClz) {
        boolean ret = false;
        SignalCode signalCode = AnnotationHelper.findSignalCode(msgClz);
        if ((signalCode != null) && (!messageClasses.containsKey(signalCode.messageCode()))) {
            messageClasses.put(signalCode.messageCode(), msgClz);
            ret = true;
        }

        return ret;
    }
}
