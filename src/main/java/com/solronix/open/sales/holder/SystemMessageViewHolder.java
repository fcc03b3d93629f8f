/*
 * Binds one system message to a list row and routes the row's taps back to the screen through
 * messageView. bindMessage stores the entity as a tag on the whole-row container and on the
 * "detail" view. The click and long-click handlers read the entity back from those tags, so
 * bindMessage must run before any handler fires. Each bind sets the visibility of every optional
 * part again, either the picture block or the plain title, because a recycled holder still shows
 * the previous row's state.
 */
package com.solronix.open.sales.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MultiMediaEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.TextFormatUtil;
import com.solronix.kamenglib.widget.BannerImageView;
import com.solronix.open.sales.widget.FixTouchTextView;

import java.util.List;

/**
 * 系统消息列表item ViewHolder
 * 有图片时显示图片及图片下标题，否则显示标题；
 * 有跳转链接时显示“详情”
 */
public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Supplies the presenter tag used for content formatting and the activity used by Glide, and
     * receives the detail and long-press callbacks.
     */
    public MessageContract.View messageView;

    @BindView(R.id.imageView_system_message_activity_item_new)
    public ImageView mImageViewNew;//置顶/未读标识
    @BindView(R.id.bannerImageView_system_message_activity_item_pic)
    public BannerImageView mProportionImageViewPic;//图片
    @BindView(R.id.textView_system_message_activity_item_sub_title)
    public TextView mTextViewSubTitle;//图片下标题
    @BindView(R.id.textView_system_message_activity_item_title)
    public TextView mTextViewTitle;//标题
    @BindView(R.id.textView_system_message_activity_item_content)
    public FixTouchTextView mTextViewContent;//内容
    @BindView(R.id.textView_system_message_activity_item_date)
    public TextView mTextViewDate;//日期
    @BindView(R.id.textView_system_message_activity_item_detail)
    public TextView mTextViewDetail;//详情
    @BindView(R.id.frameLayout_system_message_activity_item_pic_container)
    public FrameLayout mFrameLayoutPicContainer;//图片区域父容器
    @BindView(R.id.view_system_message_activity_item_pic_divider)
    public View mViewPicDivider;//图片区域分割线
    @BindView(R.id.view_system_message_activity_item_title_divider)
    public View mViewTitleDivider;//标题分割线
    @BindView(R.id.view_system_message_activity_item_content_divider)
    public View mViewContentDivider;//内容分割线
    @BindView(R.id.linearLayout_system_message_activity_item_container)
    public LinearLayout mLinearLayoutContainer;//整个item布局


    public SystemMessageViewHolder(View itemView, MessageContract.View messageView) {
        super(itemView);
        // Binding must come first: it fills every @BindView field and wires the @OnClick and
        // @OnLongClick methods to their views.
        ButterKnife.bind(this, itemView);
        this.messageView = messageView;
    }

    /**
     * 设置消息
     */
    public void bindMessage(MessageEntity entity) {
        // Both tags are replaced on every bind, so onClick and onLongClick always see the entity
        // of the row as it is currently bound, not one from an earlier recycled use.
        mLinearLayoutContainer.setTag(entity);
        mTextViewDetail.setTag(entity);
        //置顶/未读显示
        showMark(mImageViewNew, entity);
        //没有跳转url，则隐藏“详情”
        if (TextUtils.isEmpty(entity.getBody().getRedirectUrl())) {
            // The detail link and its divider are shown or hidden as a pair so that no divider is
            // left without its link.
            mTextViewDetail.setVisibility(View.GONE);
            mViewContentDivider.setVisibility(View.GONE);
        } else {
            mTextViewDetail.setVisibility(View.VISIBLE);
            mViewContentDivider.setVisibility(View.VISIBLE);
        }

        //内容
        String content = entity.getBody().getContent();
        // Empty or null content skips formatting and clears the view's text.
        if (!TextUtils.isEmpty(content)) {

            // Formatting depends on the presenter's tag as well as the text. The holder does not
            // choose the styling itself.
            TextFormatUtil.formatContent(mImageViewNew.getContext(), mTextViewContent, messageView.getPresenter().getTag(), content);
        } else {
            // Clearing is required because a recycled row would otherwise keep the previous
            // message's content.
            mTextViewContent.setText("");
        }
        //日期
        mTextViewDate.setText(DateUtil.formatMessageTime(mImageViewNew.getContext(), entity.getCreateTime()));
        //如果有图片，设置图片
        List<MultiMediaEntity> mediaEntityList = entity.getBody().getAnnex();
        // Only the first annex entry is checked. A list whose first entry has type "2", or an
        // empty URL, falls to the title branch even when later entries are type-"1" images.
        if (mediaEntityList != null && mediaEntityList.size() > 0
                && !TextUtils.isEmpty(mediaEntityList.get(0).getFileUrl())
                && TextUtils.equals(mediaEntityList.get(0).getType(), "1")) {
            //显示图片
            Glide
                    .with(messageView.getActivity())
                    .load(mediaEntityList.get(0).getFileUrl())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(mProportionImageViewPic);
            mFrameLayoutPicContainer.setVisibility(View.VISIBLE);
            mProportionImageViewPic.setVisibility(View.VISIBLE);
            mViewPicDivider.setVisibility(View.VISIBLE);
            // The listener is set again on each bind, replacing the earlier one. Pressing the
            // picture puts the whole row into its pressed and focused state, and lifting or
            // cancelling the touch undoes it.
            mProportionImageViewPic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mLinearLayoutContainer.requestFocus();
                            mLinearLayoutContainer.requestFocusFromTouch();
                            mLinearLayoutContainer.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mLinearLayoutContainer.clearFocus();
                            mLinearLayoutContainer.setPressed(false);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the picture's own long-click
                    // handler still receives it.
                    return false;
                }
            });
            //有图片时隐藏标题
            mTextViewTitle.setVisibility(View.GONE);
            // With a picture, the message title is shown as the caption under the image instead of
            // in the title view.
            mViewTitleDivider.setVisibility(View.GONE);
            //显示图片下标题
            String bannerTitle = entity.getBody().getTitle();
            if (TextUtils.isEmpty(bannerTitle)) {
                mTextViewSubTitle.setVisibility(View.GONE);
            } else {
                mTextViewSubTitle.setText(bannerTitle);
                mTextViewSubTitle.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏所有图片相关区域，显示标题
            String title = entity.getBody().getTitle();
            // A missing title hides both the title and its divider, so no empty line or stray
            // divider appears.
            if (TextUtils.isEmpty(title)) {
                mTextViewTitle.setVisibility(View.GONE);
                mViewTitleDivider.setVisibility(View.GONE);
            } else {
                mTextViewTitle.setText(title);
                mTextViewTitle.setVisibility(View.VISIBLE);
                mViewTitleDivider.setVisibility(View.VISIBLE);
            }
            // Every picture-related view is hidden because a recycled holder may have been showing
            // an image.
            mFrameLayoutPicContainer.setVisibility(View.GONE);
            mTextViewSubTitle.setVisibility(View.GONE);
            mProportionImageViewPic.setVisibility(View.GONE);
            mViewPicDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 详情点击事件
     */
    @OnClick({R.id.textView_system_message_activity_item_detail})
    public void onClick(View view) {
        Object object = view.getTag();
        // The instanceof check also rejects null, so a detail view without a bound entity is
        // ignored.
        if (object == null || !(object instanceof MessageEntity)) {
            return;
        }
        MessageEntity messageEntity = (MessageEntity) object;
        String redirectUrl = messageEntity.getBody().getRedirectUrl();
        // This repeats the bind-time check. A message without a redirect URL never opens the
        // detail screen, even if its hidden view is clicked.
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        String title = messageEntity.getBody().getTitle();
        if (TextUtils.isEmpty(title)) {
            // A message without a title falls back to the generic "detail" string for the page
            // heading.
            title = view.getContext().getString(R.string.detail);
        }
        messageView.viewDetail(title, redirectUrl);
    }

    /**
     * 长按弹出操作框
     */
    @OnLongClick({R.id.linearLayout_system_message_activity_item_container, R.id.bannerImageView_system_message_activity_item_pic})
    public boolean onLongClick(View view) {
        // The container's tag is read whichever view was long-pressed, so long-pressing the
        // picture acts on the same entity as long-pressing the row.
        Object object = mLinearLayoutContainer.getTag();
        if (object == null || !(object instanceof MessageEntity)) {
            return false;
        }
        messageView.showLongClickDialog((MessageEntity) object);
        // Returning true consumes the long press, so no click fires after the dialog opens.
        return true;
    }

    /**
     * 置顶/未读标识: the pin mark, else the unread mark, else none.
     */
    static void showMark(ImageView mark, MessageEntity entity) {
        // Pinning takes priority: a message that is both pinned and unread shows only the pin
        // icon.
        if (entity.isStickTop()) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.centre_ic_user_lock);
        } else if (entity.isUnread()) {
            mark.setVisibility(View.VISIBLE);
            mark.setImageResource(R.drawable.message_ic_new_lable);
        } else {
            mark.setVisibility(View.GONE);
        }
    }
}
