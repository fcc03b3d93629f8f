/*
 * Binds one row of the message centre list, one row per message type. Taps go to MessagesActivity,
 * and long presses go to the session action dialog through MessageCenterContract.View. bindSession
 * stores the session as the row's tag, and both listeners read it back, so they act on whichever
 * session was bound last. Titles come from fixed type codes; any other code is shown as its raw
 * text.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.view.MessagesActivity;

/**
 * 消息会话列表item ViewHolder
 * 点击打开该类型的消息列表，长按弹出置顶/删除操作框
 */
public class MessageSessionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public MessageCenterContract.View sessionView;
    public ImageView mImageViewTop;//置顶标识
    public TextView mTextViewTitle;//类型
    public TextView mTextViewContent;//最新内容
    public TextView mTextViewDate;//日期
    public TextView mTextViewUnread;//未读数

    public MessageSessionsViewHolder(View itemView, MessageCenterContract.View sessionView) {
        super(itemView);
        this.sessionView = sessionView;
        mImageViewTop = (ImageView) itemView.findViewById(R.id.imageView_message_sessions_item_top);
        mTextViewTitle = (TextView) itemView.findViewById(R.id.textView_message_sessions_item_title);
        mTextViewContent = (TextView) itemView.findViewById(R.id.textView_message_sessions_item_content);
        mTextViewDate = (TextView) itemView.findViewById(R.id.textView_message_sessions_item_date);
        mTextViewUnread = (TextView) itemView.findViewById(R.id.textView_message_sessions_item_unread);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * 设置会话
     */
    public void bindSession(MessageSessionEntity session) {
        itemView.setTag(session);
        // msgType must not be null, because a switch on a null String throws NullPointerException.
        // For example, "400" shows the recharge message title.
        switch (session.getMsgType()) {
            case "200":
                mTextViewTitle.setText(R.string.business_message);
                break;
            case "300":
                mTextViewTitle.setText(R.string.account_message);
                break;
            case "400":
                mTextViewTitle.setText(R.string.recharge_message);
                break;
            case "500":
                mTextViewTitle.setText(R.string.activity_message);
                break;
            case "600":
                mTextViewTitle.setText(R.string.system_message);
                break;
            case "700":
                mTextViewTitle.setText(R.string.popularize_message);
                break;
            default:
                // Unknown codes such as "800" are shown as the bare code text instead of leaving
                // the title blank.
                mTextViewTitle.setText(session.getMsgType());
                break;
        }
        mTextViewContent.setText(session.getBody());
        mTextViewDate.setText(DateUtil.formatMessageTime(itemView.getContext(), session.getCreateTime()));
        // The pin icon collapses entirely (GONE) for sessions that are not stuck to the top, so it
        // takes no space.
        mImageViewTop.setVisibility(session.isStickTop() ? View.VISIBLE : View.GONE);
        // The badge appears only for a positive count: 3 shows "3", while 0 or a negative value
        // hides it.
        if (session.getUnread() > 0) {
            mTextViewUnread.setText(String.valueOf(session.getUnread()));
            mTextViewUnread.setVisibility(View.VISIBLE);
        } else {
            mTextViewUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        if (object instanceof MessageSessionEntity) {
            // Opens the message list for this session's type; the third argument is passed as
            // null.
            sessionView.startView(MessagesActivity.createIntent(view.getContext(), ((MessageSessionEntity) object).getMsgType(), null));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Object object = view.getTag();
        if (!(object instanceof MessageSessionEntity)) {
            return false;
        }
        sessionView.showMessageSessionActionDialog((MessageSessionEntity) object);
        // Returning true consumes the long press, so Android fires no click after it.
        return true;
    }
}
