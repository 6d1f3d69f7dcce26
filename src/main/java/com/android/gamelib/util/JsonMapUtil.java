package com.android.gamelib.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Flat JSON objects to string maps and back. A value that is not a string becomes its JSON text,
 * a JSON null a null value; a null or empty text and a null object give an empty map, a null map
 * an empty object.
 */
public class JsonMapUtil {

    public static Map<String, String> toMap(String json) {
        try {
            // Empty text counts as null and gives an empty map, not a parse error. Malformed JSON
            // is rethrown unchecked.
            return toMap(json == null || json.length() == 0 ? null : new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // isNull comes first because opt returns JSONObject.NULL for a JSON null. A number
                // or nested object becomes its text, e.g. 5 becomes "5".
                map.put(key, json.isNull(key) ? null : json.opt(key).toString());
            }
        }
        return map;
    }

    public static Map<String, String> jsonToMap(String json) {
        return toMap(json);
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        return toMap(json);
    }

    public static JSONObject toJsonObject(Map<String, String> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    // A null value is stored as JSONObject.NULL, because put with null would
                    // remove the key instead.
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return json;
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        return toJsonObject(map);
    }
}
