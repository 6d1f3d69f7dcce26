/*
 * Reacts to an order callback by starting UmpayActivity for a result with the order's trade number
 * and payType 1, then notifying the host.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.result;

import android.content.Intent;

import com.fentenix.pay.mobile.core.model.PayOrder;
import com.fentenix.pay.mobile.iapppaysecservice.callback.PayCallback;
import com.umpay.creditcard.android.UmpayActivity;

final class PayResultCallback implements PayCallback{
    final PayActivityHost host;
    PayResultCallback(PayActivityHost host){
        this.host = host;
    }

    @Override
    public final void PCallBack(Object obj) {
        PayOrder po = (PayOrder)obj;
        Intent intent = new Intent();
        intent.putExtra("tradNo", po.tradNo);
        intent.putExtra("payType", 1);
        intent.setClass(host.activity.mActivity, UmpayActivity.class);
        // A null feeId uses request code 889; otherwise code 888 is used and the order's transId
        // is first saved in the static PayActivityHost.PayTransID, where it stays for whoever
        // reads it later.
        if(null == host.feeId){
            host.activity.mActivity.startActivityForResult(intent, 889);
        }else{
            PayActivityHost.PayTransID = po.transId;
            host.activity.mActivity.startActivityForResult(intent, 888);
        }
        host.onAfterHandler(null, null);
    }
}
