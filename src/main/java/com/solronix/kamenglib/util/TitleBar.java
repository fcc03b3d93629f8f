/*
 * Wraps the shared title bar views of an activity. The constructor looks up a container, three
 * text views and a divider by id. Each setter changes one view and returns this, so calls can be
 * chained. The activity's content view must already be set before construction, because the
 * lookups search its layout. After clear(), the container and text views are null, so setters that
 * touch them would throw a NullPointerException.
 */
package com.solronix.kamenglib.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;

/**
 * function: 公用标题栏
 */
public final class TitleBar {

    public FrameLayout container;
    public TextView centerText;
    public TextView leftText;
    public TextView rightText;
    public View divider;

    /**
     * Activity.findViewById returns null when an id is absent from the current layout, and the
     * fields then keep that null.
     */
    public TitleBar(Activity activity) {
        container = ((FrameLayout) activity.findViewById(R.id.frameLayout_sdk_base_title_container));
        centerText = ((TextView) activity.findViewById(R.id.textView_sdk_title_center));
        leftText = ((TextView) activity.findViewById(R.id.textView_sdk_title_left));
        rightText = ((TextView) activity.findViewById(R.id.textView_sdk_title_right));
        divider = activity.findViewById(R.id.view_sdk_title_divider);
    }

    private TitleBar setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
        return this;
    }

    public final TitleBar setContainerBackgroundColor(int color) {
        container.setBackgroundColor(color);
        return this;
    }

    private TitleBar setCenterVisibility(int visibility) {
        centerText.setVisibility(visibility);
        return this;
    }

    public final TitleBar setCenterText(String text) {
        centerText.setText(text);
        return this;
    }

    public final TitleBar setCenterTextColor(@ColorInt int color) {
        centerText.setTextColor(color);
        return this;
    }

    private TitleBar setCenterClickListener(View.OnClickListener onClickListener) {
        centerText.setOnClickListener(onClickListener);
        return this;
    }

    public final TitleBar setLeftVisibility(int visibility) {
        leftText.setVisibility(visibility);
        return this;
    }

    public final TitleBar setLeftDrawable(Drawable drawable) {
        // Places the drawable left of the text at its intrinsic size and removes any top, right or
        // bottom compound drawables.
        leftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public final TitleBar setLeftDrawableRes(@DrawableRes int id) {
        // A resource id of 0 clears that side, so only the left drawable remains.
        leftText.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    private TitleBar setLeftText(String text) {
        leftText.setText(text);
        return this;
    }

    public final TitleBar setLeftTextRes(@StringRes int id) {
        leftText.setText(id);
        return this;
    }

    public final TitleBar setLeftTextColor(@ColorInt int color) {
        leftText.setTextColor(color);
        return this;
    }

    public final TitleBar setLeftClickListener(View.OnClickListener onClickListener) {
        leftText.setOnClickListener(onClickListener);
        return this;
    }

    public final TitleBar setRightVisibility(int visibility) {
        rightText.setVisibility(visibility);
        return this;
    }

    public final TitleBar setRightText(String text) {
        rightText.setText(text);
        return this;
    }

    public final TitleBar setRightTextRes(@StringRes int id) {
        rightText.setText(id);
        return this;
    }

    /**
     * Returns the right view to text-only mode: 16sp text and no compound drawables, the same
     * state as the null branch of setRightDrawable.
     */
    private TitleBar resetRightStyle() {
        rightText.setTextSize(16);
        rightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return this;
    }

    public final TitleBar setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
        return this;
    }

    public final TitleBar setRightClickListener(View.OnClickListener onClickListener) {
        rightText.setOnClickListener(onClickListener);
        return this;
    }

    public final TitleBar setRightDrawable(Drawable drawable) {
        // A non-null drawable is shown above the text, with the text shrunk to 10sp. Passing null
        // restores 16sp and removes every compound drawable.
        if (null != drawable) {
            rightText.setTextSize(10);
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            rightText.setTextSize(16);
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return this;
    }

    public final TitleBar setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
        return this;
    }

    /**
     * Drops the references to the container and the three text views; the divider field keeps its
     * view.
     */
    public final void clear(){
        this.container = null;
        this.centerText = null;
        this.leftText = null;
        this.rightText = null;
    }

}
