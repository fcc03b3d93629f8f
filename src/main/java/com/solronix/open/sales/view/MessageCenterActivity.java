/*
 * Hosts the message-session list fragment, hands it this screen's presenter, builds the title bar,
 * and shows one reusable action dialog for a chosen session. Pinning and deleting both go through
 * the presenter. initCreate must set mPresenter before initTitle runs, because initTitle passes it
 * to the fragment.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.base.AbsBaseFragment;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.presenter.MessageCenterPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.view.fragment.MessageSessionsFragment;

/**
 * Description : 消息会话界面
 */
public class MessageCenterActivity extends AbsBaseActivity<MessageCenterContract.Presenter> implements MessageCenterContract.View {

    /**
     * Filled by ButterKnife.bind in initCreate and stays null before that call.
     */
    @BindView(R.id.frameLayout_message_center_container)
    public FrameLayout mFrameLayoutContainer;
    /**
     * Created on the first showMessageSessionActionDialog call and reused for every later session.
     */
    public Dialog mDialogMessageSessionsAction;

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new MessageCenterPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        // After the activity is recreated, the fragment manager brings back the fragment under
        // this tag. Looking it up first keeps a second copy from being added to the container.
        AbsBaseFragment fragment = (AbsBaseFragment) getSupportFragmentManager().findFragmentByTag("message-sessions");
        boolean restored = null != fragment;
        if (!restored) {
            fragment = new MessageSessionsFragment();
        }
        // Both new and restored fragments need this call, since initCreate builds a fresh
        // presenter each time.
        fragment.setPresenter(mPresenter);
        // A restored fragment is already in the container, so no transaction is committed.
        if (restored) {
            return;
        }
        // 添加Fragment
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout_message_center_container, fragment, "message-sessions")
                .show(fragment).commit();
    }

    @Override
    public void initViews() {
        new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 返回销毁Activity
                        MessageCenterActivity.this.finish();
                    }
                })
                .setTitle(0, R.string.messages);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_message_center;
    }

    @Override
    public void showMessageSessionActionDialog(MessageSessionEntity sessionEntity) {
        if (null == mDialogMessageSessionsAction) {
            // The listeners read the session from the clicked view's tag instead of the
            // sessionEntity parameter. They are built only once, so that parameter would stay
            // fixed at the first session.
            mDialogMessageSessionsAction = DialogUtil.createMessageSessionActionDialog(this, sessionEntity, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    if (object instanceof MessageSessionEntity) {
                        MessageSessionEntity entity = ((MessageSessionEntity) object);
                        // Passes the opposite of the current flag: a pinned session (true) is sent
                        // false and gets unpinned.
                        mPresenter.setSessionTop(entity.getMsgType(), !entity.isStickTop());
                    }
                    // Dismisses even when the tag is not a session.
                    mDialogMessageSessionsAction.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    if (object instanceof MessageSessionEntity) {
                        MessageSessionEntity entity = ((MessageSessionEntity) object);
                        mPresenter.deleteSession(entity.getMsgType());
                    }
                    mDialogMessageSessionsAction.dismiss();
                }
            });
        } else {
            // Refreshes the existing dialog's content for the newly chosen session.
            DialogUtil.updateMessageSessionActionDialog(mDialogMessageSessionsAction, sessionEntity);
        }
        if (!mDialogMessageSessionsAction.isShowing()) {
            mDialogMessageSessionsAction.show();
        }
    }
}
