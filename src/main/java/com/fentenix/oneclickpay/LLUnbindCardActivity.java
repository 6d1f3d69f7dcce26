/*
 * Collects the cardholder details a one-click card payment needs and submits them through the
 * model's SMS pay task. onCreate reads the card number and two server responses from the intent.
 * It picks model.requiredFields from the card type and from whether a bank name is known, then
 * hides every optional input group and shows only the listed ones. That visibility is the state
 * everything else shares: updatePayButton, checkInput and submitPay each test it, so only shown
 * groups gate the pay button, get validated and get sent.
 */
package com.fentenix.oneclickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.fastpay.keypad.SecureKeyboard;
import com.fentenix.fastpay.message.param.ParamItem;
import com.fentenix.fastpay.message.response.GetItemsMessageResponse;
import com.fentenix.fastpay.message.response.GetOrderMessageResponse;
import com.fentenix.fastpay.res.ResourceUtil;
import com.fentenix.fastpay.sms.StyleSMSSender;
import com.fentenix.fastpay.task.pay.card.CardInfo;
import com.fentenix.fastpay.util.StringUtil;

import java.util.ArrayList;

public class LLUnbindCardActivity extends Activity {
	/**
	 * Set outside the shown code; submitPay joins them as the last two digits of the year plus the
	 * month, e.g. "2027" and "08" give "2708", so expiryYear needs at least two characters.
	 */
	String expiryYear;
	String expiryMonth;
	/**
	 * Sent as CDTType by submitPay only while the identity group is visible.
	 */
	String cdtType;// 证件类型

	/**
	 * Secure keypad anchored to the security code field; onCreate makes that field non-focusable
	 * so this keypad, not the system one, takes the input.
	 */
	SecureKeyboard cardEndDimHelper;

	PayModel model;

	EditText ownerNameEdit;
	EditText identifyEdit;
	EditText phoneEdit;
	TextView cvv2Edit;

	private Button payButton;

	CheckBox protocolCheck;
	TextView validateText;

	private String[] requiredFields = { "身份证" };

	StyleSMSSender smsSender;
	/**
	 * Holds ParamItem entries that submitPay appends; CardInfo.fromParams later reads the whole
	 * list back.
	 */
	ArrayList cardParams = new ArrayList();

	private TextView bankNameText;
	private TextView amountText;
	private TextView cardNoText;
	View holderNameLayout;
	View identifyLayout;
	View creditCardInfoLayout;
	View phoneLayout;
	View smsLayout;

	EditText smsEdit;

	Button smsButton;

	private TextView agreeText;

	private String bankLabel;

	private String maskedCardNo;
	private View passwordLayout;
	/**
	 * Passed to PayModel in onCreate so the model can post results back to this activity.
	 */
	private Handler handler = new PayHandler(this);

	@Override
	public void onBackPressed() {
		// Leaving mid-payment needs confirmation; the two listener objects receive this activity
		// and decide whether it closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("支付未完成，是否退出?");
		builder.setNegativeButton("取消", new CancelExitListener(this));
		builder.setPositiveButton("确定", new ConfirmExitListener(this));
		builder.show();
	}

