package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
* <pre>
* DianXinCheckPayResultReq
* 短信支付查询结果
*/
@SignalCode(messageCode = 188604)
public class DianXinCheckPayResultReq {
    /**
     * Index 0, as this request does not extend ResponseBase and has no inherited slots; the whole
     * payload is one JSON string.
     */
    @ByteField(index = 0)
    private String jsonValue;

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
