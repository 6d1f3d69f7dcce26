/*
 * Drives the login dialog end to end under Robolectric against a local account server. Each test
 * opens the dialog through AccountManager as a caller would, types into the sign-in and register
 * fragments and clicks their buttons. It then checks callbacks, toasts, views and stored accounts.
 * A request is pending while DialogUtils.progressDialog is non-null, and settle() waits for it to
 * clear. Every callback outcome is appended to results, and end() pops the oldest one. The current
 * user, the pending request, the stored ticket and the sign-in state are static, so start() resets
 * them before each test and fresh() drops the ticket before opening.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.norroro.pocketfairy.R;
import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;
import standin.SignInSdk;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Outcomes are kept in arrival order and consumed from the front by end(), so a test must take
     * them in the order they came; an empty list shows that no callback fired.
     */
    private final List<Object> results = new ArrayList<Object>();
    /**
     * Every outcome is stored as it arrives; tests cast it to the kind they expect, so a different
     * outcome fails with a ClassCastException.
     */
    private final CallBackListener callBack = new CallBackListener() {
        public void onError(Activity activity, ErrorMsg msg) { results.add(msg); }
        public void onLoginError(Activity activity, LoginErrorMsg msg) { results.add(msg); }
        public void onLoginSuccess(Activity activity, Account account) { results.add(account); }
    };
    private AccountServer server;

    /**
     * Clears the static state the dialog reads, so each test starts with no current user, no
     * pending request and no third-party sign-in.
     */
    @Before
    public void start() throws Exception {
        server = AccountServer.start(context);
        PrefUtils.init(context);
        AccountManager.currentUser = null;
        DialogUtils.progressDialog = null;
        SignInSdk.signOut();
    }

    /** Opens the dialog as a caller does, on a fresh start unless a ticket was left stored. */
    private YYHLoginDialogActivity open() {
        // The caller's startActivity is recorded by Robolectric rather than run, so the dialog is
        // built from the recorded intent on the next line.
        Activity caller = Robolectric.setupActivity(Activity.class);
        AccountManager.openYYHLoginActivity(caller, 0, callBack);
        YYHLoginDialogActivity dialog = Robolectric.buildActivity(YYHLoginDialogActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The register fragment's view may not be attached yet, so the looper runs until it is
        // before tests touch its inputs.
        if (dialog.registFragment != null) {
            Wait.until(() -> dialog.registFragment.getView() != null);
        }
        return dialog;
    }

    /**
     * Dropping the ticket and current user makes open() show the form instead of logging straight
     * in, as the stale-ticket and third-party tests show.
     */
    private YYHLoginDialogActivity fresh() {
        AccountStore.clearTicket();
        AccountManager.currentUser = null;
        return open();
    }

    /** Waits for the server's answer to the request under way. */
    private void settle() {
        // Asserting first catches a click that was rejected locally; otherwise the wait would
        // return at once and the test would read old state.
        assertNotNull("a request was sent", DialogUtils.progressDialog);
        Wait.until(() -> DialogUtils.progressDialog == null);
    }

    /**
     * Example: after registering and skipping phone binding, results holds one Account, which this
     * returns, leaving the list empty.
     */
    private Object end() {
        Wait.until(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * A failed local check is shown as an animation on the field; clearing it lets a later check
     * on the same field start from none.
     */
    private static boolean shakes(View view) {
        boolean shaken = view.getAnimation() != null;
        view.clearAnimation();
        return shaken;
    }

    /**
     * Waits for the server but consumes no callback, because a successful registration shows the
     * bind-phone area instead of ending the dialog.
     */
    private FragRegist register(YYHLoginDialogActivity dialog, String name, String password) {
        FragRegist regist = dialog.registFragment;
        regist.usernameInput.setText(name);
        regist.passwordInput.setText(password);
        regist.registNowButton.performClick();
        settle();
        return regist;
    }

    /**
     * Opens a fresh dialog and does not wait; the caller decides whether to settle or end.
     */
    private FragSign2 login(String name, String password) {
        FragSign2 sign = fresh().signFragment;
        sign.usernameInput.setText(name);
        sign.passwordInput.setText(password);
        sign.loginButton.performClick();
        return sign;
    }

    @Test
    public void registerThenLogInEndsWithTheAccountCurrentAndSaved() {
        YYHLoginDialogActivity dialog = fresh();
        // The register tab moves the pager to page 1 and gives that tab the clicked background.
        dialog.mTabViews[dialog.registTabIndex].performClick();
        assertEquals(1, dialog.viewPager.getCurrentItem());
        assertEquals(R.drawable.yyh_tab_click, shadowOf(dialog.mTabViews[1].getBackground()).getCreatedFromResId());
        FragRegist regist = register(dialog, "e2e_user", "e2e_pass1");
        assertEquals(View.VISIBLE, regist.bindPhoneArea.getVisibility());
        // Skipping phone binding delivers the account through onLoginSuccess.
        regist.ignoreBindPhoneButton.performClick();
        Account registered = (Account) end();

        // A new dialog pre-fills the last account's name and saved password.
        FragSign2 sign = fresh().signFragment;
        assertEquals("e2e_user", sign.usernameInput.getText().toString());
        assertEquals("e2e_pass1", sign.passwordInput.getText().toString());
        sign.loginButton.performClick();
        Account account = (Account) end();
        assertEquals(registered.userId, account.userId);
        assertEquals("way_login", account.loginWay);
        assertSame(account, AccountManager.getCurrentUser());
        assertTrue(AccountManager.isLogin(context));
        assertEquals(account.ticket, AccountStore.getTicket());
        Account saved = (Account) AccountStore.readAllAccounts().get(0);
        // The password is stored encoded, and PrefUtils.decode recovers it.
        assertNotEquals("e2e_pass1", saved.password);
        assertEquals("e2e_pass1", PrefUtils.decode(saved.password));
    }

    @Test
    public void blankOrInvalidFieldsShakeAndSendNothing() {
        YYHLoginDialogActivity dialog = fresh();
        FragSign2 sign = dialog.signFragment;
        // A blank name with a good password shakes only the name field, with no toast; the blank
        // password next also gives no toast.
        sign.passwordInput.setText("good_pw1");
        sign.loginButton.performClick();
        assertTrue(shakes(sign.usernameInput));
        sign.usernameInput.setText("someone");
        sign.passwordInput.setText("");
        sign.loginButton.performClick();
        assertTrue(shakes(sign.passwordInput));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A password containing a space fails the format check, which both shakes the field and
        // toasts.
        sign.passwordInput.setText("has space");
        sign.loginButton.performClick();
        assertTrue(shakes(sign.passwordInput));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码须为6-16位"));
        FragRegist regist = dialog.registFragment;
        regist.usernameInput.setText("someone");
        regist.passwordInput.setText("short");
        regist.registNowButton.performClick();
        assertTrue(shakes(regist.passwordInput));
        sign.openRetrieveText.performClick();
        sign.nextToRetrieveButton.performClick();
        assertTrue(shakes(sign.retrieveUsernameInput));
        // None of the rejected clicks above started a request.
        assertNull(DialogUtils.progressDialog);
        // Lengths 6 and 16 pass while 5 and 17 fail; the six-character non-ASCII password also
        // fails, so length is not the only rule.
        assertTrue(DialogUtils.isValidPassword("Ab_3!x") && DialogUtils.isValidPassword("0123456789abcdef"));
        assertFalse(DialogUtils.isValidPassword("Ab_3!") || DialogUtils.isValidPassword("0123456789abcdefg")
                || DialogUtils.isValidPassword("密码密码密码"));
    }

    @Test
    public void captureCodesComeSixtySecondsApartOnBothPagesThenBindThePhone() {
        YYHLoginDialogActivity dialog = fresh();
        FragRegist regist = register(dialog, "bind_user", "bind_pass1");
        // Binding stays disabled until a capture code has been requested.
        assertFalse(regist.bindPhoneButton.isEnabled());
        regist.phoneInput.setText("13800001111");
        regist.getCaptureButton.performClick();
        settle();
        String code = server.captures.get("13800001111");
        assertTrue(regist.bindPhoneButton.isEnabled());
        // A second click right away is refused with a toast and no request.
        regist.getCaptureButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("点击过于频繁"));
        // Backdating the shared last-capture time by 45 s leaves 60 − 45 = 15 s. The sign-in page
        // reads the same key, so it also refuses with 15 in the toast.
        PrefUtils.putLong(FragRegist.lastCaptureKey, System.currentTimeMillis() - 45000);
        FragSign2.getCapture(dialog.signFragment);
        assertEquals("点击过于频繁，还需要等待15秒", ShadowToast.getTextOfLatestToast());
        assertNull(DialogUtils.progressDialog);

        regist.captureInput.setText(code);
        regist.bindPhoneButton.performClick();
        Account account = (Account) end();
        assertEquals("13800001111", account.phone);
        // Backdating by the full 60 s passes the limit, so a new request is sent and settle()
        // finds the progress dialog.
        PrefUtils.putLong(FragRegist.lastCaptureKey, System.currentTimeMillis() - 60000);
        regist.getCaptureButton.performClick();
        settle();
    }

    @Test
    public void historyFillsTheFormAndQuickGameReusesTheSavedQuickAccount() {
        YYHLoginDialogActivity dialog = fresh();
        // Two registrations on one dialog produce two history entries without consuming any
        // callback.
        register(dialog, "hist_a", "hist_pw_a");
        register(dialog, "hist_b", "hist_pw_b");
        FragSign2 sign = fresh().signFragment;
        assertEquals("hist_b", sign.usernameInput.getText().toString());
        sign.openHistoryButton.performClick();
        assertEquals(View.VISIBLE, sign.loginHistoryList.getVisibility());
        assertEquals(View.INVISIBLE, sign.loginButton.getVisibility());
        // The newer account is listed first, so position 1 is hist_a.
        assertEquals(2, sign.loginHistoryList.getAdapter().getCount());
        sign.loginHistoryList.getAdapter().getView(1, null, sign.loginHistoryList).performClick();
        assertEquals("hist_a", sign.usernameInput.getText().toString());
        assertEquals("hist_pw_a", sign.passwordInput.getText().toString());
        assertEquals(View.GONE, sign.loginHistoryList.getVisibility());
        // The save-password checkbox is static. Unchecking it before login makes the next dialog
        // keep the name but leave the password empty.
        FragSign2.savePasswordCheckBox.setChecked(false);
        sign.loginButton.performClick();
        end();
        sign = fresh().signFragment;
        assertEquals("hist_a", sign.usernameInput.getText().toString());
        assertEquals("", sign.passwordInput.getText().toString());

        sign.quickGameButton.performClick();
        Account quick = (Account) end();
        assertEquals("way_quicklogin", quick.loginWay);
        // A second quick game reuses the saved quick account's user id but gets a new ticket.
        fresh().signFragment.quickGameButton.performClick();
        Account again = (Account) end();
        assertEquals(quick.userId, again.userId);
        assertEquals("way_quicklogin", again.loginWay);
        assertNotEquals(quick.ticket, again.ticket);
    }

    @Test
    public void retrieveGoesByPhoneOrEmailAsTheCheckAnswers() {
        YYHLoginDialogActivity dialog = fresh();
        FragRegist regist = register(dialog, "lost_phone", "old_pass1");
        regist.phoneInput.setText("13900002222");
        regist.getCaptureButton.performClick();
        settle();
        regist.captureInput.setText(server.captures.get("13900002222"));
        regist.bindPhoneButton.performClick();
        end();
        // The email account is registered through ApiClient directly, bypassing the form. The wait
        // ends when it becomes the current user.
        ApiClient.getInstance(dialog, callBack).sendRegistRequest("lost_mail", PrefUtils.encode("old_pass2"),
                "lost@example.com", new RegistHelperImpl());
        Wait.until(() -> AccountManager.getCurrentUser().openName.equals("lost_mail"));

        FragSign2 sign = fresh().signFragment;
        sign.openRetrieveText.performClick();
        sign.retrieveUsernameInput.setText("lost_phone");
        sign.nextToRetrieveButton.performClick();
        settle();
        assertEquals(View.VISIBLE, sign.changePswArea.getVisibility());
        assertTrue(sign.receiverPhoneText.getText().toString().endsWith("139****2222"));
        // A last-capture time of -1 puts the rate limit far in the past, so the code request goes
        // out.
        PrefUtils.putLong(FragRegist.lastCaptureKey, -1);
        sign.changePswCaptureButton.performClick();
        settle();
        // The prefixed code is wrong, so the server refuses with a toast. Going back to the check
        // step and checking again restarts the phone flow.
        sign.inputCodeInput.setText("x" + server.captures.get("13900002222"));
        sign.newPswInput.setText("new_pass1");
        sign.changePswButton.performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        sign.backToCheckButton.performClick();
        assertEquals(View.VISIBLE, sign.retrievePswArea.getVisibility());
        sign.nextToRetrieveButton.performClick();
        settle();
        sign.inputCodeInput.setText(server.captures.get("13900002222"));
        sign.changePswButton.performClick();
        settle();
        // A successful change returns to the login area with the new password filled in.
        assertEquals(View.VISIBLE, sign.loginArea.getVisibility());
        assertEquals("new_pass1", sign.passwordInput.getText().toString());
        sign.loginButton.performClick();
        assertEquals("lost_phone", ((Account) end()).openName);

        sign = fresh().signFragment;
        sign.openRetrieveText.performClick();
        sign.retrieveUsernameInput.setText("lost_mail");
        sign.nextToRetrieveButton.performClick();
        settle();
        // An account with only an email stays on the retrieve area with the masked address. The
        // next click sends a link and returns to login.
        assertEquals(View.VISIBLE, sign.retrievePswArea.getVisibility());
        assertTrue(sign.retrievePswTipText.getText().toString().contains("l***@example.com"));
        sign.nextToRetrieveButton.performClick();
        settle();
        assertNotNull(server.links.get("lost@example.com"));
        assertEquals(View.VISIBLE, sign.loginArea.getVisibility());
        sign.openRetrieveText.performClick();
        // Reopening retrieval resets the button's tag to the check step.
        assertEquals(sign.checkTag, sign.nextToRetrieveButton.getTag());
        sign.backToLoginButton.performClick();
        assertEquals(View.VISIBLE, sign.loginArea.getVisibility());
    }

    @Test
    public void serverRefusalsAreToastedAndFailuresEndTheDialog() {
        YYHLoginDialogActivity dialog = fresh();
        register(dialog, "err_user", "err_pass1");
        // Registering the same name again is refused with a toast, and the dialog stays open.
        register(dialog, "err_user", "err_pass2");
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
        FragSign2 sign = login("err_user", "err_pass2");
        settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        sign.openRetrieveText.performClick();
        sign.retrieveUsernameInput.setText("err_user");
        sign.nextToRetrieveButton.performClick();
        settle();
        assertEquals("该账号未绑定手机或邮箱，无法找回密码", ShadowToast.getTextOfLatestToast());
        // Server refusals are only toasted; none reached the callback.
        assertTrue(results.isEmpty());

        // A stale stored ticket makes open() attempt a ticket login. No pager is built, the login
        // fails with code 6, and the ticket is cleared.
        PrefUtils.putString(AccountStore.ticketKey, "stale");
        dialog = open();
        assertNull(dialog.viewPager);
        assertEquals(6, ((LoginErrorMsg) end()).code);
        assertEquals("", AccountStore.getTicket());

        dialog = open();
        // The back key ends the dialog with code 100.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(100, ((LoginErrorMsg) end()).code);

        // With the server stopped, a quick game request fails and reports NETWORK_ERROR through
        // onError.
        AccountServer.stop();
        dialog.signFragment.quickGameButton.performClick();
        assertEquals(ApiClient.NETWORK_ERROR, ((ErrorMsg) end()).code);
    }

    @Test
    public void thirdPartyButtonsLogInOnlyWhenSignedInAndTheTicketLogsInAgain() throws Exception {
        FragSign2 sign = fresh().signFragment;
        // Without a third-party sign-in, the button only toasts and sends no request.
        sign.qqLoginArea.performClick();
        assertEquals("QQ授权未完成", ShadowToast.getTextOfLatestToast());
        assertNull(DialogUtils.progressDialog);
        SignInSdk.signIn("qq", "qq-4455", "token-1");
        sign.qqLoginArea.performClick();
        Account account = (Account) end();
        assertEquals("QQ_OPEN_ACCOUNT", account.accountType);
        assertEquals("way_qq", account.loginWay);

        // Only the current user is cleared and the ticket is kept, so open() logs in again with
        // the ticket and keeps the login way.
        AccountManager.currentUser = null;
        YYHLoginDialogActivity dialog = open();
        assertNull(dialog.viewPager);
        Account again = (Account) end();
        assertEquals(account.userId, again.userId);
        assertEquals("way_qq", again.loginWay);
        assertSame(again, AccountManager.getCurrentUser());
    }
}
