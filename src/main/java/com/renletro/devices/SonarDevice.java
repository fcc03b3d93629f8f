/*
 * Binds the sonar service and hands byte data from its messages to a SonarListener on the main
 * thread. getHandler exposes the main-looper Handler, and handleMessage forwards each message's
 * payload to update.
 */
package com.renletro.devices;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.api.ISonar;
import com.renletro.api.SonarListener;
import com.renletro.lookup.IServiceLookup;

//超声设备
public final class SonarDevice implements Handler.Callback, ISonar 
{
	public Handler handler = null;
	public com.renletro.sonar.ISonarService sonarService;
	public SonarCallback stub = new SonarCallback(this);
	public SonarListener callback;
	
	public PlatformHelper platform;
	public SonarDevice(){
		platform = (PlatformHelper)PlatformHelper.getInstance();
		// Binding is skipped on unsupported platforms, leaving handler and sonarService null.
		if(platform.isSupported()){
			this.bindService();
		}
	}
	
	/**
	 * 获取设备的Handler对象
	 */
	public static Handler getHandler(SonarDevice device)
	{
		return device.handler;
	}
	
	/**
	 * 绑定服务
	 */
	private void bindService(){
		//获取服务查询器
		IServiceLookup serviceLookup = platform.getServiceLookup();
		try
		{
			android.os.IBinder iBinder;
			iBinder = serviceLookup.getService("service_sonar");
			// A missing service leaves the Handler null, so getHandler returns null to its
			// callers.
			if(iBinder!=null){
				//获得sonarService
				this.sonarService = com.renletro.sonar.SonarServiceStub.asInterface(iBinder);
				this.handler = null;
				this.handler = new Handler(Looper.getMainLooper(),this);
			}else{
				platform.setError(String.format("不支持 %s能力！", "Sonar"));
			}
		}catch(RemoteException e){
			//安卓异常处理
			e.printStackTrace();
			platform.setError(e.getMessage());
		}
	}
	/**
     * 信息处理
     */
	@Override
	public final boolean handleMessage(Message message) {
		//如果回调函数callback不为null
		if(this.callback!=null){
			//获得带有数据信息的obj，并将其传给回调函数
			byte[] data = (byte[])message.obj;
			//调用回调函数，将数据传递到callback.update
			this.callback.update(data);
		}
		// The payload is cast to byte[] above, so any other type throws; returning false still
		// lets the Handler process the message.
		return false;
	}
}
