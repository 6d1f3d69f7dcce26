/*
 * Runs the login and registration dialog. If a stored ticket exists, it shows a progress dialog,
 * sends a ticket login through ApiClient with the static mCallBack, and skips the rest of setup.
 * Otherwise it needs mCallBack, an appId above 0 and a non-empty appKey. A missing callback throws
 * at once; a bad appId reports code 201 and a bad appKey code 202 to the callback before throwing.
 * With all three in place it builds two tab labels and a two-page ViewPager. mCallBack must be set
 * before the activity starts.
 */
package com.selrovan.usersdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.selrovan.model.LoginErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class YYHLoginDialogActivity extends FragmentActivity {

	ViewPager viewPager;
	LoginPagerAdapter pagerAdapter;

	FragSign2 signFragment;
	FragRegist registFragment;
	List fragments;
	/**
	 * Static, so the values read in onCreate stay reachable from the class without an instance.
	 */
	static int orientation;
	static int appId;
	static String appKey;

	public static CallBackListener mCallBack;
	protected TextView[] mTabViews = new TextView[2];

	int loginTabIndex = 0;
	int registTabIndex = 1;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is consumed, so the default back handling does not run; the
		// callback gets code 100 as a cancelled login.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					mCallBack.onLoginError(this, new LoginErrorMsg(100, "取消登录"));
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.setPkgName(getPackageName());

		// setFinishOnTouchOutside exists only from API 11, so older devices get the other theme
		// and skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(Res.getResId("style", "YYHDialogThemeHigh"));
			setFinishOnTouchOutside(false);
		} else {
			setTheme(Res.getResId("style", "YYHDialogThemeLow"));
		}
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialised before the stored ticket is read.
		PrefUtils.init(this);
		String ticket = AccountStore.getTicket();
		if (!TextUtils.isEmpty(ticket)) {
			DialogUtils.showDialog("应用汇通行证\n登录中...", this);
			ApiClient.getInstance(this, mCallBack).sendTicketLoginRequest(ticket, "");
			return;
		}
		Intent intent = getIntent();
		if (intent == null) {
			throw new IllegalArgumentException("参数没有传入");
		}

		orientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		appId = AccountManager.getAppId(this);
		appKey = AccountManager.getAppKey(this);

		// Checks run in this order, so a missing callback throws before appId or appKey is looked
		// at, and only the first failing value is reported.
		if (mCallBack == null) {
			throw new IllegalArgumentException("没有传入CallBackListener");
		} else if (appId <= 0) {
			mCallBack.onLoginError(this, new LoginErrorMsg(201, "appid为空"));
			throw new IllegalArgumentException("appid为空");
		} else if (TextUtils.isEmpty(appKey)) {
			mCallBack.onLoginError(this, new LoginErrorMsg(202, "appkey为空"));
			throw new IllegalArgumentException("appkey为空");
		}
		// 设置横竖屏
		this.setRequestedOrientation(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? orientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(Res.getResId("layout", "yyh_dialog_layout"));

		mTabViews[loginTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_login"));
		mTabViews[registTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_regist"));
		// Marks the login tab before the listeners and pager exist, matching the pager's starting
		// page.
		updateTabState(loginTabIndex);

		mTabViews[loginTabIndex].setOnClickListener(new LoginTabClickListener(this));
		mTabViews[registTabIndex].setOnClickListener(new RegistTabClickListener(this));

		fragments = new ArrayList(2);
		signFragment = new FragSign2();
		registFragment = new FragRegist();
		
		fragments.add(signFragment);
		fragments.add(registFragment);
		pagerAdapter = new LoginPagerAdapter(this, getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(Res.getResId("id", "yyh_pagercontainer"));
		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(loginTabIndex);
		viewPager.setOnPageChangeListener(new LoginPageChangeListener(this));
	}

	/**
	 * The bound check accepts only indices below the number of tabs; the chosen tab gets the
	 * clicked background and every other tab the unclicked one.
	 */
	protected void updateTabState(int index) {
		if (index + 1 <= mTabViews.length) {
			mTabViews[index].setBackgroundResource(Res.getResId("drawable", "yyh_tab_click"));

			for (int i = 0; i < mTabViews.length; i++) {
				if (index != i)
					mTabViews[i].setBackgroundResource(Res.getResId("drawable", "yyh_tabbg_unclick"));
			}
		}
	}

	/**
	 * Only the login page has state to refresh here; showing the register page does nothing.
	 */
	protected void updateContentViewState(int index) {
		if (index == loginTabIndex) {
			signFragment.updateAreaState();
		}
	}
}
