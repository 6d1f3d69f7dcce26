package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** The dialog the button dialogs are built on: no title, a clear window under their own background. */
public class BaseDialog extends Dialog {
    public BaseDialog(Activity activity) {
        super(activity);
        // Must come before any setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the rounded background's corners show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
