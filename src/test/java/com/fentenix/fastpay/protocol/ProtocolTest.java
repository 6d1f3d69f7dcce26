/*
 * Checks how the protocol base classes frame requests and read responses, using two stubs that
 * pass their body through unchanged so only the framing is tested. A request becomes a JSON object
 * with a Header and an optional Body string. The Header carries only the optional fields that are
 * set, and MsgID is mandatory. A response is refused when its command id differs from the expected
 * one or when it has no Header. Param schema lists round-trip through JSON arrays. Globals.tokenId
 * is static shared state, so the tests that build a request set it first.
 */
package com.fentenix.fastpay.protocol;

import static org.junit.Assert.*;

import com.fentenix.fastpay.common.Globals;
import com.fentenix.fastpay.exception.ResponseException;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    /**
     * Request stub with command id 4097 whose body is the given string as it stands.
     */
    static class Request extends ProtocolRequest {
        String body;

        Request(String body) {
            super(4097);
            this.body = body;
        }

        public String buildBody() {
            return body;
        }
    }

    /**
     * Response stub expecting command id 8193 that keeps the raw Body string it is handed.
     */
    static class Response extends ProtocolResponse {
        String body;

        Response() {
            super(8193);
        }

        public void parseBody(String sBody) {
            body = sBody;
        }
    }

    private static JSONObject header(ProtocolRequest r) throws Exception {
        return new JSONObject(r.toJsonString()).getJSONObject("Header");
    }

    private static Response parse(String json) throws Exception {
        Response r = new Response();
        r.parseResponse(new JSONObject(json));
        return r;
    }

    @Test
    public void requestIsFramedAndResponseHeaderAndBodyAreRead() throws Exception {
        Globals.tokenId = null;
        JSONObject sent = new JSONObject(new Request("{\"CardNum\":\"6222\"}").toJsonString());
        assertEquals("{\"CardNum\":\"6222\"}", sent.getString("Body"));
        JSONObject h = sent.getJSONObject("Header");
        assertEquals(4097, h.getInt("CommandID"));
        assertEquals(1, h.getInt("Version"));
        assertTrue(h.getInt("MsgID") > 0);
        assertEquals(3, h.length());
        // Body arrives as a JSON string rather than a nested object, and parseBody receives it
        // already unescaped.
        Response r = parse("{\"Header\":{\"CommandID\":8193,\"MsgID\":7,\"Version\":1,\"TokenID\":\"t\","
                + "\"RetCode\":2,\"ErrorMsg\":\"no\",\"KeySeq\":5},\"Body\":\"{\\\"Amount\\\":100}\"}");
        assertEquals("8193 7 1 t 2 no 5", r.commandId + " " + r.msgId + " " + r.version + " " + r.tokenId
                + " " + r.retCode + " " + r.errorMsg + " " + r.keySeq);
        assertEquals("{\"Amount\":100}", r.body);
    }

    @Test
    public void optionalHeaderFieldsGoOnlyWhenSetAndMandatoryOnesMustBe() throws Exception {
        Globals.tokenId = "tok";
        Request r = new Request("");
        r.retCode = 0;
        r.keySeq = 3;
        // An empty errorMsg is left out like an unset one, while a retCode of 0 and a keySeq of 3
        // are still sent.
        r.errorMsg = "";
        JSONObject sent = new JSONObject(r.toJsonString());
        // An empty body produces no Body key at all.
        assertFalse(sent.has("Body"));
        JSONObject h = sent.getJSONObject("Header");
        assertEquals("tok", h.getString("TokenID"));
        assertEquals(0, h.getInt("RetCode"));
        assertEquals(3, h.getInt("KeySeq"));
        assertFalse(h.has("ErrorMsg"));
        r.errorMsg = "bad";
        assertEquals("bad", header(r).getString("ErrorMsg"));
        // Nulling MsgID must make toJsonString throw with this exact message rather than emit a
        // partial header.
        r.msgId = null;
        try {
            r.toJsonString();
            fail();
        } catch (JSONException e) {
            assertEquals("header's MsgID is null", e.getMessage());
        }
    }

    @Test
    public void responseOfAnotherCommandOrWithoutHeaderIsRefused() throws Exception {
        // The first case carries the wrong command id (4097 where 8193 is expected); the second
        // has no Header.
        for (String json : new String[] { "{\"Header\":{\"CommandID\":4097}}", "{\"Body\":\"x\"}" }) {
            try {
                parse(json);
                fail(json);
            } catch (ResponseException e) {
                assertEquals("response is invalid.", e.getMessage());
            }
        }
        // A header without CommandID is accepted and leaves commandId at 0, so only a present but
        // different id is refused.
        assertEquals(0, parse("{\"Header\":{\"MsgID\":1}}").commandId);
    }

    @Test
    public void paramSchemasTravelAsObjectStringsAndTheFirstKnownKeyWins() throws Exception {
        ParamSchema phone = new ParamSchema();
        phone.name = "PhoneNum";
        phone.value = "13800138000";
        JSONArray sent = ProtocolRequest.toJsonArray(new ArrayList<Object>(Arrays.asList(phone)));
        // A hand-written object string is appended next to the serialised ParamSchema; for it
        // CardNum is not taken, and BankName becomes the name and value.
        sent.put("{\"CardNum\":\"6222\",\"BankName\":\"ICBC\"}");
        ArrayList got = ProtocolResponse.parseParamSchemas(sent);
        ParamSchema first = (ParamSchema) got.get(0), second = (ParamSchema) got.get(1);
        assertEquals("PhoneNum=13800138000 BankName=ICBC",
                first.name + "=" + first.value + " " + second.name + "=" + second.value);
        // A null list yields an empty array, but an empty array parses back to null, not to an
        // empty list.
        assertEquals(0, ProtocolRequest.toJsonArray(null).length());
        assertNull(ProtocolResponse.parseParamSchemas(new JSONArray()));
        assertNull(ProtocolResponse.toStringArray(new JSONArray()));
        assertArrayEquals(new String[] { "a", "b" }, ProtocolResponse.toStringArray(new JSONArray("[a,b]")));
    }
}
