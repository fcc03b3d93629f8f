/*
 * Binds one text message row and passes its two gestures to the screen through
 * MessageContract.View. bindMessage stores the MessageEntity as the tag of both the row and the
 * detail link. onClick and onLongClick read the entity back from the view they fire on, so a
 * recycled holder always acts on the last message bound to it. Tapping the detail link opens the
 * redirect URL via viewDetail; a long press on the row asks for the action dialog.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.utils.DateUtil;

/**
 * 文字消息列表item ViewHolder（业务动态、账户、充值消息）
 * 有跳转链接时显示“详情”，长按弹出操作框
 */
public class BusinessMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public MessageContract.View messageView;
    public ImageView mImageViewNew;//置顶/未读标识
    public TextView mTextViewTitle;//标题
    public TextView mTextViewContent;//内容
    public TextView mTextViewDate;//日期
    public TextView mTextViewDetail;//详情

    public BusinessMessageViewHolder(View itemView, MessageContract.View messageView) {
        super(itemView);
        this.messageView = messageView;
        mImageViewNew = (ImageView) itemView.findViewById(R.id.imageView_business_message_item_new);
        mTextViewTitle = (TextView) itemView.findViewById(R.id.textView_business_message_item_title);
        mTextViewContent = (TextView) itemView.findViewById(R.id.textView_business_message_item_content);
        mTextViewDate = (TextView) itemView.findViewById(R.id.textView_business_message_item_date);
        mTextViewDetail = (TextView) itemView.findViewById(R.id.textView_business_message_item_detail);
        // Only the detail link takes taps; the row itself answers only long presses.
        mTextViewDetail.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * 设置消息
     */
    public void bindMessage(MessageEntity entity) {
        // Both views get the tag because each listener reads the tag of the view it is attached
        // to.
        itemView.setTag(entity);
        mTextViewDetail.setTag(entity);
        // Uses the same top/unread mark logic as the system message row.
        SystemMessageViewHolder.showMark(mImageViewNew, entity);
        String title = entity.getBody().getTitle();
        mTextViewTitle.setText(title);
        // An empty or null title hides the view, so no blank line stays above the content.
        mTextViewTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTextViewContent.setText(entity.getBody().getContent());
        mTextViewDate.setText(DateUtil.formatMessageTime(itemView.getContext(), entity.getCreateTime()));
        mTextViewDetail.setVisibility(TextUtils.isEmpty(entity.getBody().getRedirectUrl()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 详情点击事件
     */
    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        // A missing tag or an empty redirect URL ends the tap without opening anything.
        if (!(object instanceof MessageEntity) || TextUtils.isEmpty(((MessageEntity) object).getBody().getRedirectUrl())) {
            return;
        }
        MessageEntity messageEntity = (MessageEntity) object;
        String title = messageEntity.getBody().getTitle();
        // An untitled message opens its detail page under the generic "detail" string.
        if (TextUtils.isEmpty(title)) {
            title = view.getContext().getString(R.string.detail);
        }
        messageView.viewDetail(title, messageEntity.getBody().getRedirectUrl());
    }

    /**
     * 长按弹出操作框
     */
    @Override
    public boolean onLongClick(View view) {
        Object object = view.getTag();
        if (!(object instanceof MessageEntity)) {
            // Returning false leaves the long press unconsumed when the tag is not a message.
            return false;
        }
        messageView.showLongClickDialog((MessageEntity) object);
        return true;
    }
}
