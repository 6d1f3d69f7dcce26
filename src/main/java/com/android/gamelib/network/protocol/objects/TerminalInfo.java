/*
 * Describes the device in two forms. Its ten ByteField fields are encoded in index order when it
 * is nested in GetOrderIdExtReq. toJson builds a JSON string with one key per field. The accessors
 * are plain, so toJson is the only method with logic.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's terminal: app and channel ids from the settings, network type (3 = wifi), carrier ("1", "2", "3") and device fields.
 */
public class TerminalInfo {
    @ByteField(index = 0)
    private int appId;

    @ByteField(index = 1)
    private int channelId;

    /**
     * One signed byte on the wire and in the JSON output.
     */
    @ByteField(index = 2)
    private byte networkType;

    @ByteField(index = 3)
    private String providersName;

    @ByteField(index = 4)
    private String imei;

    @ByteField(index = 5)
    private String imsi;

    @ByteField(index = 6)
    private String model;

    @ByteField(index = 7)
    private String osVersion;

    /**
     * screenWidth and screenHeight each take two bytes on the wire, so sizes above 32767 cannot be
     * carried.
     */
    @ByteField(index = 8)
    private short screenWidth;

    @ByteField(index = 9)
    private short screenHeight;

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

    public byte getNetworkType() {
        return networkType;
    }

    public void setNetworkType(byte networkType) {
        this.networkType = networkType;
    }

    public String getProvidersName() {
        return providersName;
    }

    public void setProvidersName(String providersName) {
        this.providersName = providersName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public short getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public short getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(short screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Keys are the field names. JSONObject.put removes the key when the value is a null String, so
     * an unset imei leaves no imei key at all, while the numeric fields always appear, as 0 when
     * unset.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("channelId", channelId);
        // The byte and short values widen to int here, keeping their sign: a networkType of -1
        // becomes -1 in the JSON.
        json.put("networkType", networkType);
        json.put("providersName", providersName);
        json.put("imei", imei);
        json.put("imsi", imsi);
        json.put("model", model);
        json.put("osVersion", osVersion);
        json.put("screenWidth", screenWidth);
        json.put("screenHeight", screenHeight);
        return json.toString();
    }
}
