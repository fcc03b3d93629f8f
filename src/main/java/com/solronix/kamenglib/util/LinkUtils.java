/*
 * Turns the web addresses in plain text into tappable spans. buildLinkText finds each match of the
 * platform's WEB_URL pattern and attaches a click handler that opens the SDK web screen at that
 * address. setLinkText shows the text with ClickableLinkMovement as the movement method, because a
 * TextView passes no taps to its spans without one.
 */
package com.solronix.kamenglib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.solronix.kamenglib.contract.WebContract;

import java.util.regex.Matcher;

public final class LinkUtils {

    /**
     * The text with every web address in it as a link that opens the SDK's web screen under the
     * given title.
     */
    public static SpannableString buildLinkText(final Context context, final String title, String text) {
        // Null text gives an empty result with no links.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            // Captured once per match, so each span opens its own address.
            final String url = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = WebContract.newIntent(widget.getContext(), url, title, null, null);
                    // Starting an activity from a context that is not an activity needs a new
                    // task, or the platform throws.
                    if (!(widget.getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    widget.getContext().startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static void setLinkText(TextView textView, SpannableString text) {
        textView.setText(text);
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
    }
}
