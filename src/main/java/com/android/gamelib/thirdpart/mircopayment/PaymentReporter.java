/*
 * Queues payment outcomes and reports them to the pay server from a background thread. saveEvent
 * signs a record, stores it and wakes the thread. Each pass the thread sends every record whose
 * signature checks out and drops the rest. A record stays stored and is resent each minute until a
 * server reply naming its order id removes it.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.globalconstants.ServerIdConstants;
import com.android.gamelib.network.download.MessageSender;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.serializer.AnnotationHelper;
import com.android.gamelib.network.protocol.serializer.Packet;

import java.util.ArrayList;
import java.util.UUID;

class PaymentReporter {
	private PaymentCacheHelper recordStore;
	private ReportThread reportThread;
	/**
	 * Bound to the constructing thread's Looper; only success replies are handled, so failed sends
	 * leave records for the next pass.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GlobalConstants.HANDLER_NETWORK_SUCCESS:
					onReportResponse(msg.obj);
					break;
			}
		}
	};

	protected PaymentReporter(Context context) {
		this.recordStore = new PaymentCacheHelper(context);
		this.reportThread = new ReportThread();
		// The thread starts at once, so records left from earlier runs are sent without waiting
		// for a new event.
		this.reportThread.start();
	}

	protected void saveEvent(String paymentId, int realpayAmount, boolean upload) {
		try {
			PaymentRecord event = new PaymentRecord();
			UUID uuid = UUID.randomUUID();
			event.setRecordId(uuid.toString());
			event.setPayOrderId(paymentId);
			event.setRealPayAmount(realpayAmount);
			// The flag is the payment's success: 1 for success, 2 for failure.
			if (upload) {
				event.setPayStatus(1);
			} else {
				event.setPayStatus(2);
			}
			event.setExternalRetCode("");
			event.sign();
			this.recordStore.savePayment(event);
			// Restarts the thread if it has ended. Otherwise it interrupts the thread to cut short
			// its 60-second sleep and report now. An interrupt that arrives outside the sleep
			// stays pending and ends the next sleep at once.
			if (this.reportThread == null || !this.reportThread.isAlive()) {
				this.reportThread = new ReportThread();
				this.reportThread.start();
			} else {
				this.reportThread.interrupt();
			}
		} catch (Exception e) {
		}
	}

	private void onReportResponse(Object o) {
		try {
			Packet message = (Packet) o;
			if (message.header.messageCode == AnnotationHelper.getMessageCode(SmsPayResultResp.class)) {
				SmsPayResultResp response = (SmsPayResultResp) message.body;
				// Deletes every stored record with the order id the server echoes back; an empty
				// or missing id deletes nothing.
				if (response.getOrderId() != null && response.getOrderId().length() > 0) {
					this.recordStore.deletePayment(response.getOrderId());
					JRLogger.getInstance().printLog("delete single pay event " + response.getOrderId());
				}
			}
		} catch (Exception e) {
		}
	}

	class ReportThread extends Thread {
		private MessageSender reportClient;

		protected ReportThread() {
			this.reportClient = new MessageSender(ServerIdConstants.SINGLEPAY_SERVER_ID, Config.isDevBuild());
		}

		@Override
		public void run() {
			// Loops forever; any exception, including the interrupt from saveEvent, skips to the
			// next pass.
			while (true) {
				try {
					ArrayList<PaymentRecord> total = recordStore.loadPayments();
					JRLogger.getInstance().printLog("single total single events count=" + total.size());
					for (int i = 0; i < total.size(); i++) {
						PaymentRecord event = total.get(i);
						if (event.verifySignature()) {
							SmsPayResultReq commandData = new SmsPayResultReq();
							commandData.setOrderId(event.getPayOrderId());
							commandData.setPayStatus((byte) event.getPayStatus());
							commandData.setRealPayAmount(event.getRealPayAmount());
							commandData.setExternalRetCode(event.getExternalRetCode());
							this.reportClient.send(commandData, resultHandler);
							JRLogger.getInstance().printLog("send single event " + event.getPayOrderId());
						} else {
							JRLogger.getInstance().printLog("MircoPayReport check single payment signature fail");
							// A record failing verification is deleted by order id, which also
							// removes valid records sharing that id.
							recordStore.deletePayment(event.getPayOrderId());
						}
					}
					Thread.sleep(60000);
				} catch (Exception e) {
				}
			}
		}
	}
}
