// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): no share service here; initSDK only
// records the application context it was given.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }
}
