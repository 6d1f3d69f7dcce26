package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Dialog;
import android.view.View;

/** A dialog button's listener; the dialog hands itself in through setDialog. */
public abstract class DialogClickListener implements View.OnClickListener {
    /**
     * Null until setDialog is called, so subclasses must not use it before then.
     */
    protected Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
