/*
 * Shows a pull-to-refresh list of messages of one type, taken from the launching intent, and lets
 * the user act on a message through a long-click dialog. The presenter parses the intent and loads
 * pages. The MessageContract.View methods here receive its results. prepare picks the title and
 * adapter for the current type and requests a refresh. A handler carries a one-minute refresh
 * timeout and a delayed list-position restore, and the lifecycle methods clear both. The dialog's
 * five option listeners are the classes MessagesActivity$4 to $8.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.AbsMessageAdapter;
import com.solronix.open.sales.adapter.AccountMessageAdapter;
import com.solronix.open.sales.adapter.BusinessMessageAdapter;
import com.solronix.open.sales.adapter.RechargeMessageAdapter;
import com.solronix.open.sales.adapter.SystemMessageAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.presenter.MessagesPresenter;
import com.solronix.open.sales.utils.AlarmPullUtils;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.ReminderHelper;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

public class MessagesActivity extends AbsBaseActivity<MessageContract.Presenter> implements MessageContract.View {

    @BindView(R.id.recyclerView_messages_activity_content)
    public RecyclerView mRecyclerView;
    @BindView(R.id.smoothRefreshLayout_messages_activity_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;
    @BindView(R.id.textView_messages_activity_no_data)
    public TextView mTextViewNoData;
    @BindView(R.id.frameLayout_messages_activity_container)
    public FrameLayout mFrameLayout;
    /**
     * Stays null until prepare meets a known message type; while it is null, updateData and
     * appendData ignore incoming lists.
     */
    public AbsMessageAdapter mAdapter;
    /**
     * Created on the first long click and reused afterwards; the dialog's option listeners dismiss
     * it after acting.
     */
    public Dialog mDialogLongClick;
    public Handler mHandler = new Handler();
    /**
     * Closes the refresh indicator if nothing else does. It is posted for 60 * 1000 = 60000 ms
     * when a refresh starts, and every refreshComplete call removes it.
     */
    public Runnable mDelayFinishRefresh = new Runnable() {
        public void run() {
            refreshComplete();
        }
    };
    public TitleUtil mTitleUtil;

    public static Intent createIntent(Context context, String msgType, String msgId) {
        Intent intent = new Intent(context, MessagesActivity.class);
        intent.putExtra("extra_msg_type", msgType);
        intent.putExtra("extra_msg_id", msgId);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_messages;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the view fields are set. The presenter is attached before it
        // parses the intent that holds the message type, which prepare later reads through
        // getMsgType.
        ButterKnife.bind(this);
        mPresenter = new MessagesPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.parseIntent(getIntent());
        mPresenter.showMessage("C007");
    }

    @Override
    public void initTitle() {
        mTitleUtil = new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new MessagesActivity$2(this));
    }

    @Override
    public void initViews() {
        // 设置是否禁用加载更多的功能
        mRefreshLayout.setDisableLoadMore(false);
        //开启 Material 样式
        mRefreshLayout.materialStyle();
        // 加载最短时间，单位：毫秒
        mRefreshLayout.setLoadingMinTime(50);
        mRefreshLayout.setEnableSmoothRollbackWhenCompleted(true);
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                // The timeout is posted before the presenter starts loading, so even an immediate
                // result's refreshComplete can remove it.
                mHandler.postDelayed(mDelayFinishRefresh, 60 * 1000);
                mPresenter.initMessageList();
            }

            @Override
            public void onLoadingMore() {
                mPresenter.loadMore();
            }

        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        prepare();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can switch the message type. prepare then resets the title, keeps the
        // adapter only if it already has the right class, and refreshes the list.
        mPresenter.parseIntent(intent);
        prepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshComplete();
        // Ends any running refresh, then drops the pending timeout and any queued scroll-position
        // restore.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReminderHelper.checkReminder(getAppContext());
        mHandler.removeCallbacksAndMessages(null);
        AlarmPullUtils.startPull(getAppContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshComplete() {
        // Removing the timeout first stops it from firing later and closing a refresh that starts
        // afterwards.
        mHandler.removeCallbacks(mDelayFinishRefresh);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.refreshComplete();
        } else {
            // When no refresh is running, the footer is closed with zero duration so it disappears
            // at once. The 350 ms duration is then restored for later closes.
            mRefreshLayout.setDurationToCloseFooter(0);
            mRefreshLayout.refreshComplete();
            mRefreshLayout.setDurationToCloseFooter(350);
        }
    }

    @Override
    public void updateData(List<MessageEntity> dataList) {
        if (mAdapter != null) {
            // A null or empty list shows the no-data text and makes the frame layout the refresh
            // layout's scroll target, because the RecyclerView is hidden.
            if (dataList == null || dataList.isEmpty()) {
                mTextViewNoData.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mRefreshLayout.setScrollTargetView(mFrameLayout);
            } else {
                mTextViewNoData.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRefreshLayout.setScrollTargetView(mRecyclerView);
            }
            mAdapter.setMessages(dataList);
            // 恢复列表位置
            if (mPresenter.getMessagePosition() > 0) {
                // Only a positive saved position triggers a scroll, 300 ms later on the handler.
                // onPause and onDestroy remove it if the screen goes away first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mRecyclerView && null != mPresenter) {
                            mRecyclerView.scrollToPosition(mPresenter.getMessagePosition());
                        }
                    }
                }, 300);
            }
            refreshComplete();
        }
    }

    @Override
    public void appendData(List<MessageEntity> dataList) {
        if (mAdapter != null) {
            // Only the change from empty to non-empty is handled here. When the adapter had no
            // items and real data arrives, the list replaces the no-data text; an empty page
            // leaves the views as they are.
            if (mAdapter.getItemCount() == 0 && dataList != null && !dataList.isEmpty()) {
                mTextViewNoData.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRefreshLayout.setScrollTargetView(mRecyclerView);
            }
            mAdapter.addMessages(dataList);
            refreshComplete();
        }
    }

    @Override
    public void showLongClickDialog(MessageEntity entity) {
        // The dialog and its five listeners are built once, and later long clicks only update the
        // dialog for the new entity. The listeners read the message from the clicked view's tag,
        // not from this argument.
        if (mDialogLongClick == null) {
            mDialogLongClick = DialogUtil.createMessageOperationDialog(this, entity, new MessagesActivity$4(this),
                    new MessagesActivity$5(this), new MessagesActivity$6(this), new MessagesActivity$7(this),
                    new MessagesActivity$8(this));
        } else {
            DialogUtil.updateMessageOperationDialog(mDialogLongClick, entity);
        }
        if (!mDialogLongClick.isShowing()) {
            mDialogLongClick.show();
        }
    }

    @Override
    public void viewDetail(String title, String url) {
        startActivity(CommonWebActivity.createIntent(MessagesActivity.this, mPresenter.getTag(), title, url, true));
    }

    private void prepare() {
        String msgType = mPresenter.getMsgType();
        // Each type code picks a title and an adapter class. Codes 600, 500 and 700 all use
        // SystemMessageAdapter, so switching among them keeps the same adapter object. An
        // unrecognised type leaves the title and adapter unchanged, and the adapter is still null
        // on the first call.
        if ("200".equals(msgType)) {
            //业务动态
            mTitleUtil.setTitle(0, R.string.business_message);
            // The adapter is replaced only when it is missing or of another class. For example,
            // going from type 200 to 300 swaps a BusinessMessageAdapter for an
            // AccountMessageAdapter.
            if (null == mAdapter || !(mAdapter instanceof BusinessMessageAdapter))
                mAdapter = new BusinessMessageAdapter(getLayoutInflater(), this);
        } else if ("600".equals(msgType)) {
            //系统消息
            mTitleUtil.setTitle(0, R.string.system_message);
            if (null == mAdapter || !(mAdapter instanceof SystemMessageAdapter))
                mAdapter = new SystemMessageAdapter(getLayoutInflater(), this);
        } else if ("300".equals(msgType)) {
            //账户消息
            mTitleUtil.setTitle(0, R.string.account_message);
            if (null == mAdapter || !(mAdapter instanceof AccountMessageAdapter))
                mAdapter = new AccountMessageAdapter(getLayoutInflater(), this);
        } else if ("400".equals(msgType)) {
            //充值消息
            mTitleUtil.setTitle(0, R.string.recharge_message);
            if (null == mAdapter || !(mAdapter instanceof RechargeMessageAdapter))
                mAdapter = new RechargeMessageAdapter(getLayoutInflater(), this);
        } else if ("500".equals(msgType)) {
            //活动消息
            mTitleUtil.setTitle(0, R.string.activity_message);
            if (null == mAdapter || !(mAdapter instanceof SystemMessageAdapter))
                mAdapter = new SystemMessageAdapter(getLayoutInflater(), this);
        } else if ("700".equals(msgType)) {
            //推广通知
            mTitleUtil.setTitle(0, R.string.popularize_message);
            if (null == mAdapter || !(mAdapter instanceof SystemMessageAdapter))
                mAdapter = new SystemMessageAdapter(getLayoutInflater(), this);
        }
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is attached before refreshMessages, so results passed to updateData find it
        // in place.
        mPresenter.refreshMessages();
    }
}
