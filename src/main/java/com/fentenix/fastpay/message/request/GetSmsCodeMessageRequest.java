package com.fentenix.fastpay.message.request;

import com.fentenix.fastpay.protocol.ProtocolRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the one-click pay server to send an SMS code to the holder's phone for a card and amount. */
public class GetSmsCodeMessageRequest extends ProtocolRequest {
    public static final int COMMAND_ID = 4100;

    private final String cardNo;
    private final String phoneNum;
    private final Integer amount;

    public GetSmsCodeMessageRequest(String cardNo, String phoneNum, Integer amount) {
        super(COMMAND_ID);
        this.cardNo = cardNo;
        this.phoneNum = phoneNum;
        this.amount = amount;
    }

    @Override
    public String buildBody() throws JSONException {
        // put with a null value removes the key, so a null card, phone or amount is left out of
        // the body rather than sent as null.
        return new JSONObject().put("CardNum", cardNo).put("PhoneNum", phoneNum).put("Amount", amount)
                .toString();
    }
}
