/*
 * Request 188605 has six fields at indices 0 to 5: terminal info, the app's order and user ids, an
 * int amount, an int pay type and a JSON string of extra parameters. Its answer class,
 * GetPlatformSmsOrderPayExtResp, uses code 288605.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 188605)
public class GetPlatformSmsOrderPayExtReq {
    /**
     * Unlike GetPatchUpdateReq, no default object is created here, so this stays null until
     * setTerminalInfo is called.
     */
    @ByteField(index = 0)
    private TerminalInfo terminalInfo;

    @ByteField(index = 1)
    private String appOrderId;

    @ByteField(index = 2)
    private String appUserId;

    @ByteField(index = 3)
    private int requestPayAmount;

    @ByteField(index = 4)
    private int payType;

    /**
     * Its accessors come first below, but it is declared at index 5. The index, not the place in
     * the source, gives its position.
     */
    @ByteField(index = 5)
    private String parameterJson;

    public String getParameterJson() {
        return parameterJson;
    }

    public void setParameterJson(String parameterJson) {
        this.parameterJson = parameterJson;
    }

    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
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

    public int getRequestPayAmount() {
        return requestPayAmount;
    }

    public void setRequestPayAmount(int requestPayAmount) {
        this.requestPayAmount = requestPayAmount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
