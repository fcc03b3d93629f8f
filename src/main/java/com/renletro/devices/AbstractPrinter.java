/*
 * Base for printer devices: construction looks up a binder under the name from getServiceName,
 * wraps it as a printer service, registers the client id and creates a main-looper Handler.
 * printImage decodes the caller's bytes, caps the width at 384 pixels, removes colour, re-encodes
 * as PNG and forwards the result to the service. Failures become messages that notifyResult queues
 * on the Handler, and handleMessage delivers them to the listener set with setCallback.
 * ensureConnected runs before each service use and rebinds when the binder is gone.
 */
package com.renletro.devices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.lookup.IServiceLookup;

import java.io.ByteArrayOutputStream;

/**
 * 打印机设备基类
 */
public abstract class AbstractPrinter implements Handler.Callback, com.renletro.api.IPrinter
{
	//关联的IPrinterService对象
	public com.renletro.printer.IPrinterService printService = null;
	//关联的PlatformHelper对象
	public PlatformHelper platform = null;
	//消息句柄
	public Handler handler = null;
	//回调接口对象
	public com.renletro.api.PrinterListener callback;
	//关联的PrinterCallback对象
	public PrinterCallback stub = new PrinterCallback(this);
	
	/**
	 * getServiceName is called from this constructor, before any subclass field initializers run,
	 * so an override must not depend on subclass instance fields.
	 */
	public AbstractPrinter()
	{
		//创建Handler对象
		handler = null;
		//创建平台对象
		platform = (PlatformHelper)PlatformHelper.getInstance();
		//检测是否支持
		if (platform.isSupported())
		{
			//重新绑定服务
			this.bindService();
		}
	}
	
	/**
	 * 绑定打印机打印操作服务
	 */
	private void bindService()
	{
		IServiceLookup serviceLookup = this.platform.getServiceLookup();
		try
		{
			// A null binder means the platform has no such service; the error is recorded and
			// printService and handler are left as they were.
			IBinder iBinder = serviceLookup.getService(this.getServiceName());
            if (iBinder != null)
            {
            	//转换为IPrinterService对象
                this.printService = com.renletro.printer.PrinterServiceStub.asInterface(iBinder);
                
                if (this.printService != null)
                {
                	//注册到应用服务集合中
                	this.printService.register(this.platform.getClientId());
                }
                //创建Handler对象
    			handler = null;
    			// The Handler is created whenever a binder was found, even if the interface
    			// conversion returned null; without it notifyResult silently drops results.
    			handler = new Handler(Looper.getMainLooper(), this);
            }
            else
            {
            	this.platform.setError(String.format("不支持 %s能力！", "Printer"));
            }
		}
		catch (RemoteException e)
		{
			//打印异常信息
			e.printStackTrace();
			// If register throws, printService stays assigned but no Handler is created here, so
			// results are dropped unless an earlier bind created one.
			platform.setError(e.getMessage());
		}
	}
	
	/**
	 * 获取当前打印机服务的名称
	 * @return
	 */
	public abstract String getServiceName();
	
	//#region 图像操作

