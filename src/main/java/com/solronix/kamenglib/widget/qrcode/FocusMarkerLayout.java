package com.solronix.kamenglib.widget.qrcode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Layer above the preview that shows where a tap focuses: a ring at the tapped point that fades
 * out.
 */
public class FocusMarkerLayout extends FrameLayout {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;
    public float markerX;
    public float markerY;
    public float markerAlpha;

    public FocusMarkerLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        radius = 32 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param x horizontal position as a fraction (0..1) of the view width
     * @param y vertical position as a fraction (0..1) of the view height
     */
    public void focus(float x, float y) {
        markerX = x * getWidth();
        markerY = y * getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                markerAlpha = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markerAlpha > 0) {
            paint.setAlpha((int) (255 * markerAlpha));
            canvas.drawCircle(markerX, markerY, radius, paint);
        }
    }
}
