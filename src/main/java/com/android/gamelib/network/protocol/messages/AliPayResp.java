/*
 * Holds the reply to message 288403 as three strings: a pay order id, signed order information and
 * a public key. After the ResponseBase fields, these fields are filled by their @ByteField indices
 * 2 to 4. Each getter and setter pair only reads or replaces one field.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * Response with message code 288403. Fields begin at index 2, as the inherited ResponseBase fields
 * occupy indices 0 and 1; the order follows the index values.
 */
@SignalCode(messageCode = 288403)
public class AliPayResp extends ResponseBase {
    @ByteField(index = 2, description = "payOrderId,支付的订单id标识符")
    private String payOrderId;

    @ByteField(index = 3, description = "订单信息")
    private String aliSignOrderInfo;

    /**
     * Stored as a plain String like the other two fields; the class does no parsing or checking of
     * the key.
     */
    @ByteField(index = 4, description = "阿里公钥")
    private String aliPublicKey;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getAliSignOrderInfo() {
        return aliSignOrderInfo;
    }

    public void setAliSignOrderInfo(String aliSignOrderInfo) {
        this.aliSignOrderInfo = aliSignOrderInfo;
    }

    

    public String getAliPublicKey() {
        return aliPublicKey;
    }

    public void setAliPublicKey(String aliPublicKey) {
        this.aliPublicKey = aliPublicKey;
    }
}
