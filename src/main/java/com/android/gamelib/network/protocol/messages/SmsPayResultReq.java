/*
 * Request 126003 has four fields at indices 0 to 3: a local order id, an int amount, a byte status
 * and an external return code string. It does not extend ResponseBase, so numbering starts at 0.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 126003)
public class SmsPayResultReq {

    // 本地订单id
    @ByteField(index = 0)
    private String OrderId;

    // 真实支付
    @ByteField(index = 1)
    private int realPayAmount;

    // 支付结果状态
    @ByteField(index = 2)
    private byte payStatus;

    //分支错误信息
    @ByteField(index = 3)
    private String externalRetCode;

    public String getOrderId() {
        return OrderId;
    }

    /**
     * The field is named OrderId with a capital O, so the parameter orderId does not shadow it and
     * no this. is needed.
     */
    public void setOrderId(String orderId) {
        OrderId = orderId;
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
