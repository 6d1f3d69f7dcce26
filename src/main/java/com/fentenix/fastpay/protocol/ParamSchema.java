package com.fentenix.fastpay.protocol;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** One named parameter; on the wire a JSON object string {"name":"value"}. */
public class ParamSchema implements Serializable {
    public String name;
    public String value;

    public String toJson() throws JSONException {
        // A null name makes put throw. A null value drops the pair, giving "{}".
        return new JSONObject().put(name, value).toString();
    }
}
