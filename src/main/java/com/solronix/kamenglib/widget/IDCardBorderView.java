/*
 * Draws a translucent black mask around a card-outline bitmap and a rotated hint text. The bitmap
 * is scaled so it spans the view's width less the inset on each side, and is centered vertically.
 * setTakePhotoMode chooses the drawable (1 front, 2 back, anything else none), decodes it and then
 * calls onSizeChanged. That call fills mFrameRect and mMatrix, which onDraw uses to place the mask
 * and the bitmap. Detaching recycles the bitmap; attaching decodes it again if a resource is set.
 */
package com.solronix.kamenglib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.util.DensityUtil;

/**
 * 身份证边框View
 */
public class IDCardBorderView extends AppCompatImageView {
    public RectF mFrameRect = new RectF();
    public Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public Matrix mMatrix = new Matrix();
    public Bitmap mBitmap;
    public float mInset;
    @DrawableRes
    public int mResId = -1;
    public Rect mTextBounds = new Rect();
    public boolean mBitmapLoaded = false;
    public String mText = "手动点击屏幕可手动聚焦";

    public IDCardBorderView(Context context) {
        super(context);
        initPaints(context);
    }

    public IDCardBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public IDCardBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // setAlpha after setColor replaces the color's alpha, so the mask is black at 60/255
        // opacity.
        mMaskPaint.setColor(0xFE000000);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setAlpha(60);

        mInset = DensityUtil.dp2px(context, 64f);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.sdk_orange));
        mTextPaint.setTextSize(DensityUtil.sp2px(context, 14f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mBitmapLoaded is cleared on detach, so re-attaching decodes a fresh copy of the bitmap
        // that was recycled.
        if (mResId != -1 && !mBitmapLoaded) {
            if (mBitmap != null && !mBitmap.isRecycled())
                mBitmap.recycle();
            mBitmap = BitmapFactory.decodeResource(getResources(), mResId);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBitmap != null && !mBitmap.isRecycled())
            mBitmap.recycle();
        mBitmapLoaded = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled())
            return;
        // The four bands tile the area outside mFrameRect without overlapping, so the mask has
        // uniform opacity. The top band starts at mInset, which equals mFrameRect.left whenever a
        // bitmap is present.
        canvas.drawRect(0, 0, mFrameRect.left, getHeight(), mMaskPaint);
        canvas.drawRect(mInset, 0, mFrameRect.right, mFrameRect.top, mMaskPaint);
        canvas.drawRect(mFrameRect.right, 0, getWidth(), mFrameRect.bottom, mMaskPaint);
        canvas.drawRect(mFrameRect.left, mFrameRect.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        canvas.save();
        // After rotating 90°, the point (h/2, -textHeight) maps to view position (textHeight,
        // h/2). The text therefore runs downward, centered vertically, near the left edge.
        canvas.rotate(90);
        canvas.drawText(mText, getHeight() / 2f, -mTextBounds.height(), mTextPaint);
        canvas.rotate(-90);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            // For example, with w=1080, an inset of 192px, and a 600×400 bitmap, the scale is 1.16
            // and the drawn height is 464. With h=1920, top is 728, giving a frame of (192, 728,
            // 888, 1192).
            float scale = (w - 2 * mInset) / mBitmap.getWidth();
            float top = (h - mBitmap.getHeight() * scale) / 2;
            mFrameRect.set(mInset, top, w - mInset, h - top);
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate(mInset, top);
        } else {
            mFrameRect.setEmpty();
        }
        // Text bounds are measured here so that onDraw can offset the rotated text by its height.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
    }

    public void setTakePhotoMode(int mode) {
        switch (mode) {
            case 1:
                mResId = R.drawable.sdk_icon_photograph_front_idcard;
                break;
            case 2:
                mResId = R.drawable.sdk_icon_photograph_back_idcard;
                break;
            default:
                mResId = -1;
                break;
        }
        // The old bitmap is recycled before it is replaced, and the field is nulled so onDraw
        // skips drawing when no mode is selected.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmapLoaded = false;
        mBitmap = null;
        if (mResId != -1) {
            mBitmapLoaded = true;
            mBitmap = BitmapFactory.decodeResource(getResources(), mResId);
        }
        // Re-running the size logic at the current dimensions recomputes the frame and matrix for
        // the newly decoded bitmap.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }
}
