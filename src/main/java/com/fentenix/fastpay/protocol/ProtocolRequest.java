/*
 * Base class for outgoing protocol messages. It builds a JSON object with a "Header" holding
 * command, message ID, version and optional session fields, plus a "Body" string produced by the
 * subclass through buildBody(). The constructor fills the header from the command ID and the
 * global session token, and toJsonString() checks the header, serializes it and then calls
 * buildBody().
 */
package com.fentenix.fastpay.protocol;

import com.fentenix.fastpay.common.Globals;
import com.fentenix.fastpay.exception.RequestException;
import com.fentenix.fastpay.util.MsgIdUtil;
import com.fentenix.fastpay.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求协议
 */
public abstract class ProtocolRequest {
    public Integer commandId;
    public Integer msgId;
    public Integer version;
    public String tokenId;
    public Integer retCode;
    public String errorMsg;
    public Integer keySeq;

    /**
     * Returns the body text for toJsonString(); a null or empty result leaves "Body" out of the
     * request.
     */
    public abstract String buildBody() throws RequestException, JSONException;

    /**
     * msgId is generated from the session token in Globals, which tokenId takes afterwards.
     */
    public ProtocolRequest(Integer iCommandId) {
        commandId = iCommandId;
        msgId = MsgIdUtil.generate(Globals.tokenId);
        version = 1;
        keySeq = null;
        errorMsg = null;
        retCode = null;
        tokenId = Globals.tokenId;
    }

    /**
     * Converts each element, which must be a ParamSchema, to JSON at the same index. A null or
     * empty list gives an empty array rather than null.
     */
    protected static JSONArray toJsonArray(ArrayList list)
            throws JSONException {
        JSONArray a;

        a = new JSONArray();
        if (list == null || list.isEmpty()) {
            return a;
        }

        for (int i = 0; i < list.size(); i++) {
            a.put(i, ((ParamSchema) list.get(i)).toJson());
        }

        return a;
    }

    /**
     * CommandID, MsgID and Version are required and are checked before buildBody() runs, so a
     * missing one fails without building the body. The other header fields are written only when
     * set or non-empty, and the body is stored as a JSON string value, not as a nested object.
     */
    public final String toJsonString() throws RequestException,
            JSONException {
        JSONObject jrequest = new JSONObject();

        JSONObject jHeader = new JSONObject();
        if (commandId == null) {
            throw new JSONException("header's CommandID is null");
        } else if (msgId == null) {
            throw new JSONException("header's MsgID is null");
        } else if (version == null) {
            throw new JSONException("header's Version is null");
        }

        jHeader.put("CommandID", commandId);
        jHeader.put("MsgID", msgId);
        jHeader.put("Version", version);

        if (!StringUtil.isEmpty(tokenId)) {
            jHeader.put("TokenID", tokenId);
        }

        if (retCode != null) {
            jHeader.put("RetCode", retCode);
        }

        if (!StringUtil.isEmpty(errorMsg)) {
            jHeader.put("ErrorMsg", errorMsg);
        }

        if (keySeq != null) {
            jHeader.put("KeySeq", keySeq);
        }

        jrequest.put("Header", jHeader);

        String body = buildBody();

        if (!StringUtil.isEmpty(body)) {
            jrequest.put("Body", body);
        }

        return jrequest.toString();
    }
}
