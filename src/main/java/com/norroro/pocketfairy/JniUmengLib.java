/*
 * Lazily created singleton that forwards analytics events to MobclickAgent through a Handler, and
 * exposes the account-change flag kept by SelroVanLogin. init must run before event, since event
 * posts to the handler that init creates; that handler is bound to the looper of the thread
 * calling init, so events are reported on that thread.
 */
package com.norroro.pocketfairy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class JniUmengLib
{
	public final int HANDLER_UMENG_EVENT = 1;

	Context m_Context; //安卓上下文
	public final String TAG = "UMeng";
	private static JniUmengLib m_Instance;

	private android.os.Handler	m_JniHandler;  //jni抛过来的处理handler
	
	public void init(Context context) {
		m_Context = context;
		
		m_JniHandler = new android.os.Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
					case HANDLER_UMENG_EVENT:
					{
						UMengEventInfo eventInfo = (UMengEventInfo)msg.obj;
						Log.e(TAG, "start event" + eventInfo.eventId + "," + eventInfo.eventLabel);
						MobclickAgent.onEvent(m_Context, eventInfo.eventId, eventInfo.eventLabel);
						break;
					}
					
					default:
						break;
				}
			};
		};
	}
	//sdk退出
	public void sdkExit()
    {
    }
	//获取登录账户变更标记
	public int getIsLoginAccountChanged()
	{

    	// SelroVanLogin sets this flag to 1 when a logout is reported from its account center or
    	// toolbar; the setter below puts it back to 0.
    	int ret = SelroVanLogin.m_ChangeAccount;	
		return ret;	
	}
	//设置登录账户变更标志
    public void setIsLoginAccountChanged()
    {
    	SelroVanLogin.m_ChangeAccount = 0;
    }
    
	public void event(String eventId, String eventLabel) {
		UMengEventInfo eventInfo = new UMengEventInfo();
		eventInfo.eventId = eventId;
		eventInfo.eventLabel = eventLabel;
		Message msgMsg = Message.obtain();
		msgMsg.what = HANDLER_UMENG_EVENT;
		msgMsg.obj = eventInfo;
		m_JniHandler.sendMessage(msgMsg);
	}

	public static JniUmengLib getInstance() 
    {
		if (m_Instance == null)
		{
			m_Instance = new JniUmengLib();
		}
		
		return m_Instance;
    }
    
	public void GetValidatedUser(int index_Button)
    {
    }
    
    //固定返回0
    public int IsImportApk()
    {
    	Log.e(TAG, "IsImportApk ");
    	return 0;
    }

}
