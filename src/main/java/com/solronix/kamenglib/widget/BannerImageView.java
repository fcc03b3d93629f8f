/*
 * An image view whose height is always measured as exactly half the width it is offered. When the
 * view leaves the window, it disposes any RxJava Disposable stored as its view tag.
 */
package com.solronix.kamenglib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import io.reactivex.disposables.Disposable;

/**
 * Banner ImageView
 */
public class BannerImageView extends AppCompatImageView {

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A load task can be parked in the view's tag. Disposing it on detach stops it from
        // delivering into a view that is no longer shown.
        if (getTag()!=null&&getTag() instanceof Disposable) {
            Disposable task = (Disposable) getTag();
            if (!task.isDisposed()) {
                task.dispose();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 720px width spec gives an exact height spec of 360px, a 2:1 banner. The
        // width spec itself passes through unchanged.
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) / 2f);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }
}
