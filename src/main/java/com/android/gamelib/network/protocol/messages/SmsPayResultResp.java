package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * The first field sits at index 2 because indices 0 and 1 belong to ResponseBase.
 */
@SignalCode(messageCode = 226003)
public class SmsPayResultResp extends ResponseBase {

	// 本地订单id
	@ByteField(index = 2)
	private String OrderId;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	
}
