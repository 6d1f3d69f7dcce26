/*
 * Carries four wire fields under code 188602, in this order: the order id string, the amount as a
 * 4-byte int, the status as one byte, and the external return code string. Each String goes out as
 * a 4-byte length plus UTF-8 bytes, or as length -1 when it is null.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Reports one micro-payment outcome to the micro pay server.
 */
@SignalCode(messageCode = 188602)
public class SmsPlatformPayResultReq {
    @ByteField(index = 0)
    private String payOrderId;

    @ByteField(index = 1)
    private int realPayAmount;

    /**
     * A single signed byte; this class defines no status values and checks none.
     */
    @ByteField(index = 2)
    private byte payStatus;

    @ByteField(index = 3)
    private String externalRetCode;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getRealPayAmount() {
        return realPayAmount;
    }

    public void setRealPayAmount(int realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public byte getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(byte payStatus) {
        this.payStatus = payStatus;
    }

    public String getExternalRetCode() {
        return externalRetCode;
    }

    public void setExternalRetCode(String externalRetCode) {
        this.externalRetCode = externalRetCode;
    }
}
