/*
 * Custom view that draws one line of text with its characters spread evenly across the available
 * width. initAttributes reads the text, colour and size from XML into a TextPaint and caches the
 * font metrics. onMeasure takes the bounds of the first character as the width of every character
 * cell and sizes the view from them. onDraw then steps each character along by a fixed amount: the
 * first starts at the left padding and the last ends near the right padding.
 */
package com.solronix.kamenglib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SpaceSimpleTextView extends View {
    /**
     * Each array holds a single attribute, so initAttributes reads index 0 of each.
     */
    public static final int[] TEXT_ATTRS = {
            android.R.attr.text
    };

    public static final int[] TEXT_SIZE_ATTRS = {
            android.R.attr.textSize
    };

    public static final int[] TEXT_COLOR_ATTRS = {
            android.R.attr.textColor
    };

    // Text to display
    public String text = null;

    // All Text Attributes
    public float textSize = 0;
    public ColorStateList textColor;

    /**
     * Top is negative, so subtracting it from the top padding gives a baseline that keeps the
     * tallest glyph inside the view.
     */
    public Paint.FontMetrics fontMetrics;

    // Paint for drawText in onDraw. TextPaint extends Paint and also adds some
    // text-specific rendering information.
    public TextPaint textPaint;


    /**
     * Bounds of the first character only. Measuring and spacing reuse this width for every
     * character.
     */
    public Rect textBounds;

    public SpaceSimpleTextView(Context context) {
        super(context);
        // Created before initAttributes, which writes the colour and size into it.
        textPaint = new TextPaint();
        textBounds = new Rect();
        initAttributes(context, null, 0);
    }

    public SpaceSimpleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint();
        textBounds = new Rect();
        initAttributes(context, attrs, 0);
    }

    public SpaceSimpleTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint();
        textBounds = new Rect();
        initAttributes(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = this.text;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int len = text.length();
        if (len == 0) {
            return;
        }
        // The gap is the width left after padding and len cells, split into len - 1 parts.
        // Example: width 400, no padding, 40-pixel cells and four characters give (400 - 160) / 3
        // = 80, so the characters start at 0, 120, 240 and 360. With one character the loop never
        // runs and the gap goes unused.
        int avg = (int) ((getWidth() - this.getPaddingLeft() - getPaddingRight() - textBounds.width() * len) / (len - 1f));
        canvas.drawText(text.substring(0, 1), this.getPaddingLeft(), this.getPaddingTop() - fontMetrics.top, textPaint);
        for (int i = 1; i < len; i++) {
            canvas.drawText(text.substring(i, i + 1), this.getPaddingLeft() + avg * i+textBounds.width()*i,
                    this.getPaddingTop() - fontMetrics.top, this.textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // textBounds is only recomputed here. onDraw uses the bounds from the last measure pass,
        // and setText requests a new layout.
        String text = this.text;
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text.substring(0, 1), 0, 1, textBounds);
        } else {
            textBounds.set(0, 0, 0, 0);
        }
        int mWidth = measureWidth(widthMeasureSpec);
        mWidth = Math.max(mWidth, this.getSuggestedMinimumWidth());
        int mHeight = measureHeight(heightMeasureSpec);
        mHeight = Math.max(mHeight, this.getSuggestedMinimumHeight());
        this.setMeasuredDimension(mWidth, mHeight);
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = size;

        if (mode == MeasureSpec.EXACTLY) {
        } else {
            // The wrapped width is padding plus one cell per character with nothing between them,
            // so a view measured this way draws with a gap of zero.
            result = getPaddingLeft() + getPaddingRight() + textBounds.width() * (text == null ? 0 : text.length());

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = size;

        if (mode == MeasureSpec.EXACTLY) {
        } else {
            // The height spans the whole font extent plus vertical padding, whatever the text is.
            result = (int) (getPaddingTop() + getPaddingBottom()
                    + (fontMetrics.bottom - fontMetrics.top));

            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;

    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS, defStyle, 0);
        if (null != a) {
            // Without a text attribute, text stays null, and onDraw then draws nothing.
            text = a.getString(0);
            a.recycle();
        }

        a = context.obtainStyledAttributes(attrs, TEXT_COLOR_ATTRS, defStyle, 0);
        if (null != a) {
            textColor = a.getColorStateList(0);

            if (null != textColor) {
                // Only the list's default colour is used.
                textPaint.setColor(textColor.getDefaultColor());
            }
            a.recycle();
        }

        a = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS, defStyle, 0);
        if (null != a) {
            // Without a textSize attribute the size stays 0.
            textSize = a.getDimension(0, 0);
            a.recycle();
        }

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Read after the size is set, because the metrics scale with it.
        fontMetrics = textPaint.getFontMetrics();


    }

    /**
     * Sets the text to display with string value
     */
    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * Sets the text to display with string resource
     */
    public void setText(@StringRes int id) {
        this.setText(getContext().getString(id));
    }

    /**
     * Sets text size in the given unit
     */
    private void applyTextSize(int unit, float size) {
        textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        fontMetrics = textPaint.getFontMetrics();
        this.requestLayout();
    }

    /**
     * Sets the text size from a dimension resource
     */
    public void setTextSize(@DimenRes int resId) {
        // The resource value is already in pixels, so it is applied with the pixel unit and not
        // scaled again.
        this.applyTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resId));
    }

}
