package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The account server's client. Each call posts one JSON object to the account server URL (the
 * settings) plus the call's name, on a worker thread, and handles the JSON answer on the main
 * thread with the activity and callback given last to getInstance: status 0 goes on to the call's
 * own handling; another status is toasted with the server's msg, except that a refused stored
 * ticket is cleared and ends in onLoginError; no readable answer ends in onError, or a toast when
 * there is no callback. The progress dialog is dismissed first.
 */
public class ApiClient {
	/**
	 * This is the code in the ErrorMsg given to onError when no readable answer came.
	 */
	static final int NETWORK_ERROR = 101;

	/**
	 * One client serves every caller. Each getInstance call overwrites its activity and callback.
	 */
	private static ApiClient instance;
	/**
	 * prepareLogin sets this. Only the next sendLoginRequest reads it and resets it.
	 */
	private static boolean quickLogin;

	private Activity activity;
	private CallBackListener callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The name the last retrieve check was answered for. */
	String retrieveName;

	private interface Answer {
		void ok(Activity activity, CallBackListener callBack, JSONObject json) throws JSONException;
	}

	/**
	 * These replace the activity and callback of earlier callers. A post already started keeps the
	 * pair it copied.
	 */
	public static synchronized ApiClient getInstance(Activity activity, CallBackListener callBack) {
		if (instance == null) {
			instance = new ApiClient();
		}
		instance.activity = activity;
		instance.callBack = callBack;
		return instance;
	}

	/**
	 * The next login is the saved quick account's: it stays the quick account, password kept.
	 */
	static void prepareLogin() {
		quickLogin = true;
	}

	public void sendTicketLoginRequest(String ticket, String extra) {
		// A ticket login passes way and password as "", so AccountStore keeps those saved for the
		// name.
		post("ticketlogin", params("ticket", ticket, "extra", extra), (act, cb, json) -> loggedIn(act, cb, json, "", ""));
	}

	/**
	 * The password is kept for a quick account, else when the login page's save box is checked.
	 */
	public void sendLoginRequest(String username, String password, String extra) {
		String way = quickLogin ? "way_quicklogin" : "way_login";
		// This parses as (quickLogin || checked) ? password : "". The save box counts only for a
		// normal login.
		String kept = quickLogin || FragSign2.savePasswordCheckBox.isChecked() ? password : "";
		// The flag is cleared before the request goes out, so it covers exactly one login, even a
		// failed one.
		quickLogin = false;
		post("login", params("name", username, "password", password, "extra", extra),
				(act, cb, json) -> loggedIn(act, cb, json, way, kept));
	}

	public void sendWeiboLoginRequest(String uid, String token, String extra) {
		snsLogin("weibo", uid, token, extra);
	}

	public void sendQQLoginRequest(String uid, String token, String extra) {
		snsLogin("qq", uid, token, extra);
	}

	public void sendRenrenLoginRequest(String uid, String token, String extra) {
		snsLogin("renren", uid, token, extra);
	}

	private void snsLogin(String type, String uid, String token, String extra) {
		// The way is "way_" plus the type, e.g. "way_qq". No password is kept.
		post("snslogin", params("type", type, "uid", uid, "token", token, "extra", extra),
				(act, cb, json) -> loggedIn(act, cb, json, "way_" + type, ""));
	}

	/** The server makes the name and password; the password is kept for the next quick game. */
	public void sendQuickRegistRequest() {
		// The request body is {}.
		post("quickregister", params(),
				(act, cb, json) -> loggedIn(act, cb, json, "way_quicklogin", json.getString("password")));
	}

	/** email may be "". */
	public void sendRegistRequest(String username, String password, String email, RegistHelper helper) {
		post("register", params("name", username, "password", password, "email", email),
				(act, cb, json) -> helper.onRegistSuccess(saveUser(json, "way_regist", password)));
	}

