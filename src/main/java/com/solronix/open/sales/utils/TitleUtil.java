/*
 * Wraps the three TextViews of a shared title bar so an activity can set them in one chained call.
 * The views are looked up once, when the helper is created.
 */
package com.solronix.open.sales.utils;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;

/**
 * 标题栏工具: fills the left button, the centre title and the right button of layout_title. The
 * first argument of every setter is the view's visibility (0 = View.VISIBLE). Setters chain.
 */
public class TitleUtil {

    public TextView mLeft;
    public TextView mTitle;
    public TextView mRight;

    /**
     * The activity's content must already include the title bar ids; otherwise these fields are
     * null and every setter fails.
     */
    public TitleUtil(Activity activity) {
        mLeft = (TextView) activity.findViewById(R.id.textView_common_title_left);
        mTitle = (TextView) activity.findViewById(R.id.textView_common_title_center);
        mRight = (TextView) activity.findViewById(R.id.textView_common_title_right);
    }

    public TitleUtil setLeftButton(int visibility, @StringRes int text, @DrawableRes int icon,
                                   View.OnClickListener listener) {
        mLeft.setText(text);
        // icon is a drawable resource id shown to the left of the text; 0 shows none.
        mLeft.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        mLeft.setOnClickListener(listener);
        mLeft.setVisibility(visibility);
        return this;
    }

    public TitleUtil setTitle(int visibility, @StringRes int text) {
        // Resolves the string through the title view's context and then reuses the String form, so
        // both setters behave the same.
        return setTitle(visibility, mTitle.getContext().getString(text));
    }

    public TitleUtil setTitle(int visibility, String text) {
        mTitle.setText(text);
        mTitle.setVisibility(visibility);
        return this;
    }

    public TitleUtil setRightButton(int visibility, @StringRes int text, View.OnClickListener listener) {
        mRight.setText(text);
        mRight.setOnClickListener(listener);
        mRight.setVisibility(visibility);
        return this;
    }
}
