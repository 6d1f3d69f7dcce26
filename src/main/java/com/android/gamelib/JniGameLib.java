/*
 * Native game code drives the SDK through this class using only strings, ints and booleans. JSON
 * parameter strings are turned into maps or parameter objects, and results come back as JSON
 * strings. A request is a two-step flow: the public method resets its status, then posts a message
 * whose what code the handler maps to a private start method that calls GameLib. GameLib's
 * listener later stores the final event id, plus a result on success, for native code to poll.
 * Only copy, update, login, micro-pay and recharge track a status; the other requests are
 * fire-and-forget, and the plain getters call GameLib directly on the caller's thread. init has to
 * be called before any request, because it creates the handler.
 */
package com.android.gamelib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.assets.AssetsCopyListener;
import com.android.gamelib.config.Config;
import com.android.gamelib.globalconstants.AssetsEvents;
import com.android.gamelib.globalconstants.PaymentEvents;
import com.android.gamelib.globalconstants.RechargeEvents;
import com.android.gamelib.globalconstants.UpdateEvents;
import com.android.gamelib.globalconstants.UserCenterEvents;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentListener;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentParm;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentResult;
import com.android.gamelib.thirdpart.recharge.RechargeListener;
import com.android.gamelib.thirdpart.recharge.RechargeParm;
import com.android.gamelib.thirdpart.recharge.RechargeResult;
import com.android.gamelib.thirdpart.update.UpdateListener;
import com.android.gamelib.thirdpart.usercenter.LoginListener;
import com.android.gamelib.thirdpart.usercenter.LoginResult;
import com.android.gamelib.util.JsonMapUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Bridge for native code. Each request method records an in-progress status, posts a message and
 * returns at once. The handler later runs the matching start method, and its listener writes the
 * status and result fields that native code polls through the getters, hence volatile.
 */
public class JniGameLib {
    /**
     * Created lazily by getInstance and shared by every native caller.
     */
    private static JniGameLib m_instance = null;
    /**
     * Set by init or setContext. The start methods read it when the handler runs them, not when
     * the request is posted, so a setContext between the two changes which context the request
     * uses.
     */
    private Context context;
    /**
     * No initializer, so it reads 0 until the first copyAssets call.
     */
    private volatile int copyAssetsStatus;
    /**
     * Last progress value reported by the asset copier; it is reset to 0 at each copyAssets
     * request.
     */
    private volatile int copyAssetsProgress = 0;
    private volatile int checkUpdateStatus = 0;
    private volatile int loginStatus = 0;
    /**
     * Null until a login succeeds and cleared at each new login request, so a poll during a new
     * login does not return the previous user's result.
     */
    private volatile LoginResult loginResult = null;
    private volatile int microPayStatus = 0;
    private volatile MircoPaymentResult microPayResult = null;
    private volatile int rechargeStatus = 0;
    private volatile RechargeResult rechargeResult = null;
    /**
     * Null until init, and every request method posts through it, so init must come first.
     */
    private Handler handler = null;

