/*
 * Records touch strokes as one Path and draws it over a white background; getTouched reports
 * whether any movement was drawn since the last clear, and getBitmap and save render the current
 * view to a bitmap or a PNG file.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 电子签名: draws the finger's strokes in black on white.
 */
public class SignatureView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Set only on a move, not on a down, so a bare tap leaves it false even though the path has
     * gained a start point.
     */
    private boolean mTouched;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a new subpath without clearing earlier ones, so strokes
                // accumulate until clear is called.
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(event.getX(), event.getY());
                mTouched = true;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true for every event, the down included, keeps the gesture's move events
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
    }

    public void clear() {
        mPath.reset();
        mTouched = false;
        invalidate();
    }

    /**
     * True once a stroke has been drawn since the last clear.
     */
    public boolean getTouched() {
        return mTouched;
    }

    public Bitmap getBitmap() {
        // Clamped to 1 pixel because createBitmap rejects zero sizes, as before the first layout;
        // draw renders the white background too, so the image is opaque.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the signature as PNG to the path.
     */
    public void save(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
