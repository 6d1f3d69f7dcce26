/*
 * Collects one login's account fields through setters and turns them into a JSON string; there are
 * no getters, so toJson is the only way its values leave the object.
 */
package com.android.gamelib.thirdpart.usercenter;

import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform account that logged in, as the game reads it.
 */
public class LoginResult {
	private String thirdUserId;
	private String thirdUserToken;
	private String nickName;
	private Map<String, String> customRet;

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public void setThirdUserToken(String thirdUserToken) {
		this.thirdUserToken = thirdUserToken;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setCustomRet(Map<String, String> customRet) {
		this.customRet = customRet;
	}

	public String toJson() throws JSONException {
		JSONObject jb = new JSONObject();
		// JSONObject.put removes the key for a null value, so a null id, token or nickname leaves
		// that key out.
		jb.put("thirdUserId", thirdUserId);
		jb.put("thirdUserToken", thirdUserToken);
		jb.put("nickName", nickName);
		jb.put("customRet", JsonMapUtil.toJsonObject(customRet));
		return jb.toString();
	}
}