    public static JniGameLib getInstance() {
        if (m_instance == null) {
            m_instance = new JniGameLib();
        }
        return m_instance;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread, and Android
     * throws if that thread has no Looper, so init is normally called from the main thread.
     */
    public void init(Context context) {
        this.context = context;
        // Requests from native code are queued here and run on the thread that created the handler
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each case must match the what code its request method posts; for example, login
                // posts 258 with the JSON string in obj, which reaches startLogin. Codes 266 to
                // 271 are not used, and unknown codes are dropped.
                switch (msg.what) {
                    case 256:
                        JniGameLib.this.startCopyAssets();
                        return;
                    case 257:
                        // arg1 carries the toast flag as 1 or 0, because a Message's int fields
                        // cannot hold a boolean.
                        JniGameLib.this.startCheckUpdate(msg.arg1);
                        return;
                    case 258:
                        JniGameLib.this.startLogin(msg.obj);
                        return;
                    case 259:
                        JniGameLib.this.startMircoPay(msg.obj);
                        return;
                    case 260:
                        JniGameLib.this.startRecharge(msg.obj);
                        return;
                    case 261:
                        JniGameLib.this.startUserCenter(msg.obj);
                        return;
                    case 262:
                        JniGameLib.this.startLogout(msg.obj);
                        return;
                    case 263:
                        JniGameLib.this.startInitChatroom(msg.obj);
                        return;
                    case 264:
                        JniGameLib.this.startOpenChatroom(msg.obj);
                        return;
                    case 265:
                        JniGameLib.this.startShowFloatIcon(msg.obj);
                        return;
                    case 272:
                        JniGameLib.this.startHideFloatIcon(msg.obj);
                        return;
                    case 273:
                        JniGameLib.this.startClearUserCenter(msg.obj);
                        return;
                    case 274:
                        JniGameLib.this.startClearChatroom(msg.obj);
                        return;
                    case 275:
                        JniGameLib.this.startClearRecharge(msg.obj);
                        return;
                    case 276:
                        JniGameLib.this.startOnPause(msg.obj);
                        return;
                    case 277:
                        JniGameLib.this.startOnResume(msg.obj);
                        return;
                    case 278:
                        JniGameLib.this.startQuitDeposit(msg.obj);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Swaps the context used by later getters and by any queued request that has not run yet.
     */
    public void setContext(Context c) {
        this.context = c;
    }

    public boolean isDevBuild() {
        return Config.isDevBuild();
    }

    /**
     * Returns "" if serialising the terminal info throws JSONException.
     */
    public String getTerminalInfoStr() {
        TerminalInfo info = GameLib.getInstance().getTerminalInfo();
        try {
            return info.toJson();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This and the following getters run synchronously on the calling thread and pass the stored
     * context to GameLib without going through the handler.
     */
    public int getVersionCode() {
        return GameLib.getInstance().getVersionCode(this.context);
    }

    public String getVersionName() {
        return GameLib.getInstance().getVersionName(this.context);
    }

    public String getPackageName() {
        return GameLib.getInstance().getPackageName(this.context);
    }

    public String getResourcePath() {
        return GameLib.getInstance().getResourcePath(this.context);
    }

    public String getSignHash() {
        return GameLib.getInstance().getSignHash(this.context);
    }

    /**
     * The in-progress value is written before posting, so a poll made straight after this call
     * sees a pending copy and not the previous run's final status.
     */
    public void copyAssets() {
        this.copyAssetsStatus = 80;
        this.copyAssetsProgress = 0;
        this.handler.sendEmptyMessage(256);
    }

    /**
     * Runs on the handler thread. Fail and success become the final status; start and progress
     * events keep the status at 80 and store their data value as the progress.
     */
    private void startCopyAssets() {
        GameLib.getInstance().copyAssets(this.context, new AssetsCopyListener() {
            @Override
            public void onCopyResEvent(int event_id, int data) {
                // Event ids outside these four are ignored, so the status stays where it was.
                switch (event_id) {
                    case AssetsEvents.EVENT_COPYASSET_FAIL:
                        JniGameLib.this.copyAssetsStatus = AssetsEvents.EVENT_COPYASSET_FAIL;
                        return;
                    case AssetsEvents.EVENT_COPYASSET_SUCCESS:
                        JniGameLib.this.copyAssetsStatus = AssetsEvents.EVENT_COPYASSET_SUCCESS;
                        return;
                    case AssetsEvents.EVENT_COPYASSET_PROGRESS:
                        JniGameLib.this.copyAssetsStatus = 80;
                        JniGameLib.this.copyAssetsProgress = data;
                        return;
                    case AssetsEvents.EVENT_COPYASSET_START:
                        JniGameLib.this.copyAssetsStatus = 80;
                        JniGameLib.this.copyAssetsProgress = data;
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public int getCopyAssetsStatus() {
        return this.copyAssetsStatus;
    }

    public int getCopyAssetsProgress() {
        return this.copyAssetsProgress;
    }

    /**
     * Status 16 marks the check as pending until the listener reports a final event.
     */
    public void checkUpdate(boolean showToast) {
        this.checkUpdateStatus = 16;
        Message msg = Message.obtain();
        msg.what = 257;
        if (showToast) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        this.handler.sendMessage(msg);
    }

    /**
     * Only an arg1 of exactly 1 turns the toast on. Any other value means no toast.
     */
    private void startCheckUpdate(int showToast) {
        boolean isShow = false;
        if (showToast == 1) {
            isShow = true;
        }
        GameLib.getInstance().checkUpdate(this.context, isShow, new UpdateListener() {
            @Override
            public void onUpdateEvent(int event_id) {
                // Only fail, no-update and install are stored. Any other update event leaves the
                // status at 16, so a poller keeps waiting.
                switch (event_id) {
                    case UpdateEvents.EVENT_UPDATE_FAIL:
                        JniGameLib.this.checkUpdateStatus = UpdateEvents.EVENT_UPDATE_FAIL;
                        return;
                    case UpdateEvents.EVENT_UPDATE_NOUPDATE:
                        JniGameLib.this.checkUpdateStatus = UpdateEvents.EVENT_UPDATE_NOUPDATE;
                        return;
                    case UpdateEvents.EVENT_UPDATE_INSTALL:
                        JniGameLib.this.checkUpdateStatus = UpdateEvents.EVENT_UPDATE_INSTALL;
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public int getCheckUpdateStatus() {
        return this.checkUpdateStatus;
    }

    public int getRechargeMoneyType() {
        return GameLib.getInstance().getRechargeMoneyType();
    }

    public int getRechargePayType() {
        return GameLib.getInstance().getRechargePayType();
    }

    public boolean hasThirdLogin() {
        return GameLib.getInstance().hasThirdLogin();
    }

    /**
     * Status 32 marks the login as pending. The JSON string is passed as-is in obj and parsed
     * later on the handler thread.
     */
    public void login(String params) {
        this.loginStatus = 32;
        this.loginResult = null;
        Message msg = Message.obtain();
        msg.what = 258;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startLogin(Object params) {
        // A null params string gives an empty map, so GameLib still receives a non-null map.
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().login(this.context, m, new LoginListener() {
            @Override
            public void onLoginEvent(int event_id, LoginResult result) {
                // A result is stored only on success. On failure loginResult stays null, because
                // the request cleared it.
                switch (event_id) {
                    case UserCenterEvents.EVENT_LOGIN_FAIL:
                        JniGameLib.this.loginStatus = UserCenterEvents.EVENT_LOGIN_FAIL;
                        return;
                    case UserCenterEvents.EVENT_LOGIN_SUCCESS:
                        JniGameLib.this.loginStatus = UserCenterEvents.EVENT_LOGIN_SUCCESS;
                        JniGameLib.this.loginResult = result;
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public int getLoginStatus() {
        return this.loginStatus;
    }

    /**
     * Returns "" both while no result exists and when serialisation throws, so native code should
     * check getLoginStatus first.
     */
    public String getLoginResult() {
        if (this.loginResult != null) {
            try {
                return this.loginResult.toJson();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    public int getLoginPlatformType() {
        return GameLib.getInstance().getLoginPlatformType();
    }

    /**
     * Fire-and-forget: no status field tracks it, and GameLib ignores it when no user center is
     * set.
     */
    public void userCenter(String params) {
        Message msg = Message.obtain();
        msg.what = 261;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    /**
     * Same parsing pattern as startLogin: null gives an empty map, anything else goes through
     * JsonMapUtil.
     */
    private void startUserCenter(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().userCenter(this.context, m);
    }

    /**
     * Fire-and-forget, handled by startLogout on the handler thread. It does not touch loginStatus
     * or loginResult.
     */
    public void logout(String params) {
        Message msg = Message.obtain();
        msg.what = 262;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startLogout(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().logout(this.context, m);
    }

    /**
     * Fire-and-forget. It is queued like the other user-center requests, so it runs after any
     * requests posted earlier.
     */
    public void clearUserCenter(String params) {
        Message msg = Message.obtain();
        msg.what = 273;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startClearUserCenter(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().clearUserCenter(this.context, m);
    }

    /**
     * This and hideFloatIcon post separate codes (265 and 272) and run in the order they were
     * posted.
     */
    public void showFloatIcon(String params) {
        Message msg = Message.obtain();
        msg.what = 265;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startShowFloatIcon(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().showFloatIcon(this.context, m);
    }

    public void hideFloatIcon(String params) {
        Message msg = Message.obtain();
        msg.what = 272;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startHideFloatIcon(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().hideFloatIcon(this.context, m);
    }

    /**
     * Status 48 marks the payment as pending, and the previous result is cleared until a new
     * success arrives.
     */
    public void mircoPay(String params) {
        this.microPayStatus = 48;
        this.microPayResult = null;
        Message msg = Message.obtain();
        msg.what = 259;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startMircoPay(Object params) {
        // If fromJson throws, the stack trace is printed and the payment still goes ahead with the
        // parm object as it stands.
        MircoPaymentParm parm = new MircoPaymentParm();
        if (params != null) {
            try {
                parm.fromJson((String) params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GameLib.getInstance().mircoPay(this.context, parm, new MircoPaymentListener() {
            @Override
            public void onPayEvent(int event_id, MircoPaymentResult result) {
                // Only success stores a result. Other event ids leave the status at 48.
                switch (event_id) {
                    case PaymentEvents.EVENT_MIRCOPAY_FAIL:
                        JniGameLib.this.microPayStatus = PaymentEvents.EVENT_MIRCOPAY_FAIL;
                        return;
                    case PaymentEvents.EVENT_MIRCOPAY_SUCCESS:
                        JniGameLib.this.microPayStatus = PaymentEvents.EVENT_MIRCOPAY_SUCCESS;
                        JniGameLib.this.microPayResult = result;
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public int getMircoPayStatus() {
        return this.microPayStatus;
    }

    /**
     * Returns "" when there is no result or its JSON conversion fails; getMircoPayStatus tells
     * those cases apart.
     */
    public String getMircoPayResult() {
        if (this.microPayResult != null) {
            try {
                return this.microPayResult.toJson();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Status 64 marks the recharge as pending, and the last result is cleared before the request
     * is queued.
     */
    public void recharge(String params) {
        this.rechargeStatus = 64;
        this.rechargeResult = null;
        Message msg = Message.obtain();
        msg.what = 260;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startRecharge(Object params) {
        // A JSON parse failure is printed and the recharge still proceeds with the object as
        // fromJson left it.
        RechargeParm parm = new RechargeParm();
        if (params != null) {
            try {
                parm.fromJson((String) params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GameLib.getInstance().recharge(this.context, parm, new RechargeListener() {
            @Override
            public void onRechargeEvent(int event_id, RechargeResult result) {
                // Only fail and success change state. A result is stored only on success.
                switch (event_id) {
                    case RechargeEvents.EVENT_RECHARGE_FAIL:
                        JniGameLib.this.rechargeStatus = RechargeEvents.EVENT_RECHARGE_FAIL;
                        return;
                    case RechargeEvents.EVENT_RECHARGE_SUCCESS:
                        JniGameLib.this.rechargeStatus = RechargeEvents.EVENT_RECHARGE_SUCCESS;
                        JniGameLib.this.rechargeResult = result;
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public int getRechargeStatus() {
        return this.rechargeStatus;
    }

    /**
     * Returns "" when no successful result is held or its serialisation fails.
     */
    public String getRechargeResult() {
        if (this.rechargeResult != null) {
            try {
                return this.rechargeResult.toJson();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Fire-and-forget. It leaves rechargeStatus and rechargeResult unchanged.
     */
    public void clearRecharge(String params) {
        Message msg = Message.obtain();
        msg.what = 275;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startClearRecharge(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().clearRecharge(this.context, m);
    }

    /**
     * The three chatroom requests are fire-and-forget and run in the order they were posted;
     * GameLib ignores them when no chatroom is set.
     */
    public void initChatroom(String params) {
        Message msg = Message.obtain();
        msg.what = 263;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startInitChatroom(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().initChatroom(this.context, m);
    }

    public void openChatroom(String params) {
        Message msg = Message.obtain();
        msg.what = 264;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startOpenChatroom(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().openChatroom(this.context, m);
    }

    public void clearChatroom(String params) {
        Message msg = Message.obtain();
        msg.what = 274;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startClearChatroom(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().clearChatroom(this.context, m);
    }

    /**
     * onPause and onResume are queued like any other request, so they reach the user center after
     * any requests already waiting on the handler.
     */
    public void onPause(String params) {
        Message msg = Message.obtain();
        msg.what = 276;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startOnPause(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().onPause(this.context, m);
    }

    public void onResume(String params) {
        Message msg = Message.obtain();
        msg.what = 277;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startOnResume(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().onResume(this.context, m);
    }

    /**
     * Answered synchronously through GameLib, without using the handler.
     */
    public boolean hasThirdQuitDeposit() {
        return GameLib.getInstance().hasThirdQuitDeposit();
    }

    /**
     * Fire-and-forget; the quit flow runs later on the handler thread.
     */
    public void quitDeposit(String params) {
        Message msg = Message.obtain();
        msg.what = 278;
        msg.obj = params;
        this.handler.sendMessage(msg);
    }

    private void startQuitDeposit(Object params) {
        Map<String, String> m = new HashMap<>();
        if (params != null) {
            m = JsonMapUtil.toMap((String) params);
        }
        GameLib.getInstance().quitDeposit(this.context, m);
    }
}
