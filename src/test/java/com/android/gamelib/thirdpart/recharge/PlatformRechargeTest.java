/*
 * Tests the recharge flow that JniGameLib starts from a JSON order. GameLib sends a pay request to
 * the local GameServer and hands the server's answer to the registered PlatformRecharge. It then
 * publishes the status, result, money type and pay type. recharge installs a TestRecharge with a
 * chosen money type and failure flag and polls until the status leaves 64; tests expect 66 for
 * success and 65 for failure. TestRecharge logs the order id and payParm it was given into calls,
 * which the tests compare with what the server received.
 */
package com.android.gamelib.thirdpart.recharge;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.DanglePayResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.objects.PayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.PayAnswers;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlatformRechargeTest {
    /**
     * The tests expect rechargeAmount 650 to arrive as totalPrice 6 in both the PayInfo and
     * payParm.
     */
    private static final String PARM = "{\"zoneId\":3,\"appUserId\":\"au\",\"appOrderId\":\"AO-1\",\"thirdUserId\":\"tu\","
            + "\"thirdUserToken\":\"tt\",\"productId\":9,\"productName\":\"gems\",\"rechargeAmount\":650,\"Sign\":\"s\","
            + "\"payDesc\":\"d\"}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final JniGameLib jni = JniGameLib.getInstance();
    private final List<String> calls = new ArrayList<String>();
    private GameServer server;

    @Before
    public void start() throws Exception {
        resetGameLib();
        jni.init(context);
        GameLib.getInstance().initSDK(context, false);
        server = GameServer.start(context);
        PayAnswers.install(server);
        server.received.clear();
    }

    @After
    public void resetGameLib() throws Exception {
        Field instance = GameLib.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private int recharge(byte moneyType, boolean fails) {
        // Re-registered on every call, so one test can switch money type or failure behaviour
        // between calls.
        GameLib.getInstance().setPlatformFunction(context, null, null, new TestRecharge(moneyType, fails), null, null);
        jni.recharge(PARM);
        Wait.until(() -> jni.getRechargeStatus() != 64);
        return jni.getRechargeStatus();
    }

    @Test
    public void rechargeSendsThePayInfoAndEndsIn66WithTheChannelsResult() throws Exception {
        assertEquals(66, recharge((byte) 1, false));
        PayInfo info = ((PayReq) server.received.get(0)).getPayInfo();
        assertEquals("AO-1", info.getAppOrderId());
        assertEquals(1001, info.getAppId());
        assertEquals(6, info.getTotalPrice());
        assertEquals(1, info.getMoneyType());
        assertEquals(5, info.getPayType());
        // The order id passed to doRecharge is the first field of the log entry, and it reappears
        // as customRet.order in the result.
        String order = calls.get(0).split(" ")[0];
        assertEquals(order + " {productId=9, appOrderId=AO-1, totalPrice=6}", calls.get(0));
        JSONObject result = new JSONObject(jni.getRechargeResult());
        assertEquals("AO-1", result.getString("appOrderId"));
        assertEquals(order, result.getJSONObject("customRet").getString("order"));
        assertEquals(1, jni.getRechargeMoneyType());
        assertEquals(5, jni.getRechargePayType());
    }

    @Test
    public void theAnswerGoesByItsMessageCode() throws Exception {
        // Money type 101 makes the request an AliPayReq, and payParm carries a signing key and a
        // pay-info string whose out_trade_no must repeat the order id, as the back reference \1
        // enforces.
        assertEquals(66, recharge((byte) 101, false));
        assertTrue(server.received.get(0) instanceof AliPayReq);
        assertTrue(calls.get(0), calls.get(0).matches(
                "(SO\\d+) \\{ALIPAY_SIGNKEY_KEY=standin-key-1001, ALIPAY_PAYINFO_KEY=out_trade_no=\\1&subject=gems&total_fee=6}"));

        // A DanglePayResp answer puts its verification string in payParm and its payOrderId in as
        // the order.
        server.on(PayReq.class, request -> {
            DanglePayResp resp = new DanglePayResp();
            resp.setPayOrderId("D1");
            resp.setDangLePayVerString("v2");
            return resp;
        });
        assertEquals(66, recharge((byte) 1, false));
        assertEquals("D1 {DANGLEPAYVERSTRING_KEY=v2}", calls.get(1));

        // An answer of an unrelated message type ends in 65 without calling the channel, so calls
        // stays at two.
        server.on(PayReq.class, request -> new SmsPayResultResp());
        assertEquals(65, recharge((byte) 1, false));
        assertEquals(2, calls.size());
    }

    @Test
    public void aFailedSendOrAThrowingChannelEndsIn65() throws Exception {
        // With the server down the send fails before doRecharge, so calls stays empty; the finally
        // restarts the server for the second half.
        GameServer.stop();
        try {
            assertEquals(65, recharge((byte) 1, false));
            assertTrue(calls.isEmpty());
        } finally {
            server = GameServer.start(context);
        }
        // A throwing doRecharge ends in 65 and leaves the result empty.
        assertEquals(65, recharge((byte) 1, true));
        assertEquals(1, calls.size());
        assertEquals("", jni.getRechargeResult());
    }

    private class TestRecharge extends PlatformRecharge {
        private final byte moneyType;
        private final boolean fails;

        TestRecharge(byte moneyType, boolean fails) {
            super(context);
            this.moneyType = moneyType;
            this.fails = fails;
        }

        /**
         * Throws when fails is set, otherwise reports success with the order id under "order" in
         * the custom result.
         */
        protected void doRecharge(Context c, RechargeParm parm, String orderId, Map payParm) throws Exception {
            calls.add(orderId + " " + payParm);
            if (fails) {
                throw new Exception("channel down");
            }
            onRechargeReuslt(true, java.util.Collections.singletonMap("order", orderId));
        }

        protected void doClear(Context c, Map<String, String> parm) {
        }

        public byte getMoneyType() {
            return moneyType;
        }

        public byte getPayType() {
            return 5;
        }
    }
}
