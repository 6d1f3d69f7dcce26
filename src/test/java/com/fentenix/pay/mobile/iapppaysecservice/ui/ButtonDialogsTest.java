/*
 * Shows each dialog class on a bare activity and reads its views by id from the latest dialog
 * Robolectric recorded. The one-button dialog supplies a default title and button text, and its
 * button closes it. The two-button dialog hands itself to the listener set on the sure button
 * without closing, and cancel closes it.
 */
package com.fentenix.pay.mobile.iapppaysecservice.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norroro.pocketfairy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ButtonDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void oneButtonDialogShowsItsMessageAndSureCloses() {
        new OneButtonDialog(activity).setMessage("支付成功").show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(d, R.id.t_title));
        assertEquals("支付成功", text(d, R.id.dlg_tv));
        assertEquals("确定", text(d, R.id.dlg_sure));
        d.findViewById(R.id.dlg_sure).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void twoButtonDialogHandsItselfToTheListenerSetAndCancelCloses() {
        final Dialog[] got = new Dialog[1];
        new TwoButtonDialog(activity).setTitle("退出支付").setMessage("是否退出?")
                .setSureButton("退出", new DialogClickListener() {
                    public void onClick(View v) {
                        // The listener's dialog field is already set to the owning dialog when
                        // onClick runs, as the assertSame below shows.
                        got[0] = dialog;
                    }
                }).show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("退出支付", text(d, R.id.t_title));
        assertEquals("取消", text(d, R.id.dlg_cancel));
        d.findViewById(R.id.dlg_sure).performClick();
        assertSame(d, got[0]);
        // The sure button does not dismiss by itself; closing is left to the listener.
        assertTrue(d.isShowing());
        d.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(d.isShowing());
    }
}
