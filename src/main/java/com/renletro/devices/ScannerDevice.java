/*
 * Binds the scan service and relays scan results to a ScanListener on the main thread. Messages
 * posted to the Handler exposed by getHandler carry a status code in arg1 and text in obj, and
 * handleMessage forwards both.
 */
package com.renletro.devices;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.lookup.IServiceLookup;

/**
 * 扫码设备操作
 */
public final class ScannerDevice implements Handler.Callback, com.renletro.api.IScanner 
{
	public com.renletro.scan.IScanService scanService;
	public Handler handler = null;
	public com.renletro.api.ScanListener callback;
	//初始化PlatformHelper
	public PlatformHelper platform = (PlatformHelper)PlatformHelper.getInstance();
	/**
	 * 扫码服务回调对象
	 */
	public ScanCallback stub = new ScanCallback(this);
	/**
	 * Field initializers, including platform, run before this body, so platform is ready when
	 * binding starts.
	 */
	public ScannerDevice()
	{
		if (platform.isSupported())
		{
			this.bindService();
		}
	}
	
	/**
	 * 获取设备的Handler对象
	 */
	public static Handler getHandler(ScannerDevice device)
	{
		return device.handler;
	}
	
	/**
	 * 服务绑定
	 */
	private void bindService() 
	{
		//初始化变量服务接口
		IServiceLookup serviceLookup = platform.getServiceLookup();
		try
		{
			IBinder iBinder = serviceLookup.getService("service_scan");
			// With no binder the Handler is not created, so getHandler returns null and nothing
			// can be posted for the listener.
			if(iBinder!=null){
				//获取扫描服务器
				scanService = com.renletro.scan.ScanServiceStub.asInterface(iBinder);
				this.handler = null;
				this.handler = new Handler(Looper.getMainLooper(),this);
			}else {
				//说明当前驱动不支持扫码功能
				platform.setError(String.format("不支持 %s能力！", "Scanner"));
			}
		}catch (RemoteException e){
			//打印异常
			e.printStackTrace();
			platform.setError(e.getMessage());
		}
		
	}
	

	
	@Override
	public final boolean handleMessage(Message message) {
		// obj must be a String or null, and arg1 holds the status code.
		if(this.callback!=null){
			//获得扫描数据信息
			String msg = (String)message.obj;
			//扫描的状态码
			int code = message.arg1;
			//调用回调函数
			this.callback.onResult(code, msg);
		}
		return false;
	}
}
