/*
 * Drives one third-party payment. recharge shows a blocking spinner and sends the order details to
 * the recharge server, and the handler routes the reply to the success or failure path. On
 * success, the reply type decides which channel fields go into a map, and the subclass's
 * doRecharge starts the actual payment with the server's pay order id. The subclass reports the
 * outcome through onRechargeReuslt, which hands it to the listener together with the app order id.
 * The listener, context and parameters live in fields set by recharge, so recharge must run first,
 * and a second call replaces the state of the first.
 */
package com.android.gamelib.thirdpart.recharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.globalconstants.RechargeEvents;
import com.android.gamelib.globalconstants.ServerIdConstants;
import com.android.gamelib.network.download.MessageSender;
import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.AliPayResp;
import com.android.gamelib.network.protocol.messages.DanglePayResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.AnnotationHelper;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.util.DeviceInfoUtil;
import com.android.gamelib.util.JsonMapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付渠道抽象类
 */
public abstract class PlatformRecharge {

	private RechargeListener listener;
	/**
	 * The context argument is not stored; the one passed to recharge is used later.
	 */
	public PlatformRecharge(Context context){
		
	}
	
	private Context context;
	private RechargeParm parm;
	private ProgressDialog progressDialog;
	//支付外部接口，任何一个第三方支付平台都需要调用此函数来执行充值请求
	//该接口监听充值结果
	public void recharge(final Context context, RechargeParm parm ,RechargeListener listener){
		this.listener = listener;
		this.context = context;
		this.parm = parm;
		//显示等待窗口
		progressDialog = new ProgressDialog(context);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在启动支付，请稍候...");
		// Not cancelable, so the spinner stays on screen until one of the result paths dismisses
		// it.
		progressDialog.setCancelable(false);
	    progressDialog.show();
	    
		try {
			//发送请求
			PayInfo info = new PayInfo();
			info.setAppUserId(parm.getAppUserId());
			info.setThirdUserId(parm.getThirdUserId());
			info.setThirdUserToken(parm.getThirdUserToken());
			info.setAppOrderId(parm.getAppOrderId());
			info.setAppId(DeviceInfoUtil.getTerminalInfo().getAppId());
			info.setAppVersion((short)DeviceInfoUtil.getVersionCode(context));
			info.setAppVersionDetail(DeviceInfoUtil.getVersionName(context));
			info.setChannelId(DeviceInfoUtil.getTerminalInfo().getChannelId());
			info.setProductId(parm.getProductId());
			info.setProductName(parm.getProductName());
			// Integer division drops the remainder, e.g. an amount of 1999 becomes 19.
			info.setTotalPrice(parm.getRechargeAmount()/100);
			info.setMoneyType(getMoneyType());
			info.setPayType(getPayType());
			info.setSign(parm.getSign());
			info.setProductDesc(parm.getPayDesc());
			info.setZoneId(parm.getZoneId());
			
			Object payReq;
			//如果是支付宝，使用支付宝专用请求
	    	switch(getMoneyType()){
	    	// Money type 101 gets AliPayReq and every other type gets the generic PayReq. The
	    	// reply type, not this choice, decides the branch taken in onGetRechargeInfoSuccess.
	    	case 101:
	    		AliPayReq aliPayReq = new AliPayReq();
	    		aliPayReq.setPayInfo(info);
	    		payReq = aliPayReq;
	    		break;
	    	default:
	    		PayReq _payReq = new PayReq();
	    		_payReq.setPayInfo(info);
	    		payReq = _payReq;
	    		break;
	    	}

			// The reply arrives on handler, so the outcome is reported asynchronously after
			// recharge has returned.
			new MessageSender(ServerIdConstants.RECHARGE_SERVER_ID, Config.isDevBuild()).send(payReq, handler);
			
		} catch (Exception e) {
			onGetRechargeInfoFail();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * handleMessage runs on that thread. Other msg.what values are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GlobalConstants.HANDLER_NETWORK_SUCCESS:
						onGetRechargeInfoSuccess(msg.obj);
						break;
				case GlobalConstants.HANDLER_NETWORK_FAIL:
						onGetRechargeInfoFail();
						break;
			}
		}
	};
	
	private void onGetRechargeInfoSuccess(Object respPacket){

		 try{
			//隐藏等待窗口
		   if(progressDialog!=null)
			progressDialog.dismiss();
			
		   // This cast and the body casts below throw on an unexpected object, and the catch turns
		   // that into EVENT_RECHARGE_FAIL.
		   Packet packet = (Packet)respPacket;
		   
		   Map<String,String> parms = new HashMap<String,String>();
		   
		   //根据支付渠道来反序列化不同消息包
		   if(packet.header.messageCode == AnnotationHelper.getMessageCode(AliPayResp.class)){
			   AliPayResp aliPayResp = (AliPayResp)packet.body;	
			   parms.put("ALIPAY_PAYINFO_KEY", aliPayResp.getAliSignOrderInfo());
			   parms.put("ALIPAY_SIGNKEY_KEY", aliPayResp.getAliPublicKey());
			   
			   JRLogger.getInstance().printLog("get recharge info success,use alipay , pay orderid = "+aliPayResp.getPayOrderId());
			   // Exceptions thrown by doRecharge also land in the catch below and are reported as
			   // a failure with a null result.
			   doRecharge(context, parm, aliPayResp.getPayOrderId(), parms);
			   
		   }else if(packet.header.messageCode == AnnotationHelper.getMessageCode(DanglePayResp.class)){
			   DanglePayResp danglePayResp = (DanglePayResp)packet.body;
			   parms.put("DANGLEPAYVERSTRING_KEY", danglePayResp.getDangLePayVerString());
			   
			   JRLogger.getInstance().printLog("get recharge info success,use dangle pay , pay orderid = "+danglePayResp.getPayOrderId());
			   doRecharge(context, parm, danglePayResp.getPayOrderId(), parms);			   
		   
		   }else if(packet.header.messageCode == AnnotationHelper.getMessageCode(PayResp.class)){
			   PayResp payResp = (PayResp)packet.body;
			   
			   JRLogger.getInstance().printLog("get recharge info success,use common pay , pay orderid = "+payResp.getPayOrderId()+",money type="+payResp.getMoneyType());
			   // For the generic reply, every key of the server's pay JSON is passed to doRecharge
			   // as it is.
			   parms.putAll(JsonMapUtil.jsonToMap(payResp.getPayJson()));
			   doRecharge(context, parm, payResp.getPayOrderId(), parms);
			   
		   }else {
			   JRLogger.getInstance().printLog("get recharge info success, but pay channel not found");
			   // Unknown reply types fail with a null result, unlike onRechargeReuslt, which
			   // always sends a RechargeResult.
			   listener.onRechargeEvent(RechargeEvents.EVENT_RECHARGE_FAIL, null);
		   }
		}catch(Exception e){
			JRLogger.getInstance().printLog("process get recharge info resp fail:"+e.getMessage());
			listener.onRechargeEvent(RechargeEvents.EVENT_RECHARGE_FAIL, null);
		 }
	}
	
	private void onGetRechargeInfoFail(){
		//隐藏等待窗口
		if(progressDialog!=null)
			progressDialog.dismiss();
		
		JRLogger.getInstance().printLog("get recharge info fail");
		// Checked because recharge may have been given a null listener.
		if(listener != null){
			listener.onRechargeEvent(RechargeEvents.EVENT_RECHARGE_FAIL, null);
		}
	}
	/**
	 * 支付结果
	 * @param result
	 */
	protected void onRechargeReuslt(boolean result,Map customRet){
		JRLogger.getInstance().printLog("onRechargeReuslt recharge="+result);
		
		RechargeResult resultParm = new RechargeResult();
		resultParm.setAppOrderId(parm.getAppOrderId());
		resultParm.setCustomRet(customRet);
		
		if(result)
			listener.onRechargeEvent(RechargeEvents.EVENT_RECHARGE_SUCCESS,resultParm);
		else
			listener.onRechargeEvent(RechargeEvents.EVENT_RECHARGE_FAIL,resultParm);
	}
	
	protected abstract void doRecharge(Context context, RechargeParm parm,String orderId,Map payParm) throws Exception;

	protected abstract void doClear(Context context,Map<String,String> parm) throws Exception;
	
	public abstract byte getMoneyType();

	public abstract byte getPayType();
	
	/**
	 * Exceptions from doClear are printed and are not passed on to the caller.
	 */
	public void clearRecharge(Context context,Map<String,String> parm){

		try {
			doClear(context,parm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
