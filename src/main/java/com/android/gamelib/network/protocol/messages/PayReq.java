/*
 * Sends a single PayInfo, its only wire field, under code 188401; leaving payInfo unset still
 * sends a PayInfo whose numbers are 0 and whose strings have length -1.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Recharge order request; PayResp (or another channel's response) answers it.
 */
@SignalCode(messageCode = 188401)
public class PayReq {
    @ByteField(index = 0)
    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
