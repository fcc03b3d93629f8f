/*
 * Link movement method that finds the ClickableSpan under a touch on a TextView. It selects the
 * span on press and fires its click on release, but only when the release comes sooner than the
 * system long-press timeout after the press. Touches outside links fall through to the default
 * Touch scrolling handling.
 */
package com.solronix.kamenglib.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Description: 可点击的Link的MovementMethod实现
 *
 */
public final class ClickableLinkMovement extends LinkMovementMethod{

    public static ClickableLinkMovement sInstance;
    public final static long longPressTimeout = ViewConfiguration.getLongPressTimeout();

    public long downTime;

    public static ClickableLinkMovement getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableLinkMovement();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing padding and adding
            // scroll, so the offset lookup matches the text actually under the finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            if (action == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
            }

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long curTime = System.currentTimeMillis();
                    // A press held as long as the long-press timeout or longer does not click.
                    // With a 500 ms timeout, for example, a 600 ms press only leaves the span
                    // selected.
                    if (curTime - downTime < longPressTimeout) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Touches on a link are consumed here and never reach Touch.onTouchEvent.
                return true;
            } else {
                // A press or release off every link clears the selection left by an earlier press.
                Selection.removeSelection(buffer);
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
