/*
 * Parses the body of the get-order answer and reads its Amount field into amount.
 */
package com.fentenix.fastpay.message.response;

import com.fentenix.fastpay.protocol.ProtocolResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The get-order answer: the order's amount in fen. */
public class GetOrderMessageResponse extends ProtocolResponse {
    public static final int COMMAND_ID = 8195;

    public Integer amount;

    public GetOrderMessageResponse() {
        super(COMMAND_ID);
    }

    @Override
    public void parseBody(String sBody) throws JSONException {
        // getInt throws JSONException when Amount is missing or is not a number, so parseBody
        // fails instead of leaving amount null.
        amount = new JSONObject(sBody).getInt("Amount");
    }
}
