/*
 * Read under code 288602 as the inherited error code and message followed by payOrderId, because
 * PacketCodec places superclass fields before this class's own whatever their index numbers.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * Answers SmsPlatformPayResultReq with the order id it recorded.
 */
@SignalCode(messageCode = 288602)
public class SmsPlatformPayResultResp extends ResponseBase {
    @ByteField(index = 2)
    private String payOrderId;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
