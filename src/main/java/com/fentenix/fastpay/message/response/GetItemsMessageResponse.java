package com.fentenix.fastpay.message.response;

import com.fentenix.fastpay.protocol.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The get-items answer: the card's details as a JSON string (CardInfo.parse reads it). */
public class GetItemsMessageResponse extends ProtocolResponse {
    public static final int COMMAND_ID = 8194;

    public String cardInfo;

    public GetItemsMessageResponse() {
        super(COMMAND_ID);
    }

    @Override
    public void parseBody(String sBody) throws JSONException {
        // getString throws when CardInfo is absent, so a missing card fails the parse instead of
        // leaving null.
        cardInfo = new JSONObject(sBody).getString("CardInfo");
    }
}
