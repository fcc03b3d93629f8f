/*
 * Shows message sessions in a RecyclerView and keeps them current through a handler that the
 * shared presenter posts to. initData sets up the list and adapter, gives the presenter the
 * handler and triggers the first load; the handler then refreshes the adapter or reloads the
 * sessions depending on the message. onDestroyView drops pending messages and the handler's
 * fragment reference, so later messages are ignored.
 */
package com.solronix.open.sales.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.MessageSessionsAdapter;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.MessageCenterContract;

import java.lang.ref.WeakReference;

/**
 * 消息会话列表 fragment，由 MessageCenterActivity 添加并借用其 presenter
 */
public class MessageSessionsFragment extends AbsBaseFragment<MessageCenterContract.Presenter> {

    public RecyclerView mRecyclerView;
    public MessageSessionsAdapter mAdapter;
    public SafeLifeCycleHandler mHandler;

    @Override
    public int initContentResId() {
        return R.layout.fragment_message_sessions;
    }

    @Override
    public void bindViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_message_sessions_list);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mPresenter must already be assigned when initData runs; it is dereferenced here and
        // again in every handled message.
        mAdapter = new MessageSessionsAdapter(mInflater, mPresenter.getView());
        mRecyclerView.setAdapter(mAdapter);
        mHandler = new SafeLifeCycleHandler(this);
        // The handler is registered before markAllRead so the load's completion message has
        // somewhere to go.
        mPresenter.setHandler(mHandler);
        // 从数据库加载会话，完成后收到 257
        mPresenter.markAllRead();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending message and callback, so nothing queued reaches the
        // adapter of a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        // Once the reference is cleared, messages posted afterwards find null and return, even
        // while the fragment object is still alive.
        mHandler.clearReference();
    }

    /**
     * 257: 会话已重新加载，刷新列表；258: 服务器消息已拉取，重新加载会话
     */
    public static class SafeLifeCycleHandler extends Handler {
        public WeakReference<MessageSessionsFragment> fragmentRef;

        public SafeLifeCycleHandler(MessageSessionsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void clearReference() {
            fragmentRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the fragment be collected while messages are queued; a null
            // result means the fragment is gone or was cleared.
            MessageSessionsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 257:
                    fragment.mAdapter.setSessions(fragment.mPresenter.getSessions());
                    break;
                case 258:
                    fragment.mPresenter.markAllRead();
                    break;
                default:
                    break;
            }
        }
    }
}
