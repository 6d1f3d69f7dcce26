/*
 * Drives micro-payments end to end through JniGameLib against a local GameServer whose answers
 * PayAnswers controls. It checks three things: what the server received, the status JNI reports,
 * and what the payment stores hold afterwards. Each test resets the GameLib singleton, starts the
 * server, and registers TestChannel instances through setPlatformFunction. It then calls pay,
 * which submits a JSON request and polls until the status leaves 48 or the confirm dialog appears.
 * TestChannel logs each pay call into calls and succeeds or refuses according to channelPays, so
 * the channel's view can be compared with the requests that sent and report pick out of
 * server.received.
 */
package com.android.gamelib.thirdpart.mircopayment;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.util.DeviceInfoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.GameServer;
import standin.PayAnswers;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MircoPaymentCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final JniGameLib jni = JniGameLib.getInstance();
    /**
     * Each entry is "type orderId extra" as TestChannel logged it; tests split on spaces to read
     * the order id back out.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Read by every TestChannel at pay time; setting it false makes later pays report a refusal
     * with amount 0.
     */
    private boolean channelPays = true;
    private GameServer server;

    @Before
    public void start() throws Exception {
        // Clears the GameLib singleton first so initSDK below builds a new instance instead of
        // reusing the one a previous test configured.
        resetGameLib();
        jni.init(context);
        GameLib.getInstance().initSDK(context, false);
        server = GameServer.start(context);
        PayAnswers.install(server);
        // The PayAnswers fields are static, so they are reset here; otherwise a value such as
        // errorCode 3 set by one test would leak into the next.
        PayAnswers.errorCode = 0;
        PayAnswers.confirm = 0;
        PayAnswers.unknownPayType = 0;
        // Drops requests sent while starting up, so index 0 in sent refers to the test's first
        // payment.
        server.received.clear();
    }

    @After
    public void resetGameLib() throws Exception {
        Field instance = GameLib.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Returns the status once it is no longer 48 or a confirm dialog is up, so with
     * PayAnswers.confirm set the result is still 48. Only the amount varies; productId p1,
     * quantity 2 and the notify text are fixed, and confirmDialog matches on that same text.
     */
    private int pay(int amount) {
        jni.mircoPay("{\"productId\":\"p1\",\"productQuantity\":2,\"requestPayAmount\":" + amount
                + ",\"notifyMsg\":\"Pay 2 yuan?\"}");
        Wait.until(() -> jni.getMircoPayStatus() != 48 || confirmDialog() != null);
        return jni.getMircoPayStatus();
    }

    private AlertDialog confirmDialog() {
        // Returns the latest alert only if it is showing and carries the notify text pay sends,
        // otherwise null, so a dismissed older dialog never counts.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && "Pay 2 yuan?".equals(shadowOf(d).getMessage()) ? d : null;
    }

    private <T> T sent(Class<T> type, int i) {
        // Collects matches in the order the server received them; an index past the matches throws
        // IndexOutOfBoundsException rather than returning null.
        List<T> found = new ArrayList<T>();
        for (Object o : server.received) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found.get(i);
    }

    private String report(String orderId) {
        // Formats the first report for an order as "platform amount,status" or "single
        // amount,status", so a paid 200 on the platform reporter reads "platform 200,1". Platform
        // reports match on the pay order id, single ones on the app order id, and null means none
        // has arrived yet, which the Wait loops poll on.
        for (Object o : server.received) {
            if (o instanceof SmsPlatformPayResultReq && ((SmsPlatformPayResultReq) o).getPayOrderId().equals(orderId)) {
                SmsPlatformPayResultReq r = (SmsPlatformPayResultReq) o;
                return "platform " + r.getRealPayAmount() + "," + r.getPayStatus();
            } else if (o instanceof SmsPayResultReq && ((SmsPayResultReq) o).getOrderId().equals(orderId)) {
                SmsPayResultReq r = (SmsPayResultReq) o;
                return "single " + r.getRealPayAmount() + "," + r.getPayStatus();
            }
        }
        return null;
    }

    private boolean storesEmpty() {
        // True only when both the database store and the cache store are empty, which the tests
        // take as every report sent and deleted.
        return new PaymentDbHelper(context).loadRecords().isEmpty() && new PaymentCacheHelper(context).loadPayments().isEmpty();
    }

    private void register(int... types) {
        MircoPaymentChannel[] channels = new MircoPaymentChannel[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each type is narrowed to byte; the whole array goes to GameLib as the micro-payment
            // channels with every other platform function null.
            channels[i] = new TestChannel((byte) types[i]);
        }
        GameLib.getInstance().setPlatformFunction(context, null, null, null, channels, null);
    }

    @Test
    public void mircoPayPaysThroughTheServersChannelAndBothReportersSendThenDelete() throws Exception {
        register(1);
        assertEquals(50, pay(200));
        GetOrderIdExtReq order = sent(GetOrderIdExtReq.class, 0);
        assertEquals("p1", order.getProductId());
        assertEquals(200, order.getRequestPayAmount());
        // Only type 1 was registered, so the order request offers exactly {1}.
        assertArrayEquals(new byte[] { 1 }, order.getClientSupportPayTypeList());
        GetPlatformSmsOrderPayExtReq info = sent(GetPlatformSmsOrderPayExtReq.class, 0);
        assertEquals(1, info.getPayType());
        JSONObject ua = new JSONObject(info.getParameterJson());
        assertTrue(ua.has("ua") && ua.has("phoneCompany"));
        String orderId = info.getAppOrderId();
        JSONObject result = new JSONObject(jni.getMircoPayResult());
        // The platform order id is what the channel received as orderId, while the app order id
        // comes from the request to the server; the expected call line pairs the two.
        String payOrderId = result.getString("platformOrderId");
        assertEquals(orderId, result.getString("appOrderId"));
        assertEquals(200, result.getInt("payAmount"));
        assertEquals("paid", result.getJSONObject("customRet").getString("ret"));
        assertEquals(Arrays.asList("1 " + payOrderId + " {amount=200, payType=1, orderId=" + orderId + "}"), calls);
        // the stores are read only once both reports went out, so the report threads never wait on them
        Wait.until(() -> "platform 200,1".equals(report(payOrderId)) && "single 200,1".equals(report(orderId)));
        // Deletion is awaited separately because a report can show on the server before its record
        // is removed.
        Wait.until(this::storesEmpty);
    }

    @Test
    public void typesFourToSixAreOfferedAsSevenOnTheirCarrierAndADuplicateIsRefused() throws Exception {
        register(2, 4, 5);
        // With carrier name "2" the sorted offer is {2, 7}: neither 4 nor 5 appears, and 7 appears
        // once.
        DeviceInfoUtil.getTerminalInfo().setProvidersName("2");
        pay(100);
        byte[] offered = sent(GetOrderIdExtReq.class, 0).getClientSupportPayTypeList();
        Arrays.sort(offered);
        assertArrayEquals(new byte[] { 2, 7 }, offered);
        // On carrier "3" only type 2 is offered.
        DeviceInfoUtil.getTerminalInfo().setProvidersName("3");
        pay(100);
        assertArrayEquals(new byte[] { 2 }, sent(GetOrderIdExtReq.class, 1).getClientSupportPayTypeList());
        // A fresh center rather than GameLib's, so the duplicate check stands alone: the second
        // registration of type 2 must throw.
        MircoPaymentCenter center = new MircoPaymentCenter(context);
        center.registerChannel(new TestChannel((byte) 2));
        assertThrows(Exception.class, () -> center.registerChannel(new TestChannel((byte) 2)));
    }

    @Test
    public void failuresEndIn49() throws Exception {
        register(1);
        // An amount of 0 fails before any request; the main looper is drained and the server list
        // stays empty.
        jni.mircoPay("{\"productId\":\"p1\",\"productQuantity\":1,\"requestPayAmount\":0,\"notifyMsg\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(49, jni.getMircoPayStatus());
        assertTrue(server.received.isEmpty());

        // From here the channel refuses, so both reports should show amount 0 and status 2.
        channelPays = false;
        assertEquals(49, pay(100));
        assertEquals("", jni.getMircoPayResult());
        // Field 1 of the call entry is the platform order id the channel was given.
        String payOrderId = calls.get(0).split(" ")[1];
        String orderId = sent(GetPlatformSmsOrderPayExtReq.class, 0).getAppOrderId();
        Wait.until(() -> "platform 0,2".equals(report(payOrderId)) && "single 0,2".equals(report(orderId)));

        // Each block below makes one server answer go wrong: an unknown pay type, an error code,
        // an empty info answer, an info answer of the wrong message type, and an order answer of
        // the wrong message type.
        PayAnswers.unknownPayType = 9;
        assertEquals(49, pay(100));
        PayAnswers.unknownPayType = 0;
        PayAnswers.errorCode = 3;
        assertEquals(49, pay(100));
        server.on(GetPlatformSmsOrderPayExtReq.class, request -> new GetPlatformSmsOrderPayExtResp());
        assertEquals(49, pay(100));
        server.on(GetPlatformSmsOrderPayExtReq.class, request -> new SmsPayResultResp());
        assertEquals(49, pay(100));
        server.on(GetOrderIdExtReq.class, request -> new SmsPayResultResp());
        assertEquals(49, pay(100));
        // Five info requests: the refused pay and the next four failures each reached that stage,
        // while the last one stopped at the order request.
        assertEquals(5, server.received.stream().filter(o -> o instanceof GetPlatformSmsOrderPayExtReq).count());
        // With the server stopped the pay must still end in 49; the finally block restarts it so
        // the test's later checks and the next test find it running.
        GameServer.stop();
        try {
            assertEquals(49, pay(100));
        } finally {
            server = GameServer.start(context);
        }
        // Only the first refused pay reached the channel; every later failure stopped before it.
        assertEquals(1, calls.size());
    }

    @Test
    public void confirmShowsTheNotifyMessageOkPaysCancelFailsAndReports() throws Exception {
        register(1);
        // With confirm set the flow waits at the dialog, so pay returns 48 with the dialog
        // showing.
        PayAnswers.confirm = 1;
        assertEquals(48, pay(100));
        confirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> jni.getMircoPayStatus() != 48);
        assertEquals(50, jni.getMircoPayStatus());
        assertEquals(48, pay(100));
        // Cancelling ends in 49 without calling the channel, and both reporters still record
        // status 2.
        confirmDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> jni.getMircoPayStatus() != 48);
        assertEquals(49, jni.getMircoPayStatus());
        assertEquals(1, calls.size());
        // Index 1 is the second pay's info request, the cancelled one.
        String orderId = sent(GetPlatformSmsOrderPayExtReq.class, 1).getAppOrderId();
        // The platform report is matched by status alone because no channel call logged this pay's
        // platform order id.
        Wait.until(() -> "single 0,2".equals(report(orderId)) && server.received.stream().anyMatch(
                o -> o instanceof SmsPlatformPayResultReq && ((SmsPlatformPayResultReq) o).getPayStatus() == 2));
    }

    @Test
    public void reportersDropATamperedRecordUnsentAndSendANewOneAtOnce() {
        PaymentRecord tampered = new PaymentRecord();
        tampered.setRecordId("r1");
        tampered.setPayOrderId("T1");
        tampered.setPayStatus(1);
        // Signing before changing the amount leaves a signature that no longer matches the record.
        tampered.sign();
        tampered.setRealPayAmount(500);
        new PaymentDbHelper(context).insertRecord(tampered);
        new PaymentCacheHelper(context).savePayment(tampered);
        MircoPaymentReporter platform = new MircoPaymentReporter(context);
        PaymentReporter single = new PaymentReporter(context);
        // Constructing the reporters is all it takes for the stores to empty; the tampered record
        // must go without being sent.
        Wait.until(this::storesEmpty);
        // True marks success, so both reports carry status 1 and amount 300.
        platform.recordEvent("N1", 300, true);
        single.saveEvent("N2", 300, true);
        Wait.until(() -> "platform 300,1".equals(report("N1")) && "single 300,1".equals(report("N2")));
        Wait.until(this::storesEmpty);
        // T1 never reached the server.
        assertNull(report("T1"));
    }

    @Test
    public void storesKeepEveryRecordSavedWhileAReportThreadReadsThem() throws Exception {
        PaymentDbHelper platform = new PaymentDbHelper(context);
        PaymentCacheHelper single = new PaymentCacheHelper(context);
        AtomicBoolean saving = new AtomicBoolean(true);
        // Reads both stores in a loop while this thread saves, so a save that races a read must
        // not be lost.
        Thread reader = new Thread(() -> {
            while (saving.get()) {
                platform.loadRecords();
                single.loadPayments();
            }
        });
        reader.start();
        for (int i = 0; i < 200; i++) {
            PaymentRecord record = new PaymentRecord();
            record.setRecordId("r" + i);
            record.setPayOrderId("O" + i);
            record.sign();
            platform.insertRecord(record);
            single.savePayment(record);
        }
        saving.set(false);
        reader.join();
        // All 200 distinct ids must be present in each store afterwards.
        assertEquals(200, platform.loadRecords().size());
        assertEquals(200, single.loadPayments().size());
    }

    /**
     * Logs each call into calls, then reports at once through onPayReuslt: on success the
     * requested amount with ret=paid, otherwise 0 with ret=refused.
     */
    private class TestChannel extends MircoPaymentChannel {
        private final byte type;

        TestChannel(byte type) {
            this.type = type;
        }

        public void pay(Context c, String orderId, MircoPaymentParm parm, Map<String, String> extra) {
            calls.add(type + " " + orderId + " " + extra);
            onPayReuslt(channelPays, orderId, parm, channelPays ? parm.getRequestPayAmount() : 0,
                    Collections.singletonMap("ret", channelPays ? "paid" : "refused"));
        }

        public byte getPaymentType() {
            return type;
        }
    }
}
