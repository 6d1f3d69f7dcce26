/*
 * Robolectric tests that send protocol requests through MessageSender to a local GameServer and
 * collect what a main-looper Handler receives. The first scripts a PayResp for PayReq and checks
 * both what the server decoded and what came back. The second checks that an unanswered request
 * and a stopped server both answer with what 1. The After hook starts the server again because
 * that test stops it.
 */
package com.android.gamelib.network.download;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.gamelib.GameLib;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.Packet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> answers = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, since the looper recycles the original once
            // handleMessage returns.
            answers.add(Message.obtain(msg));
        }
    };

    @After
    public void restart() throws Exception {
        GameServer.start(context);
    }

    private PayReq request() {
        PayInfo info = new PayInfo();
        info.setAppOrderId("order-7");
        info.setTotalPrice(12);
        info.setProductName("金币");
        PayReq req = new PayReq();
        req.setPayInfo(info);
        return req;
    }

    @Test
    public void aRequestCrossesTheWireAndItsAnswerComesBack() throws Exception {
        GameLib.getInstance().initSDK(context, false);
        GameServer server = GameServer.start(context);
        server.on(PayReq.class, body -> {
            PayResp resp = new PayResp();
            resp.setPayOrderId("srv-" + ((PayReq) body).getPayInfo().getAppOrderId());
            resp.setPayJson("{\"price\":\"" + ((PayReq) body).getPayInfo().getTotalPrice() + "\"}");
            return resp;
        });
        // Clearing received makes its first entry this test's request.
        server.received.clear();
        new MessageSender(3, false).send(request(), handler);
        Wait.until(() -> answers.size() == 1);

        PayInfo seen = ((PayReq) server.received.get(0)).getPayInfo();
        assertEquals("金币", seen.getProductName());
        // what 2 carries the reply as a Packet's body; the scripted handler turns order-7 into
        // srv-order-7 and price 12 into the JSON {"price":"12"}.
        assertEquals(2, answers.get(0).what);
        PayResp resp = (PayResp) ((Packet) answers.get(0).obj).body;
        assertEquals("srv-order-7", resp.getPayOrderId());
        assertEquals("{\"price\":\"12\"}", resp.getPayJson());
    }

    @Test
    public void aDeadServerOrAnUnansweredCodeAnswersWhatOne() throws Exception {
        GameLib.getInstance().initSDK(context, true);
        GameServer.start(context).received.clear();
        // This test scripts no handler for SmsKeywordReq, and its answer must still arrive, as
        // what 1.
        new MessageSender(1, true).send(new com.android.gamelib.network.protocol.messages.SmsKeywordReq(), handler);
        Wait.until(() -> answers.size() == 1);
        // With the server stopped, the pay request cannot be delivered and must also answer what
        // 1.
        GameServer.stop();
        new MessageSender(3, true).send(request(), handler);
        Wait.until(() -> answers.size() == 2);
        assertEquals(1, answers.get(0).what);
        assertEquals(1, answers.get(1).what);
    }
}
