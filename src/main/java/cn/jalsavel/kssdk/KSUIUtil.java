package cn.jalsavel.kssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class KSUIUtil {

    /**
     * Starts the activity with the map's entries as extras; from a context that is not an
     * activity, in a new task.
     */
    public static void openActivity(Context context, Map<String, Object> extras, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
