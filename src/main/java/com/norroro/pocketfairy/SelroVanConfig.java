/*
 * Constants shared by SelroVanLogin, which passes ACCOUNT_APPID to SDK init, and SelroVanPay,
 * which uses PAY_APPID and PAY_APPKEY.
 */
package com.norroro.pocketfairy;

public class SelroVanConfig {

	public static final String	ACCOUNT_APPID 							= "YOUR_ACCOUNT_APPID";//appchina申请应用的id
	public static final String	PAY_APPID 								= "YOUR_PAY_APPID";//游戏在应用汇的基本信息中获取的应用id
	public static final String	PAY_APPKEY 								= "YOUR_PAY_APPKEY";//游戏在应用汇的基本信息中获取的key
	

}
