package com.fentenix.fastpay.task.pay.sms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.fentenix.fastpay.message.request.GetSmsCodeMessageRequest;
import com.fentenix.fastpay.message.request.SmsPayMessageRequest;
import com.fentenix.fastpay.message.response.GetSmsCodeMessageResponse;
import com.fentenix.fastpay.message.response.SmsPayMessageResponse;
import com.fentenix.fastpay.protocol.ProtocolRequest;
import com.fentenix.fastpay.protocol.ProtocolResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One-click pay by SMS code with the one-click pay server at the manifest setting
 * fentenix_oneclickpay_server (the framed JSON posted over HTTP): requestCode has a code sent to
 * the holder's phone, submit pays with the card and that code. Each step runs on a worker thread
 * and hands this task to the handler (MSG_SMS_CODE, MSG_PAY_RESULT), with error set when the
 * server refused or could not be reached; submit first sends MSG_PROCESSING.
 */
public class SmsPayTask {
    public static final String SERVER_SETTING = "fentenix_oneclickpay_server";
    public static final int MSG_PROCESSING = 1;
    public static final int MSG_SMS_CODE = 2;
    public static final int MSG_PAY_RESULT = 3;

    private final Context context;
    private final Handler handler;
    private final String cardNo;
    private final Integer amount;
    public final GetSmsCodeMessageResponse codeResponse = new GetSmsCodeMessageResponse();
    public final SmsPayMessageResponse payResponse = new SmsPayMessageResponse();
    /** Why the last step failed, or null. */
    public String error;

    public SmsPayTask(Context context, Handler handler, String cardNo, Integer amount) {
        this.context = context;
        this.handler = handler;
        this.cardNo = cardNo;
        this.amount = amount;
    }

    /**
     * Runs on a worker thread. The handler then gets MSG_SMS_CODE with this task, and codeResponse
     * is filled when error is null.
     */
    public void requestCode(String phoneNum) {
        run(MSG_SMS_CODE, new GetSmsCodeMessageRequest(cardNo, phoneNum, amount), codeResponse);
    }

    /**
     * MSG_PROCESSING is queued before the worker starts, so the handler always sees it before this
     * call's MSG_PAY_RESULT.
     */
    public void submit(com.a.a.a.b.a card, String smsCode) {
        handler.sendEmptyMessage(MSG_PROCESSING);
        run(MSG_PAY_RESULT, new SmsPayMessageRequest(card, smsCode, amount), payResponse);
    }

    private void run(final int what, final ProtocolRequest request, final ProtocolResponse response) {
        new Thread() {
            @Override
            public void run() {
                try {
                    post(request, response);
                    // A zero retCode is success. Otherwise the error is the server's errorMsg, or
                    // the code itself when the server gives no message.
                    error = response.retCode == 0 ? null
                            : response.errorMsg != null ? response.errorMsg : "错误码" + response.retCode;
                } catch (Exception e) {
                    // Any exception lands here and gives the same network message: a missing
                    // setting, a bad URL, I/O, a timeout or a JSON answer that will not parse.
                    error = "网络连接失败，请稍后重试";
                }
                // Sent whether or not the step failed, so each call reaches the handler exactly
                // once.
                handler.sendMessage(handler.obtainMessage(what, SmsPayTask.this));
            }
        }.start();
    }

    private void post(ProtocolRequest request, ProtocolResponse response) throws Exception {
        // Read on every call. A missing setting gives a null URL, which fails on the next line and
        // is reported as a network failure.
        String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(SERVER_SETTING);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Up to 10 s to connect and 30 s per read. A timeout is reported as a network failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.toJsonString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws on a status of 400 or above, so a refused HTTP request is
            // reported as a network failure too.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                // read gives -1 at the end of the stream, so chunks of up to 4096 bytes are
                // appended until then.
                while ((read = in.read(buffer)) > 0) {
                    answer.write(buffer, 0, read);
                }
            }
            response.parseResponse(new JSONObject(answer.toString("UTF-8")));
        } finally {
            // Runs even when writing, reading or parsing throws.
            conn.disconnect();
        }
    }
}
