/*
 * Reply 288601 has the same four fields as GetPlatformSmsOrderPayExtResp at the same indices 2 to
 * 5. A change to one layout does not carry over to the other unless it is made in both classes.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

@SignalCode(messageCode = 288601)
public class GetPlatformSmsOrderPayResp extends ResponseBase {

    @ByteField(index = 2)
    private String payOrderId;

    @ByteField(index = 3)
    private byte realPayType;

    @ByteField(index = 4)
    private byte confirm;

    /**
     * Left null when never set, whereas realPayType and confirm read as 0 by default. A 0 there
     * therefore cannot tell an unset byte from a zero that was sent.
     */
    @ByteField(index = 5)
    private String realPayTypeJsonConfig;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public byte getRealPayType() {
        return realPayType;
    }

    public void setRealPayType(byte realPayType) {
        this.realPayType = realPayType;
    }

    public String getRealPayTypeJsonConfig() {
        return realPayTypeJsonConfig;
    }

    public void setRealPayTypeJsonConfig(String realPayTypeJsonConfig) {
        this.realPayTypeJsonConfig = realPayTypeJsonConfig;
    }

    public byte getConfirm() {
        return confirm;
    }

    public void setConfirm(byte confirm) {
        this.confirm = confirm;
    }

}
