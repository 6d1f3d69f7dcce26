/*
 * Manages one tap target labelled 账号 over the caller's activity. The icon field doubles as the
 * shown flag: show builds it and adds it to the window's decor view only while it is null, and
 * hide detaches and nulls it. Repeated calls of either change nothing, and a show after hide
 * builds a fresh view. The settings fixed at construction go to AccountManager on every tap.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A float icon over the caller's activity, at the top of its left (side 0) or right edge; a tap
 * opens the account center at startPage with the given orientation, fullscreen flag and listener.
 */
public class YYHToolBar implements View.OnClickListener {
	private final Activity activity;
	private final int orientation;
	private final int side;
	private final int startPage;
	private final boolean fullscreen;
	private final AccountCenterListener listener;
	TextView icon;

	public YYHToolBar(Activity activity, int orientation, int side, int startPage, boolean fullscreen,
			AccountCenterListener listener) {
		// Points Res at the host package so the colour lookup in show searches the host's R class.
		Res.setPkgName(activity.getPackageName());
		this.activity = activity;
		this.orientation = orientation;
		this.side = side;
		this.startPage = startPage;
		this.fullscreen = fullscreen;
		this.listener = listener;
	}

	public void show() {
		if (icon == null) {
			icon = new TextView(activity);
			icon.setText("账号");
			icon.setPadding(16, 16, 16, 16);
			icon.setTextColor(Color.WHITE);
			// When the colour is missing, getResId gives 0, and setBackgroundResource with 0
			// leaves the icon without a background.
			icon.setBackgroundResource(Res.getResId("color", "yyh_center_selected"));
			icon.setOnClickListener(this);
			((ViewGroup) activity.getWindow().getDecorView()).addView(icon, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | (side == 0 ? Gravity.LEFT : Gravity.RIGHT)));
		}
	}

	public void hide() {
		if (icon != null) {
			((ViewGroup) icon.getParent()).removeView(icon);
			icon = null;
		}
	}

	@Override
	public void onClick(View v) {
		AccountManager.openYYHAccountCenter(activity, orientation, fullscreen, listener, startPage);
	}
}
