package com.selrovan.usersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account as the account server gives it, plus how this device logged it in (loginWay:
 * way_login, way_regist, way_quicklogin, way_weibo, way_qq, way_renren) and its password, stored
 * encoded ("" when not kept).
 */
public class Account {
	public int userId;
	public String ticket;
	public String openName;
	public String nickName;
	/**
	 * Starts empty, not null, so an account without a kept password still serializes the key.
	 */
	public String password = "";
	public String loginWay = "";
	/** YYH_ACCOUNT, WEIBO_SINA_ACCOUNT, QQ_OPEN_ACCOUNT or SNS_RENREN_ACCOUNT. */
	public String accountType;
	public String phone;
	public String qq;
	/**
	 * Milliseconds since the epoch; AccountManager.getDate reads it that way.
	 */
	public long lastLoginTime;

	/**
	 * optString gives "" and optInt and optLong give 0 for a missing key, so a partial object
	 * still loads.
	 */
	static Account fromJson(JSONObject json) {
		Account account = new Account();
		account.userId = json.optInt("userId");
		account.ticket = json.optString("ticket");
		account.openName = json.optString("openName");
		account.nickName = json.optString("nickName");
		account.password = json.optString("password");
		account.loginWay = json.optString("loginWay");
		account.accountType = json.optString("accountType");
		account.phone = json.optString("phone");
		account.qq = json.optString("qq");
		account.lastLoginTime = json.optLong("lastLoginTime");
		return account;
	}

	/**
	 * put with a null value removes the key, so null fields are left out and read back as "".
	 */
	JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("ticket", ticket).put("openName", openName)
				.put("nickName", nickName).put("password", password).put("loginWay", loginWay)
				.put("accountType", accountType).put("phone", phone).put("qq", qq)
				.put("lastLoginTime", lastLoginTime);
	}
}
