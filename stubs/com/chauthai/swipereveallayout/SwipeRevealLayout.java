// Stand-in for swipe-reveal-layout (com.chauthai.swipereveallayout): SwipeRevealLayout, a row whose
// main view (last child) slides sideways to reveal the view behind it (first child). The layout
// attribute app:dragEdge ("left", the default, or "right") says on which side the hidden view sits.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the library, only the left and right edges are handled (no top or bottom), there is no
 * drag mode setting, and SwipeListener has no onSlide, so slide progress is never reported.
 * onOpened or onClosed fire only when a drag or an animated open or close settles. A release
 * faster than 500 px/s opens or closes by its direction; a slower one opens the row only if it was
 * dragged past half the hidden view's width. The open state survives relayout, since onLayout
 * offsets an opened main view again.
 */
public class SwipeRevealLayout extends FrameLayout {
    public static final int DRAG_EDGE_LEFT = 1, DRAG_EDGE_RIGHT = 2;

    private final ViewDragHelper dragHelper;
    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean lockDrag, opened;
    private int closedLeft;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("dragEdge".equals(attrs.getAttributeName(i))) {
                dragEdge = attrs.getAttributeIntValue(i, DRAG_EDGE_LEFT);
            }
        }
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return !lockDrag && child == mainView() && secondaryView() != null;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return secondaryView() == null ? 0 : secondaryView().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int open = openLeft();
                return Math.max(Math.min(closedLeft, open), Math.min(Math.max(closedLeft, open), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int open = openLeft();
                float towardOpen = open < closedLeft ? -xvel : xvel;
                boolean toOpen = Math.abs(xvel) > 500 ? towardOpen > 0
                        : Math.abs(child.getLeft() - closedLeft) > Math.abs(open - closedLeft) / 2;
                dragHelper.settleCapturedViewAt(toOpen ? open : closedLeft, child.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (state == ViewDragHelper.STATE_IDLE && mainView() != null) {
                    opened = mainView().getLeft() != closedLeft;
                    if (swipeListener != null) {
                        if (opened) swipeListener.onOpened(SwipeRevealLayout.this);
                        else swipeListener.onClosed(SwipeRevealLayout.this);
                    }
                }
            }
        });
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int openLeft() {
        int width = secondaryView() == null ? 0 : secondaryView().getWidth();
        return dragEdge == DRAG_EDGE_RIGHT ? closedLeft - width : closedLeft + width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = mainView(), secondary = secondaryView();
        if (main == null) return;
        closedLeft = main.getLeft();
        if (secondary != null && dragEdge == DRAG_EDGE_RIGHT) {
            int secondaryRight = right - left - getPaddingRight();
            secondary.layout(secondaryRight - secondary.getWidth(), secondary.getTop(), secondaryRight, secondary.getBottom());
        }
        if (opened) main.offsetLeftAndRight(openLeft() - closedLeft);
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    /** Without animation the row jumps there and no listener is told; with it, the listener is told when it stops. */
    private void moveTo(boolean open, boolean animation) {
        View main = mainView();
        if (main == null) return;
        int target = open ? openLeft() : closedLeft;
        if (animation && dragHelper.smoothSlideViewTo(main, target, main.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            opened = open;
            main.offsetLeftAndRight(target - main.getLeft());
        }
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !lockDrag && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);
    }

    /** A SwipeListener that does nothing; override what you need. */
    public static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onClosed(SwipeRevealLayout view) {
        }

        @Override
        public void onOpened(SwipeRevealLayout view) {
        }
    }
}
