/*
 * Base class for incoming protocol messages, the counterpart of ProtocolRequest. parseResponse()
 * requires a "Header" object, rejects a CommandID that differs from the one given to the
 * constructor, copies the header fields that are present, and hands a non-empty "Body" string to
 * the subclass's parseBody(). Two static helpers turn JSON arrays into string arrays or
 * ParamSchema lists for subclasses to use, returning null when the array is missing or empty.
 */
package com.fentenix.fastpay.protocol;

import com.fentenix.fastpay.exception.RequestException;
import com.fentenix.fastpay.exception.ResponseException;
import com.fentenix.fastpay.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 响应协议
 */
public abstract class ProtocolResponse implements Serializable {
	
	/**
	 * Set once by the constructor; parseResponse() compares the header's CommandID against it.
	 */
	private int expectedCommandId;
	
	/**
	 * Header fields are primitive ints, so any the response leaves out stay 0.
	 */
	public int commandId;
    public int version;
    public int msgId;
    public String tokenId;
    public int retCode;
    public String errorMsg;
    public int keySeq;

    /**
     * Returns null, not an empty array, for a null or empty input. getString converts non-string
     * elements, such as numbers, to text.
     */
    public static String[] toStringArray(
            JSONArray J) throws JSONException {
        String[] strArr;
        int len;
        if (J == null) {
            return null;
        }

        len = J.length();
        if (len == 0) {
            return null;
        }

        strArr = new String[len];

        for (int i = 0; i < len; i++) {
            strArr[i] = J.getString(i);
        }

        return strArr;
    }

    /**
     * Each array element is a string holding JSON object text, which is parsed separately. Every
     * element adds one ParamSchema, and a null or empty array yields null.
     */
    public static ArrayList parseParamSchemas(
            JSONArray JParamSchemas) throws ResponseException,
            JSONException {
        int len;
        JSONObject jparamSchema;
        String sParamSchema;
        ArrayList schemas;

        if (JParamSchemas == null) {
            return null;
        }

        len = JParamSchemas.length();
        if (len == 0) {
            return null;
        }

        schemas = new ArrayList(len);

        for (int i = 0; i < len; i++) {
            sParamSchema = JParamSchemas.getString(i);
            // The parsed value is cast to JSONObject, so element text that parses to another JSON
            // type fails the cast.
            jparamSchema = (JSONObject) new JSONTokener(sParamSchema)
                    .nextValue();

            ParamSchema param = new ParamSchema();

            if (jparamSchema == null) {
                throw new ResponseException("JSONObject[ParamSchema] is null");
            }

            // Only the first non-null key in this fixed order is kept. For example,
            // {"CardType":"1","BankName":"X"} gives name "BankName" and value "X". An object with
            // none of these keys is still added, with name and value left unset.
            if (!jparamSchema.isNull("BankName")) {
                param.name = "BankName";
                param.value = jparamSchema.getString("BankName");
            } else if (!jparamSchema.isNull("CardType")) {
                param.name = "CardType";
                param.value = jparamSchema.getString("CardType");
            } else if (!jparamSchema.isNull("BankCode")) {
                param.name = "BankCode";
                param.value = jparamSchema.getString("BankCode");
            } else if (!jparamSchema.isNull("CPID")) {
                param.name = "CPID";
                param.value = jparamSchema.getString("CPID");
            } else if (!jparamSchema.isNull("UserID")) {
                param.name = "UserID";
                param.value = jparamSchema.getString("UserID");
            } else if (!jparamSchema.isNull("NotifyURL")) {
                param.name = "NotifyURL";
                param.value = jparamSchema.getString("NotifyURL");
            } else if (!jparamSchema.isNull("AgreeNo")) {
                param.name = "AgreeNo";
                param.value = jparamSchema.getString("AgreeNo");
            } else if (!jparamSchema.isNull("SignType")) {
                param.name = "SignType";
                param.value = jparamSchema.getString("SignType");
            } else if (!jparamSchema.isNull("SignKey")) {
                param.name = "SignKey";
                param.value = jparamSchema.getString("SignKey");
            } else if (!jparamSchema.isNull("PhoneNum")) {
                param.name = "PhoneNum";
                param.value = jparamSchema.getString("PhoneNum");
            } else if (!jparamSchema.isNull("CardNum")) {
                param.name = "CardNum";
                param.value = jparamSchema.getString("CardNum");
            } else if (!jparamSchema.isNull("SecondConfirm")) {
                param.name = "SecondConfirm";
                param.value = jparamSchema.getString("SecondConfirm");
            }

            schemas.add(param);
        }
        return schemas;
    }

    public ProtocolResponse(int iCommandId) {
        expectedCommandId = iCommandId;
    }

    public abstract void parseBody(String sBody)
            throws ResponseException,RequestException,JSONException;

    /**
     * Needs a non-null object with a "Header" object, otherwise it throws ResponseException. Each
     * header field is read only when present and non-null, and the body is parsed last, after the
     * header fields are filled.
     */
    public final void parseResponse(JSONObject jresponse)
            throws ResponseException, RequestException,JSONException {

        if (jresponse == null) {
            throw new ResponseException("response is null.");
        }

        String sBody = null;

        JSONObject jHeader = null;
        if (!jresponse.isNull("Header")) {
            jHeader = jresponse.getJSONObject("Header");
        }
        if (jHeader == null) {
            throw new ResponseException("response is invalid.");
        }

        // The command check runs only when CommandID is present. A header without it passes, and
        // commandId keeps its previous value, 0 on a fresh instance.
        if (!jHeader.isNull("CommandID")) {
            commandId = jHeader.getInt("CommandID");
            if (expectedCommandId != commandId) {
                throw new ResponseException("response is invalid.");
            }
        }

        if (!jHeader.isNull("MsgID")) {
            msgId = jHeader.getInt("MsgID");
        }
        if (!jHeader.isNull("Version")) {
            version = jHeader.getInt("Version");
        }
        if (!jHeader.isNull("TokenID")) {
            tokenId = jHeader.getString("TokenID");
        }
        if (!jHeader.isNull("RetCode")) {
            retCode = jHeader.getInt("RetCode");
        }
        if (!jHeader.isNull("ErrorMsg")) {
            errorMsg = jHeader.getString("ErrorMsg");
        }
        if (!jHeader.isNull("KeySeq")) {
            keySeq = jHeader.getInt("KeySeq");
        }

        if (!jresponse.isNull("Body")) {
            sBody = jresponse.getString("Body");
        }
        // parseBody() is called only for a non-empty body, so an absent or empty "Body" skips it.
        if (!StringUtil.isEmpty(sBody)) {
            this.parseBody(sBody);
        }
    }
}
