package com.selrovan.usersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroro.pocketfairy.R;
import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import standin.SignInSdk;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * logouts gets one entry per logout the center reports through listener.
     */
    private final List<String> logouts = new ArrayList<String>();
    private final AccountCenterListener listener = () -> logouts.add("logout");
    /**
     * No-op callbacks, needed only for the third-party login request.
     */
    private final CallBackListener callBack = new CallBackListener() {
        public void onError(Activity activity, ErrorMsg msg) { }
        public void onLoginError(Activity activity, LoginErrorMsg msg) { }
        public void onLoginSuccess(Activity activity, Account account) { }
    };
    private AccountServer server;

    @Before
    public void start() throws Exception {
        server = AccountServer.start(context);
        PrefUtils.init(context);
        AccountManager.currentUser = null;
        DialogUtils.progressDialog = null;
        if (AppAdapter.queue != null) {
            // The previous test's queue is stopped and dropped so none of its requests keep
            // running into this one.
            AppAdapter.queue.stop();
            AppAdapter.queue = null;
        }
    }

    private Account register(String name) {
        // The password travels encoded as PrefUtils encodes it. The wait ends only once the
        // logged-in user's openName is this name, so an earlier user cannot satisfy it.
        ApiClient.getInstance(Robolectric.setupActivity(Activity.class), null)
                .sendRegistRequest(name, PrefUtils.encode("center_pw1"), "", new RegistHelperImpl());
        Wait.until(() -> AccountManager.isLogin(context) && AccountManager.getCurrentUser().openName.equals(name));
        return AccountManager.getCurrentUser();
    }

    private YYHAccountCenter open() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        AccountManager.openYYHAccountCenter(caller, 1, true, listener);
        return started(caller);
    }

    /** Builds the center the caller started and lets its first answers and page loads arrive. */
    private YYHAccountCenter started(Activity caller) {
        YYHAccountCenter center = Robolectric.buildActivity(YYHAccountCenter.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        settle();
        return center;
    }

    /** Lets delayed page loads start and the request under way be answered. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waiting on the progress dialog is only meaningful after the idle, since a request may
        // not have started before it.
        Wait.until(() -> DialogUtils.progressDialog == null);
    }

    private static float cursorX(YYHAccountCenter center) {
        float[] matrix = new float[9];
        center.cursor.getImageMatrix().getValues(matrix);
        // Index 2 of an Android Matrix is its x translation, which is where the tab cursor is
        // drawn.
        return matrix[2];
    }

    private static void pull(ZCListView list) {
        long now = SystemClock.uptimeMillis();
        // A downward drag of 900 px at x 10, sent straight to the list's touch handler as down,
        // four moves and up, to trigger pull to refresh.
        for (int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 20 },
                { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_MOVE, 900 },
                { MotionEvent.ACTION_UP, 900 } }) {
            list.onTouchEvent(MotionEvent.obtain(now, now, event[0], 10, event[1], 0));
        }
    }

    /** Destroys the page's view and builds a new one, as leaving and coming back to it does. */
    private static void rebuild(YYHAccountCenter center, Fragment page) {
        FragmentManager pages = center.getSupportFragmentManager();
        // Each step is executed at once so the page's view is really destroyed before it is
        // rebuilt.
        pages.beginTransaction().detach(page).commit();
        pages.executePendingTransactions();
        pages.beginTransaction().attach(page).commit();
        pages.executePendingTransactions();
    }

    private static Adapter shown(ZCListView list) {
        // The list wraps its adapter once a header or footer is added, so the data adapter is
        // unwrapped to count only items.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theCenterOpensOnTheUserAndItsTabsSwipesAndPanelsWork() {
        Account user = register("center_e2e");
        YYHAccountCenter center = open();
        Intent intent = center.getIntent();
        assertEquals(20016, intent.getIntExtra("appid", 0));
        assertEquals("pf98a58e0b0bfee6", intent.getStringExtra("appKey"));
        assertTrue(intent.getBooleanExtra("fullscreen", false));
        FragCenterFirstPage home = center.firstPage;
        assertEquals("center_e2e", text(home.usernameView));
        assertEquals("(" + user.userId + ")", text(home.openIdView));
        assertEquals("绑定的QQ： 未绑定", text(home.bindQqMsgView));

        center.viewPager.beginFakeDrag();
        // A 150 px fake drag moves the cursor 30 px past its offset. Finishing the swipe to page 1
        // puts it one step of tabWidth/5 along, and tapping the feature tab jumps to page 3, three
        // steps along.
        center.viewPager.fakeDragBy(-150);
        assertEquals(center.cursorOffset + 30, cursorX(center), 0.01);
        center.viewPager.fakeDragBy(-150);
        center.viewPager.endFakeDrag();
        assertEquals(1, center.viewPager.getCurrentItem());
        assertEquals(center.cursorOffset + center.tabWidth / 5, cursorX(center), 0.01);
        center.tabViews[center.featureTabIndex].performClick();
        assertEquals(3, center.viewPager.getCurrentItem());
        assertEquals(center.cursorOffset + center.tabWidth / 5 * 3, cursorX(center), 0.01);
        // Only the current tab takes the selected colour.
        int selected = context.getResources().getColor(R.color.yyh_center_selected);
        assertEquals(selected, center.tabViews[3].getCurrentTextColor());
        assertNotEquals(selected, center.tabViews[1].getCurrentTextColor());
        settle();
        // Visiting the pages has started their loads: both lists must reach a first page of 10,
        // and the tips page must load its store URL.
        Wait.until(() -> center.activePage.items.size() == 10 && center.mainFeaturePage.items.size() == 10);
        assertEquals("https://www.store.example/usersdk/acepack_list/com.norroro.pocketfairy/",
                shadowOf(center.tipsPage.webView).getLastLoadedUrl());

        // Binding a QQ updates the message and state texts from the answer and folds the panel
        // away.
        home.bindQqArea.performClick();
        home.qqInput.setText("55667788");
        home.bindQqButton.performClick();
        settle();
        assertEquals("绑定的QQ： 55667788", text(home.bindQqMsgView));
        assertEquals(">修改绑定信息", text(home.bindQqStateView));
        assertEquals(View.GONE, home.bindQqLayout.getVisibility());
    }

    @Test
    public void anOwnAccountShowsOnePanelAtATimeAndChecksItsPasswordChange() {
        register("center_panels");
        FragCenterFirstPage home = open().firstPage;
        home.changePswArea.performClick();
        // Opening the phone panel closes the password panel, and tapping the same row again closes
        // it.
        home.bindPhoneArea.performClick();
        assertEquals(View.GONE, home.changePswLayout.getVisibility());
        assertEquals(View.VISIBLE, home.bindPhoneLayout.getVisibility());
        home.bindPhoneArea.performClick();
        assertEquals(View.GONE, home.bindPhoneLayout.getVisibility());

        home.changePswArea.performClick();
        home.newPswInput.setText("center_pw2");
        // Without an old password no request is made (no progress dialog); the old-password field
        // is animated instead.
        home.changePswButton.performClick();
        assertNotNull(home.oldPswInput.getAnimation());
        assertNull(DialogUtils.progressDialog);
        home.oldPswInput.setText("wrong_pw1");
        home.changePswButton.performClick();
        settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        home.oldPswInput.setText("center_pw1");
        home.changePswButton.performClick();
        settle();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.changePswLayout.getVisibility());
        // The stored account now holds the new password, checked by decoding it.
        assertEquals("center_pw2", PrefUtils.decode(((Account) AccountStore.readAllAccounts().get(0)).password));
    }

    @Test
    public void thirdPartyAccountsShowTheirIconAndOnlyTheCancellationRow() {
        SignInSdk.signIn("renren", "rr-31", "token-3");
        ApiClient.getInstance(Robolectric.setupActivity(Activity.class), callBack).sendRenrenLoginRequest("rr-31", "token-3", "");
        Wait.until(() -> AccountManager.isLogin(context));
        FragCenterFirstPage home = open().firstPage;
        View page = home.getView();
        assertEquals(R.drawable.yyh_renren_icon_small,
                shadowOf(((ImageView) page.findViewById(R.id.yyh_sns_image)).getDrawable()).getCreatedFromResId());
        // For a third-party account the password, phone and email rows are all hidden.
        for (int row : new int[] { R.id.yyh_center_cgpsw_lay, R.id.yyh_center_phone_lay, R.id.yyh_center_email_lay }) {
            assertEquals(View.GONE, page.findViewById(row).getVisibility());
        }
        // Here opening the cancellation panel leaves the password panel open, unlike the
        // one-at-a-time panels of an own account.
        home.toggleArea(home.changePswIndex);
        home.cancelArea.performClick();
        assertEquals(View.VISIBLE, home.changePswLayout.getVisibility());
        assertEquals(View.VISIBLE, home.cancelLayout.getVisibility());
    }

    @Test
    public void bindStateTextsFollowTheServerAndThePhoneBindsThroughTheSharedCodeWait() {
        // The phone is set only on the local user object; the center still shows it unbound
        // because it follows the server's state.
        register("center_bind").phone = "13999999999";
        FragCenterFirstPage home = open().firstPage;
        assertEquals("绑定的手机号码： 未绑定", text(home.bindPhoneMsgView));
        assertEquals(">立即绑定", text(home.bindPhoneStateView));
        Account stale = new Account();
        // The string "null" counts as unbound, just like a missing phone.
        stale.phone = "null";
        stale.qq = "10001";
        home.showForBindState(stale);
        assertEquals("绑定的手机号码： 未绑定", text(home.bindPhoneMsgView));
        assertEquals("绑定的QQ： 10001", text(home.bindQqMsgView));

        home.bindPhoneArea.performClick();
        home.phoneInput.setText("13600004444");
        // A code asked 50 s ago leaves 10 s of the wait, so the button refuses with that toast; -1
        // lifts the wait.
        PrefUtils.putLong(FragRegist.lastCaptureKey, System.currentTimeMillis() - 50000);
        home.captchaButton.performClick();
        assertEquals("点击过于频繁，还需要等待10秒", ShadowToast.getTextOfLatestToast());
        PrefUtils.putLong(FragRegist.lastCaptureKey, -1);
        home.captchaButton.performClick();
        settle();
        // The code is read from the server's map of phone to code, as a user would read it from
        // the SMS.
        home.captchaInput.setText(server.captures.get("13600004444"));
        home.bindPhoneButton.performClick();
        settle();
        assertEquals("绑定的手机号码： 13600004444", text(home.bindPhoneMsgView));
        assertEquals(">修改绑定信息", text(home.bindPhoneStateView));
    }

    @Test
    public void listsPageTenAtATimeRefreshFromTheFirstPageAndTheAppListIsCached() throws Exception {
        register("center_lists");
        YYHAccountCenter center = open();
        center.tabViews[center.activeTabIndex].performClick();
        settle();
        FragCenterActivePage actives = center.activePage;
        Wait.until(() -> actives.items.size() == 10);
        // The load-more footer stays while a page is full at 10. The second page brings 2 more, 12
        // in all, and fewer than 10 removes it.
        assertEquals(1, actives.listView.getFooterViewsCount());
        actives.loadMoreButton.performClick();
        Wait.until(() -> actives.items.size() == 12);
        assertEquals(0, actives.listView.getFooterViewsCount());
        List<JSONObject> held = new ArrayList<JSONObject>(server.actives);
        // With the server emptied, a pull refresh reloads from the first page and so empties the
        // list. The held items are put back afterwards.
        server.actives.clear();
        pull(actives.listView);
        Wait.until(() -> actives.items.isEmpty());
        server.actives.addAll(held);
        assertEquals(actives.listView.getAdapter().getCount(), actives.listView.getCount());
        // A new item at the front must come first after the next refresh, which reloads 10 and
        // brings the footer and idle tips text back.
        server.actives.add(0, new JSONObject().put("title", "新活动").put("summary", "刚上线"));
        pull(actives.listView);
        Wait.until(() -> actives.items.size() == 10);
        server.actives.remove(0);
        assertEquals("新活动", ((JSONObject) actives.items.get(0)).getString("title"));
        assertEquals(1, actives.listView.getFooterViewsCount());
        assertEquals("下拉刷新", text((TextView) actives.listView.findViewById(R.id.yyh_center_tv_update_tips)));
        // Rebuilding the page's view must keep the 10 items already loaded.
        rebuild(center, actives);
        assertEquals(10, shown(actives.listView).getCount());

        center.tabViews[center.featureTabIndex].performClick();
        settle();
        FragCenterMainFeaturePage apps = center.mainFeaturePage;
        Wait.until(() -> apps.items.size() == 10);
        // Child 0 is the list's header, so child 1 is the first app row, whose icon arrives later
        // from the image loader.
        ViewGroup row = (ViewGroup) apps.listView.getChildAt(1);
        Wait.until(() -> { // the loader hands answers on in batches, 100 ms apart
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) row.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });
        assertEquals("Pocket Fairy", text((TextView) row.getChildAt(1)));
        assertEquals("打开", text((Button) row.getChildAt(2)));
        // Adapter position 1, the second app, offers download where the first offers open.
        assertEquals("下载", text((Button) ((ViewGroup) apps.adapter.getView(1, null, apps.listView)).getChildAt(2)));
        // The app list is cached in preferences under "yyh_applist".
        assertTrue(PrefUtils.getString("yyh_applist", "").contains("Pocket Fairy"));
        rebuild(center, apps);
        assertEquals(10, shown(apps.listView).getCount());

        // With the first app removed from the server, a fresh center still lists it first, so that
        // page came from the cache. Load more then fetches from the server up to 20, and the app
        // is restored afterwards.
        JSONObject first = server.apps.remove(0);
        FragCenterMainFeaturePage again = open().mainFeaturePage;
        again.scheduleLoad();
        settle();
        assertEquals("Pocket Fairy", ((JSONObject) again.items.get(0)).getString("name"));
        again.loadMoreButton.performClick();
        Wait.until(() -> again.items.size() == 20);
        server.apps.add(0, first);
    }

    @Test
    public void cancellationLogsOutAndTheNextOpenOnlyToasts() {
        register("center_cancel");
        YYHAccountCenter center = open();
        center.firstPage.cancelArea.performClick();
        center.firstPage.cancelButton.performClick();
        // Cancelling reports one logout, finishes the center, clears the ticket and logs the user
        // out.
        assertEquals(1, logouts.size());
        assertTrue(center.isFinishing());
        assertEquals("", AccountStore.getTicket());
        assertFalse(AccountManager.isLogin(context));

        Activity caller = Robolectric.setupActivity(Activity.class);
        // When nobody is logged in, opening the center only toasts and starts nothing.
        AccountManager.openYYHAccountCenter(caller, 1, false, listener);
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void theToolbarIconOpensTheCenterWithItsListenerUntilHidden() {
        register("center_toolbar");
        Activity game = Robolectric.setupActivity(Activity.class);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int children = decor.getChildCount();
        YYHToolBar bar = new YYHToolBar(game, 0, 1, 3, false, listener);
        bar.show();
        // A second show must not add a second icon to the window.
        bar.show();
        assertEquals(children + 1, decor.getChildCount());
        // The static listener is cleared so the assertSame below proves the icon click set it
        // again.
        YYHAccountCenter.mListener = null;
        bar.icon.performClick();
        YYHAccountCenter center = started(game);
        assertSame(listener, YYHAccountCenter.mListener);
        assertEquals(3, center.viewPager.getCurrentItem());
        Wait.until(() -> center.mainFeaturePage.items.size() == 10);
        // Hiding removes the icon, returning the window to its earlier child count.
        bar.hide();
        assertEquals(children, decor.getChildCount());
    }
}
