package com.fentenix.fastpay.message.response;

import com.fentenix.fastpay.protocol.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to a get-SMS-code request: the phone the code went to. */
public class GetSmsCodeMessageResponse extends ProtocolResponse {
    public static final int COMMAND_ID = 8196;

    public String phoneNum;

    public GetSmsCodeMessageResponse() {
        super(COMMAND_ID);
    }

    @Override
    public void parseBody(String sBody) throws JSONException {
        // optString gives "" when PhoneNum is absent, so the parse does not fail on it.
        phoneNum = new JSONObject(sBody).optString("PhoneNum");
    }
}
