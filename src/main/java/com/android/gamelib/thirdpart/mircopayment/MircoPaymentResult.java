/*
 * Payment outcome handed back to the app and serialized to and from JSON, carrying the app order
 * id, the amount, the platform order id and a custom result map.
 */
package com.android.gamelib.thirdpart.mircopayment;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MircoPaymentResult implements JsonParmBase{
	private int payAmount;
	private String appOrderId = "";
	private String platformOrderId = "";
	private Map<String,String> customRet;
	
	public int getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}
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
	public String getPlatformOrderId() {
		return platformOrderId;
	}
	public void setPlatformOrderId(String platformOrderId) {
		this.platformOrderId = platformOrderId;
	}
	@Override
	public void fromJson(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		this.appOrderId = json.getString("appOrderId");
		this.payAmount = json.getInt("payAmount");
		this.platformOrderId = json.getString("platformOrderId");
		this.customRet = JsonMapUtil.toMap(json.getJSONObject("customRet"));
	}
	@Override
	public String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("appOrderId", appOrderId);
		json.put("payAmount", payAmount);
		json.put("platformOrderId", platformOrderId);
		json.put("customRet", JsonMapUtil.toJsonObject(customRet));
		return json.toString();
	}
	
	
}
