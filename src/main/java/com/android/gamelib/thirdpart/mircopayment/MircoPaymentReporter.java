/*
 * Stores micro-payment outcomes locally and keeps sending them to the payment server until each
 * one is acknowledged. recordEvent writes a signed PaymentRecord to the PaymentDbHelper store and
 * wakes the background ReportThread. Each minute that thread loads all stored records, sends a
 * result request for each record whose signature checks out, and deletes those that fail the
 * check. Responses arrive on the handler, where a SmsPlatformPayResultResp deletes the stored
 * records for its order id and so ends the resending.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.GlobalConstants;
import com.android.gamelib.globalconstants.ServerIdConstants;
import com.android.gamelib.network.download.MessageSender;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultResp;
import com.android.gamelib.network.protocol.serializer.AnnotationHelper;
import com.android.gamelib.network.protocol.serializer.Packet;

import java.util.ArrayList;
import java.util.UUID;

class MircoPaymentReporter {

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the reporter, and that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed send is ignored; the record stays stored and is sent again.
                case GlobalConstants.HANDLER_NETWORK_SUCCESS:
                    handleSendResult(msg.obj);
                    break;
            }
        }
    };

    private PaymentDbHelper eventStore;
    private ReportThread reportThread;

    protected MircoPaymentReporter(Context context) {
        eventStore = new PaymentDbHelper(context);
        reportThread = new ReportThread();
        reportThread.start();
    }

    /**
     * Status 1 marks success and 2 marks failure, and the status is later sent as a byte. The
     * record is signed before insertion so that ReportThread accepts it. Interrupting a live
     * thread cuts its one-minute sleep short, so the new record goes out at once; a dead thread is
     * replaced. Any exception is swallowed, so a failed insert is lost without notice.
     */
    protected void recordEvent(String payOrderId, int realPayAmount, boolean success) {
        try {
            PaymentRecord record = new PaymentRecord();
            record.setRecordId(UUID.randomUUID().toString());
            record.setPayOrderId(payOrderId);
            record.setRealPayAmount(realPayAmount);
            if (success) {
                record.setPayStatus(1);
            } else {
                record.setPayStatus(2);
            }
            record.setExternalRetCode("");
            record.sign();
            eventStore.insertRecord(record);
            if (reportThread != null && reportThread.isAlive()) {
                reportThread.interrupt();
            } else {
                reportThread = new ReportThread();
                reportThread.start();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles only responses whose header code matches SmsPlatformPayResultResp; the body's
     * payOrderId selects the records to delete, and a null or empty id deletes nothing.
     */
    private void handleSendResult(Object msgObj) {
        try {
            Packet packet = (Packet) msgObj;
            if (packet.header.messageCode == AnnotationHelper.getMessageCode(SmsPlatformPayResultResp.class)) {
                SmsPlatformPayResultResp msg = (SmsPlatformPayResultResp) packet.body;
                if ((msg.getPayOrderId() != null) && (msg.getPayOrderId().length() > 0)) {
                    eventStore.deleteRecord(msg.getPayOrderId());
                    JRLogger.getInstance().printLog("delete pay event " + msg.getPayOrderId());
                }
            }
        } catch (Exception e) {
        }
    }

    class ReportThread extends Thread {
        private MessageSender sender;

        protected ReportThread() {
            sender = new MessageSender(ServerIdConstants.MIRCOPAY_SERVER_ID, Config.isDevBuild());
        }

        @Override
        public void run() {
            // Records are not removed after sending, so each one is sent again on every pass until
            // its acknowledgment deletes it. An interrupt during the sleep lands in the catch, and
            // the loop restarts at once with a fresh load.
            while (true) {
                try {
                    ArrayList<PaymentRecord> records = eventStore.loadRecords();
                    JRLogger.getInstance().printLog("payment total events count=" + records.size());
                    for (int i = 0; i < records.size(); i++) {
                        PaymentRecord record = records.get(i);
                        if (record.verifySignature()) {
                            SmsPlatformPayResultReq req = new SmsPlatformPayResultReq();
                            req.setPayOrderId(record.getPayOrderId());
                            req.setPayStatus((byte) record.getPayStatus());
                            req.setRealPayAmount(record.getRealPayAmount());
                            req.setExternalRetCode(record.getExternalRetCode());
                            sender.send(req, handler);
                            JRLogger.getInstance().printLog("send payment event " + record.getPayOrderId());
                        } else {
                            JRLogger.getInstance().printLog("MircoPayReport check payment signature fail");
                            eventStore.deleteRecord(record.getPayOrderId());
                        }
                    }

                    // sleep 1 minute
                    Thread.sleep(60 * 1000);
                } catch (Exception ex) {
                }
            }
        }

    }
}
