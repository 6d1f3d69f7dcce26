/*
 * Splash entry that starts the push service, goes full-screen without a title bar, and after a
 * one-second delay opens PocketFairyNativeActivity.
 */
package com.norroro.pocketfairy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

public class LogoActivity extends InstrumentedActivity
{

    Handler m_handler;
    RechargeResultRunnable m_runToast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		// Requesting the no-title feature only works before content is added to the window; this
		// activity sets none.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		m_runToast = new RechargeResultRunnable();

		m_handler = new Handler();
		m_handler.postDelayed(m_runToast, 1000);

	}
	
	class RechargeResultRunnable implements Runnable
	{
        @Override
        public void run()
        {
        	Intent intent=new Intent(LogoActivity.this,PocketFairyNativeActivity.class);
			startActivity(intent); 
            // Finishing here takes the splash out of the back stack, so pressing back in the game
            // does not return to it.
            LogoActivity.this.finish();
        }
    }

}
