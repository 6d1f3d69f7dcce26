package standin;

import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.AliPayResp;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultResp;
import com.android.gamelib.network.protocol.objects.PayInfo;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game server's pay answers (not rebuilt): recharge orders (PayReq, AliPayReq),
 * micro-payment orders and pay info, and the two pay result reports, each computed from its
 * request: a new order id per order, amounts and order ids echoed, the real pay type the first
 * the client offers, the channel's config as JSON. It answers the pay info with an error code,
 * confirm=1 or a pay type the client did not offer only when a test sets the fields below.
 */
public class PayAnswers {
    /** Error code of the pay info answer; 0 unless a test sets it. */
    public static volatile int errorCode;
    /** Confirm flag of the pay info answer; 0 unless a test sets it. */
    public static volatile byte confirm;
    /** A pay type to name instead of the offered one; 0 (none) unless a test sets it. */
    public static volatile byte unknownPayType;

    private static final AtomicInteger nextOrder = new AtomicInteger();

    public static void install(GameServer server) {
        server.on(PayReq.class, request -> {
            PayInfo info = ((PayReq) request).getPayInfo();
            PayResp resp = new PayResp();
            resp.setPayOrderId(newOrderId());
            resp.setMoneyType(info.getMoneyType());
            resp.setPayJson(new JSONObject().put("appOrderId", info.getAppOrderId())
                    .put("totalPrice", info.getTotalPrice()).put("productId", info.getProductId()).toString());
            return resp;
        });
        server.on(AliPayReq.class, request -> {
            PayInfo info = ((AliPayReq) request).getPayInfo();
            AliPayResp resp = new AliPayResp();
            resp.setPayOrderId(newOrderId());
            resp.setAliSignOrderInfo("out_trade_no=" + resp.getPayOrderId() + "&subject=" + info.getProductName()
                    + "&total_fee=" + info.getTotalPrice());
            resp.setAliPublicKey("standin-key-" + info.getAppId());
            return resp;
        });
        server.on(GetOrderIdExtReq.class, request -> {
            byte[] offered = ((GetOrderIdExtReq) request).getClientSupportPayTypeList();
            GetOrderIdExtResp resp = new GetOrderIdExtResp();
            if (offered == null || offered.length == 0) {
                resp.setErrorCode(1);
                resp.setErrorMsg("no pay type offered");
            } else {
                resp.setOrderId(newOrderId());
                resp.setRealPayType(offered[0]);
            }
            return resp;
        });
        server.on(GetPlatformSmsOrderPayExtReq.class, request -> {
            GetPlatformSmsOrderPayExtReq req = (GetPlatformSmsOrderPayExtReq) request;
            GetPlatformSmsOrderPayExtResp resp = new GetPlatformSmsOrderPayExtResp();
            resp.setErrorCode(errorCode);
            resp.setPayOrderId(newOrderId());
            resp.setRealPayType(unknownPayType != 0 ? unknownPayType : (byte) req.getPayType());
            resp.setConfirm(confirm);
            resp.setRealPayTypeJsonConfig(new JSONObject().put("orderId", req.getAppOrderId())
                    .put("payType", resp.getRealPayType()).put("amount", req.getRequestPayAmount()).toString());
            return resp;
        });
        server.on(SmsPlatformPayResultReq.class, request -> {
            SmsPlatformPayResultResp resp = new SmsPlatformPayResultResp();
            resp.setPayOrderId(((SmsPlatformPayResultReq) request).getPayOrderId());
            return resp;
        });
        server.on(SmsPayResultReq.class, request -> {
            SmsPayResultResp resp = new SmsPayResultResp();
            resp.setOrderId(((SmsPayResultReq) request).getOrderId());
            return resp;
        });
    }

    private static String newOrderId() {
        return "SO" + nextOrder.incrementAndGet();
    }
}
