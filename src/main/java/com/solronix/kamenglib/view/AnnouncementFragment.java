/*
 * Shows announcement rows in a vertical list inside a pull-to-refresh layout, loads them through a
 * list presenter and steps through the rows on a timer. initViews finds the views. setupViews then
 * computes contentWidth and wires the refresh listener, layout manager, adapter and touch
 * listener. onVisible starts scrolling, triggers a refresh and asks for the next page. Pages
 * arrive through showAnnouncements, which replaces the adapter items and schedules the first
 * scroll step. One Handler carries the auto-scroll and refresh-finish runnables, which hold the
 * fragment only weakly, and onDestroyView empties its queue.
 */
package com.solronix.kamenglib.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.IndexContract;
import com.solronix.kamenglib.contract.ListContract;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.PushMessage;
import com.solronix.kamenglib.entity.span.SpanHolder;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.presenter.RecordListPresenter;
import com.solronix.kamenglib.util.DensityUtil;
import com.solronix.kamenglib.util.LinkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

public class AnnouncementFragment extends BaseFragment<IndexContract.IndexPresenter, ListContract.ListPresenter> implements ListContract.ListView {

    public MaterialSmoothRefreshLayout refreshLayout;

    public AnnouncementAdapter adapter;
    public RecyclerView recyclerView;
    public AnnouncementLayoutManager layoutManager;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; every scroll and refresh runnable here goes through this one handler.
     */
    public Handler handler = new Handler();
    public RefreshTask refreshTask;
    public AutoScrollTask autoScrollTask;
    /**
     * Stays 0 until setupViews computes it. The presenter receives it for every page load.
     */
    public int contentWidth; // 推送消息显示区域宽度

    /**
     * 初始化布局
     *
     * @return 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_announcement;
    }

    /**
     * 在此方法中只设置和显隐与View相关的功能
     */
    @Override
    public void initViews(View fragmentView) {
        // setupViews dereferences refreshLayout and recyclerView, so it depends on these lookups
        // having run first.
        super.initViews(fragmentView);
        refreshLayout = fragmentView.findViewById(R.id.smoothRefreshLayout_sdk_announcement_container);
        recyclerView = fragmentView.findViewById(R.id.recyclerView_sdk_announcements_list);
    }

    @Override
    public void initTasks() {
        autoScrollTask = new AutoScrollTask(this);
        refreshTask = new RefreshTask(this);
    }

    @Override
    public void onVisible(boolean firstVisible) {
        super.onVisible(firstVisible);
        // Called before the refresh starts, so rows already shown keep cycling while new data
        // loads.
        autoScroll();
        // Skips autoRefresh when a refresh or load-more is already running, so becoming visible
        // again does not stack a second request on the layout.
        if(!refreshLayout.isRefreshing()&&!refreshLayout.isLoadingMore()) {
            refreshLayout.autoRefresh(2,false);
        }
        ((ListContract.ListPresenter) presenter).loadNextPage(contentWidth);
    }

