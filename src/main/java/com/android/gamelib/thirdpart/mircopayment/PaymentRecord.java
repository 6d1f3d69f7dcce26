/*
 * Holds one payment report row and an MD5 signature over its fields. sign stores the signature
 * before saving, and verifySignature recomputes it after loading to detect changed rows.
 */
package com.android.gamelib.thirdpart.mircopayment;

import com.android.gamelib.util.Md5Util;

import java.security.NoSuchAlgorithmException;

class PaymentRecord {
	private String recordId;
	private String payOrderId;
	private int realPayAmount;
	private int payStatus;
	private String externalRetCode;
	private String signature;

	/**
	 * Strings start empty rather than null so the signature concatenation has no "null" text for
	 * unset fields.
	 */
	protected PaymentRecord() {
		this.recordId = "";
		this.payOrderId = "";
		this.externalRetCode = "";
		this.signature = "";
	}

	protected String getRecordId() {
		return this.recordId;
	}

	protected void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	protected String getPayOrderId() {
		return this.payOrderId;
	}

	protected void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	protected int getRealPayAmount() {
		return this.realPayAmount;
	}

	protected void setRealPayAmount(int realPayAmount) {
		this.realPayAmount = realPayAmount;
	}

	protected int getPayStatus() {
		return this.payStatus;
	}

	protected void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	protected String getExternalRetCode() {
		return this.externalRetCode;
	}

	protected void setExternalRetCode(String externalRetCode) {
		this.externalRetCode = externalRetCode;
	}

	protected String getSignature() {
		return this.signature;
	}

	protected void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * 为对象计算签名
	 */
	protected void sign() {
		this.signature = this.computeSignature();
	}

	/**
	 * 验证对象签名
	 * 
	 * @return 验证通过
	 */
	protected boolean verifySignature() {
		String sig = this.computeSignature();
		if (sig.equals(this.signature)) {
			return true;
		}
		return false;

	}

	/**
	 * 计算签名字符串
	 */
	private String computeSignature() {
		// Concatenates the fields in a fixed order, leaving out the signature. Example: id "ab",
		// order "X", amount 100, status 1 and code "" give "abX1001", which is hashed and
		// hex-encoded.
		String signatureOrigin = this.recordId + this.payOrderId + this.realPayAmount + this.payStatus + this.externalRetCode;
		String digestHex = "";
		try {
			// getBytes uses the platform default charset, so signatures are compared on the device
			// that made them.
			byte[] digest = Md5Util.md5(signatureOrigin.getBytes());
			digestHex = Md5Util.bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {
		}
		return digestHex;
	}
}
