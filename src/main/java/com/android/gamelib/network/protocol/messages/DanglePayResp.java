package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

/**
 * <pre>
 * DanglePayResp
 * 当乐支付回复消息
 */
@SignalCode(messageCode = 288404)
public class DanglePayResp extends ResponseBase {

	/**
	 * Index 2 is the first slot after the ResponseBase ones, the same as in the other payment
	 * responses.
	 */
	@ByteField(index = 2, description = "payOrderId,支付的订单id标识符")
	private String payOrderId;
	
	/**
	 * Payment string handed back for the client to consume.
	 */
	@ByteField(index = 3, description = "当乐支付字符串")
	private String dangLePayVerString;

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public String getDangLePayVerString() {
		return dangLePayVerString;
	}

	public void setDangLePayVerString(String dangLePayVerString) {
		this.dangLePayVerString = dangLePayVerString;
	}
	
	
}
