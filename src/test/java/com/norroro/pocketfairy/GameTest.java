package com.norroro.pocketfairy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.gamelib.JniGameLib;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;
import com.selrovan.usersdk.AccountStore;
import com.selrovan.usersdk.PrefUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AccountServer;
import standin.GameServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final JniGameLib jni = JniGameLib.getInstance();
    private Activity game;

    @Before
    public void start() throws Exception {
        GameServer.start(RuntimeEnvironment.getApplication());
        AccountServer.start(RuntimeEnvironment.getApplication());
        PrefUtils.init(RuntimeEnvironment.getApplication());
        // These static flags persist between tests in the same run, so they are reset before the
        // splash is created.
        SelroVanLogin.m_isInit = false;
        SelroVanLogin.m_showToolbar = false;
        SelroVanLogin.m_ChangeAccount = 0;
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // One second of main-looper time lets the splash's delayed step run, after which it must
        // have finished and started the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logo.isFinishing());
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(PocketFairyNativeActivity.class.getName(), next.getComponent().getClassName());
        game = Robolectric.buildActivity(PocketFairyNativeActivity.class, next).setup().get();
    }

    /** The screen the last call started, as the system would show it. */
    private Activity opened() {
        // Waits for an intent, consumes it so the next call sees the following one, and builds the
        // activity class named in its component.
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of bubbling up as a checked exception.
            throw new AssertionError(e);
        }
    }

    private JSONObject quickLogin() throws Exception {
        jni.login("{}");
        // The login dialog's quick-game button signs in with no typed credentials; the status then
        // leaves 32 and must be 34.
        opened().findViewById(R.id.yyh_btn_quickgame).performClick();
        Wait.until(() -> jni.getLoginStatus() != 32);
        assertEquals(34, jni.getLoginStatus());
        return new JSONObject(jni.getLoginResult());
    }

    @Test
    public void theSplashOpensTheGameWhichSetsTheSdkGoing() {
        assertTrue(ShadowLog.getLogsForTag("JPush").get(0).msg.startsWith("push initialised"));
        assertEquals(3, jni.getVersionCode());
        assertTrue(jni.getTerminalInfoStr().contains("\"appId\":1001"));
        assertFalse(jni.isDevBuild());
        assertTrue(jni.hasThirdLogin());
        assertEquals(16, jni.getLoginPlatformType());
        assertEquals(108, jni.getRechargeMoneyType());
        assertEquals(1, jni.getRechargePayType());
        jni.checkUpdate(false);
        Wait.until(() -> jni.getCheckUpdateStatus() != 16);
        assertEquals(18, jni.getCheckUpdateStatus());
    }

    @Test
    public void loginEndsWithTheAccountOrWith33() throws Exception {
        JSONObject account = quickLogin();
        assertTrue(Integer.parseInt(account.getString("thirdUserId")) > 0);
        // The token handed to the game is the ticket the account store keeps.
        assertEquals(AccountStore.getTicket(), account.getString("thirdUserToken"));

        // With the ticket cleared, a sign-in with bad credentials shows a toast but leaves the
        // status at 32. Only backing out with a full down-and-up key pair sets 33 and finishes the
        // dialog.
        AccountStore.clearTicket();
        jni.login("{}");
        Activity dialog = opened();
        ((EditText) dialog.findViewById(R.id.yyh_username)).setText("nobody_here");
        ((EditText) dialog.findViewById(R.id.yyh_password)).setText("wrong_pw1");
        dialog.findViewById(R.id.yyh_btn_login).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(32, jni.getLoginStatus());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(33, jni.getLoginStatus());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cancellingInTheUserCenterMarksTheAccountChanged() throws Exception {
        quickLogin();
        jni.userCenter("{}");
        Activity center = opened();
        center.findViewById(R.id.yyh_center_cancellation_show).performClick();
        center.findViewById(R.id.yyh_center_btn_cancellation).performClick();
        assertTrue(center.isFinishing());
        JniUmengLib umeng = JniUmengLib.getInstance();
        // Cancelling the account sets the changed flag to 1, and the no-argument setter resets it
        // to 0.
        assertEquals(1, umeng.getIsLoginAccountChanged());
        umeng.setIsLoginAccountChanged();
        assertEquals(0, umeng.getIsLoginAccountChanged());
    }

    @Test
    public void theFloatIconShowsAndHides() throws Exception {
        quickLogin();
        jni.showFloatIcon("{}");
        Wait.until(() -> icon() != null);
        icon().performClick();
        assertTrue(opened() instanceof com.selrovan.usersdk.YYHAccountCenter);
        jni.hideFloatIcon("{}");
        Wait.until(() -> icon() == null);
    }

    private View icon() {
        // The float icon is found as a touchable TextView labelled "账号" in the game's window; null
        // means it is not shown.
        for (View view : game.getWindow().getDecorView().getTouchables()) {
            if (view instanceof android.widget.TextView && "账号".contentEquals(((android.widget.TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private String pay(String signValue) {
        if (signValue != null) {
            SDKApi.setNextPayResult(1001, signValue);
        }
        jni.recharge("{\"zoneId\":1,\"appUserId\":\"u1\",\"appOrderId\":\"AO-1\",\"thirdUserId\":\"1\","
                + "\"thirdUserToken\":\"t\",\"productId\":9,\"productName\":\"gems\",\"rechargeAmount\":600,"
                + "\"Sign\":\"s\",\"payDesc\":\"60 gems\",\"customParms\":{\"thirdProductId\":\"3\"}}");
        Wait.until(() -> jni.getRechargeStatus() != 64);
        return jni.getRechargeStatus() + " " + jni.getRechargeResult();
    }

    @Test
    public void rechargeIsPaidOnlyWithALegalSignature() throws Exception {
        // With no result primed, the recharge ends at 65 with an empty result.
        assertEquals("65 ", pay(null));
        PayRequest result = new PayRequest();
        result.addParam("exorderno", "SO1");
        result.addParam("result", 0);
        String legal = result.genSignedUrlParamString(SelroVanConfig.PAY_APPKEY);
        // A result signed with PAY_APPKEY pays: status 66 and a result that echoes the request's
        // appOrderId.
        assertEquals("66 {\"appOrderId\":\"AO-1\",\"customRet\":{}}", pay(legal));
        // Signing with another key, or changing the order number after signing, must both fall
        // back to 65.
        assertEquals("65 ", pay(result.genSignedUrlParamString("another key")));
        assertEquals("65 ", pay(legal.replace("SO1", "SO2")));
    }

    @Test
    public void eventsReachTheAnalytics() {
        // The recorded events are a static list, so it is emptied first; the event is posted to
        // the main looper and only arrives once it is idled.
        MobclickAgent.events.clear();
        JniUmengLib.getInstance().event("level_up", "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[level_up/3]", MobclickAgent.events.toString());
        assertEquals(0, JniUmengLib.getInstance().IsImportApk());
    }
}
