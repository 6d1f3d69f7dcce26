/*
 * Runs the login dialog's main screen: a login page, a retrieve-password page and a
 * change-password page, stored in tabAreas and shown one at a time by showPage. onCreate copies
 * orientation, appKey and the callback from YYHLoginDialogActivity's static fields. onViewCreated
 * looks up the views and restores the show-password preference, then attaches listeners built with
 * this fragment, loads saved accounts into the history list and prefills the first one. The static
 * helpers take the fragment, check input and show a progress dialog before each ApiClient request;
 * results arrive through the listeners passed in or the stored callback. The 60-second capture
 * limit shares FragRegist.lastCaptureKey.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Iterator;
import java.util.List;

public class FragSign2 extends Fragment {
	EditText usernameInput;
	EditText passwordInput;
	ImageButton openHistoryButton;
	TextView openRetrieveText;
	ListView loginHistoryList;
	Button loginButton;
	Button quickGameButton;
	LinearLayout renrenLoginArea;
	LinearLayout qqLoginArea;
	LinearLayout weiboLoginArea;
	LinearLayout loginContainer;
	int orientation;
	LinearLayout retrievePswArea;
	LinearLayout loginArea;
	LinearLayout changePswArea;
	Button backToLoginButton;
	Button nextToRetrieveButton;
	EditText retrieveUsernameInput;
	TextView receiverPhoneText;
	TextView retrievePswTipText;
	EditText inputCodeInput;
	EditText newPswInput;
	Button changePswCaptureButton;
	/**
	 * Static, like savePasswordCheckBox below: each new view replaces the shared reference.
	 */
	static Button changePswButton;
	Button backToCheckButton;
	ToggleButton passwordSwitch;
	static CheckBox savePasswordCheckBox;
	String appKey;

	CallBackListener mCallBack;
	
	/**
	 * Raw list of Account objects; it is loaded only while null, so a recreated view reuses the
	 * first load.
	 */
	List savedAccounts;

	final int tabCount = 100;
	/**
	 * Indices into tabAreas: 0 login, 1 retrieve, 2 change password; showPage compares against
	 * them.
	 */
	int tabLogin = 0;
	int tabRetrieve = 1;
	int tabChangePsw = 2;

	LinearLayout[] tabAreas = new LinearLayout[3];

	LoginHistoryAdapter historyAdapter;
	
	/**
	 * Destination for capture codes; a null value is sent as an empty string.
	 */
	String captureTarget;
	
	/**
	 * Tags on nextToRetrieveButton mark its current mode; showPage(tabRetrieve) always resets it
	 * to checkTag.
	 */
	String checkTag = "tag_check";
	String sendToEmailTag = "tag_sendtoemail";
	
	static SignListener createCallback(){
		return new DefaultSignListener();
	}

	static void sendChangePswLink(FragSign2 sign, ChangePswLinkListener listener) {
		ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendChangePswLinkToEmail(listener);
	}

	/**
	 * The weibo, QQ and renren helpers differ only in the ApiClient method: each shows the same
	 * dialog and passes uid, token and an empty third argument.
	 */
	static void weiboLogin(FragSign2 sign, String uid, String token) {
		DialogUtils.showDialog("账号通行证\n登录中...", sign.getActivity());
		ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendWeiboLoginRequest(uid, token, "");
	}

	/**
	 * Mirrors showLoginPanels: shows the history list, hides the controls it would overlap, and
	 * flips the arrow icon to "up".
	 */
	static void showHistory(FragSign2 sign) {
		sign.loginHistoryList.setVisibility(View.VISIBLE);
		sign.loginButton.setVisibility(View.INVISIBLE);
		sign.quickGameButton.setVisibility(View.INVISIBLE);
		sign.openRetrieveText.setVisibility(View.INVISIBLE);
		savePasswordCheckBox.setVisibility(View.INVISIBLE);
		sign.openHistoryButton.setImageResource(Res.getResId("drawable", "yyh_up"));
	}

	static void qqLogin(FragSign2 sign, String uid, String token) {
		DialogUtils.showDialog("账号通行证\n登录中...", sign.getActivity());
		ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendQQLoginRequest(uid, token, "");
	}

	/**
	 * Same checks as FragRegist.registNow: a blank username or an invalid password shakes its
	 * field, a non-empty invalid password also shows the rules tip, and only an encoded password
	 * is sent.
	 */
	static void login(FragSign2 sign) {
		String username = sign.usernameInput.getText().toString();
		String password = sign.passwordInput.getText().toString();
		if (username != null && !username.trim().equals("")) {
			if (password != null && !password.equals("") && DialogUtils.isValidPassword(password)) {
				DialogUtils.showDialog("账号通行证\n登录中...", sign.getActivity());
				ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendLoginRequest(username, PrefUtils.encode(password), "");
			} else {
				sign.passwordInput.startAnimation(AnimationUtils.loadAnimation(sign.getActivity(),
						Res.getResId("anim", "yyh_anim_repeat_tran")));
				if (password != null && !password.equals("")) {
					DialogUtils.showPasswordTip(sign.getActivity());
				}
			}
		} else {
			sign.usernameInput.startAnimation(AnimationUtils.loadAnimation(sign.getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	static void renrenLogin(FragSign2 sign, String uid, String token) {
		DialogUtils.showDialog("账号通行证\n登录中...", sign.getActivity());
		ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendRenrenLoginRequest(uid, token, "");
	}

	/**
	 * Example: saved accounts [A with another loginWay, B with way_quicklogin and an empty
	 * password] skip both, so the loop ends with null and a new quick account is requested instead
	 * of a login.
	 */
	static void quickLogin(FragSign2 sign) {
		// look for a saved quick-login account that still has a password
		Iterator iterator = AccountStore.readAllAccounts().iterator();
		Account account;
		do {
			if (!iterator.hasNext()) {
				account = null;
				break;
			}
			account = (Account) iterator.next();
		} while (!account.loginWay.equals("way_quicklogin") || account.password.equals(""));
		if (account == null) {
			DialogUtils.showDialog("创建中...", sign.getActivity());
			ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendQuickRegistRequest();
		} else {
			DialogUtils.showDialog("登录中...", sign.getActivity());
			ApiClient.prepareLogin();
			// The stored password is passed without PrefUtils.encode, unlike login, and
			// ApiClient.prepareLogin runs first.
			ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendLoginRequest(account.openName, account.password, "");
		}
	}

	/**
	 * A blank username only shakes the field; otherwise the reply goes to a
	 * CheckLoginValidListener holding this fragment.
	 */
	static void checkLoginValid(FragSign2 sign) {
		String username = sign.retrieveUsernameInput.getText().toString();
		if (username != null && !username.trim().equals("")) {
			DialogUtils.showDialog("发送中...", sign.getActivity());
			ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendCheckLoginValidRequest(username, new CheckLoginValidListener(sign));
		} else {
			sign.retrieveUsernameInput.startAnimation(AnimationUtils.loadAnimation(sign.getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	static ChangePswLinkListener createChangePswLinkListener(FragSign2 sign) {
		return new RetrieveLinkListener(sign);
	}

	/**
	 * Unlike FragRegist.getCapture, there is no input check here: the target comes from
	 * captureTarget, and the same 60-second rule (e.g. 25 s elapsed leaves 35 s) applies.
	 */
	static void getCapture(FragSign2 sign) {
		long lastTime = PrefUtils.getLong(FragRegist.lastCaptureKey);
		long currentTimeMillis = System.currentTimeMillis();
		// a capture code may be requested only once every 60 seconds
		if (lastTime != -1L && 60000L + lastTime > currentTimeMillis) {
			String tip = String.format("点击过于频繁，还需要等待%1$s秒",
					String.valueOf(60 - (int) ((currentTimeMillis - lastTime) / 1000L)));
			DialogUtils.showToast(sign.getActivity(), tip);
		} else {
			PrefUtils.putLong(FragRegist.lastCaptureKey, currentTimeMillis);
			DialogUtils.showDialog("获取中...", sign.getActivity());
			ApiClient.getInstance(sign.getActivity(), sign.mCallBack)
					.sendCaptureRequest(sign.captureTarget == null ? "" : sign.captureTarget, new CaptureRequestListener(), 1);
		}
	}

	/**
	 * Needs a non-blank code and a new password that passes isValidPassword; an empty password
	 * only shakes, while a non-empty invalid one also shows the tip. The password is encoded
	 * before sending.
	 */
	static void resetPassword(FragSign2 sign) {
		String code = sign.inputCodeInput.getText().toString();
		String newPassword = sign.newPswInput.getText().toString();
		if (code != null && !code.trim().equals("")) {
			if (newPassword != null && !newPassword.equals("") && DialogUtils.isValidPassword(newPassword)) {
				DialogUtils.showDialog("重置中...", sign.getActivity());
				ApiClient.getInstance(sign.getActivity(), sign.mCallBack).sendResetPswRequest(PrefUtils.encode(newPassword), code);
			} else {
				sign.newPswInput.startAnimation(AnimationUtils.loadAnimation(sign.getActivity(),
						Res.getResId("anim", "yyh_anim_repeat_tran")));
				if (newPassword != null && !newPassword.equals("")) {
					DialogUtils.showPasswordTip(sign.getActivity());
				}
			}
		} else {
			sign.inputCodeInput.startAnimation(AnimationUtils.loadAnimation(sign.getActivity(),
					Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once; the activity's static fields must already be set when this fragment is
		// created.
		this.orientation = YYHLoginDialogActivity.orientation;
		this.appKey = YYHLoginDialogActivity.appKey;
		this.mCallBack = YYHLoginDialogActivity.mCallBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View loginLayout = inflater.inflate(Res.getResId("layout", "yyh_login_layout"),
				container, false);
		return loginLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		retrievePswArea = (LinearLayout) view.findViewById(Res.getResId("id", "yyh_retrievepsw_area"));
		loginArea = (LinearLayout) view.findViewById(Res.getResId("id", "yyh_login_area"));
		changePswArea = (LinearLayout) view.findViewById(Res.getResId("id", "yyh_changepsw_area"));
		
		openHistoryButton = (ImageButton) view.findViewById(Res.getResId("id",
				"yyh_open_history"));
		openRetrieveText = (TextView) loginArea.findViewById(Res.getResId("id",
				"yyh_open_retrieve_psw"));
		backToLoginButton = (Button) retrievePswArea.findViewById(Res.getResId("id", "yyh_backto_loginarea"));
		backToCheckButton = (Button) changePswArea.findViewById(Res.getResId("id", "yyh_backto_checklogin"));
		passwordSwitch = (ToggleButton) loginArea.findViewById(Res.getResId("id", "yyh_psw_switch"));
		// Assigned to a static field, so showHistory and showLoginPanels act on the latest
		// instance's checkbox.
		savePasswordCheckBox = (CheckBox) loginArea.findViewById(Res.getResId("id", "yyh_checkbox_savepsw"));

		// Must be filled before showPage or updateAreaState run, since they walk this array.
		tabAreas[tabLogin] = loginArea;
		tabAreas[tabRetrieve] = retrievePswArea;
		tabAreas[tabChangePsw] = changePswArea;
		
		loginHistoryList = (ListView) loginArea.findViewById(Res.getResId("id",
				"yyh_login_history"));
		loginButton = (Button) loginArea.findViewById(Res.getResId("id", "yyh_btn_login"));
		quickGameButton = (Button) loginArea.findViewById(Res.getResId("id", "yyh_btn_quickgame"));
		nextToRetrieveButton = (Button) retrievePswArea.findViewById(Res.getResId("id", "yyh_nextto_retrieve"));
		// Starts in check mode, the same state showPage restores for the retrieve page.
		nextToRetrieveButton.setTag(checkTag);
		changePswCaptureButton = (Button) changePswArea.findViewById(Res.getResId("id", "yyh_get_capture"));
		changePswButton = (Button) changePswArea.findViewById(Res.getResId("id", "yyh_change_psw"));
		retrieveUsernameInput = (EditText) retrievePswArea.findViewById(Res.getResId("id", "yyh_retrieve_username"));
		weiboLoginArea = (LinearLayout) loginArea.findViewById(Res.getResId("id",
				"yyh_weibo_login"));
		renrenLoginArea = (LinearLayout) loginArea.findViewById(Res.getResId("id",
				"yyh_renren_login"));
		qqLoginArea = (LinearLayout) loginArea.findViewById(Res.getResId("id",
				"yyh_qq_login"));
		usernameInput = (EditText) loginArea.findViewById(Res.getResId("id",
				"yyh_username"));
		passwordInput = (EditText) loginArea.findViewById(Res.getResId("id",
				"yyh_password"));
		inputCodeInput = (EditText) changePswArea.findViewById(Res.getResId("id", "yyh_input_code"));
		newPswInput = (EditText) changePswArea.findViewById(Res.getResId("id", "yyh_newpsw"));
		
		retrievePswTipText = (TextView) retrievePswArea.findViewById(Res.getResId("id", "yyh_retrieve_psw_tip"));
		receiverPhoneText = (TextView) changePswArea.findViewById(Res.getResId("id", "yyh_receiver_phonenum"));

		// true is passed as the default when no preference is stored. This runs before the
		// toggle's listener is attached, so setting the initial state does not trigger it.
		setPasswordVisible(PrefUtils.getBoolean("yyh_show_psw", true));
		
		backToLoginButton.setOnClickListener(new BackToLoginClickListener(this));
		
		openRetrieveText.setOnClickListener(new OpenRetrieveClickListener(this));

		openHistoryButton.setOnClickListener(new OpenHistoryClickListener(this));
		
		passwordSwitch.setOnCheckedChangeListener(new PswSwitchCheckedListener(this));
		
		loginButton.setOnClickListener(new LoginClickListener(this));
		
		quickGameButton.setOnClickListener(new QuickGameClickListener(this));
		
		nextToRetrieveButton.setOnClickListener(new NextToRetrieveClickListener(this));
		
		changePswCaptureButton.setOnClickListener(new ChangePswCaptureClickListener(this));
		
		changePswButton.setOnClickListener(new ChangePswClickListener(this));
		
		backToCheckButton.setOnClickListener(new BackToCheckClickListener(this));
		
		weiboLoginArea.setOnClickListener(new WeiboLoginClickListener(this));
		
		qqLoginArea.setOnClickListener(new QQLoginClickListener(this));
		
		renrenLoginArea.setOnClickListener(new RenrenLoginClickListener(this));

		// Only the first account in the stored list is prefilled; an empty or null result leaves
		// both fields as laid out.
		if (savedAccounts == null) {
			savedAccounts = AccountStore.readAllAccounts();
			if (savedAccounts != null && savedAccounts.size() != 0) {
				this.fillAccount((Account) savedAccounts.get(0));
			}
		}

		// The adapter receives this fragment and the same list object held in savedAccounts.
		historyAdapter = new LoginHistoryAdapter(FragSign2.this, savedAccounts);
		loginHistoryList.setAdapter(historyAdapter);
		
		loginContainer = (LinearLayout) view
				.findViewById(Res.getResId("id", "yyh_login_container"));
	}

	/**
	 * Resets the login page's controls first, then shows only the area whose index equals page.
	 * Example: showPage(1) hides login and change-password, shows retrieve, restores the tip text
	 * and sets the tag back to checkTag. An index outside 0–2 hides all three.
	 */
	void showPage(int page) {
		showLoginPanels();
		for(int i = 0; i < tabAreas.length; i++){
			if(page == i){
				tabAreas[i].setVisibility(View.VISIBLE);
			}else{
				tabAreas[i].setVisibility(View.INVISIBLE);
			}
		}
		if(page == tabRetrieve){
			// Uses the resource-id form of setText, so the tip is looked up by name through Res.
			retrievePswTipText.setText(Res.getResId("string", "yyh_retrieve_psw"));
			nextToRetrieveButton.setTag(checkTag);
		}
	}

	/**
	 * VISIBLE_PASSWORD shows the typed text, while PASSWORD masks it; the toggle is set to match
	 * in both branches so switch and field agree.
	 */
	void setPasswordVisible(boolean isVisible) {
		if (isVisible) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordSwitch.setChecked(isVisible);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordSwitch.setChecked(isVisible);
		}
	}

	/**
	 * A null account clears both fields. A stored password is shown after PrefUtils.decode, and an
	 * empty stored password leaves the field empty.
	 */
	final void fillAccount(Account account) {

		usernameInput.setText(account == null ? "" : account.openName);
		passwordInput.setText(account != null && !account.password.equals("") ? PrefUtils.decode(account.password) : "");
		
	}

	/**
	 * Returns the screen to the login page, using the same reset as showPage.
	 */
	public void updateAreaState(){
		showPage(tabLogin);
	}

	/**
	 * Undoes showHistory: GONE removes the list from layout, the hidden controls come back, and
	 * the arrow icon flips to "down".
	 */
	final void showLoginPanels() {
		loginHistoryList.setVisibility(ListView.GONE);
		loginButton.setVisibility(Button.VISIBLE);
		quickGameButton.setVisibility(Button.VISIBLE);
		openRetrieveText.setVisibility(TextView.VISIBLE);
		savePasswordCheckBox.setVisibility(CheckBox.VISIBLE);
		openHistoryButton.setImageResource(Res.getResId("drawable", "yyh_down"));
	}

}
