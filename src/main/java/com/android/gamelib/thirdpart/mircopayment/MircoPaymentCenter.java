/*
 * Runs one micro-payment in three asynchronous steps. pay2 asks the pay server for an order id.
 * The reply triggers a request for the pay info of the pay type the server picked, and that reply
 * hands the order to the registered channel for that type, optionally after a confirm dialog.
 * Network replies arrive on Handlers created in the constructor, so they run on the thread that
 * built this object. The fields context, listener, parm, orderId and progressDialog hold the
 * current payment's state and are overwritten by each pay2 call; the outcome of a channel payment
 * comes back through notifyPayResult.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.globalconstants.PaymentEvents;
import com.android.gamelib.globalconstants.ServerIdConstants;
import com.android.gamelib.network.download.MessageSender;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.serializer.AnnotationHelper;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.util.DeviceInfoUtil;
import com.android.gamelib.util.JsonMapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MircoPaymentCenter {
	private MircoPaymentReporter orderReporter;
	private MircoPaymentListener listener;
	private MircoPaymentParm parm;
	private PaymentReporter reporter;
	/**
	 * Registered channels keyed by their payment type; realPay looks channels up here by the pay
	 * type the server returns.
	 */
	private Map<Byte, MircoPaymentChannel> channels;
	private Context context;
	/**
	 * One spinner at a time: every path that ends or replaces a stage dismisses it and nulls the
	 * field first.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Order id from the first server reply, used as the app order id in results and in
	 * PaymentReporter records.
	 */
	private String orderId;
	private Handler payInfoHandler;
	private Handler orderIdHandler;

	public MircoPaymentCenter(Context context) {
		orderReporter = new MircoPaymentReporter(context);
		reporter = new PaymentReporter(context);
		channels = new HashMap<Byte, MircoPaymentChannel>();
		// Handler() with no Looper binds to the constructing thread's Looper, so this object must
		// be built on a thread that has one, such as the UI thread.
		payInfoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GlobalConstants.HANDLER_NETWORK_FAIL:
						onGetPayInfoFail();
						break;
					case GlobalConstants.HANDLER_NETWORK_SUCCESS:
						onGetPayInfoSuccess(msg.obj);
						break;
				}
			}
		};
		orderIdHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GlobalConstants.HANDLER_NETWORK_FAIL:
						// Any failure of the order-id request reaches the listener as
						// EVENT_MIRCOPAY_FAIL.
						onGetOrderIdFail("network fail");
						break;
					case GlobalConstants.HANDLER_NETWORK_SUCCESS:
						onGetOrderIdResponse(msg.obj);
						break;
				}
			}
		};
	}

	/**
	 * 注册一个移动支付代码方式
	 * 
	 * @param channel
	 *            支付方式
	 * @throws Exception
	 */
	public void registerChannel(MircoPaymentChannel channel) throws Exception {
		// Each payment type may be registered only once; a second channel of the same type is
		// rejected, not replaced.
		if (this.channels.containsKey(channel.getPaymentType())) {
			throw new Exception("duplicate pay channel type " + channel.getPaymentType());
		}
		// Gives the channel a back-reference so same-package code can report the outcome through
		// notifyPayResult.
		channel.setMircoPaymentCenter(this);
		this.channels.put(channel.getPaymentType(), channel);
	}

	/**
	 * 客户端支持的支付方式列表
	 * 
	 * @return 支付方式
	 */
	private byte[] getClientSupportPayTypes() {
		// Builds the pay-type list sent to the server. Types 4, 5 and 6 are each reported as 7,
		// and only when the terminal's provider name is "1", "2" or "3" respectively; any other
		// type is sent as is.
		List<Byte> payTypes = new ArrayList<Byte>();
		for (MircoPaymentChannel channel : this.channels.values()) {
			// Example: channels {4, 5, 1} on a terminal whose provider name is "2" give 7 (from 5)
			// and 1, with 4 dropped; the order follows HashMap iteration.
			if (channel.getPaymentType() == 4) {
				if (DeviceInfoUtil.getTerminalInfo().getProvidersName().equals("1")) {
					payTypes.add((byte) 7);
				}
			} else if ( channel.getPaymentType() == 5) {
				if (DeviceInfoUtil.getTerminalInfo().getProvidersName().equals("2")) {
					payTypes.add((byte) 7);
				}
			} else if ( channel.getPaymentType() == 6) { 
				if (DeviceInfoUtil.getTerminalInfo().getProvidersName().equals("3")) {
					payTypes.add((byte) 7);
				}
			} else {
				payTypes.add(channel.getPaymentType());
			}
		}
		byte[] ret = new byte[payTypes.size()];
		for (int i = 0; i < payTypes.size(); i++) {
			ret[i] = payTypes.get(i);
		}
		return ret;
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param parm
	 * @param listener
	 */
	public void pay2(Context context, MircoPaymentParm parm, MircoPaymentListener listener) {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.pay");
		if (this.orderReporter == null) {
			this.orderReporter = new MircoPaymentReporter(context);
		}
		// A non-positive amount fails at once, before any dialog is shown or any state is stored.
		if (parm.getRequestPayAmount() <= 0) {
			listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_FAIL, null);
			return;
		}
		// These fields are read later by the handler callbacks, so they must be set before the
		// request is sent.
		this.context = context;
		this.listener = listener;
		this.parm = parm;
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("正在启动支付，请稍候...");
		// Not cancelable, so it is closed only by the failure and success paths below.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		try {
			MessageSender client = new MessageSender(ServerIdConstants.SINGLEPAY_SERVER_ID, Config.isDevBuild());
			GetOrderIdExtReq commandData = new GetOrderIdExtReq();
			commandData.setTermInfo(DeviceInfoUtil.getTerminalInfo());
			commandData.setProductId(parm.getProductId());
			commandData.setQuantity(parm.getProductQuantity());
			commandData.setInternalPayCode("");
			commandData.setExternalPayCode("");
			commandData.setRequestPayAmount(parm.getRequestPayAmount());
			commandData.setClientSupportPayTypeList(this.getClientSupportPayTypes());
			// Asynchronous: the reply goes to orderIdHandler, which calls onGetOrderIdResponse or
			// onGetOrderIdFail.
			client.send(commandData, this.orderIdHandler);
			
			// Log text only; for types {1, 7} it reads "1,7," with a trailing comma.
			String payChannels = "";
			for(byte b : commandData.getClientSupportPayTypeList()) {
				payChannels = payChannels + b;
				payChannels = payChannels + ",";
			}
			JRLogger.getInstance().printLog(this.getClass().getName() + " GetOrderIdExtReq paychannels = " + payChannels + ",appid=" + commandData.getTermInfo().getAppId() + ",channel=" + commandData.getTermInfo().getChannelId());

		} catch (Exception exp) {
			// An exception while building or sending the request is treated like a network
			// failure.
			onGetOrderIdFail(exp.getMessage());
		}
	}

	/**
	 * 取订单号成功
	 * 
	 * @param o
	 */
	private void onGetOrderIdResponse(Object o) {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.onGetOrderIdSuccess");
		Packet message = (Packet) o;
		// Only a GetOrderIdExtResp with the success error code moves on; any other message code or
		// error code fails the payment.
		if (message.header.messageCode == AnnotationHelper.getMessageCode(GetOrderIdExtResp.class)) {
			GetOrderIdExtResp resp = (GetOrderIdExtResp) message.body;
			if (resp.getErrorCode() == GlobalConstants.RESPONSE_ERRORCODE_SUCCESS) {
				JRLogger.getInstance().reportEvent(this.getClass().getName() + " GetOrderIdExtReq response success");
				this.orderId = resp.getOrderId();
				// The server, not the client, picks the pay type used in the next request.
				byte channel = resp.getRealPayType();
				JRLogger.getInstance().printLog("Get order id success, id:" + orderId + ",channel:" + channel);
				this.requestPayInfo(this.orderId, channel);
			} else {
				this.onGetOrderIdFail("resp.getErrorCode()=" + resp.getErrorCode());
			}
		} else {
			this.onGetOrderIdFail("message.head.code=" + message.header.messageCode);
		}
	}

	/**
	 * 取订单号失败
	 * 
	 * @param failReason
	 */
	private void onGetOrderIdFail(String failReason) {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.onGetOrderIdFail");
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		JRLogger.getInstance().printLog("get orderId fail:" + failReason);
		// Relies on pay2 having stored the listener; this method is only reached after pay2 sets
		// it.
		this.listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_FAIL, null);
	}

	/**
	 * 准备支付
	 */
	private void requestPayInfo(String platformOrderId, byte payType) {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.getPayInfo");
		try {
			// The pay-info request goes to a different server id than the order-id request.
			MessageSender client = new MessageSender(ServerIdConstants.MIRCOPAY_SERVER_ID, Config.isDevBuild());
			GetPlatformSmsOrderPayExtReq commandData = new GetPlatformSmsOrderPayExtReq();
			commandData.setTerminalInfo(DeviceInfoUtil.getTerminalInfo());
			commandData.setAppOrderId(platformOrderId);
			commandData.setPayType(payType);
			commandData.setAppUserId("");
			commandData.setRequestPayAmount(this.parm.getRequestPayAmount());
			JSONObject jsonObj = new JSONObject(); 
	        // getUserAgentTail creates a WebView, which Android requires on the UI thread; this
	        // runs in orderIdHandler's callback.
	        jsonObj.put("ua", getUserAgentTail(context));
	        jsonObj.put("phoneCompany", Build.BRAND);
	        commandData.setParameterJson(jsonObj.toString());
			client.send(commandData, payInfoHandler);
		} catch (Exception e) {
			this.onGetPayInfoFail();
		}
	}

	// ua特征码
	public static String getUserAgentTail(Context context) {
		WebView webView = new WebView(context);
		String userAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
		// Drops everything up to and including "zh-cn;" plus one more character, so "...; zh-cn;
		// MI 6 Build/X" gives "MI 6 Build/X"; without the marker the full string is returned.
		int marker = userAgent.indexOf("zh-cn;");
		return marker < 0 ? userAgent : userAgent.substring(marker + 7);
	}

	private void onGetPayInfoFail() {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.onGetPayInfoFail");
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (this.listener != null) {
			this.listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_FAIL, null);
		}
	}

	private void onGetPayInfoSuccess(Object o) {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.onGetPayInfoSuccess");
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		// Swaps the launch spinner for a paying spinner that stays up until the channel reports
		// back or a failure path dismisses it.
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("正在支付，请稍候...");
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();

		try {
			final Packet message = (Packet) o;

			if (message.header.messageCode == AnnotationHelper.getMessageCode(GetPlatformSmsOrderPayExtResp.class)) {
				final GetPlatformSmsOrderPayExtResp resp = (GetPlatformSmsOrderPayExtResp) message.body;
				JRLogger.getInstance().printLog("get real pay type=" + resp.getRealPayType());
				if (resp.getErrorCode() != GlobalConstants.RESPONSE_ERRORCODE_SUCCESS) {
					JRLogger.getInstance().reportEvent("GetPlatformSmsOrderPayResp response fail");
					JRLogger.getInstance().printLog("GetPlatformSmsOrderPayResp response fail");
					this.onRealPayFail();
				} else {
					JRLogger.getInstance().reportEvent("GetPlatformSmsOrderPayResp response success");
					// The returned real pay type must match a registered channel key exactly, or
					// the payment fails.
					if (!this.channels.containsKey(resp.getRealPayType())) {
						JRLogger.getInstance().reportEvent(this.getClass().getName() + " real pay channel not found");
						JRLogger.getInstance().printLog("pay channel " + resp.getRealPayType() + " not found");
						onRealPayFail();
					} else {
						JRLogger.getInstance().reportEvent(this.getClass().getName() + " real pay channel found");
						JRLogger.getInstance().printLog("pay type " + resp.getRealPayType() + " found");
						final Map<String, String> payConfig = new HashMap<String, String>();
						// A null or empty per-type config fails the payment before any channel is
						// called.
						if (resp.getRealPayTypeJsonConfig() == null || resp.getRealPayTypeJsonConfig().length() == 0) {
							JRLogger.getInstance().reportEvent(this.getClass().getName() + " pay config is null");
							JRLogger.getInstance().printLog("pay config is null");
							this.onRealPayFail();
						} else {
							payConfig.putAll(JsonMapUtil.jsonToMap(resp.getRealPayTypeJsonConfig()));
							JRLogger.getInstance().reportEvent(this.getClass().getName() + " get pay config success");
							// Confirm 0 pays at once; any other value first asks the user with
							// parm's notify message.
							if (resp.getConfirm() == 0) {
								JRLogger.getInstance().reportEvent(this.getClass().getName() + " pay without confirm");
								JRLogger.getInstance().printLog("pay without confirm");
								this.realPay(this.context, resp.getRealPayType(), resp.getPayOrderId(), this.parm, payConfig);
							} else {
								JRLogger.getInstance().reportEvent(this.getClass().getName() + " pay with confirm");
								JRLogger.getInstance().printLog("pay with confirm");
								AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
								builder.setMessage(this.parm.getNotifyMsg());
								builder.setTitle("提示");
								builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										JRLogger.getInstance().reportEvent(this.getClass().getName() + " user confirm");
										// context and parm here are the outer fields read at click
										// time, so a pay2 call made before the click changes what
										// is paid.
										realPay(context, resp.getRealPayType(), resp.getPayOrderId(), parm, payConfig);
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										JRLogger.getInstance().reportEvent(this.getClass().getName() + " user cancel");
										// Cancelling records the platform order with amount 0 and
										// failure before the shared failure path.
										orderReporter.recordEvent(resp.getPayOrderId(), 0, false);
										onRealPayFail();
									}
								});
								AlertDialog alert = builder.create();
								// The dialog can't be dismissed by back or outside touch, so one
								// of the two buttons must be pressed.
								alert.setCanceledOnTouchOutside(false);
								alert.setCancelable(false);
								alert.show();
							}
						}
					}
				}
			} else {
				this.onRealPayFail();
			}
		} catch (Exception e) {
			// Covers bad casts and JSON conversion errors as well as channel failures.
			this.onRealPayFail();
		}

	}

	/**
	 * 真实支付
	 * 
	 * @param context
	 * @param channel
	 * @param platformOrderId
	 * @param parm
	 * @param payConfig
	 */
	private void realPay(Context context, byte channel, String platformOrderId, MircoPaymentParm parm, Map<String, String> payConfig) {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter MircoPaymentCenter.realPay");
		try {
			// A missing channel makes get return null and the call throw, which lands in the same
			// failure path as a failing channel.
			this.channels.get(channel).pay(context, platformOrderId, parm, payConfig);
		} catch (Exception e) {
			this.orderReporter.recordEvent(platformOrderId, 0, false);
			this.onRealPayFail();
		}
	}

	private void onRealPayFail() {
		JRLogger.getInstance().reportEvent(this.getClass().getName() + " enter onRealPayFail");
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (this.listener != null) {
			this.listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_FAIL, null);
		}
		// Queues a record under the app order id with amount 0 and failure, which PaymentReporter
		// stores as status 2.
		this.reporter.saveEvent(this.orderId, 0, false);
	}

	/**
	 * Final step of a payment, called with the channel's outcome: closes the spinner, records the
	 * result in both reporters and passes a MircoPaymentResult to the listener, with the event
	 * chosen by success.
	 */
	protected void notifyPayResult(boolean success, String platformOrderId, MircoPaymentParm parm, int realPayAmount, Map<String, String> payRetData) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		// orderReporter keys by the platform order id, while reporter keys by the app order id
		// from the first reply.
		this.orderReporter.recordEvent(platformOrderId, realPayAmount, success);
		this.reporter.saveEvent(this.orderId, realPayAmount, success);
		MircoPaymentResult result = new MircoPaymentResult();
		result.setPlatformOrderId(platformOrderId);
		result.setAppOrderId(orderId);
		result.setPayAmount(realPayAmount);
		result.setCustomRet(payRetData);
		if (this.listener != null) {
			if (success) {
				this.listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_SUCCESS, result);
			} else {
				this.listener.onPayEvent(PaymentEvents.EVENT_MIRCOPAY_FAIL, result);
			}
		}
	}
}
