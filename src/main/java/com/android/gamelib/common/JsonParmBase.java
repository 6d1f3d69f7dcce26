package com.android.gamelib.common;

import org.json.JSONException;

/**
 * A parameter or result object that travels between the game and the SDK as JSON.
 */
public interface JsonParmBase {
    /**
     * Fills this object from json; malformed input throws JSONException.
     */
    void fromJson(String json) throws JSONException;

    String toJson() throws JSONException;
}
