/*
 * Sends a single PayInfo, its only wire field, under code 188403; leaving payInfo unset still
 * sends a PayInfo whose numbers are 0 and whose strings have length -1.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Recharge order request; AliPayResp answers it.
 */
@SignalCode(messageCode = 188403)
public class AliPayReq {
    @ByteField(index = 0)
    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
