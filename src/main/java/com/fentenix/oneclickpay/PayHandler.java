package com.fentenix.oneclickpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.fastpay.task.pay.sms.SmsPayTask;

/**
 * Brings the SMS pay task's steps back to the screen: the processing dialog, a sent SMS code
 * (which readies the model's task), and the payment's result, with which the screen finishes
 * (RESULT_OK only when paid).
 */
final class PayHandler extends Handler {
	private final LLUnbindCardActivity activity;

	PayHandler(LLUnbindCardActivity activity) {
		// Uses the main looper, so messages from the task's worker threads are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		SmsPayTask task = (SmsPayTask) msg.obj;
		switch (msg.what) {
		case SmsPayTask.MSG_PROCESSING:
			// Dialog id 1 is the processing dialog, and MSG_PAY_RESULT dismisses the same id.
			activity.showDialog(1);
			break;
		case SmsPayTask.MSG_SMS_CODE:
			if (task.error == null) {
				// Only a sent code replaces the task. A failed request leaves any earlier task in
				// place.
				activity.model.smsPayTask = task;
				toast("短信验证码已发送至" + task.codeResponse.phoneNum);
			} else {
				toast(task.error);
			}
			break;
		case SmsPayTask.MSG_PAY_RESULT:
			activity.dismissDialog(1);
			// Paid needs both no error and the server's paid flag. Anything else finishes the
			// screen as cancelled.
			boolean paid = task.error == null && task.payResponse.paid;
			toast(task.error != null ? task.error : paid ? "支付成功" : "支付未完成");
			activity.setResult(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			activity.finish();
			break;
		default:
			break;
		}
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
