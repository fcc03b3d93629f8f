/*
 * Three-tab strip: each tab is centred in its own third of the view, a thin indicator sits under
 * the selected third, and red dots can appear on the tabs. init creates the three TextViews and
 * the indicator as child views and sends taps to setIndex. onMeasure sizes the indicator to the
 * widest tab, and onLayout places all four children, then runs any selection made before the first
 * layout. setIndex recolours the tabs, slides the indicator in steps of one third of the width,
 * notifies the listener and stores the index. onDraw paints the dots from the three boolean flags.
 */
package com.solronix.kamenglib.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.util.DensityUtil;

/**
 * 三个Tab 滑动到的地方一定是 1/3 2/3点
 */

public class SlidingTabStrip extends FrameLayout {


    /**
     * Laid out centred in the first third. A selection moves it only through its translationX,
     * never by a new layout.
     */
    public View indicator;
    public TextView tabOne;
    public TextView tabTwo;
    public TextView tabThree;
    public Paint paint;
    public float dotRadius;

    /**
     * Kept so a new selection can cancel a slide that is still running before starting its own.
     */
    public ValueAnimator animator;

    /**
     * -1 means no tab is selected. It is written only after animateIndicator has run, so a
     * selection deferred until layout replays with this value.
     */
    public int index = -1;

    /**
     * Set at the end of onLayout. Until then the width is unknown, so animateIndicator only
     * records pendingSelection.
     */
    public boolean laidOut = false;
    public boolean pendingSelection = false;
    public OnSelectChangedListener listener;

    public boolean oneDot = false;
    public boolean twoDot = false;
    public boolean thirdDot = false;


