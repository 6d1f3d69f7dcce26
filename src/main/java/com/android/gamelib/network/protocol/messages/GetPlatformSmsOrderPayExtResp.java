/*
 * Reply 288605 to GetPlatformSmsOrderPayExtReq. After the ResponseBase fields it holds a pay order
 * id, two byte values (realPayType and confirm) and a JSON config string, at indices 2 to 5.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

@SignalCode(messageCode = 288605)
public class GetPlatformSmsOrderPayExtResp extends ResponseBase {
    @ByteField(index = 2)
    private String payOrderId;

    /**
     * Both byte fields hold only -128 to 127 and read as 0 until a setter or the serializer
     * assigns them.
     */
    @ByteField(index = 3)
    private byte realPayType;

    @ByteField(index = 4)
    private byte confirm;

    /**
     * This layout matches GetPlatformSmsOrderPayResp field for field; only the message code
     * differs.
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
