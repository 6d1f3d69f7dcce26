/*
 * Builds in code a single-button notice dialog: a fixed-width vertical card holding a title bar, a
 * message line and a centred confirm button, wrapped in a full-size frame that becomes the
 * BaseDialog's content. After the content is set, the constructor finds each piece again by the
 * resource ids it assigned while building, so those ids must match. Callers then chain setMessage,
 * the listener setters and setNotCancelable, each returning this, and finish with show.
 */
package com.fentenix.pay.mobile.iapppaysecservice.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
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
import com.fentenix.pay.mobile.iapppaysecservice.utils.ScreenInfo;

public final class OneButtonDialog {
    private BaseDialog dialog;
    private View titleBar;
    private TextView titleText;
    private TextView messageText;
    private Button sureButton;

    public OneButtonDialog(Activity activity) {
        dialog = new BaseDialog(activity);

        FrameLayout fragm = new FrameLayout(activity);
        fragm.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout layout = new LinearLayout(activity);
        fragm.addView(layout);

        FrameLayout.LayoutParams fp = null;
        // Large screens get a 320dip card and others a 280dip one; the minimum width set below
        // keeps it at least 280dip either way.
        if(ScreenInfo.isLargeScreen){
            fp = new FrameLayout.LayoutParams(DensityUtils.dip2px(320f, activity), FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            fp = new FrameLayout.LayoutParams(DensityUtils.dip2px(280f, activity), FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        layout.setLayoutParams(fp);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(BackgroundDrawables.dialogBackground(activity));
        layout.setMinimumWidth(DensityUtils.dip2px(280, activity));

        FrameLayout frameLayout = new FrameLayout(activity);
        // ResourceLookup is initialised with the activity before each ResourceLookup call in this
        // constructor, so every getId and getString resolves against this activity.
        ResourceLookup.init(activity);
        frameLayout.setId(ResourceLookup.getId("titlebar"));
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title bar content comes from TitleBarView; the t_title lookup further down needs a
        // view with that id inside it.
        View titleBarContentView = TitleBarView.create(activity);
        frameLayout.addView(titleBarContentView);
        layout.addView(frameLayout);

        TextView message = new TextView(activity);
        ResourceLookup.init(activity);
        message.setId(ResourceLookup.getId("dlg_tv"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins below are set on lp after it is attached, which still takes effect because
        // the view holds this same params object: 10dip at the sides and 15dip on top.
        message.setLayoutParams(lp);
        int padding = DensityUtils.dip2px(10f, activity);
        lp.setMargins(padding, DensityUtils.dip2px(15f, activity), padding, 0);
        message.setTextColor(Color.parseColor("#575757"));
        message.setTextSize(15);
        layout.addView(message);

        Button sure = new Button(activity);
        ResourceLookup.init(activity);
        sure.setId(ResourceLookup.getId("dlg_sure"));
        LinearLayout.LayoutParams pl =
                new LinearLayout.LayoutParams(DensityUtils.dip2px(150f, activity),DensityUtils.dip2px(40f, activity));
        // A fixed 150x40dip button centred horizontally, with 10dip margins on every side.
        pl.gravity = Gravity.CENTER_HORIZONTAL;
        pl.setMargins(padding,padding,padding,padding);
        sure.setLayoutParams(pl);
        ResourceLookup.init(activity);
        sure.setText(ResourceLookup.getString("pay_btn_sure"));
        sure.setBackgroundDrawable(ButtonDrawables.sureBackground(activity));
        sure.setTextColor(Color.parseColor("#cc6600"));
        int btnpadding = DensityUtils.dip2px(7f, activity);
        sure.setPadding(btnpadding,btnpadding,btnpadding,btnpadding);
        sure.setTextSize(20);
        layout.addView(sure);

        // findViewById can only find the children once the content is set, so every lookup below
        // has to follow this line.
        dialog.setContentView(fragm);
        titleBar = dialog.findViewById(ResourceIds.getId("titlebar"));
        titleText = (TextView) titleBar.findViewById(ResourceIds.getId("t_title"));
        ResourceLookup.init(activity);
        messageText = (TextView) dialog.findViewById(ResourceLookup.getId("dlg_tv"));
        ResourceLookup.init(activity);
        sureButton = (Button) dialog.findViewById(ResourceLookup.getId("dlg_sure"));
        titleText.setText("提示");
        // SureClickListener is the default handler until setSureListener or setSureButton replaces
        // it.
        sureButton.setOnClickListener(new SureClickListener(this,dialog));
    }

    /**
     * The listener receives the dialog before it is attached to the button, so it has the dialog
     * to work on when clicked.
     */
    public OneButtonDialog setSureListener(DialogClickListener l){
        l.setDialog(dialog);
        sureButton.setOnClickListener(l);
        return this;
    }

    public OneButtonDialog setMessage(String text){
        messageText.setText(text);
        return this;
    }

    /**
     * Same as setSureListener but also replaces the button's caption.
     */
    public OneButtonDialog setSureButton(String text,DialogClickListener l){
        l.setDialog(dialog);
        sureButton.setText(text);
        sureButton.setOnClickListener(l);
        return this;
    }

    public void show(){
        dialog.show();
    }



    /**
     * With cancelable off, the back key can no longer cancel the dialog.
     */
    public OneButtonDialog setNotCancelable() {
            dialog.setCancelable(false);
            return this;
     }
}
