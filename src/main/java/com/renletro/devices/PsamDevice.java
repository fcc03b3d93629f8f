/*
 * Looks up the PSAM service when constructed on a supported platform, converts the binder to the
 * service interface and registers the client id. A missing service or a RemoteException is
 * recorded through PlatformHelper.setError.
 */
package com.renletro.devices;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.lookup.IServiceLookup;

/**
 * PSAM设备操作
 */
public final class PsamDevice implements com.renletro.api.IPsamManager
{
	//定义PlatformHelper对象
	public PlatformHelper platform;
	//定义关联PSAM设备服务的对象
	public com.renletro.psam.IPsamManagerService psamService;
	
	
	public PsamDevice() 
	{
		platform = (PlatformHelper)PlatformHelper.getInstance();
		//检查当前平台是否支持该服务
		if (platform.isSupported())
		{
			//绑定PSAM设备服务
			this.bindService();
		}
	}
	
	
	/**
	 * 绑定PSAM设备服务
	 */
	private void bindService()
	{
		IServiceLookup serviceLookup = platform.getServiceLookup();
		try
		{
			// When this lookup is skipped or finds nothing, psamService stays null.
			IBinder iBinder = serviceLookup.getService("service_psam");
            if (iBinder != null)
            {
            	//转换为IPsamManagerService对象
            	psamService = com.renletro.psam.PsamManagerServiceStub.asInterface(iBinder);
            	//注册到应用程序服务集合中
            	psamService.register(platform.getClientId());
            }
            else
            {
            	platform.setError(String.format("不支持 %s能力！", "PsamManager"));
            }
		} catch (RemoteException e)
		{
			//打印异常
			e.printStackTrace();
			//保存错误信息
			platform.setError(e.getMessage());
		}
	}
}