    @Override
    public void setupViews() {
        final Resources resources = getResources();
        // Example, if dp2px returns 36 for 12 dp: a 1080 px screen gives 1080 - 20 - 20 - 36*3 =
        // 932. The two 20 values are subtracted as plain pixels.
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int paddingStart = 20;
        int paddingEnd = 20;
        int margin = 12;
        int scale = DensityUtil.dp2px(recyclerView.getContext(),margin);
        contentWidth = screenWidth - paddingStart - paddingEnd - scale*3;
        refreshLayout.materialStyle();
        refreshLayout.setScrollTargetView(recyclerView);
        // Pull-to-refresh reloads from the first page with the same width used by onVisible, so
        // both paths format rows alike.
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
                                               /**
                                                * 开始刷新
                                                */
                                               @Override
                                               public void onRefreshing() {
                                                   ((ListContract.ListPresenter) presenter).loadPage(contentWidth);
                                               }
                                           }
        );
        layoutManager = new AnnouncementLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new AnnouncementAdapter(layoutInflater);
        recyclerView.setAdapter(adapter);
        // Pauses auto-scroll while a finger is down and resumes it 1333 ms after release or
        // cancel; returning false never claims the gesture, so normal dragging still works.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(autoScrollTask);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.postDelayed(autoScrollTask, 1333);
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    public Presenter createPresenter() {
        RecordListPresenter recordListPresenter = new RecordListPresenter();
        return recordListPresenter;
    }

    public static ListContract.ListPresenter newListPresenter() {
        return new RecordListPresenter();
    }

    @Override
    public void showAnnouncements(List<SpanHolder> switchs) {
        // Passing true also removes any queued scroll step before the new list is set, so the old
        // schedule cannot act on the replaced items.
        finishRefresh(true);
        adapter.setItems(switchs);
        // Stops any smooth scroll still running over the old rows before the delayed restart
        // below.
        recyclerView.stopScroll();
        handler.postDelayed(autoScrollTask, 1333);
    }

    /**
     * Runs once per tick. It removes its own pending copy first, so this path keeps at most one
     * copy queued, then decides the next delay: 4000 ms after a one-row step or while the list is
     * still moving, and 12000 ms after jumping back to the top.
     */
    private void autoScroll() {
        if (recyclerView == null || layoutManager == null || adapter == null)
            return;
        handler.removeCallbacks(autoScrollTask);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // When every item fits on screen, nothing is reposted and the cycle stops until
        // showAnnouncements, onVisible or a touch release posts it again. With an empty list the
        // adapter reports 1 placeholder item, so a visible placeholder ends the cycle here too.
        if (lastVisibleItem - firstVisibleItem + 1 == adapter.getItemCount())
            return;
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            if (lastVisibleItem < adapter.getItemCount() - 1) { // 如果可见范围的最后一项的position小于总长度减1则向下1个position滑动一个item的距离
                // Index 1 is the second attached child; scrolling by its top offset brings it to
                // the top, moving the list forward one row whatever the row heights.
                View viewByPosition = recyclerView.getChildAt(1);
                if (viewByPosition != null) {
                    int y = viewByPosition.getTop(); // 获取第1个
                    recyclerView.smoothScrollBy(0, y);
                }
                handler.postDelayed(autoScrollTask, 4000);
            } else { // 否则说明已到列表低端，则一次性滑动到第一个position的位置,将滑动时间放到下一次循环
                // Jumps without animation; the longer 12000 ms delay leaves the first rows in view
                // before stepping resumes.
                recyclerView.scrollToPosition(0);
                handler.postDelayed(autoScrollTask, 12000);
            }
        } else {
            handler.postDelayed(autoScrollTask, 4000);
        }
    }

    /**
     * Holds the fragment through a WeakReference so a queued run does not keep it reachable; run
     * does nothing once the reference is cleared or collected.
     */
    public static final class AutoScrollTask implements Runnable {
        public WeakReference<AnnouncementFragment> fragmentRef;

        public AutoScrollTask(AnnouncementFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().autoScroll();
            }
        }

        /**
         * Called from onDestroyView so any run still queued finds null and skips autoScroll.
         */
        private void clearReference() {
            fragmentRef.clear();
        }
    }

    @Override
    public void stopLoading() {
        finishRefresh(true);
    }

    /**
     * Ends the refresh indicator but passes false, so the auto-scroll cycle keeps going.
     */
    public static final class RefreshTask implements Runnable {
        public WeakReference<AnnouncementFragment> fragmentRef;

        public RefreshTask(AnnouncementFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().finishRefresh(false);
            }
        }

        private void clearReference() {
            fragmentRef.clear();
        }
    }

    /**
     * Always drops a queued refreshTask; true also drops the queued scroll step. refreshLayout is
     * checked because this may run before initViews has set it.
     */
    public final void finishRefresh(boolean isCancel) {
        handler.removeCallbacks(refreshTask);
        if (isCancel)
            handler.removeCallbacks(autoScrollTask);
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        finishRefresh(true);
        // Clearing the references before emptying the queue means a run already taken off the
        // queue still finds no fragment.
        refreshTask.clearReference();
        autoScrollTask.clearReference();
        // A null token removes every callback and message on this handler, not only the two tasks.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps its own list. An empty list is shown as one placeholder row of view type 0, and real
     * rows use type 1.
     */
    public static final class AnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public LayoutInflater inflater;
        public List<SpanHolder> items;

        public AnnouncementAdapter(LayoutInflater inflater) {
            items = new ArrayList<>();
            this.inflater = inflater;
        }

        /**
         * Copies the caller's entries into the internal list and redraws all rows, so later
         * changes to the passed list do not reach the adapter.
         */
        private void setItems(List<SpanHolder> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (items.isEmpty()) {
                return 1;
            }
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if(items.isEmpty()) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Placeholder rows have nothing to bind, and the instanceof check skips the empty
            // holder.
            if(!items.isEmpty()) {
                if (holder instanceof AnnouncementViewHolder) {
                    ((AnnouncementViewHolder) holder).bindItem(items.get(position));
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == 0)
                return new EmptyViewHolder(inflater.inflate(R.layout.sdk_layout_item_announcement_no_data, parent, false));
            return new AnnouncementViewHolder(inflater.inflate(R.layout.sdk_layout_item_announcement_content, parent, false));
        }

    }

    public static final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public AnnouncementViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.textView_sdk_item_announcement_content);
        }

        /**
         * The SpanHolder is stored as the text view's tag, so code reading the tag later gets the
         * bound entry. The left icon depends on the target: PushMessage picks by type "1" to "4"
         * with a default for any other value, and ChatMessage picks by body type "502" or not.
         */
        private void bindItem(SpanHolder spanHolder) {
            contentView.setTag(spanHolder);
            if (spanHolder.target instanceof PushMessage) {
                PushMessage pushMessage = (PushMessage) spanHolder.target;
                Drawable drawable;
                switch (pushMessage.type){
                    case "1":
                        drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.icon_announcement_kaika);
                        break;
                    case "2":
                        drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.icon_announcement_jifen);
                        break;
                    case "3":
                        drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.icon_announcement_daicong);
                        break;
                    case "4":
                        drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.icon_announcement_jili);
                        break;
                    default:
                        drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.icon_announcement_jiameng);
                        break;
                }
                contentView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }else if (spanHolder.target instanceof ChatMessage) {
                Drawable drawable;
                ChatMessage chatMessage = (ChatMessage)spanHolder.target;
                // TextUtils.equals returns false instead of throwing when body.type is null, which
                // selects the general message icon.
                if(TextUtils.equals("502", chatMessage.body.type)){
                    drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.sdk_icon_notice_promotions);
                }else {
                    drawable = ContextCompat.getDrawable(contentView.getContext(), R.drawable.icon_announcement_xiaoxi);
                }
                contentView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }
            // Text is set after the icon, whatever the target type.
            LinkUtils.setLinkText(contentView, spanHolder.text);
        }
    }

    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Only changes the speed of smoothScrollToPosition; the one-row step in autoScroll uses
     * smoothScrollBy and does not pass through this override.
     */
    public static final class AnnouncementLayoutManager extends LinearLayoutManager {

        public AnnouncementLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScrollerStart = new LinearSmoothScroller(recyclerView.getContext()) {
                public static final float MILLISECONDS_PER_INCH = 500.0F;

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    return AnnouncementLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel. At 480 dpi, 500 / 480 gives about 1.04 ms per pixel,
                    // so a 300 px move takes about 313 ms. The library default is 25 ms per inch,
                    // so this is 20 times slower.
                    return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
                }
            };
            smoothScrollerStart.setTargetPosition(position);
            startSmoothScroll(smoothScrollerStart);
        }

    }

}
