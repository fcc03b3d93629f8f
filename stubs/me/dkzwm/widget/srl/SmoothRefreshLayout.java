// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl): SmoothRefreshLayout, built on the support
// SwipeRefreshLayout. Pull down on the content to refresh (onRefreshing); when load-more is enabled,
// pulling up past the end of the scroll target loads more (onLoadingMore). refreshComplete() ends
// either. Holds one content child, like SwipeRefreshLayout. Load-more shows no footer view.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class SmoothRefreshLayout extends SwipeRefreshLayout {
    public static final byte SR_STATUS_INIT = 1, SR_STATUS_REFRESHING = 3, SR_STATUS_LOADING_MORE = 4,
            SR_STATUS_COMPLETE = 5;
    /** autoRefresh action that shows the refreshing state without calling onRefreshing. */
    public static final int ACTION_NOTHING = 2;

    private OnRefreshListener mRefreshListener;
    private final List<OnUIPositionChangedListener> mUIPositionListeners = new ArrayList<>();
    private final IIndicator mIndicator = new IIndicator() {
    };
    private final IRefreshView mHeaderView;
    private View mScrollTargetView;
    private boolean mDisableLoadMore = true;
    private boolean mLoadingMore;
    private long mLoadingMinTime;
    private long mLoadingStartTime;
    private final Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
            mLoadingMore = false;
            notifyStatus(SR_STATUS_COMPLETE);
            notifyStatus(SR_STATUS_INIT);
        }
    };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner view as its first child while it is built.
        final View spinner = getChildAt(0);
        mHeaderView = new IRefreshView() {
            @Override
            public View getView() {
                return spinner;
            }
        };
    }

    // Like the real layout, a pull released past the header starts refreshing at once (SwipeRefreshLayout
    // would tell only when its spinner animation ends).
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean refreshing = isRefreshing(), handled = super.onTouchEvent(ev);
        if (!refreshing && isRefreshing()) startRefreshing(true);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean refreshing = isRefreshing();
        super.onStopNestedScroll(target);
        if (!refreshing && isRefreshing()) startRefreshing(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void addOnUIPositionChangedListener(OnUIPositionChangedListener listener) {
        mUIPositionListeners.add(listener);
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    /** The refreshing or loading state lasts at least this long (ms) once started. */
    public void setLoadingMinTime(long time) {
        mLoadingMinTime = time;
    }

    /** The spinner always rolls back smoothly here: nothing to set. */
    public void setEnableSmoothRollbackWhenCompleted(boolean enable) {
    }

    /** There is no footer view to animate here: nothing to set. */
    public void setDurationToCloseFooter(int duration) {
    }

    /** The view whose scroll position decides whether a pull down refreshes. */
    public void setScrollTargetView(View view) {
        mScrollTargetView = view;
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return mScrollTargetView != null && mScrollTargetView.canScrollVertically(-1);
            }
        });
    }

    public IRefreshView getHeaderView() {
        return mHeaderView;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public boolean isMovingFooter() {
        return mLoadingMore;
    }

    /** Shows the refreshing state; every action but ACTION_NOTHING also calls onRefreshing. */
    public boolean autoRefresh(int action, boolean smoothScroll) {
        if (isRefreshing() || mLoadingMore) return false;
        setRefreshing(true);
        startRefreshing(action != ACTION_NOTHING);
        return true;
    }

    /** Ends refreshing or loading more, after the loading min time if it has not passed yet. */
    public void refreshComplete() {
        if (!isRefreshing() && !mLoadingMore) return;
        removeCallbacks(mCompleteRunnable);
        long wait = mLoadingMinTime - (SystemClock.uptimeMillis() - mLoadingStartTime);
        if (wait > 0) {
            postDelayed(mCompleteRunnable, wait);
        } else {
            mCompleteRunnable.run();
        }
    }

    private void startRefreshing(boolean notify) {
        mLoadingStartTime = SystemClock.uptimeMillis();
        notifyStatus(SR_STATUS_REFRESHING);
        if (notify && mRefreshListener != null) mRefreshListener.onRefreshing();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A pull up that the content can no longer scroll: load more.
        if (dyUnconsumed > 0 && !mDisableLoadMore && !mLoadingMore && !isRefreshing()) {
            mLoadingMore = true;
            mLoadingStartTime = SystemClock.uptimeMillis();
            notifyStatus(SR_STATUS_LOADING_MORE);
            if (mRefreshListener != null) mRefreshListener.onLoadingMore();
        }
    }

    private void notifyStatus(byte status) {
        for (OnUIPositionChangedListener listener : new ArrayList<>(mUIPositionListeners)) {
            listener.onChanged(status, mIndicator);
        }
    }

    public interface OnRefreshListener {
        void onRefreshing();

        void onLoadingMore();
    }

    public interface OnUIPositionChangedListener {
        void onChanged(byte status, IIndicator indicator);
    }
}
