/*
 * Checks that PayResultCallback.PCallBack starts UmpayActivity for a result with the order's trade
 * number. The request code and the static PayActivityHost.PayTransID depend on whether the host
 * has a fee id. The anonymous host records each onAfterHandler call in after, so the test can see
 * what the callback reports back.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fentenix.pay.mobile.core.model.PayOrder;
import com.umpay.creditcard.android.UmpayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PayResultCallbackTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> after = new ArrayList<String>();

    private IntentForResult pay(String feeId, String tradNo, String transId) {
        PayOrder order = new PayOrder();
        order.tradNo = tradNo;
        order.transId = transId;
        new PayResultCallback(new PayActivityHost(activity, feeId) {
            public void onAfterHandler(String resultCode, Object data) {
                after.add(resultCode + "," + data);
            }
        }).PCallBack(order);
        // The started intent is taken from the activity's queue, so each call returns the one just
        // made.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void startsCardPayForTheTradeNumberWithTheFeeIdsRequestCode() {
        // PayTransID is static and outlives a single call, so it is cleared before the checks.
        PayActivityHost.PayTransID = null;
        IntentForResult plain = pay(null, "T1", "X1");
        assertEquals(UmpayActivity.class.getName(), plain.intent.getComponent().getClassName());
        assertEquals("T1", plain.intent.getStringExtra("tradNo"));
        // Without a fee id the request code is 889 and PayTransID stays untouched; with one it is
        // 888 and the order's transId is stored.
        assertEquals(889, plain.requestCode);
        assertNull(PayActivityHost.PayTransID);
        IntentForResult fee = pay("fee-7", "T2", "X2");
        assertEquals("T2", fee.intent.getStringExtra("tradNo"));
        assertEquals(888, fee.requestCode);
        assertEquals("X2", PayActivityHost.PayTransID);
        // onAfterHandler ran once per payment, each time with a null code and null data.
        assertEquals("[null,null, null,null]", after.toString());
    }
}