	/**
	 * Enables paying only when every visible group holds input, checked in screen order; hidden
	 * groups are skipped, so a card needing only a phone and SMS code ignores the name, ID and
	 * security code fields.
	 */
	final void updatePayButton() {
		if (holderNameLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(ownerNameEdit.getText().toString())) {
				setPayEnabled(false);
				return;
			}
		}
		if (identifyLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(identifyEdit.getText().toString())) {
				setPayEnabled(false);
				return;
			}
		}
		if (creditCardInfoLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(cvv2Edit.getText().toString())) {
				setPayEnabled(false);
				return;
			}
			// validateText shows the expiry date, so a credit card needs both the code and an
			// expiry before paying.
			if (TextUtils.isEmpty(validateText.getText().toString())) {
				setPayEnabled(false);
				return;
			}
		}
		// The phone must start with "1" and be exactly 11 characters; the empty check runs first,
		// so substring(0, 1) never sees an empty string. A 10-character entry starting with 1
		// stays disabled.
		if (phoneLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				setPayEnabled(false);
				return;
			} else if (!(phoneEdit.getText().toString().substring(0, 1)
					.equalsIgnoreCase("1"))) {
				setPayEnabled(false);
				return;
			} else if (phoneEdit.getText().toString().length() != 11) {
				setPayEnabled(false);
				return;
			}
		}
		if (smsLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(smsEdit.getText().toString())) {
				setPayEnabled(false);
				return;
			}
		}
		// The agreement box gates paying only while it is shown.
		if (protocolCheck.getVisibility() == View.VISIBLE) {
			if (!protocolCheck.isChecked()) {
				setPayEnabled(false);
				return;
			}
		}

		setPayEnabled(true);
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void setPayEnabled(boolean enabled) {
		payButton.setEnabled(enabled);
	}

	/**
	 * Uses the same phone rules as updatePayButton but explains the failure in a toast; a number
	 * not starting with "1" is also cleared.
	 */
	final Boolean checkPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("手机号码不能为空");
			phoneEdit.requestFocus();
			return false;
		} else if (!phoneNumber.substring(0, 1).equalsIgnoreCase("1")) {
			showToast("请输入合法的手机号码");
			phoneEdit.setText("");
			phoneEdit.requestFocus();
			return false;
		} else if (phoneNumber.length() != 11) {
			showToast("手机号码长度必须为11位");
			phoneEdit.requestFocus();
			return false;
		}

		return true;
	}

	// 手机号合法时才允许获取短信验证码
	void updateSmsButton() {
		// With the phone group hidden the button keeps its current state, which onCreate sets to
		// disabled.
		if (phoneLayout.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				smsButton.setEnabled(false);
			} else if (!phoneEdit.getText().toString().substring(0, 1)
					.equalsIgnoreCase("1")) {
				smsButton.setEnabled(false);
			} else if (phoneEdit.getText().toString().length() != 11) {
				smsButton.setEnabled(false);
			} else {
				smsButton.setEnabled(true);
			}
		}
	}

	/**
	 * Reports only the first failure, in the order name, ID number, security code, phone, SMS
	 * code, agreement, and returns true when every visible group passes.
	 */
	Boolean checkInput() {
		if (holderNameLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(ownerNameEdit.getText().toString())) {
			showToast("请输入持卡人姓名");
			ownerNameEdit.requestFocus();
			return false;
		} else if (identifyLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(identifyEdit.getText().toString())) {
			showToast("证件号码不能为空");
			identifyEdit.requestFocus();
			return false;
		} else if (creditCardInfoLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(cvv2Edit.getText().toString())) {
			showToast("请输入卡后三位安全码");
			return false;
		} else if (phoneLayout.getVisibility() == View.VISIBLE
				&& !checkPhoneNumber(phoneEdit.getText().toString())) {
			phoneEdit.requestFocus();
			return false;
		} else if (smsLayout.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(smsEdit.getText().toString())) {
			showToast("短信验证码不能为空");
			smsEdit.requestFocus();
			return false;
		} else if (protocolCheck.getVisibility() == View.VISIBLE
				&& !protocolCheck.isChecked()) {
			showToast("请同意一键支付协议");
			return false;
		}

		return true;
	}

	// 收集输入项并提交支付
	void submitPay() {
		// Each visible group adds its keys to cardParams; the identity group adds both CDTType and
		// CDTNum.
		if (holderNameLayout.getVisibility() == View.VISIBLE) {
			ParamItem nameItem = new ParamItem();
			nameItem.key = "Name";
			nameItem.value = ownerNameEdit.getText().toString();
			cardParams.add(nameItem);
		}
		if (identifyLayout.getVisibility() == View.VISIBLE) {
			ParamItem typeItem = new ParamItem();
			typeItem.key = "CDTType";
			typeItem.value = cdtType;
			cardParams.add(typeItem);
			ParamItem numItem = new ParamItem();
			numItem.key = "CDTNum";
			numItem.value = identifyEdit.getText().toString();
			cardParams.add(numItem);
		}
		if (creditCardInfoLayout.getVisibility() == View.VISIBLE) {
			ParamItem timeItem = new ParamItem();
			timeItem.key = "TimeAvailable";
			// Year "2031" and month "12" become "3112".
			timeItem.value = expiryYear.substring(2) + expiryMonth;
			cardParams.add(timeItem);
			ParamItem cvnItem = new ParamItem();
			cvnItem.key = "CVN2";
			cvnItem.value = cvv2Edit.getText().toString();
			cardParams.add(cvnItem);
		}
		if (phoneLayout.getVisibility() == View.VISIBLE) {
			ParamItem phoneItem = new ParamItem();
			phoneItem.key = "PhoneNum";
			phoneItem.value = phoneEdit.getText().toString();
			cardParams.add(phoneItem);
		}
		if (smsLayout.getVisibility() == View.VISIBLE) {
			ParamItem smsItem = new ParamItem();
			smsItem.key = "SmsCheckCode";
			smsItem.value = smsEdit.getText().toString();
			cardParams.add(smsItem);
		}
		protocolCheck.getVisibility();
		cardParams.toString();
		PayModel payModel = model;
		ArrayList params = cardParams;
		// The card number is always sent; the bank fields below are added only when the parsed
		// card info carries a bank name.
		ParamItem cardNoItem = new ParamItem();
		cardNoItem.key = "CardNum";
		cardNoItem.value = payModel.cardInfo.cardNo;
		params.add(cardNoItem);
		if (StringUtil.isNotEmpty(payModel.cardInfo.bankName)) {
			ParamItem bankNameItem = new ParamItem();
			bankNameItem.key = "BankName";
			bankNameItem.value = payModel.cardInfo.bankName;
			params.add(bankNameItem);
			ParamItem bankCodeItem = new ParamItem();
			bankCodeItem.key = "BankCode";
			bankCodeItem.value = payModel.cardInfo.bankCode;
			params.add(bankCodeItem);
			ParamItem cardTypeItem = new ParamItem();
			cardTypeItem.key = "CardType";
			cardTypeItem.value = payModel.cardInfo.cardType;
			params.add(cardTypeItem);
			ParamItem cdtTypeItem = new ParamItem();
			cdtTypeItem.key = "CDTType";
			cdtTypeItem.value = payModel.cardInfo.cdtType;
			params.add(cdtTypeItem);
		}
		// The collected keys are read back into a CardInfo so its fields can be copied into the
		// submission object.
		CardInfo payParams = CardInfo.fromParams(params);
		com.a.a.a.b.a bankCard = new com.a.a.a.b.a();
		bankCard.d(payParams.cardNo);
		bankCard.b(payParams.bankCode);
		bankCard.c(payParams.phoneNum);
		// Card type "1" maps to "0"; any other type maps to "1".
		bankCard.e(payModel.cardInfo.cardType.equals("1") ? "0" : "1");
		// Only card type "2" carries a security code and expiry date.
		if ("2".equals(payModel.cardInfo.cardType)) {
			bankCard.f(payParams.cvn2);
			bankCard.h(payParams.timeAvailable);
		}
		bankCard.g(payParams.cdtNum);
		String cardLog = "card info:" + bankCard.toString();
		CardInfo smsParams = CardInfo.fromParams(params);
		boolean submitted;
		// smsPayTask stays null until something else on the model sets it; without it nothing is
		// submitted and the user is told to fetch an SMS code first.
		if (payModel.smsPayTask != null) {
			payModel.smsPayTask.submit(bankCard, smsParams.smsCheckCode);
			submitted = true;
		} else {
			submitted = false;
		}
		if (!submitted) {
			Toast.makeText(this, "请获取短信验证码!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ResourceUtil.getLayout(this, "fentenix_oneclickpay_layout_pay_dialog"));

		// The model gets the handler first; the intent extras must be present, because onCreate
		// dereferences itemsResponse and orderResponse straight away.
		model = new PayModel(this, handler);
			model.cardNo = (String) getIntent().getSerializableExtra(
					"CARD_NO");
			model.itemsResponse = (GetItemsMessageResponse) getIntent().getSerializableExtra(
					"GetItemsMessageResponse");
			model.orderResponse = (GetOrderMessageResponse) getIntent().getSerializableExtra(
					"GetOrderMessageResponse");
		model.cardInfo = CardInfo.parse(model.itemsResponse.cardInfo);
		// Card type "1" needs a card password and type "2" needs a security code and expiry.
		// Without a known bank name, the bank name and holder name are required as well; with one,
		// an SMS code is needed. Any other card type leaves requiredFields as PayModel set it.
		if (model.cardInfo.cardType.equals("1")) {
			if (StringUtil.isEmpty(model.cardInfo.bankName)) {
				model.requiredFields = new String[] { "BankName", "PhoneNum",
						"CardPwd", "CDTType", "CDTNum", "UserName" };
			} else {
				model.requiredFields = new String[] { "PhoneNum", "CDTType",
						"CDTNum", "SmsCheckCode" };
			}
		} else if (model.cardInfo.cardType.equals("2")) {
			if (StringUtil.isEmpty(model.cardInfo.bankName)) {
				model.requiredFields = new String[] { "BankName", "PhoneNum",
						"CVN2", "TimeAvailable", "CDTType", "CDTNum",
						"UserName" };
			} else {
				model.requiredFields = new String[] { "PhoneNum", "CDTType",
						"CDTNum", "CVN2", "TimeAvailable", "SmsCheckCode" };
			}
		}
		String[] cardTypeStrs = ResourceUtil.getStringArray(this, "card_type");
		// Card types are 1-based strings, so type "2" reads index 1 of the card_type array.
		String cardTypeStr = cardTypeStrs[Integer.parseInt(model.cardInfo.cardType) - 1];
		bankLabel = model.cardInfo.bankName + cardTypeStr;
		maskedCardNo = StringUtil.maskCardNo(model.cardNo);

		StringUtil.isEmpty(bankLabel);

		amountText = (TextView) findViewById(ResourceUtil.getId(this, "pay_amount"));
		String amountFormat = ResourceUtil.getString(this, "pay_amount");
		// The amount is in cents and becomes two decimals: 1999 is shown as "19.99".
		String amountStr = String.format(amountFormat,
				String.format("%2.2f", model.orderResponse.amount.intValue() / 100f));
		amountText.setText(amountStr);

		bankNameText = (TextView) findViewById(ResourceUtil.getId(this, "bank_name"));
		bankNameText.setText(bankLabel);

		cardNoText = (TextView) findViewById(ResourceUtil.getId(this, "card_no"));
		cardNoText.setText(maskedCardNo);

		holderNameLayout = findViewById(ResourceUtil.getId(this, "gp_card_holder_name"));
		ownerNameEdit = (EditText) findViewById(ResourceUtil.getId(this, "ownerNameEditText"));
		// 持卡人证件类型和证件号码
		identifyLayout = findViewById(ResourceUtil.getId(this, "gp_card_holder_identify"));
		identifyEdit = (EditText) findViewById(ResourceUtil.getId(this, "identifyNumber"));

		creditCardInfoLayout = findViewById(ResourceUtil.getId(this, "gp_credit_card_info"));

		validateText = (TextView) findViewById(ResourceUtil.getId(this, "validateTextView"));

		cvv2Edit = (TextView) findViewById(ResourceUtil.getId(this, "cvv2_id"));

		cardEndDimHelper = new SecureKeyboard(this, ResourceUtil.getString(this, "card_end_dim"));
		cardEndDimHelper.setAnchorView(cvv2Edit);
		// A password input type masks the security code, and turning off focus keeps the system
		// keyboard from opening on it.
		cvv2Edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		cvv2Edit.setFocusable(false);

		passwordLayout = findViewById(ResourceUtil.getId(this, "gp_card_password"));

		phoneLayout = findViewById(ResourceUtil.getId(this, "gp_card_holder_phone"));
		phoneEdit = (EditText) findViewById(ResourceUtil.getId(this, "phoneNumber"));

		smsLayout = findViewById(ResourceUtil.getId(this, "gp_card_holder_phone_valid"));
		smsEdit = (EditText) findViewById(ResourceUtil.getId(this, "smsCode"));

		smsButton = (Button) findViewById(ResourceUtil.getId(this, "getSmsCodeButton"));
		// Starts disabled; updateSmsButton enables it once the phone number passes.
		smsButton.setEnabled(false);

		payButton = (Button) findViewById(ResourceUtil.getId(this, "payButton"));

		protocolCheck = (CheckBox) findViewById(ResourceUtil.getId(this, "protocolCheckBox"));

		agreeText = (TextView) findViewById(ResourceUtil.getId(this, "agree"));
		agreeText.setText(Html.fromHtml("同意<a href=\"www.sina.com\">"
				+ "一键支付协议" + "</a>"));

		smsSender = new StyleSMSSender();
		// Binds the sender to the SMS button it will drive.
		smsSender.attach(this, smsButton);

		// 初始化所有可选项隐藏.
		passwordLayout.setVisibility(View.GONE);
		// Every group starts hidden; the loop below reveals only what requiredFields names, and a
		// null array leaves all of them hidden.
		holderNameLayout.setVisibility(View.GONE);
		phoneLayout.setVisibility(View.GONE);
		smsLayout.setVisibility(View.GONE);
		creditCardInfoLayout.setVisibility(View.GONE);
		identifyLayout.setVisibility(View.GONE);

		// 根据需要显示可选项输入框.
		if (model.requiredFields != null)
			for (int i = 0; i < model.requiredFields.length; ++i) {
				String field = model.requiredFields[i];
				// A card password has no group to show, so the password layout stays hidden;
				// BankName matches no branch either and shows nothing.
				if (field.equalsIgnoreCase("CardPwd")) {
					continue;
				} else if (field.equalsIgnoreCase("UserName")) {
					holderNameLayout.setVisibility(View.VISIBLE);
				} else if (field.equalsIgnoreCase("PhoneNum")) {
					phoneLayout.setVisibility(View.VISIBLE);
				} else if (field.equalsIgnoreCase("SmsCheckCode")) {
					smsLayout.setVisibility(View.VISIBLE);
				} else if (field.equalsIgnoreCase("CVN2")
						|| field.equalsIgnoreCase("TimeAvailable")) {
					// Either credit card key alone reveals the shared security code and expiry
					// group.
					creditCardInfoLayout.setVisibility(View.VISIBLE);
				} else if (field.equalsIgnoreCase("CDTType")
						|| field.equalsIgnoreCase("CDTNum")) {
					identifyLayout.setVisibility(View.VISIBLE);
				}
			}

		// Focus goes to none_et so the security code field, which opens the secure keyboard, does
		// not take it at start.
		if (this.creditCardInfoLayout.getVisibility() == View.VISIBLE) {
			((EditText) findViewById(ResourceUtil.getId(this, "none_et")))
					.requestFocus();
		}

		// 添加监听器
		cvv2Edit.setOnClickListener(new CvvClickListener(this));
		// Each listener gets this activity, so input changes can call back into the checks above.
		cvv2Edit.addTextChangedListener(new CvvTextWatcher(this));
		validateText.addTextChangedListener(new ValidateTextWatcher(this));
		identifyEdit.addTextChangedListener(new IdentifyTextWatcher(this));
		ownerNameEdit.addTextChangedListener(new PayInputWatcher(this));
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		smsEdit.addTextChangedListener(new SmsTextWatcher(this));
		protocolCheck.setOnCheckedChangeListener(new ProtocolCheckListener(this));
		agreeText.setOnClickListener(new AgreeLinkListener(this));
		cvv2Edit.setOnFocusChangeListener(new CvvFocusListener(this));
		cardEndDimHelper.setListener(new CardEndDimCallback(this));
		payButton.setOnClickListener(new PayClickListener(this));
		validateText.setOnClickListener(new ValidateClickListener(this));
		smsButton.setOnClickListener(new SmsClickListener(this));

		// Sets the pay button from the initial, still empty inputs.
		updatePayButton();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets a ProgressDialog; only id 1 is configured further in
		// onPrepareDialog.
		switch (id) {
		case 1:
			return new ProgressDialog(this);
		default:
			return new ProgressDialog(this);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			ProgressDialog pd = (ProgressDialog) dialog;
			// The user cannot dismiss id 1 while it shows the processing message; other ids go to
			// the default preparation.
			pd.setCancelable(false);
			pd.setMessage("正在处理中,请稍候...");
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}
}
