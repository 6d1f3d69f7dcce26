/*
 * Pins JsonMapUtil's conversions between JSON text, JSONObject and Map<String, String>. Scalar and
 * nested values become their text, and a JSON null stays as a present key with a null value. Null
 * or empty input gives an empty result, and malformed text raises IllegalArgumentException.
 */
package com.android.gamelib.util;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonMapUtilTest {

    @Test
    public void valuesBecomeTextAndNullsAreKept() throws Exception {
        Map<String, String> map = JsonMapUtil.toMap("{\"a\":\"x\",\"n\":5,\"o\":{\"k\":1},\"z\":null}");
        assertEquals("x", map.get("a"));
        assertEquals("5", map.get("n"));
        // A nested object is kept as JSON text that parses back to the same content.
        assertEquals(1, new JSONObject(map.get("o")).getInt("k"));
        assertTrue(map.containsKey("z"));
        assertNull(map.get("z"));
        // mapToJson then jsonToMap returns an equal map, null entry included.
        assertEquals(map, JsonMapUtil.jsonToMap(JsonMapUtil.mapToJson(map)));
    }

    @Test
    public void emptyAndNullInputsGiveEmptyResults() {
        assertTrue(JsonMapUtil.toMap((String) null).isEmpty());
        assertTrue(JsonMapUtil.jsonToMap("").isEmpty());
        assertTrue(JsonMapUtil.toMap((JSONObject) null).isEmpty());
        assertEquals("{}", JsonMapUtil.toJsonObject(null).toString());
        Map<String, String> withNull = new HashMap<String, String>();
        withNull.put("k", null);
        // A null map value is written as JSON null, not dropped or turned into text.
        assertTrue(JsonMapUtil.toJsonObject(withNull).isNull("k"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedTextIsRefused() {
        JsonMapUtil.toMap("{not json");
    }
}