    public SlidingTabStrip(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SlidingTabStrip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingTabStrip(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Example: in a strip 900 pixels wide qWith is 300, so index 1 slides to translationX 300 and
     * index 2 to 600, over 150 ms from wherever the indicator sits now.
     */
    private void animateIndicator(int index) {
        if (!laidOut) {
            pendingSelection = true;
            return;
        }
        if (index == -1) {
            return;
        }
        // A new View has no background, so the indicator stays invisible until the first selection
        // paints it here.
        indicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sdk_indianRed));
        pendingSelection = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        float qWith = getWidth() / 3f;
        if (index == 0) {
            animator = ObjectAnimator.ofFloat(indicator.getTranslationX(), 0f);
        } else if (index == 1) {
            animator = ObjectAnimator.ofFloat(indicator.getTranslationX(), qWith);
        } else {
            animator = ObjectAnimator.ofFloat(indicator.getTranslationX(), qWith * 2f);
        }
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator only produces values and has no target property, so the listener
                // applies each value to the indicator.
                ViewCompat.setTranslationX(indicator, (float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(context, R.color.sdk_red));
        // 3dp. The same radius also sets how far below each tab's top its dot's centre sits in
        // onDraw.
        dotRadius = DensityUtil.dp2px(context, 3);

        tabOne = new TextView(context);
        tabTwo = new TextView(context);
        tabThree = new TextView(context);

        indicator = new View(context);
        // Zero size here; onMeasure gives it an exact size on every pass.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        indicator.setLayoutParams(layoutParams);

        setTextStyle(tabOne);
        setTextStyle(tabTwo);
        setTextStyle(tabThree);

        addView(tabOne);
        addView(tabTwo);
        addView(tabThree);
        addView(indicator);

        tabOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setIndex(0);
            }
        });
        tabTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setIndex(1);
            }
        });
        tabThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setIndex(2);
            }
        });
        // FrameLayout skips onDraw by default; without this call the dots would never be painted.
        this.setWillNotDraw(false);
    }


    /**
     * 设为当前
     */
    public static void highlightTab(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.sdk_indianRed));
    }

    /**
     * 重置
     */
    public static void resetTab(TextView tab) {
        tab.setTextColor(ContextCompat.getColor(tab.getContext(), R.color.sdk_textColorBlackSecond));
    }

    private void setTextStyle(TextView tabOne) {
        tabOne.setTextSize(15);
        tabOne.setTextColor(ContextCompat.getColor(tabOne.getContext(), R.color.sdk_textColorBlackSecond));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tabOne.setLayoutParams(layoutParams);
        int padding = DensityUtil.dp2px(tabOne.getContext(), 6);
        tabOne.setPadding(0, padding, 0, padding);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (oneDot) {
            // The dot's centre sits on the tab's right edge, two radii below its top, so the dot
            // overlaps the tab's top-right corner.
            float x1 = tabOne.getRight();
            float y1 = tabOne.getTop() + dotRadius * 2;
            canvas.drawCircle(x1, y1, dotRadius, paint);
        }

        if (twoDot) {
            float x2 = tabTwo.getRight();
            float y2 = tabTwo.getTop() + dotRadius * 2;
            canvas.drawCircle(x2, y2, dotRadius, paint);
        }

        if (thirdDot) {
            float x3 = tabThree.getRight();
            float y3 = tabThree.getTop() + dotRadius * 2;
            canvas.drawCircle(x3, y3, dotRadius, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float avgWidth = getWidth() / 3f;
        FrameLayout.LayoutParams tabOneLp = (LayoutParams) tabOne.getLayoutParams();
        // Each tab is centred in its third: left = padding + margin + k * third + (third - tab
        // width) / 2. In a strip 900 pixels wide with 100-pixel tabs, the lefts are 100, 400 and
        // 700. The third is taken from the full width, padding included.
        int i = (int) (getPaddingLeft() + tabOneLp.leftMargin + (avgWidth - tabOne.getMeasuredWidth()) / 2f);
        int l = i + tabOne.getMeasuredWidth();
        int t = getPaddingTop() + tabOneLp.topMargin;
        int b = t + tabOne.getMeasuredHeight();
        tabOne.layout(i, t, l, b);

        FrameLayout.LayoutParams tabTwoLp = (LayoutParams) tabTwo.getLayoutParams();
        i = (int) (getPaddingLeft() + tabTwoLp.leftMargin + avgWidth + (avgWidth - tabTwo.getMeasuredWidth()) / 2);
        l = i + tabTwo.getMeasuredWidth();
        t = getPaddingTop() + tabTwoLp.topMargin;
        b = t + tabTwo.getMeasuredHeight();
        tabTwo.layout(i, t, l, b);

        FrameLayout.LayoutParams tabThreeLp = (LayoutParams) tabThree.getLayoutParams();
        i = (int) (getPaddingLeft() + tabThreeLp.leftMargin + avgWidth * 2 + (avgWidth - tabThree.getMeasuredWidth()) / 2);
        l = i + tabThree.getMeasuredWidth();
        t = getPaddingTop() + tabThreeLp.topMargin;
        b = t + tabThree.getMeasuredHeight();
        tabThree.layout(i, t, l, b);

        FrameLayout.LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        i = (int) (getPaddingLeft() + lp.leftMargin + (avgWidth - indicator.getMeasuredWidth()) / 2);
        l = i + indicator.getMeasuredWidth();
        // The indicator is pinned to the bottom edge, inside the bottom padding and margin.
        b = getHeight() - getPaddingBottom() - lp.bottomMargin;
        t = b - indicator.getMeasuredHeight();
        indicator.layout(i, t, l, b);

        laidOut = true;
        // Replays a selection made before the first layout, now that the width is known.
        if (pendingSelection) {
            animateIndicator(index);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures every child here, the indicator included. The lines below then
        // re-measure the indicator exactly: the width of the widest tab and 2dp tall.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = Math.max(tabOne.getMeasuredWidth(), tabTwo.getMeasuredWidth());
        maxWidth = Math.max(maxWidth, tabThree.getMeasuredWidth());
        maxWidth = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(getContext(), 2f), MeasureSpec.EXACTLY);
        indicator.measure(maxWidth, height);
    }

    public void setIndex(int index) {
        // Only values above 3 are rejected. -1 clears every highlight, 0 and 1 pick the first two
        // tabs, and any other value highlights the third tab.
        if (index > 3) {
            throw new RuntimeException("index must be less than 3");
        }
        if (index == -1) {
            resetTab(tabOne);
            resetTab(tabTwo);
            resetTab(tabThree);
        } else if (index == 0) {
            highlightTab(tabOne);
            resetTab(tabTwo);
            resetTab(tabThree);
        } else if (index == 1) {
            highlightTab(tabTwo);
            resetTab(tabOne);
            resetTab(tabThree);
        } else {
            highlightTab(tabThree);
            resetTab(tabOne);
            resetTab(tabTwo);
        }

        animateIndicator(index);
        // The check runs against the old index before it is overwritten. Tapping the tab that is
        // already selected recolours it and re-runs the slide, but does not notify the listener.
        if (null != listener && this.index != index) {
            listener.onTabSelected(index);
        }
        this.index = index;

    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void setOneDotShow(boolean oneDotShow) {
        this.oneDot = oneDotShow;
        postInvalidate();
    }

    public void setThirdDotShow(boolean thirdDotShow) {
        this.thirdDot = thirdDotShow;
        postInvalidate();
    }


    public void setTitles(@NonNull String[] string) {
        // Exactly three titles are required, one per tab, in order.
        if (string.length != 3) {
            throw new RuntimeException("length must be 3");
        }
        tabOne.setText(string[0]);
        tabTwo.setText(string[1]);
        tabThree.setText(string[2]);
    }

    public void setTwoDotShow(boolean twoDotShow) {
        this.twoDot = twoDotShow;
        postInvalidate();
    }

    public interface OnSelectChangedListener {
        void onTabSelected(int index);
    }

}
