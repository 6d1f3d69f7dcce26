/*
 * Runs a recharge through the payment SDK: doRecharge builds a request from the recharge
 * parameters, signs it with PAY_APPKEY and starts payment, and the callback turns the SDK's result
 * code into onRechargeReuslt. Only result 1001 with a non-null signature that passes
 * PayRequest.isLegalSign counts as success; every other path reports failure.
 */
package com.norroro.pocketfairy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.gamelib.thirdpart.recharge.PlatformRecharge;
import com.android.gamelib.thirdpart.recharge.RechargeParm;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;

import java.util.Map;

public class SelroVanPay extends PlatformRecharge
{
	 public final String TAG = "SelroVanPayTag"; 

	public SelroVanPay(Context paramContext)
	{
		super(paramContext);
	}

	@Override
	public byte getMoneyType()
	{
		return 108;
	}

	@Override
	public byte getPayType()
	{
		return 1;
	}

	// 充值
	@Override
	protected void doRecharge(final Context context, RechargeParm paramRechargeParm, String paramString, Map paramMap) 
            throws Exception
    
	{
		// 应用渠道内购商品的数量及订单相关信息
		Log.d(TAG, "DoRecharge");
		PayRequest payRequest = new PayRequest();
		// 商品数量
		payRequest.addParam("quantity", 1);// 随便写 1 
		// 应用编号
		payRequest.addParam("appid", SelroVanConfig.PAY_APPID);
		// 商品编号，渠道平台内部商品id
		Log.e(TAG, (String) paramRechargeParm.getCustomParms().get("thirdProductId"));	
		// thirdProductId must hold a string of decimal digits, as Integer.parseInt throws
		// NumberFormatException otherwise.
		payRequest.addParam("waresid", Integer.parseInt((String) paramRechargeParm.getCustomParms().get("thirdProductId")));
		// 交易流水号，客户端生成的订单号，用于与应用方的订单系统关联
		payRequest.addParam("exorderno", paramString);
		// 商品价格
		payRequest.addParam("price", paramRechargeParm.getRechargeAmount());
		
		// 扩展信息，CP开发者自定义的信息
		payRequest.addParam("cpprivateinfo", paramString);
		// The signed parameter string made here with PAY_APPKEY is the only request data handed to
		// startPay.
		String sign = payRequest.genSignedUrlParamString(SelroVanConfig.PAY_APPKEY);
		// 前面CP应用为该sdk传进来的参数
		final Activity act = (Activity) context;
		SDKApi.startPay(act, sign, new IPayResultCallback() {
		@Override
		public void onPayResult(int resultCode, String signvalue, String resultInfo) {
			// resultCode支付结果返回码，1001：支付成功，1003：支付取消
			// signvalue成功后的签名值，需要根据您的appkey验证生成的值是否与其相同
			// resultInfo支付失败原因
	            if (1001 == resultCode) { 
	            	Log.e(TAG, "signValue = " + signvalue);
	                // A success code with no signature is still reported as failure.
	                if (signvalue == null) {
	                    Log.e(TAG, "signValue is null ");
	                    onRechargeReuslt(false, null);
	                } else {
	                    // 用appKey校验支付结果签名
	                    boolean islegalsign = PayRequest.isLegalSign(signvalue, SelroVanConfig.PAY_APPKEY );

	                    if (islegalsign) {
	                        Log.e(TAG, "islegalsign: true");
	                        // 支付成功
	                        onRechargeReuslt(true, null);
	                    } else {
	                    	Log.e(TAG, "islegalsign: false");
	                    	onRechargeReuslt(false, null);
	                    }
	                }
				} else if (1003 == resultCode) {// 支付取消
					Log.e(TAG, "return cancel");
					onRechargeReuslt(false, null);
				} else {// 支付错误
					Log.e(TAG, "return Error");
					onRechargeReuslt(false, null);
				}
			}
		});
	}
	
	@Override
	protected void doClear(Context context, Map<String, String> params) throws Exception
	{
	
	}

}
