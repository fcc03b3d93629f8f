package cn.jalsavel.kssdk.activity;

import android.app.Activity;

/**
 * The chat screen, opened by KSIntentBuilder and by KSConfig.goodsConsult (extra "isGoodsConsult").
 * Its screen is not written yet: for now it is only the class the intents name.
 */
public class KSConversationActivity extends Activity {
}
