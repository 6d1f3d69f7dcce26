/*
 * Stand-in for the credit-card billing SDK's pay screen (com.umpay.creditcard.android.UmpayActivity),
 * which is not rebuilt. Billing: it takes the order's trade number ("tradNo") and pays nothing; it
 * finishes at once, unpaid (RESULT_CANCELED), handing the trade number back.
 */
package com.umpay.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmpayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the real pay screen, this shows nothing and finishes unpaid.
        setResult(RESULT_CANCELED, new Intent().putExtra("tradNo", getIntent().getStringExtra("tradNo")));
        finish();
    }
}
