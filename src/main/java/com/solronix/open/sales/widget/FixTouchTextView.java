package com.solronix.open.sales.widget;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView with links that takes a touch only when it lands on a link, so the row under it
 * still gets clicks and long clicks elsewhere.
 */
public class FixTouchTextView extends TextView {

    public FixTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null && getText() instanceof Spannable && getLayout() != null) {
            return getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        return false;
    }
}
