/*
 * Fragment for the current account's settings. It shows the user's name, id, last login time and
 * phone and QQ binding state, and holds four collapsible panels: change password, bind phone, bind
 * QQ and cancel the account. onViewCreated looks up each view by name through Res and ends the
 * Activity when there is no current user. For Weibo, QQ and Renren accounts it hides the password,
 * phone and email rows, and it gives each clickable view a listener object that receives this
 * fragment. The action methods check their input and shake an empty or invalid field with an
 * animation. Otherwise they show a progress dialog and send an ApiClient request whose callback
 * also receives the fragment.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FragCenterFirstPage extends Fragment {// fragment

	// 登录账号设置
	TextView usernameView, openIdView;
	TextView lastLoginView; // 最后一次的登录时间

	// 绑定QQ和手机的信息
	TextView bindPhoneMsgView, bindPhoneStateView;
	TextView bindQqMsgView, bindQqStateView;

	/**
	 * Each format string takes one argument, %1$s. showForBindState fills it with the bound value
	 * or with notBoundText.
	 */
	String boundPhoneFormat = "绑定的手机号码： %1$s";
	String boundQqFormat = "绑定的QQ： %1$s";

	String notBoundText = "未绑定";
	String bindNowText = ">立即绑定";
	/**
	 * bindNowText is the state label when nothing is bound, and modifyBindText is the label when
	 * something is.
	 */
	String modifyBindText = ">修改绑定信息";

	String lastLoginFormat = "您最近一次的登录时间：%1$s";

	RelativeLayout changePswArea, bindPhoneArea, bindQqArea, cancelArea;
	LinearLayout changePswLayout, bindPhoneLayout, bindQqLayout, cancelLayout;
	/**
	 * Panels are stored at the fixed indices below, so toggleArea and hideArea can address a panel
	 * by number.
	 */
	LinearLayout[] areaLayouts; // 四个内容的布局
	/**
	 * areaCount is the array length used in onViewCreated and the loop bound in toggleArea, so it
	 * must equal the number of indices.
	 */
	final int areaCount = 4, changePswIndex = 0, bindPhoneIndex = 1,
			bindQqIndex = 2, cancelIndex = 3;

	EditText oldPswInput, newPswInput, phoneInput, captchaInput, qqInput;
	ToggleButton pswToggle;
	Button changePswButton, bindPhoneButton, bindQqButton,
			captchaButton, cancelButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater == null ? LayoutInflater.from(getActivity())
				.inflate(Res.getResId("layout", "yyh_accountcenter_shouye"),
						container, false) : inflater.inflate(
				Res.getResId("layout", "yyh_accountcenter_shouye"), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		usernameView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_username"));
		openIdView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_openid"));
		lastLoginView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_lastlogin_time"));
		bindPhoneMsgView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_bindphone_msg"));
		bindPhoneStateView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_bindphone_state"));
		bindQqMsgView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_bindqq_msg"));
		bindQqStateView = (TextView) view.findViewById(Res
				.getResId("id", "yyh_center_bindqq_state"));

		changePswArea = (RelativeLayout) view.findViewById(Res
				.getResId("id", "yyh_center_changepsw_show"));
		bindPhoneArea = (RelativeLayout) view.findViewById(Res
				.getResId("id", "yyh_center_bindphone_area_show"));
		bindQqArea = (RelativeLayout) view.findViewById(Res
				.getResId("id", "yyh_center_bindqq_area_show"));
		cancelArea = (RelativeLayout) view.findViewById(Res
				.getResId("id", "yyh_center_cancellation_show"));

		changePswLayout = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_changepsw_area"));
		bindPhoneLayout = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_bindphone_area"));
		bindQqLayout = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_bindqq_area"));
		cancelLayout = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_cancellation_area"));

		areaLayouts = new LinearLayout[areaCount];
		areaLayouts[changePswIndex] = changePswLayout;
		areaLayouts[bindPhoneIndex] = bindPhoneLayout;
		areaLayouts[bindQqIndex] = bindQqLayout;
		areaLayouts[cancelIndex] = cancelLayout;

		oldPswInput = (EditText) view.findViewById(Res
				.getResId("id", "yyh_password_old"));
		newPswInput = (EditText) view.findViewById(Res
				.getResId("id", "yyh_password_new"));
		phoneInput = (EditText) view.findViewById(Res
				.getResId("id", "yyh_input_phonenum"));
		captchaInput = (EditText) view.findViewById(Res
				.getResId("id", "yyh_capture_num_phoneway"));
		qqInput = (EditText) view.findViewById(Res.getResId("id",
				"yyh_center_intput_qq"));

		pswToggle = (ToggleButton) view.findViewById(Res
				.getResId("id", "yyh_psw_switch"));
		// Restores the saved show-password choice, which defaults to hidden. This needs the two
		// password fields and pswToggle found above. The toggle has no listener yet at this point,
		// so setChecked here triggers nothing.
		setPasswordVisible(PrefUtils.getBoolean("yyh_show_psw", false));


		changePswButton = (Button) view.findViewById(Res
				.getResId("id", "yyh_center_btn_changepsw"));
		bindPhoneButton = (Button) view.findViewById(Res
				.getResId("id", "yyh_center_bindphone"));
		bindQqButton = (Button) view.findViewById(Res
				.getResId("id", "yyh_center_bindqq"));
		captchaButton = (Button) view.findViewById(Res
				.getResId("id", "yyh_get_capture_phoneway"));
		cancelButton = (Button) view.findViewById(Res
				.getResId("id", "yyh_center_btn_cancellation"));

		// With no signed-in user the texts below cannot be filled, so the Activity is finished
		// before any listener is attached.
		Account account = AccountManager.getCurrentUser();
		if (account == null) {
			getActivity().finish();
			return;
		}
		ImageView snsImage = (ImageView) view.findViewById(Res
				.getResId("id", "yyh_sns_image"));
		LinearLayout changePswLay = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_cgpsw_lay"));
		LinearLayout phoneLay = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_phone_lay"));
		LinearLayout emailLay = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_email_lay"));
		LinearLayout cancelAccountLay = (LinearLayout) view.findViewById(Res
				.getResId("id", "yyh_center_cgac_lay"));


		// For Weibo, QQ and Renren logins, the icon shows the provider and the password, phone and
		// email rows are hidden. Any other account type keeps every row.
		if (account.accountType.equals("WEIBO_SINA_ACCOUNT")) {
			snsImage.setImageResource(Res.getResId("drawable", "yyh_weibo_icon_small"));
			changePswLay.setVisibility(View.GONE);
			phoneLay.setVisibility(View.GONE);
			emailLay.setVisibility(View.GONE);
			cancelAccountLay
					.setBackgroundResource(Res.getResId("drawable", "yyh_frame_2"));
		} else if (account.accountType.equals("QQ_OPEN_ACCOUNT")) {
			snsImage.setImageResource(Res.getResId("drawable", "yyh_qq_icon_small"));
			changePswLay.setVisibility(View.GONE);
			phoneLay.setVisibility(View.GONE);
			emailLay.setVisibility(View.GONE);
			cancelAccountLay
					.setBackgroundResource(Res.getResId("drawable", "yyh_frame_2"));
		} else if (account.accountType.equals("SNS_RENREN_ACCOUNT")) {
			snsImage.setImageResource(Res
					.getResId("drawable", "yyh_renren_icon_small"));
			changePswLay.setVisibility(View.GONE);
			phoneLay.setVisibility(View.GONE);
			emailLay.setVisibility(View.GONE);
			cancelAccountLay
					.setBackgroundResource(Res.getResId("drawable", "yyh_frame_2"));
		}

		// 注销账号点击事件调用的layout
		cancelArea.setOnClickListener(new CancellationClickListener(this));
		changePswArea.setOnClickListener(new ChangePswAreaClick(this));
		bindPhoneArea.setOnClickListener(new BindPhoneAreaClick(this));
		bindQqArea.setOnClickListener(new BindQqAreaClick(this));
		pswToggle.setOnCheckedChangeListener(new PswToggleListener(this));
		captchaButton.setOnClickListener(new CaptchaClickListener(this));
		changePswButton.setOnClickListener(new ChangePswButtonClick(this));
		bindPhoneButton.setOnClickListener(new BindPhoneButtonClick(this));
		bindQqButton.setOnClickListener(new BindQqButtonClick(this));
		cancelButton.setOnClickListener(new CancellationButtonClick(this));

		Account user = AccountManager.getCurrentUser();
		// Shows the nickname, or openName when the nickname is null or empty.
		usernameView
				.setText(TextUtils.isEmpty(user.nickName) ? user.openName
						: user.nickName);
		openIdView.setText("("+String.valueOf(user.userId)+")");
		// lastLoginTime is formatted by DateFormat as the date plus the time with seconds, then
		// placed into lastLoginFormat.
		lastLoginView.setText(String.format(lastLoginFormat,
				DateFormat.format("yyyy-MM-dd kk:mm:ss", user.lastLoginTime)));
		this.showForBindState(user);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Only logs that this method was entered; restoring the state itself is left to the
		// superclass.
		Logger.info("status", "onViewStateRestored in");
	}

	/**
	 * 获取手机验证码，两次请求至少间隔60秒
	 */
	void requestCaptcha() {
		String phone = phoneInput.getText().toString();
		if (phone != null && !phone.trim().equals("")) {
			long lastTime = PrefUtils.getLong(FragRegist.lastCaptureKey);
			long now = System.currentTimeMillis();
			// The 60-second limit is shared with FragRegist through lastCaptureKey, and a stored
			// -1 counts as no earlier request. Example: if the last request was 20 500 ms ago,
			// integer division gives 20 s elapsed, so the toast asks the user to wait 40 more
			// seconds.
			if (lastTime != -1L && 60000L + lastTime > now) {
				String message = String.format("点击过于频繁，还需要等待%1$s秒",
						String.valueOf(60 - (int) ((now - lastTime) / 1000L)));
				DialogUtils.showToast(getActivity(), message);
			} else {
				// The timestamp is saved before the request is sent, so the 60-second wait starts
				// even if the request then fails.
				PrefUtils.putLong(FragRegist.lastCaptureKey, now);
				DialogUtils.showDialog("获取中...", getActivity());
				ApiClient.getInstance(getActivity(), null).sendValidLoginRequest(phone, 110);
			}
		} else {
			if (phone != null) {
				// Whitespace-only input is cleared before the field shakes.
				phoneInput.setText("");
			}
			phoneInput.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	/**
	 * 切换某个面板的显示；应用汇账号同时只显示一个面板
	 * 
	 * @param index
	 */
	void toggleArea(int index) {
		// For YYH_ACCOUNT users the panels act as an accordion: the chosen panel flips and any
		// other open panel closes. Example: with panel 1 open, toggleArea(2) opens panel 2 and
		// closes panel 1. index must be one of the four index constants.
		if (AccountManager.getCurrentUser().accountType.equals("YYH_ACCOUNT")) {
			for (int i = 0; i < areaCount; i++) {
				if (i == index) {
					areaLayouts[i].setVisibility(areaLayouts[i].getVisibility() == View.GONE
							? View.VISIBLE : View.GONE);
				} else if (areaLayouts[i].getVisibility() == View.VISIBLE) {
					areaLayouts[i].setVisibility(View.GONE);
				}
			}
			return;
		}
		// Other account types flip only the chosen panel and leave the others as they are.
		areaLayouts[index].setVisibility(areaLayouts[index].getVisibility() != View.GONE
				? View.GONE : View.VISIBLE);
	}

	void changePassword() {
		String oldPsw = oldPswInput.getText().toString();
		String newPsw = newPswInput.getText().toString();
		// The old password is checked first, and the new one only after the old one passes, so at
		// most one field shakes per call. An empty field only shakes; a non-empty field that fails
		// isValidPassword also shows the password tip.
		if (oldPsw != null && !oldPsw.equals("") && DialogUtils.isValidPassword(oldPsw)) {
			if (newPsw != null && !newPsw.equals("") && DialogUtils.isValidPassword(newPsw)) {
				DialogUtils.showDialog("修改中...", getActivity());
				// Both passwords pass through PrefUtils.encode before sending. The new password,
				// not encoded, goes to ChangePswCallback, along with the current user's openName.
				ApiClient.getInstance(getActivity(), null)
						.sendModifyPswRequest(PrefUtils.encode(oldPsw), PrefUtils.encode(newPsw),
								YYHAccountCenter.currentUser.openName,
								new ChangePswCallback(this, newPsw));
			} else {
				newPswInput.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						Res.getResId("anim", "yyh_anim_repeat_tran")));
				if (newPsw != null && !newPsw.equals("")) {
					DialogUtils.showPasswordTip(getActivity());
				}
			}
		} else {
			oldPswInput.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
			if (oldPsw != null && !oldPsw.equals("")) {
				DialogUtils.showPasswordTip(getActivity());
			}
		}
	}

	/**
	 * Closes one panel for any account type, without the flipping that toggleArea does.
	 */
	void hideArea(int index) {
		areaLayouts[index].setVisibility(View.GONE);
	}

	void bindPhone() {
		String phone = phoneInput.getText().toString();
		// The phone must be non-blank first, then the captcha. The request itself carries the
		// user's ticket and the captcha.
		if (phone != null && !phone.trim().equals("")) {
			String captcha = captchaInput.getText().toString();
			if (captcha != null && !captcha.trim().equals("")) {
				DialogUtils.showDialog("绑定手机中...", getActivity());
				ApiClient.getInstance(getActivity(), null)
						.sendBindPhoneRequestCenter(YYHAccountCenter.currentUser.ticket, captcha,
								new BindPhoneCallback(this));
			} else {
				if (captcha != null) {
					captchaInput.setText("");
				}
				captchaInput.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						Res.getResId("anim", "yyh_anim_repeat_tran")));
			}
		} else {
			if (phone != null) {
				phoneInput.setText("");
			}
			phoneInput.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	void bindQq() {
		String qq = qqInput.getText().toString();
		// Only an empty string fails here. No trimming is done, so text made of spaces is sent as
		// typed.
		if (TextUtils.isEmpty(qq)) {
			if (qqInput != null) {
				qqInput.setText("");
			}
			qqInput.startAnimation(AnimationUtils.loadAnimation(getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		} else {
			DialogUtils.showDialog("绑定QQ中...", getActivity());
			ApiClient.getInstance(getActivity(), null)
					.sendBindQQRequestCenter(YYHAccountCenter.currentUser.ticket, qq,
							new BindQqCallback(this));
		}
	}

	void showForBindState( Account user) {
		// 是否绑定了手机 和 qq
		String phoneBind, phoneState;
		// A phone that is null, empty or the literal text "null" counts as unbound. It then shows
		// notBoundText with bindNowText.
		if (user.phone != null && !user.phone.equals("") && !user.phone.equals("null")) {
			phoneBind = String.format(boundPhoneFormat, user.phone);
			phoneState = modifyBindText;
		} else {
			phoneBind = String.format(boundPhoneFormat, notBoundText);
			phoneState = bindNowText;
		}
		bindPhoneMsgView.setText(phoneBind);

		bindPhoneStateView.setText(phoneState);

		String qqBind, qqState;
		// QQ counts as bound when it is neither null nor empty.
		boolean qqBinded = !TextUtils.isEmpty(user.qq);
		if (qqBinded) {
			qqBind = String.format(boundQqFormat, user.qq);
			qqState = modifyBindText;
		} else {
			qqBind = String.format(boundQqFormat, notBoundText);
			qqState = bindNowText;
		}

		bindQqMsgView.setText(qqBind);
		bindQqStateView.setText(qqState);
	}

	/**
	 * Adding VISIBLE_PASSWORD to the password variation shows the text, while the password
	 * variation alone masks it. pswToggle is set to match, so the toggle and the fields agree
	 * after the saved choice is restored.
	 */
	void setPasswordVisible(boolean visible) {
		if (visible) {
			oldPswInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			newPswInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			pswToggle.setChecked(visible);
		} else {
			oldPswInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPswInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			pswToggle.setChecked(visible);
		}
	}

}