	/**
	 * Asks for a capture code to the phone: type 104 binds it on the register page, 110 in the
	 * account center.
	 */
	public void sendValidLoginRequest(String phone, int type) {
		post("capture", params("target", phone, "type", type), (act, cb, json) -> {
			DialogUtils.showToast(act, "验证码已发送");
			// Any type other than 104 only toasts.
			if (type == 104) {
				FragRegist.bindPhoneButton.setEnabled(true);
				FragRegist.boundPhoneText.setText(String.format("验证码已发送至%1$s", phone));
			}
		});
	}

	/** Type 1: a code to the phone bound to the account named target, to reset its password. */
	public void sendCaptureRequest(String target, CaptureRequestListener listener, int type) {
		post("capture", params("target", target, "type", type), (act, cb, json) -> listener.onCaptureSent(act));
	}

	/** Binds the phone the code was sent to, then the login ends. */
	public void sendBindPhoneRequest(String ticket, String code) {
		post("bindphone", params("ticket", ticket, "code", code), (act, cb, json) -> {
			Account account = AccountManager.getCurrentUser();
			account.phone = json.getJSONObject("account").getString("phone");
			DialogUtils.finishLogin(cb, act, account);
		});
	}

	public void sendCheckLoginValidRequest(String username, CheckLoginValidListener listener) {
		post("checklogin", params("name", username), (act, cb, json) -> {
			// This is set only on a successful check, so reset and email link use the last name
			// the server accepted.
			retrieveName = username;
			listener.onChecked(json.optString("phone"), json.optString("email"));
		});
	}

	/** Resets the checked account's password, then fills the login form with it. */
	public void sendResetPswRequest(String password, String code) {
		// The name is copied now, so a later check cannot change the name this answer fills in.
		String name = retrieveName;
		post("resetpassword", params("name", name, "password", password, "code", code), (act, cb, json) -> {
			DialogUtils.showToast(act, "密码已重置，请用新密码登录");
			Account account = new Account();
			account.openName = name;
			account.password = password;
			// The activity last given to getInstance must be the login dialog, or this cast
			// throws.
			FragSign2 sign = ((YYHLoginDialogActivity) act).signFragment;
			sign.fillAccount(account);
			sign.updateAreaState();
		});
	}

	/** Mails the checked account a link to change its password. */
	public void sendChangePswLinkToEmail(ChangePswLinkListener listener) {
		post("emaillink", params("name", retrieveName), (act, cb, json) -> listener.onLinkSent(json.getString("email")));
	}

	/** Refreshes the current user from the server; the center's home page shows its bindings. */
	public void sendGetAccountInfo() {
		post("accountinfo", params("ticket", AccountManager.getCurrentUser().ticket), (act, cb, json) -> {
			// act must be the account center here.
			FragCenterFirstPage page = ((YYHAccountCenter) act).firstPage;
			Account user = refresh(json);
			// The view is null once the page is destroyed. The user is refreshed anyway.
			if (page.getView() != null) {
				page.showForBindState(user);
			}
		});
	}

	/** Passwords go encoded. */
	public void sendModifyPswRequest(String oldPassword, String password, String name, ChangePswCallback callback) {
		post("modifypassword", params("name", name, "oldPassword", oldPassword, "password", password),
				(act, cb, json) -> callback.onChanged());
	}

	/** Binds the phone the center's code (type 110) was sent to. */
	public void sendBindPhoneRequestCenter(String ticket, String code, BindPhoneCallback callback) {
		post("bindphone", params("ticket", ticket, "code", code), (act, cb, json) -> callback.onBound(refresh(json)));
	}

	public void sendBindQQRequestCenter(String ticket, String qq, BindQqCallback callback) {
		post("bindqq", params("ticket", ticket, "qq", qq), (act, cb, json) -> callback.onBound(refresh(json)));
	}

	/** A page of activities from index start; the answer holds end (last index given) and size. */
	public void sendGetActiveList(int start, int count, ActiveListCallback callback) {
		post("activelist", params("start", start, "count", count), (act, cb, json) -> callback.onLoaded(json.toString()));
	}

	/** A page of featured apps from index start; the answer holds nextStart and totalSize. */
	public void sendGetAllAppsRequests(int start, int count, AppListCallback callback) {
		post("applist", params("start", start, "count", count), (act, cb, json) -> callback.onLoaded(json.toString()));
	}

