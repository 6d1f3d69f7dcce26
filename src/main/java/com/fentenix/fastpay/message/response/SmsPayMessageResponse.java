package com.fentenix.fastpay.message.response;

import com.fentenix.fastpay.protocol.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to an SMS pay request: whether the order is paid (PayStatus "1"). */
public class SmsPayMessageResponse extends ProtocolResponse {
    public static final int COMMAND_ID = 8197;

    public boolean paid;

    public SmsPayMessageResponse() {
        super(COMMAND_ID);
    }

    @Override
    public void parseBody(String sBody) throws JSONException {
        // Anything but "1", including a missing PayStatus, reads as unpaid. A number 1 matches
        // too, since optString turns it into "1".
        paid = "1".equals(new JSONObject(sBody).optString("PayStatus"));
    }
}
