/*
 * Builds in code a two-button confirm dialog: a 280dip vertical card with a title bar, a message
 * and a row holding a confirm and a cancel button, placed inside a full-size frame used as the
 * BaseDialog's content. As in the one-button dialog, children get resource ids while being built
 * and are found again by those ids once the content is set. Only the cancel button gets a default
 * listener; the confirm button has none until setSureListener or setSureButton is called. The
 * setters return this for chaining and show displays the dialog.
 */
package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResourceLookup;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable.BackgroundDrawables;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable.ButtonDrawables;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.view.TitleBarView;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DensityUtils;
import com.fentenix.pay.mobile.iapppaysecservice.utils.ResourceIds;

public final class TwoButtonDialog {
    private BaseDialog dialog;
    private View titleBar;
    private TextView titleText;
    private TextView messageText;
    private Button sureButton;
    private Button cancelButton;

    public TwoButtonDialog(Activity activity) {
        dialog = new BaseDialog(activity);
        FrameLayout fragm = new FrameLayout(activity);
        fragm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout layout = new LinearLayout(activity);
        fragm.addView(layout);
        // One width value drives the card's size, its minimum width and the message's width, so
        // all three stay at 280dip.
        final int width = DensityUtils.dip2px(280f, activity);
        FrameLayout.LayoutParams fp = null;
        fp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(fp);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(BackgroundDrawables.dialogBackground(activity));
        layout.setMinimumWidth(width);
        FrameLayout frameLayout = new FrameLayout(activity);
        ResourceLookup.init(activity);
        frameLayout.setId(ResourceLookup.getId("titlebar"));
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The t_title lookup after setContentView expects this title bar content to hold a view
        // with that id.
        View titleBarContentView = TitleBarView.create(activity);
        frameLayout.addView(titleBarContentView);
        layout.addView(frameLayout);
        TextView message = new TextView(activity);
        ResourceLookup.init(activity);
        message.setId(ResourceLookup.getId("dlg_tv"));
        // Unlike the one-button dialog, spacing around the message is padding inside a 280dip-wide
        // view rather than margins: 10dip at the sides and 15dip on top.
        message.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = DensityUtils.dip2px(10f, activity);
        message.setPadding(padding, DensityUtils.dip2px(15f, activity), padding, 0);
        message.setTextColor(Color.parseColor("#575757"));
        message.setTextSize(17);
        layout.addView(message);
        // Horizontal row for the two buttons, padded 10dip on all sides.
        LinearLayout buttonLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setPadding(padding, padding, padding, padding);
        buttonLayout.setLayoutParams(pl);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonLayout);
        Button sure = new Button(activity);
        ResourceLookup.init(activity);
        sure.setId(ResourceLookup.getId("dlg_sure"));
        // Width 0 with weight 1 on both buttons makes them split the row's free width equally; the
        // 5dip right margin here plus the cancel button's 5dip left margin leaves a 10dip gap
        // between them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                DensityUtils.dip2px(40f, activity));
        lp.weight = 1;
        int margin = DensityUtils.dip2px(5f, activity);
        lp.setMargins(0, 0, margin, 0);
        sure.setLayoutParams(lp);
        ResourceLookup.init(activity);
        sure.setText(ResourceLookup.getString("pay_btn_sure"));
        sure.setBackgroundDrawable(ButtonDrawables.sureBackground(activity));
        sure.setTextColor(Color.parseColor("#cc6600"));
        int btnpadding = DensityUtils.dip2px(7f, activity);
        sure.setPadding(btnpadding, btnpadding, btnpadding, btnpadding);
        sure.setTextSize(20);
        buttonLayout.addView(sure);
        Button cancel = new Button(activity);
        ResourceLookup.init(activity);
        cancel.setId(ResourceLookup.getId("dlg_cancel"));
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0,
                DensityUtils.dip2px(40f, activity));
        cancelLp.weight = 1;
        cancelLp.setMargins(margin, 0, 0, 0);
        cancel.setLayoutParams(cancelLp);
        ResourceLookup.init(activity);
        cancel.setText(ResourceLookup.getString("pay_btn_cancel"));
        cancel.setBackgroundDrawable(ButtonDrawables.cancelBackground(activity));
        cancel.setTextColor(Color.parseColor("#515151"));
        cancel.setPadding(btnpadding, btnpadding, btnpadding, btnpadding);
        cancel.setTextSize(20);
        buttonLayout.addView(cancel);


        // Every findViewById below depends on the content being set first and on the ids matching
        // those assigned above.
        dialog.setContentView(fragm);
        titleBar = dialog.findViewById(ResourceIds.getId("titlebar"));
        // The title bar is found through ResourceIds while its id was assigned through
        // ResourceLookup; both must give the same id for "titlebar" for this lookup to find it.
        titleText = (TextView) titleBar.findViewById(ResourceIds.getId("t_title"));
        ResourceLookup.init(activity);
        messageText = (TextView) dialog.findViewById(ResourceLookup.getId("dlg_tv"));
        ResourceLookup.init(activity);
        sureButton = (Button) dialog.findViewById(ResourceLookup.getId("dlg_sure"));
        ResourceLookup.init(activity);
        cancelButton = (Button) dialog.findViewById(ResourceLookup.getId("dlg_cancel"));
        titleText.setText("提示");
        // The default CancelClickListener stays until setCancelListener or setCancelButton
        // replaces it.
        cancelButton.setOnClickListener(new CancelClickListener(this,dialog));
    }



    /**
     * Turns off cancelling, so the back key cannot dismiss the dialog.
     */
    public TwoButtonDialog setNotCancelable(){
        dialog.setCancelable(false);
        return this;
    }

    /**
     * Each listener setter hands the dialog to the listener before attaching it, so the listener
     * has the dialog to work on when clicked.
     */
    public TwoButtonDialog setSureListener(DialogClickListener l){
        l.setDialog(dialog);
        sureButton.setOnClickListener(l);
        return this;
    }

    /**
     * Replaces the fixed heading set in the constructor.
     */
    public TwoButtonDialog setTitle(String title){
        titleText.setText(title);
        return this;
    }

    /**
     * Sets the confirm caption and its handler together.
     */
    public TwoButtonDialog setSureButton(String text,DialogClickListener l){
        l.setDialog(dialog);
        sureButton.setText(text);
        sureButton.setOnClickListener(l);
        return this;
    }

    public TwoButtonDialog setCancelListener(DialogClickListener l){
        l.setDialog(dialog);
        cancelButton.setOnClickListener(l);
        return this;
    }

    public TwoButtonDialog setMessage(String text){
        messageText.setText(text);
        return this;
    }

    /**
     * Cancel counterpart of setSureButton: a new caption and a listener that replaces the default
     * one.
     */
    public TwoButtonDialog setCancelButton(String text,DialogClickListener l){
        l.setDialog(dialog);
        cancelButton.setText(text);
        cancelButton.setOnClickListener(l);
        return this;
    }

    public void show(){
        dialog.show();
    }
}
