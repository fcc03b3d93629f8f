package cn.jalsavel.kssdk.util;

import android.app.Activity;
import android.content.Intent;

import cn.jalsavel.kssdk.activity.KSConversationActivity;

/**
 * Builds the intent that opens the chat screen from the given activity.
 */
public class KSIntentBuilder {

    public Activity activity;

    public KSIntentBuilder(Activity activity) {
        this.activity = activity;
    }

    public Intent build() {
        return new Intent(activity, KSConversationActivity.class);
    }
}
