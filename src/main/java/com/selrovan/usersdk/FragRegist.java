/*
 * Drives a two-step sign-up screen: a username/password area, then a bind-phone area, held in
 * areas at index 0 and 1 and switched by showBindPhoneArea. onCreate copies orientation, appKey
 * and the callback from static fields of YYHLoginDialogActivity, so those must be set before this
 * fragment is created. onViewCreated looks up the views and gives each button a listener built
 * with this fragment; the static helpers below take the fragment as an argument and do the
 * validation, dialogs and ApiClient requests. Capture-code requests are limited to one per 60
 * seconds by a timestamp stored under lastCaptureKey.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FragRegist extends Fragment {
	LinearLayout registerArea;
	LinearLayout bindPhoneArea;
	Button registNowButton;
	Button ignoreBindPhoneButton;
	/**
	 * Static: each new view overwrites it, so it points at the button of the most recently created
	 * instance.
	 */
	static Button bindPhoneButton;
	Button getCaptureButton;
	EditText usernameInput;
	EditText passwordInput;
	EditText phoneInput;
	/**
	 * Static like bindPhoneButton, so it refers to the latest instance's view.
	 */
	static TextView boundPhoneText;
	EditText captureInput;
	/**
	 * Filled in onViewCreated: index 0 holds the register area and index 1 the bind-phone area,
	 * which is the order showBindPhoneArea relies on.
	 */
	LinearLayout[] areas = new LinearLayout[2];
	final int areaIndexFirst = 0;
	final int areaIndexSecond = 1;
	String appKey;
	int orientation;
	CallBackListener mCallBack;

	/**
	 * FragSign2.getCapture reads and writes the same key, so a request from either screen starts
	 * one shared 60-second wait.
	 */
	static String lastCaptureKey = "lasttime_getcapture";

	static RegistHelper createHelper() {
		return new RegistHelperImpl();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation; later changes to the activity's static fields do not reach this
		// instance.
		orientation = YYHLoginDialogActivity.orientation;
		appKey = YYHLoginDialogActivity.appKey;
		mCallBack = YYHLoginDialogActivity.mCallBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View regist = inflater.inflate(Res.getResId("layout", "yyh_register_layout"),
				container, false);
		return regist;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		registerArea = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_register_area"));
		bindPhoneArea = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_bindphone_area"));

		// Must run before any listener can call showBindPhoneArea, which indexes this array.
		areas[areaIndexFirst] = registerArea;
		areas[areaIndexSecond] = bindPhoneArea;

		registNowButton = (Button) registerArea.findViewById(Res.getResId("id",
				"yyh_regist_now"));
		ignoreBindPhoneButton = (Button) bindPhoneArea.findViewById(Res.getResId("id",
				"yyh_ignore_bindphone"));
		bindPhoneButton = (Button) bindPhoneArea.findViewById(Res.getResId("id",
					"yyh_bindphone"));
		// The button starts disabled, so binding cannot be submitted until something enables it.
		bindPhoneButton.setEnabled(false);
		getCaptureButton = (Button) bindPhoneArea.findViewById(Res.getResId("id",
				"yyh_get_capture"));

		phoneInput = (EditText) bindPhoneArea.findViewById(Res.getResId("id",
				"yyh_input_phonenum"));
		boundPhoneText = (TextView) bindPhoneArea.findViewById(Res.getResId("id",
				"yyh_binded_phonenum"));
		captureInput = (EditText) bindPhoneArea.findViewById(Res.getResId("id",
				"yyh_capture_num"));

		usernameInput = (EditText) registerArea.findViewById(Res.getResId("id",
				"yyh_username"));
		passwordInput = (EditText) registerArea.findViewById(Res.getResId("id",
				"yyh_password"));

		registNowButton.setOnClickListener(new RegistNowClickListener(this));

		ignoreBindPhoneButton.setOnClickListener(new IgnoreBindPhoneClickListener(this));

		bindPhoneButton.setOnClickListener(new BindPhoneClickListener(this));

		getCaptureButton.setOnClickListener(new GetCaptureClickListener(this));

	}

	/**
	 * Flow: a blank username shakes the username field; a password that is empty or rejected by
	 * DialogUtils.isValidPassword shakes the password field. Otherwise a progress dialog is shown
	 * and the password is sent through PrefUtils.encode, with an empty third argument; the reply
	 * goes to a RegistRequestListener holding this fragment.
	 */
	static void registNow(FragRegist regist) {
		String username = regist.usernameInput.getText().toString();
		String password = regist.passwordInput.getText().toString();
		if (username != null && !username.trim().equals("")) {
			if (password != null && !password.equals("") && DialogUtils.isValidPassword(password)) {
				DialogUtils.showDialog("注册中...", regist.getActivity());
				ApiClient.getInstance(regist.getActivity(), regist.mCallBack)
						.sendRegistRequest(username, PrefUtils.encode(password), "", new RegistRequestListener(regist));
			} else {
				regist.passwordInput.startAnimation(AnimationUtils.loadAnimation(regist.getActivity(),
						Res.getResId("anim", "yyh_anim_repeat_tran")));
				// An empty password only shakes; a non-empty one that fails validation also shows
				// the password-rules tip.
				if (password != null && !password.equals("")) {
					DialogUtils.showPasswordTip(regist.getActivity());
				}
			}
		} else {
			regist.usernameInput.startAnimation(AnimationUtils.loadAnimation(regist.getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	/**
	 * Completes login with the current user through the stored callback, skipping the phone step.
	 */
	static void skipBindPhone(FragRegist regist) {
		DialogUtils.finishLogin(regist.mCallBack, regist.getActivity(), AccountManager.getCurrentUser());
	}

	static void getCapture(FragRegist regist) {
		String phone = regist.phoneInput.getText().toString();
		if (phone != null && !phone.trim().equals("")) {
			long lastTime = PrefUtils.getLong(lastCaptureKey);
			long currentTimeMillis = System.currentTimeMillis();
			// a capture code may be requested only once every 60 seconds
			if (lastTime != -1L && 60000L + lastTime > currentTimeMillis) {
				String tip = String.format("点击过于频繁，还需要等待%1$s秒",
						String.valueOf(60 - (int) ((currentTimeMillis - lastTime) / 1000L)));
				DialogUtils.showToast(regist.getActivity(), tip);
			} else {
				// The time is saved before the request is sent, so a request that later fails
				// still starts the wait.
				PrefUtils.putLong(lastCaptureKey, currentTimeMillis);
				DialogUtils.showDialog("获取中...", regist.getActivity());
				ApiClient.getInstance(regist.getActivity(), regist.mCallBack).sendValidLoginRequest(phone, 104);
			}
		} else {
			regist.phoneInput.startAnimation(AnimationUtils.loadAnimation(regist.getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden area's space in the layout, so switching does
	 * not shift the visible one.
	 */
	static void showBindPhoneArea(FragRegist regist) {
		if (2 <= regist.areas.length) {
			for (int i = 0; i < regist.areas.length; i++) {
				if (i == regist.areaIndexSecond) {
					regist.areas[i].setVisibility(View.VISIBLE);
				} else {
					regist.areas[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Needs AccountManager.getCurrentUser() to be non-null, since its ticket is sent with the
	 * code; a blank code only shakes the input.
	 */
	protected void sendBindPhoneRequest() {
        String code = captureInput.getText().toString();
	    if(code == null || code.trim().equals("")) {
	        captureInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), Res.getResId("anim", "yyh_anim_repeat_tran")));
	    } else {
	        DialogUtils.showDialog("发送中...", getActivity());
            final ApiClient apiClient = ApiClient.getInstance(getActivity(), mCallBack);
            apiClient.sendBindPhoneRequest(AccountManager.getCurrentUser().ticket, code);
	    }
    }

}
