/*
 * Shows an account area for a logged-in user: five fragment pages in a ViewPager under a row of
 * five tab labels, with a cursor image that slides beneath them. onCreate checks the login and the
 * intent extras, finishing early if either fails. It then builds the page list and adapter, and
 * calls initViews before initListeners. initViews measures the tab row and cursor that selectTab
 * and moveCursor use to place the cursor through an image matrix, so it must run before either of
 * them. The current user and the installed-app list are kept in static fields, set in onCreate and
 * onResume.
 */
package com.selrovan.usersdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YYHAccountCenter extends FragmentActivity {
	/**
	 * Stays portrait unless the intent asks otherwise; onCreate turns any non-portrait value into
	 * landscape.
	 */
	int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	static Account currentUser;
	int startPage;
	static List installedApps;

	/**
	 * These indices match the order pages are added to the list in onCreate (home, active, tips,
	 * feature, about), so one index names both a tab label and a pager page.
	 */
	final int homeTabIndex = 0;
	final int activeTabIndex = 1;
	final int tipsTabIndex = 2;
	final int featureTabIndex = 3;
	final int aboutTabIndex = 4;

	ViewPager viewPager;
	ArrayList pages;
	CenterPagerAdapter pagerAdapter;
	FragCenterFirstPage firstPage;
	FragCenterActivePage activePage;
	FragCenterMainFeaturePage mainFeaturePage;
	FragCenterAboutPage aboutPage;
	FragCenterTipsPage tipsPage;

	TextView[] tabViews;
	ImageView cursor;

	/**
	 * Left margin that centers the cursor inside one tab slot; tabWidth holds the whole row width,
	 * and each slot is a fifth of it.
	 */
	float cursorOffset;
	float tabWidth;
	float cursorWidth;

	int appId;
	String appKey;

	public static AccountCenterListener mListener;

	/**
	 * Static so pager listeners can drag the cursor; offsetPixels is the swipe offset within a
	 * page, scaled by 1/5 like the row. Example: cursorOffset 58, tabWidth 1080, index 1,
	 * offsetPixels 540 gives 58 + 216 + 108 = 382.
	 */
	static void moveCursor(YYHAccountCenter center, int index, int offsetPixels) {
		Matrix matrix = new Matrix();
		matrix.postTranslate(center.cursorOffset + center.tabWidth / 5 * index + offsetPixels / 5, 0);
		center.cursor.setImageMatrix(matrix);
	}

	/**
	 * Colors the chosen label selected and the rest unselected, then snaps the cursor to that slot
	 * with no drag offset.
	 */
	final void selectTab(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			if (i == index) {
				tabViews[i].setTextColor(getResources().getColor(Res.getResId("color", "yyh_center_selected")));
				tabViews[i].invalidate();
			} else {
				tabViews[i].setTextColor(getResources().getColor(Res.getResId("color", "yyh_center_unselected")));
				tabViews[i].invalidate();
			}
		}
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset + tabWidth / 5 * index, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initViews() {
		tabViews = new TextView[5];
		tabViews[homeTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_center_tv_shouye"));
		tabViews[activeTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_center_tv_huodong"));
		tabViews[featureTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_center_tv_jingpin"));
		tabViews[aboutTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_center_tv_about"));
		tabViews[tipsTabIndex] = (TextView) findViewById(Res.getResId("id", "yyh_center_tv_tips"));
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setTextColor(getResources().getColor(Res.getResId("color", "yyh_center_unselected")));
		}

		cursor = (ImageView) findViewById(Res.getResId("id", "yyh_center_cursor"));

		// In landscape it takes the larger display side, so the width is the landscape width
		// whichever way the display reports it at this point.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			tabWidth =
					getWindowManager().getDefaultDisplay().getWidth() > getWindowManager().getDefaultDisplay().getHeight() ? getWindowManager().getDefaultDisplay().getWidth() : getWindowManager().getDefaultDisplay().getHeight();
		} else {
			tabWidth = getWindowManager().getDefaultDisplay().getWidth();
		}

		Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), Res.getResId("drawable", "yyh_cursor"));
		cursorWidth = cursorBitmap.getWidth();
		// Example: a 1080-pixel row gives 216-pixel slots; a 100-pixel cursor bitmap gives (216 -
		// 100) / 2 = 58.
		cursorOffset = (tabWidth / 5 - cursorWidth) / 2;

		selectTab(startPage);
	}

	private void initListeners() {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(new TabClickListener(this, i));
		}
		// Only the feature and active pages get their load scheduled here, and only when the
		// activity opens on them.
		if (startPage == featureTabIndex) {
			mainFeaturePage.scheduleLoad();
		}
		if (startPage == activeTabIndex) {
			activePage.scheduleLoad();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.setPkgName(getPackageName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a login the activity finishes and shows a toast, before any layout is set.
		if (AccountManager.isLogin(this) == true) {
			currentUser = AccountManager.getCurrentUser();
		} else {
			finish();
			DialogUtils.showToast(this, "您尚未登录");
			return;
		}

		Intent intent = getIntent();
		// Goes false when there is no intent, appid is 0 or appKey is empty; the activity then
		// finishes without a layout.
		boolean guard = true;
		if (intent != null) {
			appId = intent.getIntExtra("appid", 0);
			appKey = intent.getStringExtra("appKey");
			startPage = intent.getIntExtra("startPage", 0);
			if (appId == 0 || TextUtils.isEmpty(appKey)) {
				guard = false;
			} else {
				orientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
				this.setRequestedOrientation(orientation);

				// Fullscreen is on unless the caller passes false.
				if (intent.getBooleanExtra("fullscreen", true)) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		} else {
			guard = false;
		}
		if (!guard) {
			finish();
			return;
		}
		setContentView(Res.getResId("layout", "yyh_accountcenter_layout"));

		ApiClient.getInstance(this, null).sendGetAccountInfo();

		viewPager = (ViewPager) findViewById(Res.getResId("id", "yyh_center_pagercontainer"));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new CenterPageChangeListener(this));

		// List order fixes each page's pager position and must match the tab index constants.
		pages = new ArrayList();
		firstPage = new FragCenterFirstPage();
		activePage = new FragCenterActivePage();
		mainFeaturePage = new FragCenterMainFeaturePage();
		aboutPage = new FragCenterAboutPage();
		tipsPage = new FragCenterTipsPage();

		pages.add(firstPage);
		pages.add(activePage);
		pages.add(tipsPage);
		pages.add(mainFeaturePage);
		pages.add(aboutPage);

		pagerAdapter = new CenterPagerAdapter(this, getSupportFragmentManager());
		// Needs the content view set and startPage read, both done above.
		initViews();
		viewPager = (ViewPager) findViewById(Res.getResId("id", "yyh_center_pagercontainer"));
		viewPager.setAdapter(pagerAdapter);
		// All pages stay alive: the list pages fill their views once and would not fill rebuilt ones.
		viewPager.setOffscreenPageLimit(pages.size() - 1);
		// Opens on the page named by the intent's startPage, the same index initViews selected.
		viewPager.setCurrentItem(startPage);
		viewPager.setOnPageChangeListener(new CenterPageChangeListener(this));
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, with no flags, so the static list follows installs made while
		// the activity was paused.
		installedApps = getPackageManager().getInstalledApplications(0);
	}
}
