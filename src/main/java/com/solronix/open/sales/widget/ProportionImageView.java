/*
 * Sizes itself to the available width and a height in the picture's aspect ratio, falling back to
 * normal ImageView measuring without a usable picture.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the proportion of its picture.
 */
public class ProportionImageView extends ImageView {

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math, rounded down: a 300 by 200 picture at width 600 gives 600 * 200 / 300 =
        // 400; the height spec is ignored, so the height can exceed what the parent offers.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
