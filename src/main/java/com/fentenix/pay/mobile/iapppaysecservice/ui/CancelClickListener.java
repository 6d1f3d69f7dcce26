/*
 * Default cancel action for a two-button dialog: a click dismisses the Dialog given at
 * construction, with no callback to the caller.
 */
package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Dialog;
import android.view.View;

/** The cancel button's default listener: closes the dialog. */
final class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelClickListener(TwoButtonDialog owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
