/*
 * Default sure action for a one-button dialog: a click dismisses the Dialog given at construction
 * and reports nothing further.
 */
package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Dialog;
import android.view.View;

/** The sure button's default listener: closes the dialog. */
final class SureClickListener implements View.OnClickListener {
    private final Dialog dialog;

    SureClickListener(OneButtonDialog owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
