/*
 * Holds the order and user details for one recharge request and converts them to and from a flat
 * JSON object. PlatformRecharge copies these values into the request it sends to the server. Both
 * JSON methods use the same key names, including the capitalised "Sign".
 */
package com.android.gamelib.thirdpart.recharge;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值请求参数
 */
public class RechargeParm implements JsonParmBase{

	private String appOrderId;			//订单流水号 

	private String appUserId;			//应用用户id
	private String thirdUserId;			//渠道用户id
	private String thirdUserToken;		//渠道用户token
	private String productName;			//商品名称
	private String sign;				//简单校验
	private short zoneId;				//zoneId
	
	private Map<String,String> customParms;		//自定义字段
	
	private String payDesc; 			//充值描述 
	private int productId;		//商品id
	/**
	 * Sent as the total price after integer division by 100 in PlatformRecharge.recharge, e.g. 250
	 * becomes 2.
	 */
	private int rechargeAmount; 		//充值金额
	
	public Map<String, String> getCustomParms() {
		return customParms;
	}
	public void setCustomParms(Map<String, String> customParms) {
		this.customParms = customParms;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}
	public String getAppUserId() {
		return appUserId;
	}
	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}
	public String getThirdUserId() {
		return thirdUserId;
	}
	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}
	public String getThirdUserToken() {
		return thirdUserToken;
	}
	public void setThirdUserToken(String thirdUserToken) {
		this.thirdUserToken = thirdUserToken;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public int getRechargeAmount() {
		return rechargeAmount;
	}
	public void setRechargeAmount(int rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getPayDesc() {
		return payDesc;
	}
	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}
	
	public short getZoneId() {
		return zoneId;
	}
	public void setZoneId(short zoneId) {
		this.zoneId = zoneId;
	}
	
	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		// The cast to short keeps only the low 16 bits, so 70000 becomes 4464.
		zoneId = (short)jsonObj.getInt("zoneId");
		// Each getString or getInt throws JSONException when its key is missing. Fields read
		// before that point are already overwritten and the rest keep their old values.
		appUserId = jsonObj.getString("appUserId");
		appOrderId = jsonObj.getString("appOrderId");
		thirdUserId = jsonObj.getString("thirdUserId");
		thirdUserToken = jsonObj.getString("thirdUserToken");
		productId = jsonObj.getInt("productId");
		productName  = jsonObj.getString("productName");
		rechargeAmount  = jsonObj.getInt("rechargeAmount");
		// The key is "Sign" with a capital S, matching toJson.
		sign = jsonObj.getString("Sign");
		payDesc = jsonObj.getString("payDesc");
		
		// customParms is optional. When the key is absent or JSON null, the previous map is kept
		// rather than cleared.
		if(!jsonObj.isNull("customParms")){
			customParms  = JsonMapUtil.jsonToMap(jsonObj.getJSONObject("customParms"));
		}
	}
	@Override
	public String toJson() throws JSONException {
		JSONObject jb = new JSONObject();
		jb.put("zoneId", zoneId);
		jb.put("appUserId", appUserId);
		jb.put("appOrderId", appOrderId);
		jb.put("thirdUserId", thirdUserId);
		jb.put("thirdUserToken", thirdUserToken);
		jb.put("productId", productId);
		jb.put("productName", productName);
		jb.put("rechargeAmount", rechargeAmount);
		jb.put("Sign",sign);
		jb.put("payDesc", payDesc);
		
		// A null map is left out, and fromJson treats a missing key as absent.
		if(customParms!=null){
			jb.put("customParms", JsonMapUtil.mapToJson(customParms));
		 }
		
		return jb.toString();
	}
}
