/*
 * Turns plain message text into tappable web links that each open an in-app page.
 */
package com.solronix.open.sales.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.solronix.kamenglib.util.ClickableLinkMovement;
import com.solronix.open.sales.R;
import com.solronix.open.sales.view.CommonWebActivity;

import java.util.regex.Matcher;

public class TextFormatUtil {

    /**
     * Shows the content with every web address in it as a link that opens in CommonWebActivity,
     * tagged with the caller's presenter tag.
     */
    public static void formatContent(final Context context, TextView textView, final String tag, String content) {
        SpannableString text = new SpannableString(content);
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        // Adds one span per address found by Patterns.WEB_URL. Each anonymous span captures its
        // own url, so taps on different links open different pages.
        while (matcher.find()) {
            final String url = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(CommonWebActivity.createIntent(context, tag,
                            context.getString(R.string.detail), url, false));
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // A TextView passes taps on to ClickableSpans only through its movement method. Without
        // this line the links would show but do nothing.
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
    }
}