    /**
     * 适当地缩小或放大已有位图的尺寸
     * @param src 位图
     * @param newWidth 新的宽度
     * @param newHeight 新的高度
     * @return 新的位图
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight) 
    {
    	//原图位图的宽度，高度
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        //宽度缩放和高度缩放的位置
        matrix.postScale((float)newWidth/width, (float)newHeight/height);
        // The matrix scales each axis independently and filter=true smooths the result; for
        // example, 768x1000 to 384x500 scales both axes by 0.5.
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    /**
     * 转黑白
     * @param bitmap 原位图
     * @return 黑白位图
     */
    public static Bitmap toGrayscale(Bitmap bitmap)
    {
        int height = bitmap.getHeight(); 
        int width = bitmap.getWidth();   
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its luminance, giving shades of gray rather than pure
        // black and white.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        // RGB_565 has no alpha, so the canvas is filled white first; transparent source pixels
        // then stay white instead of the new bitmap's initial black.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }
    
    /**
     * 打印图片
     */
	@Override
	public void printImage(byte[] data, com.renletro.api.PrintMode mode)
	{
		/* (non-Javadoc)
		 * @see com.renletro.api.IPrinter#printImage(byte[], com.renletro.api.PrintMode)
		 */
		String res = null;
		// A null payload is reported through the Handler with code 0, and no service call is made.
		if(data == null){
			//数据为空 
			res = "打印内容为空！ ";
			this.notifyResult(0, res);
		}else{
			//保证连接，然后进行打印机的相关操作
			this.ensureConnected();
			// If reconnecting failed, ensureConnected has already reported it through the
			// platform, and nothing reaches the listener.
			if(this.printService == null){
				//为空，什么都不做 
				return ;
			}else{
				//初始化位图
				Bitmap bitmap = null;
				//初始化位图选项
				BitmapFactory.Options options = new BitmapFactory.Options();
				//配置设置
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				//允许被清除
				options.inPurgeable = true;
				options.inInputShareable = true;
				try{
					//编码为位图
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
					// decodeByteArray returns null for bytes it cannot decode, which makes this
					// line throw into the generic catch. Wider images are scaled to 384 with
					// integer math: a 1000x700 image becomes 384x268, because 700*384/1000 = 268.8
					// truncates.
					if(bitmap.getWidth() > 384) {
	    				Bitmap scaled = scaleBitmap(bitmap, 384, bitmap.getHeight()*384/bitmap.getWidth());
	    				bitmap.recycle();
	    				bitmap = scaled;
	    			} 
					//生成黑白位图
	    			Bitmap gray = toGrayscale(bitmap);
	    			// The colour bitmap is recycled once the gray copy exists; only the gray one
	    			// is compressed.
	    			bitmap.recycle(); 
	    			
	    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    			// PNG is lossless, so the quality argument 100 is ignored and the gray pixels
	    			// reach the service unchanged.
	    			gray.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    			byte[] byteArray = baos.toByteArray();
	    			baos.close();
	    			// The mode is sent as its enum ordinal, so reordering PrintMode constants
	    			// changes what the service receives; a null mode throws here and is reported
	    			// by the generic catch.
	    			this.printService.printImage(byteArray, mode.ordinal());
	    			
				}catch(DeadObjectException e)
				{
					//连接异常
					e.printStackTrace();
					// DeadObjectException must be caught before Exception because it is a
					// RemoteException subclass; it signals that the service process has died.
					res = "服务异常，请稍后调用！ " + e.getMessage();
					this.notifyResult(0, res);
				}catch(Exception e){
					e.printStackTrace();
					//打印错误信息
					res = "调用函数printImage异常！ " + e.getMessage();
					this.notifyResult(0, res);
				}
			}
		}
		
	}	
	/**
	 * 确定连接状态，否则重新绑定服务
	 */
	public void ensureConnected()
	{
		// On an unsupported platform nothing is checked or rebound, so printService stays as it
		// is.
		if (!platform.isSupported())
            return;

        if (printService != null)
        {
            IBinder iBinder = printService.asBinder();
            // isBinderAlive checks the local proxy, and pingBinder makes a round trip to the
            // remote process; both must pass to keep the current service.
            if (iBinder.isBinderAlive() && iBinder.pingBinder())
            {
                return;
            }
        }
        //重新绑定服务
        printService = null;
        bindService();
        if (printService == null){
            //打印错误信息
			platform.onServiceUnavailable(getClass().getName());
        }
	}
	
	/**
	 * 打印错误通知
	 */
	public void notifyResult(int code,String msg){
		// Without a Handler, which happens when no binder was ever found, the result is dropped.
		if(this.handler!=null){
			//获取handler的消息
			Message message = this.handler.obtainMessage();
			message.arg1 = code;
			message.obj = msg;
			// Delivery happens later on the main thread, so the listener is called after this
			// method returns.
			this.handler.sendMessage(message);
		}
	}
	
	/**
     * 绑定回调接口
     */
	@Override
	public void setCallback(com.renletro.api.PrinterListener aCallback) {
		// The listener is kept even when the service cannot be reached.
		this.callback = aCallback;
        //绑定服务
        this.ensureConnected();
        if (this.printService != null)
        {
            try
            {
                // Registers this object's stub with the service; a RemoteException is only
                // printed, and the caller is not told.
                this.printService.setCallback(this.stub);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
	}

	/**
     * 获取Message消息
	 */
	@Override
	public boolean handleMessage(Message Message) {
		if(this.callback!=null){
			//得到打印消息中的错误码
			int code = Message.arg1;
			//得到打印消息中的文本信息
			Object obj = (String)Message.obj;
			// obj must be a String; any other type would throw ClassCastException here.
			this.callback.onResult(code,(String)obj);
		}
		// Returning false lets the Handler's own handleMessage run afterwards, as Handler.Callback
		// defines.
		return false;
	}
	//#endregion
}
