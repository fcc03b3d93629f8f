/*
 * Static entry points for the host app: each method gets the KSManager instance for the given
 * Context and delegates to it, keeping no state of its own. placeOrder and updateOrderStatus wrap
 * the caller's callback in one that forwards both outcomes unchanged. goodsConsult's wrapper also
 * opens KSConversationActivity before forwarding when the status is "success".
 */
package cn.jalsavel.kssdk;

import android.content.Context;

import cn.jalsavel.callback.SdkGetAppKeysCallback;
import cn.jalsavel.callback.SdkVipCallback;
import cn.jalsavel.core.KSManager;
import cn.jalsavel.kssdk.activity.KSConversationActivity;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.KsEcg;
import cn.jalsavel.model.KsEco;
import cn.jalsavel.model.KsEcv;

import java.util.HashMap;
import java.util.Map;

/**
 * Sdk与APP通讯接口
 */
public class KSConfig {

	// sdk初始化操作
	public static void init(final Context context,String kssdk_link,String kssdk_key,final KsInitListener callback){
	    KSManager.getInstance(context).initSdk(kssdk_link, kssdk_key, callback);
	}
	
	// 关闭会话窗口
	public static void closeDialog(final Context context){
		KSManager.getInstance(context).closeDialog();
	}
	
	// 调用切换到外网的地址
	public static void setUrlOutsite(final Context context){
		KSManager.getInstance(context).setUrlOutsite();
	}
	
	// 调用切换到内网的地址
	public static void setUrlInsite(final Context context){
		KSManager.getInstance(context).setUrlInsite();
	}

	// 是否隐藏logo
	public static boolean getLogo(final Context context){
		// The value comes straight from KSManager.getNoLog() and is returned unchanged.
		return KSManager.getInstance(context).getNoLog();
	}
	
	// 记录vip个人信息
	public static void bindVip(final Context context,KsEcv vip,SdkVipCallback callback){
	    KSManager.getInstance(context).bindVip(vip, callback);
	}
	
	// 下单（增强版）
	public static void placeOrder(final Context context,KsEcv vip,KsEco order,final SdkVipCallback callback){
	    // The anonymous wrapper adds no behavior; a null callback fails with a
	    // NullPointerException only when KSManager invokes the wrapper, not when this method is
	    // called.
	    KSManager.getInstance(context).placeOrder(vip,order, new SdkVipCallback() {
	        @Override
	        public void onFail(String error) {
	            callback.onFail(error);
	        }
	        @Override
	        public void onResult(String status) {
	            callback.onResult(status);
	        }
	    });
	}

	// 更新订单状态（增强版）
	public static void updateOrderStatus(final Context context,KsEcv vip,KsEco order,final SdkVipCallback callback){
	    KSManager.getInstance(context).updateOrderStatus(vip,order, new SdkVipCallback() {
	        @Override
	        public void onFail(String error) {
	            callback.onFail(error);
	        }
	        @Override
	        public void onResult(String status) {
	            callback.onResult(status);
	        }
	    });
	}

	// 咨询商品（增强版）
	public static void goodsConsult(final Context context,KsEcv vip,KsEcg goods,final SdkVipCallback callback){
	    KSManager.getInstance(context).goodsConsult(vip,goods, new SdkVipCallback() {
	        @Override
	        public void onFail(String error) {
	            callback.onFail(error);
	        }
	        @Override
	        public void onResult(String status) {
	            // The literal sits on the left so a null status gives false instead of throwing;
	            // only the exact string "success" opens the screen, so "Success" or "ok" does not.
	            if("success".equals(status)) {
					Map<String, Object> paramMap=new HashMap<String, Object>();
					// This flag is the only entry in the map handed to the conversation screen.
					paramMap.put("isGoodsConsult", true);
					KSUIUtil.openActivity(context, paramMap, KSConversationActivity.class);
				}
	            // Runs for every status, and on success only after the activity has been started.
	            callback.onResult(status);
	        }
	    });
	}

	// 商品浏览（增强版）
	public static void goodsTrack(final Context context,KsEcv vip,KsEcg goods,final SdkVipCallback callback){
	    // Unlike goodsConsult, the caller's callback is passed unwrapped, so no screen opens on
	    // success.
	    KSManager.getInstance(context).goodsTrack(vip,goods, callback);
	}

	/**
	 * 通过app的事业部编号，获取到该事业部下所有的接待组的appKey
	 */
	public static void getAppKeys(final Context context,String appId,SdkGetAppKeysCallback callback){
		KSManager.getInstance(context).getAppKeys(appId, callback);
	}
}
