package com.fentenix.oneclickpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fentenix.fastpay.message.response.GetItemsMessageResponse;
import com.fentenix.fastpay.message.response.GetOrderMessageResponse;
import com.fentenix.fastpay.task.pay.card.CardInfo;
import com.fentenix.fastpay.util.StringUtil;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OneClickPayServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LLUnbindCardActivityTest {
    private static final String DEBIT = "{\"CardNum\":\"6222021234567890\",\"BankName\":\"招商银行\","
            + "\"BankCode\":\"0308\",\"CardType\":\"1\"}";
    private static final String CREDIT = "{\"CardNum\":\"4367421234561234\",\"CardType\":\"2\"}";
    private OneClickPayServer server;
    private LLUnbindCardActivity a;

    @Before
    public void setUp() throws Exception {
        server = OneClickPayServer.start(RuntimeEnvironment.getApplication());
        server.setPaid(false);
    }

    /**
     * setup() runs the activity through resume, and the created activity is kept in a for the
     * helpers below.
     */
    private ActivityController<LLUnbindCardActivity> open(String cardInfo) {
        GetItemsMessageResponse items = new GetItemsMessageResponse();
        items.cardInfo = cardInfo;
        GetOrderMessageResponse order = new GetOrderMessageResponse();
        order.amount = 1234;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LLUnbindCardActivity.class)
                .putExtra("CARD_NO", CardInfo.parse(cardInfo).cardNo)
                .putExtra("GetItemsMessageResponse", items).putExtra("GetOrderMessageResponse", order);
        ActivityController<LLUnbindCardActivity> controller = Robolectric.buildActivity(LLUnbindCardActivity.class, intent).setup();
        a = controller.get();
        return controller;
    }

    private View v(String name) {
        // Ids are resolved by resource name at run time, so the test needs no generated R
        // constants for the layout.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private void type(String name, String text) {
        ((TextView) v(name)).setText(text);
    }

    /**
     * Returns the names of the visible field groups, space separated, in the fixed order of the
     * array; "credit" stands for the CVV and validity group.
     */
    private String shown() {
        StringBuilder s = new StringBuilder();
        for (String g : new String[] { "name", "identify", "credit", "password", "phone", "sms" }) {
            String id = g.equals("credit") ? "gp_credit_card_info" : g.equals("password") ? "gp_card_password"
                    : g.equals("sms") ? "gp_card_holder_phone_valid" : "gp_card_holder_" + g;
            s.append(v(id).getVisibility() == View.VISIBLE ? g + " " : "");
        }
        return s.toString().trim();
    }

    private String toast() {
        // Toasts are posted to the main looper, so it is idled before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the SMS button and waits for the code; returns the one the server made. */
    private String askSmsCode(String phone) {
        type("phoneNumber", phone);
        v("getSmsCodeButton").performClick();
        // The click starts smsPayTask; only once it exists is the code read from the server's map.
        Wait.until(() -> a.model.smsPayTask != null);
        return server.codes.get(phone);
    }

    private JSONObject pay() {
        v("payButton").performClick();
        // The activity finishes after the pay answer, so waiting for that ensures the request has
        // reached the server.
        Wait.until(a::isFinishing);
        return server.received.get(server.received.size() - 1);
    }

    @Test
    public void payJobSendsTheCardWithItsSmsCodeAndFinishesUnpaid() throws Exception {
        open(DEBIT);
        type("identifyNumber", "110101199003071234");
        String code = askSmsCode("13800138000");
        assertEquals("短信验证码已发送至13800138000", toast());
        assertEquals("60秒后重新获取", ((TextView) v("getSmsCodeButton")).getText().toString());
        type("smsCode", code);
        v("agree").performClick();
        JSONObject sent = pay();
        // The progress dialog must have been the last dialog shown and must be gone once the
        // answer came.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // shown, then removed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("支付未完成", toast());
        // The server answers unpaid here, so even a correct code ends with RESULT_CANCELED and the
        // "not completed" toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Comparing the whole string also checks key order: CDTNum is the typed id number and
        // Amount is the order amount 1234.
        assertEquals("{\"CardNum\":\"6222021234567890\",\"BankCode\":\"0308\",\"PhoneNum\":\"13800138000\","
                + "\"CardType\":\"0\",\"CDTNum\":\"110101199003071234\",\"SmsCheckCode\":\"" + code
                + "\",\"Amount\":1234}", sent.toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndOnlyAPaidAnswerGivesResultOk() {
        for (boolean paid : new boolean[] { false, true }) {
            // Both rounds use a paying server, so only the code decides the outcome; the wrong
            // code is "000000" unless that is the real one, then "111111".
            server.setPaid(true);
            open(DEBIT);
            type("identifyNumber", "110101199003071234");
            String code = askSmsCode("13800138000");
            type("smsCode", paid ? code : code.equals("000000") ? "111111" : "000000");
            v("agree").performClick();
            pay();
            assertEquals(paid ? "支付成功" : "短信验证码错误", toast());
            assertEquals(paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void creditCardSendsKeypadCodeValidityAndFlagAfterAnSmsRequest() throws Exception {
        open(CREDIT);
        type("ownerNameEditText", "张三");
        type("identifyNumber", "110101199003071234");
        // Tapping the CVV field opens a keypad in a popup window. The expected CVV is built from
        // the labels the pressed keys show, in the order k1, k2, k1.
        v("cvv2_id").performClick();
        View keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("请输入卡背面后三位", ((TextView) keypad.findViewById(2131230737)).getHint().toString());
        TextView k1 = keypad.findViewById(com.fentenix.android.res.R.style.YYHAppTheme);
        TextView k2 = keypad.findViewById(com.norroro.pocketfairy.R.style.AppTheme);
        k1.performClick();
        k2.performClick();
        k1.performClick();
        keypad.findViewById(2131230733).performClick();
        String cvv = "" + k1.getText() + k2.getText() + k1.getText();
        v("validateTextView").performClick();
        // The validity picker is two successive list dialogs; item 6 then item 5 must give month
        // "07" and the year five ahead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        // yy is the last two digits of the current year plus five.
        String yy = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 5).substring(2);
        assertEquals("07/" + yy, ((TextView) v("validateTextView")).getText().toString());
        type("phoneNumber", "13900139000");
        v("agree").performClick();
        // Paying before an SMS code has been requested is refused with a toast, and nothing is
        // sent.
        v("payButton").performClick();
        assertEquals("请获取短信验证码!", toast());
        askSmsCode("13900139000");
        // The credit card is paid without typing a code, as long as a code was requested.
        // TimeAvailable reverses the shown MM/yy into yy followed by MM.
        JSONObject sent = pay();
        assertEquals("1", sent.getString("CardType"));
        assertEquals(cvv, sent.getString("CVN2"));
        assertEquals(yy + "07", sent.getString("TimeAvailable"));
        // A credit card sends neither an SMS code nor a bank code.
        assertFalse(sent.has("SmsCheckCode") || sent.has("BankCode"));
    }

    @Test
    public void eachCardTypeShowsItsFieldsBankLabelAmountAndMaskedCardNo() {
        // Each row holds a card JSON, the visible groups and the bank label. A bank name shows the
        // SMS group and hides the name group, and its absence does the reverse.
        String[][] cases = {
                { DEBIT, "identify phone sms", "招商银行储蓄卡" },
                { "{\"CardNum\":\"6222021234567890\",\"CardType\":\"1\"}", "name identify phone", "储蓄卡" },
                { "{\"CardNum\":\"4367421234561234\",\"BankName\":\"中信银行\",\"CardType\":\"2\"}",
                        "identify credit phone sms", "中信银行信用卡" },
                { CREDIT, "name identify credit phone", "信用卡" } };
        for (String[] c : cases) {
            ActivityController<LLUnbindCardActivity> controller = open(c[0]);
            // Recreating checks that the groups and labels survive a configuration change; a must
            // then point at the new instance.
            controller.recreate();
            a = controller.get();
            assertEquals(c[1], shown());
            assertEquals(c[2], ((TextView) v("bank_name")).getText().toString());
        }
        // After the loop a holds the last case (CREDIT), whose 16-digit number keeps its first
        // four and last four digits.
        assertEquals("支付金额：12.34元", ((TextView) v("pay_amount")).getText().toString());
        assertEquals("4367********1234", ((TextView) v("card_no")).getText().toString());
        // A 19-digit number keeps 4 + 4 digits and masks 11; an 8-digit number has nothing to mask
        // and comes back as it is.
        assertEquals("6222***********0123", StringUtil.maskCardNo("6222021234567890123"));
        assertEquals("12345678", StringUtil.maskCardNo("12345678"));
    }

    @Test
    public void payButtonWaitsForEveryShownFieldAndSmsButtonForAValidPhone() {
        open(CREDIT);
        v("agree").performClick();
        // Each step's field is filled only after checking that the pay button is still disabled.
        // For the phone, a number starting with 2 and a 10-digit one must not enable the SMS
        // button; only the valid 11-digit number does.
        String[][] steps = { { "identifyNumber", "110101199003071234" }, { "cvv2_id", "123" },
                { "validateTextView", "07/31" }, { "phoneNumber", "23900139000" }, { "phoneNumber", "1390013900" },
                { "phoneNumber", "13900139000" }, { "ownerNameEditText", "张三" } };
        for (String[] step : steps) {
            assertFalse(step[0], v("payButton").isEnabled());
            type(step[0], step[1]);
            if (step[0].equals("phoneNumber")) {
                assertEquals(step[1], step[1].equals("13900139000"), v("getSmsCodeButton").isEnabled());
            }
        }
        assertTrue(v("payButton").isEnabled());
        // Unticking the agreement disables paying again, even with every field filled.
        v("agree").performClick();
        assertFalse(v("payButton").isEnabled());
    }

    @Test
    public void checkInputToastsTheFirstFailingFieldInScreenOrder() {
        open(CREDIT);
        // Each toast belongs to the input left by the previous step. For example, "23900139000"
        // draws the illegal-number toast, and the valid 11-digit number leaves only the agreement
        // to fail.
        String[][] steps = { { "请输入持卡人姓名", "ownerNameEditText", "张三" },
                { "证件号码不能为空", "identifyNumber", "110101199003071234" }, { "请输入卡后三位安全码", "cvv2_id", "123" },
                { "手机号码不能为空", "phoneNumber", "23900139000" }, { "请输入合法的手机号码", "phoneNumber", "1390013900" },
                { "手机号码长度必须为11位", "phoneNumber", "13900139000" }, { "请同意一键支付协议", null, null } };
        for (String[] step : steps) {
            assertFalse(a.checkInput());
            assertEquals(step[0], toast());
            if (step[1] != null) {
                type(step[1], step[2]);
            }
        }
        // An illegal phone number is not just reported: checkInput also clears the field.
        type("phoneNumber", "23900139000");
        a.checkInput();
        assertEquals("", ((TextView) v("phoneNumber")).getText().toString());
        open(DEBIT);
        // For a debit card a one-digit id number passes this check, so the first failure is the
        // empty SMS code.
        type("identifyNumber", "1");
        type("phoneNumber", "13900139000");
        assertFalse(a.checkInput());
        assertEquals("短信验证码不能为空", toast());
        v("agree").performClick();
        type("smsCode", "1");
        assertTrue(a.checkInput());
    }
}
