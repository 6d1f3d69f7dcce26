/*
 * Reply 288401 carries, after the ResponseBase fields, a pay order id, a short money type and a
 * JSON reply string, at indices 2 to 4.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;
import com.android.gamelib.network.protocol.serializer.ResponseBase;

@SignalCode(messageCode = 288401)
public class PayResp extends ResponseBase {

	@ByteField(index = 2, description = "payOrderId,支付的订单id标识符")
	private String payOrderId;

	/**
	 * A short, so it holds -32768 to 32767 and reads 0 until set.
	 */
	@ByteField(index = 3, description = "moneyType,支付类型")
	private short moneyType;

	@ByteField(index = 4, description = "payJson,Json的回复")
	private String payJson;

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public short getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(short moneyType) {
		this.moneyType = moneyType;
	}

	public String getPayJson() {
		return payJson;
	}

	public void setPayJson(String payJson) {
		this.payJson = payJson;
	}
}
