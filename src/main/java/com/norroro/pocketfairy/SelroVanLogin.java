/*
 * Plugs the account SDK into the PlatformUserCenter hooks: doLogin initialises the SDK once, opens
 * its login screen and reports the outcome through onLoginReuslt. The account center and the
 * floating toolbar both raise the static m_ChangeAccount flag on logout, which JniUmengLib reads
 * and clears. Every hook that uses the context casts it to Activity, so callers must pass an
 * Activity.
 */
package com.norroro.pocketfairy;

import android.app.Activity;
import android.content.Context;

import com.android.gamelib.thirdpart.usercenter.PlatformUserCenter;
import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;
import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountCenterListener;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.CallBackListener;
import com.selrovan.usersdk.YYHToolBar;
import com.fentenix.mpay.ifmgr.SDKApi;

import java.util.Map;

public class SelroVanLogin extends PlatformUserCenter
{

	private final String TAG = "SelroVanLogin";
	Context m_context; //安卓上下文
	/**
	 * Static, so SDK initialisation happens at most once per process however many instances are
	 * created.
	 */
	static boolean m_isInit = false;
	static int m_ChangeAccount = 0;
	static boolean m_showToolbar = false;

	@Override
	protected void doLogin(Context context, Map<String, String> params)
			throws Exception
	{
		m_context = context;

		if (!m_isInit) {
			SDKApi.init((Activity) context, 0, SelroVanConfig.ACCOUNT_APPID );
			m_isInit = true;
		} 
		// Each of the three outcomes reports its result and then finishes the login activity it is
		// handed.
		AccountManager.openYYHLoginActivity((Activity) context, 0, new CallBackListener() {
            @Override
            public void onError(Activity activity, ErrorMsg arg1) {
            	onLoginReuslt(false,null,null,null,null);
            	activity.finish();
            }
            @Override
            public void onLoginError(Activity activity, LoginErrorMsg arg1) {
            	onLoginReuslt(false,null,null,null,null);
            	activity.finish();
            }
            @Override
            //获取账户信息
            public void onLoginSuccess(Activity activity, Account account) {
                // userId is turned into a String by concatenation, the ticket is passed as the
                // second value, and the last two are left null.
                onLoginReuslt(true, "" + account.userId, account.ticket, null, null);
                activity.finish();
            }
        });
	}
	
	@Override
	protected boolean doLogout(Context arg0, Map<String, String> arg1)
			throws Exception
	{
		return false;
	}

	@Override
	protected boolean doOpenUserCenter(Context context, Map<String, String> arg1)
			throws Exception
	{
		AccountManager.openYYHAccountCenter((Activity) context, 8, true,
                new AccountCenterListener() {
                    @Override
                    public void onLogout() {
               		 // Raising the flag lets the game notice, through
               		 // JniUmengLib.getIsLoginAccountChanged, that the player logged out here.
               		 m_ChangeAccount = 1;
                    }
		});
		
		return true;
	}

	@Override
	public int getPlatformCode()
	{
		return 16;
	}

	@Override
	protected void doClear(Context arg0, Map<String, String> arg1)
			throws Exception
	{
	}


	@Override
	protected boolean doHasQuitDeposit()
	{
		
		return false;
	}

	@Override
	protected void doPause(Context arg0, Map<String, String> arg1) throws Exception
	{
	}


	@Override
	protected void doQuitDeposit(Context arg0, Map<String, String> arg1) throws Exception
	{
	}

	@Override
	protected void doResume(Context arg0, Map<String, String> arg1) throws Exception
	{
		
		
	}

	/**
	 * The toolbar is created on first show and reused afterwards; hide does nothing until it
	 * exists.
	 */
	private YYHToolBar mBar;
	@Override
	protected boolean doHideFloatIcon(Context context, Map<String, String> arg1)
			throws Exception
	{
		if (mBar != null) {
			mBar.hide();
		}

		return false;
	}

	@Override
	protected boolean doShowFloatIcon(Context context, Map<String, String> arg1) throws Exception
	{
		if (mBar == null)
		{
			mBar = new YYHToolBar((Activity) context, 0, 1, 0, true, new AccountCenterListener() {
	            @Override
	            public void onLogout() {
	            	 m_ChangeAccount = 1;
	            }
			});
			// The flag is set only when the toolbar is created, not on each show.
			m_showToolbar = true;
		}

		if (mBar != null) {
			mBar.show();
		}

		return false;
	}

}
