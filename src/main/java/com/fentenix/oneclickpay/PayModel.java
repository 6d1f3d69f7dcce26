package com.fentenix.oneclickpay;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.fastpay.message.response.GetItemsMessageResponse;
import com.fentenix.fastpay.message.response.GetOrderMessageResponse;
import com.fentenix.fastpay.task.pay.card.CardInfo;
import com.fentenix.fastpay.task.pay.sms.SmsPayTask;

/**
 * The pay screen's state: the card and order it was started for, the fields the card type asks
 * for, and the SMS pay task that a sent SMS code readies.
 */
final class PayModel {
	private final Activity activity;
	private final Handler handler;
	String cardNo;
	GetItemsMessageResponse itemsResponse;
	GetOrderMessageResponse orderResponse;
	CardInfo cardInfo;
	String[] requiredFields;
	/**
	 * Null until a code has been sent. It then holds the task of the last code that was sent.
	 */
	SmsPayTask smsPayTask;

	PayModel(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Asks the server for an SMS code to the phone; once it is sent, PayHandler readies smsPayTask. */
	void getSmsCode(String phoneNum) {
		// cardInfo and orderResponse must be set first. Each request builds a new task, which
		// reaches smsPayTask only through PayHandler.
		new SmsPayTask(activity, handler, cardInfo.cardNo, orderResponse.amount).requestCode(phoneNum);
	}
}
