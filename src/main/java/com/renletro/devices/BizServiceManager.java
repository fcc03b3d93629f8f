/*
 * Connects to the business service, registering the client id together with a callback stub, and
 * relays its events to a ServiceManagerListener on the main thread. postMessage and sendMessage
 * turn an event code, payload and sub-code into a Message on the main-looper Handler.
 * handleMessage then dispatches each message by code to the listener.
 */
package com.renletro.devices;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.renletro.api.ServiceManagerListener;
import com.renletro.lookup.IServiceLookup;

import java.util.List;

//业务接口服务管理器
public final class BizServiceManager implements Handler.Callback, com.renletro.api.IServiceManager
{
    public Handler handler = null;
    public BizCallback stub = new BizCallback(this);
    public com.renletro.biz.IBizService bizService;
    public PlatformHelper platform;
    public ServiceManagerListener listener;

	public BizServiceManager()
	{
		platform = (PlatformHelper)PlatformHelper.getInstance();
		if (platform.isSupported())
		{
			//绑定服务
			this.bindService();
		}
	}
	
	/**
	 * 服务绑定
	 */
	private void bindService()
	{
		IServiceLookup serviceLookup = this.platform.getServiceLookup();
		try
		{
			IBinder  iBinder = serviceLookup.getService("service_biz_provider");
            if (iBinder != null)
            {
                this.bizService = com.renletro.biz.BizServiceStub.asInterface(iBinder);
                if (this.bizService != null)
                {
                    //注册到应用程序服务集合中
                    this.bizService.register(platform.getClientId(), this.stub);
                    // The Handler exists only after registration succeeded; before that, or after
                    // a failed bind, sendMessage logs and drops events.
                    this.handler = null;
        			this.handler = new Handler(Looper.getMainLooper(), this);
                    
                }
            }
            else
            {
            	platform.setError(String.format("不支持 %s能力！", "ServiceManager"));
            }
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			platform.setError(e.getMessage());
		}
	}
	
	/**
	 * 将获得的相关内容放置到Message中
	 */
	private void sendMessage(int cmd, Object data, int subcmd)
	{
		if(this.handler!=null)
		{
			// what carries the event code that handleMessage switches on, arg1 the sub-code and
			// obj the payload.
			Message message = this.handler.obtainMessage(cmd);
			message.what = cmd;
			message.obj = data;
			message.arg1 = subcmd;
			this.handler.sendMessage(message);
		}else{
			Log.e("ServiceManager", "缺少Handler！");
		}
		
	}
	
	/**
	 * 通过指定的管理器发送消息
	 */
	public static void postMessage(BizServiceManager manager, int cmd, Object data, int subcmd)
	{
		// A static entry point so code holding a manager can queue events, since sendMessage
		// itself is private.
		manager.sendMessage(cmd, data, subcmd);
	}

	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final boolean handleMessage(Message msg) {
		if(this.listener!=null){
			//判断服务事件
			int evt = msg.what;
			switch(evt){
				// Code 0 expects obj to be a List and passes arg1 along; code 1 expects a String;
				// any other code is ignored.
				case 0:
					this.listener.onReceived((List)(msg.obj),msg.arg1);
					break;
				case 1:
					this.listener.onConsole( (String)(msg.obj));
					break;
			}
			// The payload reference is cleared after dispatch, even for ignored codes.
			msg.obj = null;
		}else {
			Log.e("ServiceManager", "缺少回调对象！");
		}
		return false;
	}

}
