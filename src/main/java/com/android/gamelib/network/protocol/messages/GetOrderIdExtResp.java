/*
 * Decoded under code 226001. The inherited error code and message are read first, because
 * superclass fields always come first, and orderId and realPayType follow in that order.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * Answers GetOrderIdExtReq with the order id and the real pay type.
 */
@SignalCode(messageCode = 226001)
public class GetOrderIdExtResp extends ResponseBase {
    @ByteField(index = 2)
    private String orderId;

    /**
     * Read as one signed byte, so a wire value above 127 comes back negative.
     */
    @ByteField(index = 3)
    private byte realPayType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public byte getRealPayType() {
        return realPayType;
    }

    public void setRealPayType(byte realPayType) {
        this.realPayType = realPayType;
    }
}
