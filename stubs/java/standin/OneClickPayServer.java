package standin;

import android.content.Context;

import com.fentenix.fastpay.message.request.GetSmsCodeMessageRequest;
import com.fentenix.fastpay.message.request.SmsPayMessageRequest;
import com.fentenix.fastpay.task.pay.sms.SmsPayTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the one-click pay server (billing, not rebuilt): HTTP on loopback at the port of
 * the manifest's fentenix_oneclickpay_server setting, one framed JSON request in (as
 * ProtocolRequest writes it), one framed answer out. A get-SMS-code request makes a six-digit code
 * for its phone and keeps it (codes, for a test to read); a pay request for a card with a bank
 * code must carry the code kept for its phone, else RetCode 2. Every payment is answered unpaid
 * (PayStatus "0") unless a test's own setPaid(true) call says otherwise.
 */
public class OneClickPayServer {
    private static OneClickPayServer running;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean paid;
    /** The SMS code made per phone number. */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** The request bodies it read, oldest first. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

    private OneClickPayServer(int port) throws Exception {
        http = GameServer.listen(port, this::handle);
    }

    /** Starts the server once, at the port the setting names, and returns it. */
    public static synchronized OneClickPayServer start(Context context) throws Exception {
        if (running == null) {
            running = new OneClickPayServer(GameServer.settingPort(context, SmsPayTask.SERVER_SETTING));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Whether the payments that follow are answered paid; only a test calls this. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] reply = null;
        try {
            JSONObject request = new JSONObject(new String(GameServer.readAll(exchange.getRequestBody()), "UTF-8"));
            JSONObject header = request.getJSONObject("Header");
            JSONObject body = new JSONObject(request.optString("Body", "{}"));
            received.add(body);
            int command = header.getInt("CommandID");
            String phone = body.optString("PhoneNum");
            JSONObject answerHeader = new JSONObject().put("CommandID", command + 4096)
                    .put("MsgID", header.getInt("MsgID")).put("Version", 1).put("RetCode", 0);
            JSONObject answerBody = new JSONObject();
            if (command == GetSmsCodeMessageRequest.COMMAND_ID) {
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                answerBody.put("PhoneNum", phone);
            } else if (command == SmsPayMessageRequest.COMMAND_ID) {
                if (body.has("BankCode") && !body.optString("SmsCheckCode").equals(codes.get(phone))) {
                    answerHeader.put("RetCode", 2).put("ErrorMsg", "短信验证码错误");
                } else {
                    answerBody.put("PayStatus", paid ? "1" : "0").put("Amount", body.opt("Amount"));
                }
            } else {
                answerHeader = null;
            }
            if (answerHeader != null) {
                reply = new JSONObject().put("Header", answerHeader).put("Body", answerBody.toString())
                        .toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }
}