	/** The current user takes the server's name, phone and QQ. */
	private static Account refresh(JSONObject json) throws JSONException {
		// This changes the current user in place. Nothing is written to AccountStore.
		Account user = AccountManager.getCurrentUser();
		JSONObject account = json.getJSONObject("account");
		// A missing field becomes "" and clears the old value.
		user.nickName = account.optString("nickName");
		user.phone = account.optString("phone");
		user.qq = account.optString("qq");
		return user;
	}

	private static void loggedIn(Activity act, CallBackListener cb, JSONObject json, String way, String password)
			throws JSONException {
		DialogUtils.finishLogin(cb, act, saveUser(json, way, password));
	}

	private static Account saveUser(JSONObject json, String way, String password) throws JSONException {
		// The list and ticket are written before currentUser changes.
		Account account = Account.fromJson(json.getJSONObject("account"));
		account.loginWay = way;
		account.password = password;
		AccountStore.saveAccount(account);
		AccountManager.currentUser = account;
		return account;
	}

	/**
	 * Names and values alternate, so the count must be even: params("start", 0, "count", 20) gives
	 * {"start":0,"count":20}.
	 */
	private static JSONObject params(Object... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			// A value JSONObject rejects, such as a non-finite number, is the caller's error, so
			// it is turned into an unchecked exception.
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	private void post(final String call, final JSONObject request, final Answer answer) {
		// These are copied now, so a later getInstance cannot redirect this answer.
		final Activity act = activity;
		final CallBackListener cb = callBack;
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = null;
				try {
					reply = send(act, call, request);
				} catch (Exception e) {
					// Any failure, network or parse, leaves reply null and ends in the network
					// error.
					Logger.info("ApiClient", call + " failed: " + e);
				}
				final JSONObject json = reply;
				// The answer is handled on the main thread, since it touches views and toasts.
				handler.post(() -> answer(act, cb, call, json, answer));
			}
		}.start();
	}

	private static void answer(Activity act, CallBackListener cb, String call, JSONObject json, Answer answer) {
		// The dialog is dismissed before any branch, so no answer leaves it showing.
		DialogUtils.dismissDialog();
		try {
			// A missing status throws and falls through to the network error.
			if (json != null && json.getInt("status") == 0) {
				answer.ok(act, cb, json);
				return;
			} else if (json != null && call.equals("ticketlogin")) {
				AccountStore.clearTicket();
				// Here cb must not be null.
				cb.onLoginError(act, new LoginErrorMsg(json.getInt("status"), json.getString("msg")));
				return;
			} else if (json != null) {
				// A missing msg throws and falls through to the network error below.
				DialogUtils.showToast(act, json.getString("msg"));
				return;
			}
		} catch (JSONException e) {
			Logger.info("ApiClient", call + " unreadable answer: " + json);
		}
		// A null callback is allowed, as the app list refresh passes it.
		if (cb == null) {
			DialogUtils.showToast(act, "网络连接失败，请稍后再试");
		} else {
			cb.onError(act, new ErrorMsg(NETWORK_ERROR, "网络连接失败，请稍后再试"));
		}
	}

	private static JSONObject send(Activity act, String call, JSONObject request) throws Exception {
		// The call name is appended directly, e.g. setting ".../" plus "login". So the setting
		// must end where a name can follow.
		URL url = new URL(AccountManager.getSetting(act, "selrovan_account_server") + call);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// The limits are 10 s to connect and 30 s to read. A timeout throws and ends in the
			// network error.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			// A status of 400 or more makes getInputStream throw, so HTTP errors end as a network
			// error too.
			try (InputStream in = conn.getInputStream()) {
				byte[] buffer = new byte[4096];
				int read;
				// With a nonempty buffer, read returns -1 at the end and never 0.
				while ((read = in.read(buffer)) > 0) {
					answer.write(buffer, 0, read);
				}
			}
			return new JSONObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			conn.disconnect();
		}
	}
}
