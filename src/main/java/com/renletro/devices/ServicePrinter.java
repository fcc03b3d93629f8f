/*
 * A concrete printer bound to the service named service_print, with all connection and printing
 * logic inherited from AbstractPrinter.
 */
package com.renletro.devices;

/**
 * 打印机设备
 */
public final class ServicePrinter extends AbstractPrinter implements com.renletro.api.IPrinterDevice
{
	/**
	 * 获取当前打印机服务的名字
	 */
	@Override
	public final String getServiceName(){
		return "service_print";
	}
}
