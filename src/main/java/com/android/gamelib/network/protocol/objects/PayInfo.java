/*
 * Holds the sixteen order fields that AliPayReq and PayReq send as their nested object, laid out
 * by index from 0 to 15. PacketCodec gives each field its type's width: an int takes 4 bytes, a
 * short 2 and a byte 1, and each String takes a 4-byte length then its UTF-8 bytes, with -1 for
 * null. A fresh PayInfo with every String null therefore encodes to 54 bytes: 16 for the four
 * ints, 4 for the two shorts, 2 for the two bytes and 32 for the eight string lengths. Renumbering
 * or retyping a field changes the bytes the server must parse.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

/**
 * One recharge order as the client asks the recharge server for it.
 */
public class PayInfo {
    @ByteField(index = 0)
    private int appId;

    @ByteField(index = 1)
    private int channelId;

    /**
     * Two bytes on the wire; the setter takes a short, so a caller passing (short) 40000 stores
     * -25536.
     */
    @ByteField(index = 2)
    private short zoneId;

    @ByteField(index = 3)
    private String appUserId;

    @ByteField(index = 4)
    private String thirdUserId;

    @ByteField(index = 5)
    private String thirdUserToken;

    @ByteField(index = 6)
    private String appOrderId;

    @ByteField(index = 7)
    private short appVersion;

    @ByteField(index = 8)
    private String appVersionDetail;

    /**
     * A 4-byte int here, unlike the String productId of GetOrderIdExtReq, so the two messages
     * encode this value differently.
     */
    @ByteField(index = 9)
    private int productId;

    @ByteField(index = 10)
    private String productName;

    @ByteField(index = 11)
    private String productDesc;

    /**
     * A 4-byte signed int; this class fixes no unit or range for it.
     */
    @ByteField(index = 12)
    private int totalPrice;

    /**
     * moneyType and payType below each take a single signed byte.
     */
    @ByteField(index = 13)
    private byte moneyType;

    @ByteField(index = 14)
    private byte payType;

    /**
     * Written last, after the other fifteen fields; this class computes no signature and only
     * carries the string the caller sets.
     */
    @ByteField(index = 15)
    private String sign;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public short getZoneId() {
        return zoneId;
    }

    public void setZoneId(short zoneId) {
        this.zoneId = zoneId;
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

    public String getAppOrderId() {
        return appOrderId;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public short getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(short appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionDetail() {
        return appVersionDetail;
    }

    public void setAppVersionDetail(String appVersionDetail) {
        this.appVersionDetail = appVersionDetail;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public byte getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(byte moneyType) {
        this.moneyType = moneyType;
    }

    public byte getPayType() {
        return payType;
    }

    public void setPayType(byte payType) {
        this.payType = payType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
