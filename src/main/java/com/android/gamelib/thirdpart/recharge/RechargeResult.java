/*
 * Carries a recharge outcome, the app order id and a string map of channel results, and converts
 * it to and from JSON. PlatformRecharge fills it in onRechargeReuslt before passing it to the
 * listener.
 */
package com.android.gamelib.thirdpart.recharge;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeResult implements JsonParmBase{
	private String appOrderId;			//订单流水号 
	private Map<String,String> customRet; 	//充值结果
	
	public Map<String, String> getCustomRet() {
		return customRet;
	}
	public void setCustomRet(Map<String, String> customRet) {
		this.customRet = customRet;
	}
	public String getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);

		appOrderId = jsonObj.getString("appOrderId");
		
		// Unlike in RechargeParm, customRet is required here and must be a JSON object, or
		// fromJson throws JSONException.
		customRet = JsonMapUtil.jsonToMap(jsonObj.getJSONObject("customRet"));
	}
	@Override
	public String toJson() throws JSONException {
		JSONObject jb = new JSONObject();
		jb.put("appOrderId", appOrderId);
		jb.put("customRet", JsonMapUtil.mapToJson(customRet));
		
		return jb.toString();
	}
}
