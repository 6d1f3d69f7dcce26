/*
 * Base for one micro-payment channel: a subclass performs pay, names itself with a payment type
 * byte and reports outcomes through onPayReuslt, which forwards them to the MircoPaymentCenter.
 * That center must be set before any result is reported.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.Context;

import java.util.Map;

public abstract class MircoPaymentChannel {

	
	private MircoPaymentCenter paymentCenter;
	
	public void setMircoPaymentCenter(MircoPaymentCenter paymentCenter) {
		this.paymentCenter  = paymentCenter;
	}
	
	protected void onPayReuslt(boolean payResult, String payOrderId,
			MircoPaymentParm reqParm, int payAmount, Map<String, String> customRet) {
		paymentCenter.notifyPayResult(payResult, payOrderId, reqParm, payAmount, customRet);
	}
	
	public abstract void pay(final Context context, String orderId,final MircoPaymentParm payParms,
			Map<String, String> extraParms) throws Exception;
	
	public abstract byte getPaymentType();
}
