package com.android.gamelib.network.protocol.serializer;

/**
 * Base of every response: indices 0 and 1 carry the error code (0 is success) and its message.
 */
public class ResponseBase {
    /**
     * Every response decodes these two fields before its own.
     */
    @ByteField(index = 0)
    private int errorCode;

    @ByteField(index = 1)
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
