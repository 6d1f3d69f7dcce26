/*
 * Payment request parameters that round-trip through JSON: toJson writes the product id, quantity,
 * requested amount, notify message and optional custom map, and fromJson reads the same keys back
 * into the fields.
 */
package com.android.gamelib.thirdpart.mircopayment;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MircoPaymentParm implements JsonParmBase{
	
	private String productId = "";
	private int productQuantity;
	private int requestPayAmount;
	private String notifyMsg = "";
	/**
	 * Optional: when it is null, toJson leaves the customParms key out of the JSON.
	 */
	private Map<String,String> customParms;
	public Map<String, String> getCustomParms() {
		return customParms;
	}
	public void setCustomParms(Map<String, String> customParms) {
		this.customParms = customParms;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public int getProductQuantity() {
		return productQuantity;
	}
	public void setProductQuantity(int productQuantity) {
		this.productQuantity = productQuantity;
	}
	public int getRequestPayAmount() {
		return requestPayAmount;
	}
	public void setRequestPayAmount(int requestPayAmount) {
		this.requestPayAmount = requestPayAmount;
	}
	public String getNotifyMsg() {
		return notifyMsg;
	}
	public void setNotifyMsg(String notifyMsg) {
		this.notifyMsg = notifyMsg;
	}
	@Override
	public void fromJson(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		this.productId = json.getString("productId");
		this.productQuantity = json.getInt("productQuantity");
		this.requestPayAmount = json.getInt("requestPayAmount");
		this.notifyMsg = json.getString("notifyMsg");
		if(!json.isNull("customParms"))
		 this.customParms = JsonMapUtil.toMap(json.getJSONObject("customParms"));
	 }
	@Override
	public String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("productId", productId);
		json.put("productQuantity", productQuantity);
		json.put("requestPayAmount", requestPayAmount);
		json.put("notifyMsg", notifyMsg);
		if(customParms!=null)
		json.put("customParms", JsonMapUtil.toJsonObject(customParms));
		return json.toString();
	}
	
	
}
