/*
 * Binds the photograph service, gives it a callback stub and relays results to a
 * PhotographListener on the main thread. getHandler exposes the main-looper Handler so other code
 * can post to it. handleMessage splits each message payload into image bytes or text before
 * calling the listener.
 */
package com.renletro.devices;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.lookup.IServiceLookup;

/**
 * 照相设备类
 */
public final class PhotographDevice implements Handler.Callback,com.renletro.api.IPhotograph
{
	/**
	 * 属性
	 * PlatformHelper对象
	 * IPhotographService对象
	 * Handler对象
	 * PhotographListener对象
	 * PhotographCallback对象
	 */
	public PlatformHelper platform;
	public com.renletro.photograph.IPhotographService photoService;
	public Handler handler = null;
	public com.renletro.api.PhotographListener callback;
	public PhotographCallback stub = new PhotographCallback(this);
	
	public PhotographDevice(){
		platform = (PlatformHelper)PlatformHelper.getInstance();
		//判断平台是否支持
		if(platform.isSupported()){
			//绑定服务
			this.bindService();
		}
	}
	
	/**
	 * 获取设备的Handler对象
	 */
	public static Handler getHandler(PhotographDevice device)
	{
		return device.handler;
	}
	
	/**
	 * 绑定服务
	 */
	private void bindService()
	{
		//获取服务查询器
		IServiceLookup serviceLookup = platform.getServiceLookup();
		try
		{
			IBinder iBinder = serviceLookup.getService("service_photograph");
			if(iBinder!=null){
				//获得photoService
				this.photoService = com.renletro.photograph.PhotographServiceStub.asInterface(iBinder);
				//获得Handler对象
				//将变量handler置为null
				this.handler = null;
				// If setCallback throws a RemoteException, photoService and the Handler stay
				// assigned, and only the error is recorded.
				this.handler = new Handler(Looper.getMainLooper(),this);
				//将变量stub传递给photoService
				this.photoService.setCallback(this.stub);
				}else {
					platform.setError(String.format("不支持 %s能力！", "Photograph"));
				}
			} catch (RemoteException e) {
				//安卓的异常处理
				e.printStackTrace();
				platform.setError(e.getMessage());
			}
	}

	/* (non-Javadoc)
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
	@Override
	public final boolean handleMessage(Message message) {
		if(this.callback!=null){
			//得到image数据，将其用byte[]表示
			byte[] data = null;
			//得到message向字符串数据
			String msg = null;
			//得到message中的数据部分
			Object obj = message.obj;
			// A byte[] payload is passed as data with a null message, and a String as the message
			// with null data; any other object leaves both null.
			if(obj instanceof byte[]){
				data=(byte[])obj;
			}else{
				if(obj instanceof String){
					msg = (String)obj;
				}
			}
			// arg1 is passed through unchanged as the result code.
			this.callback.onResult(message.arg1,data,msg);
		}
		return false;
	}
}
