/*
 * Shows one category of chat messages in a pull-to-refresh, load-more list. The presenter reads
 * the category from the launching intent, loads pages, and calls back into showMessages (append)
 * or showMessagesAt (replace and scroll). The adapter picks one of three row layouts from each
 * message's msgType. A long press on a row saves the row's adapter position in message.status and
 * opens one shared menu dialog. That dialog's buttons come back to onClick, which either calls the
 * presenter with that position and the message id, or copies the text, or opens an SMS composer.
 */
package com.solronix.kamenglib.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.constant.Constants;
import com.solronix.kamenglib.contract.MessageContract2;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.MessageContent;
import com.solronix.kamenglib.presenter.MessagePresenter2;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.util.BitmapLoader;
import com.solronix.kamenglib.util.DialogUtils;
import com.solronix.kamenglib.util.LinkUtils;
import com.solronix.kamenglib.widget.BannerImageView;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

/**
 * Acts as the MessageView for its own presenter and as the click listener for every button in the
 * message menu. That is why "this" is passed to the adapter and five times to DialogUtils.
 */
public class MessagesActivity extends BaseActivity<MessageContract2.MessagePresenter> implements MessageContract2.MessageView, View.OnClickListener {

    public MaterialSmoothRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    /**
     * Created on the first long press and reused after that. Later presses only rebind it to the
     * new message, so the same Dialog instance is shown each time.
     */
    public Dialog menuDialog;

    /**
     * Rows are held in a plain list. Each change to it goes through setItems, appendItems or
     * removeItemAt, which send the matching RecyclerView notification.
     */
    public static final class MessageAdapter extends RecyclerView.Adapter {


        public LayoutInflater inflater;
        /**
         * This is the activity itself, seen through its view interface. Each holder receives it,
         * so clicks on a row go to showDialog or showMessage on the activity.
         */
        public MessageContract2.MessageView presenterListener;
        /**
         * Positions in this list are the adapter positions the holders report. removeItemAt and
         * the message.status value saved on long press both depend on that match.
         */
        public List<ChatMessage> items = new ArrayList<>();

        public MessageAdapter(LayoutInflater inflater, MessageContract2.MessageView presenterListener) {
            this.inflater = inflater;
            this.presenterListener = presenterListener;
        }

        @NonNull
        private BaseMessageHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    View view = inflater.inflate(R.layout.sdk_layout_item_account_message,
                            parent, false);
                    return new AccountMessageHolder(view, presenterListener);
                case 2:
                    View rechargeView = inflater.inflate(R.layout.sdk_layout_item_recharge_message,
                            parent, false);
                    return new RechargeMessageHolder(rechargeView, presenterListener);
                default:
                    View defaultView = inflater.inflate(R.layout.sdk_layout_item_message,
                            parent, false);
                    return new MessageHolder(defaultView, presenterListener);
            }
        }

        /**
         * Throws IndexOutOfBoundsException if pos is outside the list. notifyItemRemoved, rather
         * than a full refresh, lets RecyclerView animate the removal and shift the rows below it.
         */
        private void removeItemAt(int pos) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }

        /**
         * Replaces the whole list. A null argument leaves the list empty, and a full data-set
         * change is still posted, so the screen clears.
         */
        private void setItems(List<ChatMessage> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        /**
         * A null or empty page changes nothing and posts no notification. When rows already exist,
         * only the new range is announced. For example, 10 existing rows plus a page of 5 gives
         * notifyItemRangeInserted(10, 5). When the list started empty, a full refresh is posted
         * instead.
         */
        private void appendItems(List<ChatMessage> newItems) {
            int sizeBefore = items.size();
            if (newItems != null && !newItems.isEmpty()) {
                items.addAll(newItems);
                if (sizeBefore > 0) {
                    notifyItemRangeInserted(sizeBefore, newItems.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        private void bindHolder(BaseMessageHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // msgType must not be null, because a switch on a null String throws
            // NullPointerException.
            String messageType = items.get(position).msgType;
            // "300": account layout, "400": recharge layout, anything else: default layout
            switch (messageType) {
                // 200, 500 and 700 fall through to default on purpose, so they share layout 0 with
                // every unlisted type, including 800.
                case "200":
                case "500":
                case "700":
                default:
                    return 0;
                case "400":
                    return 2;
                case "300":
                    return 1;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast is safe because createHolder only ever returns BaseMessageHolder
            // subclasses.
            bindHolder(((BaseMessageHolder) holder), position);
        }
    }

    /**
     * Common parent that lets the adapter bind any row type through a single bind call.
     */
    public static abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

        public BaseMessageHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Called on every rebind of a recycled holder. An implementation must reset each view it
         * may have changed, or it keeps the previous message's state.
         */
        public abstract void bind(ChatMessage message);
    }

    /**
     * Full message row. Tapping the content opens the message's redirect page, and a long press on
     * either the card or the content opens the message menu.
     */
    public static final class MessageHolder extends BaseMessageHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public LinearLayout containerLayout;
        public TextView titleView;
        public View titleDivider;
        public BannerImageView picView;
        public View picDivider;
        public TextView contentView;
        public View contentDivider;
        public TextView detailView;
        public TextView dateView;
        public TextView subTitleView;
        public TextView expiredView;
        public FrameLayout picContainer;

        public MessageContract2.MessageView presenterListener;

        /**
         * Only contentView gets a click listener. containerLayout and contentView both get
         * long-click listeners, so each needs the message as its tag in bind.
         */
        public MessageHolder(View itemView, MessageContract2.MessageView presenterListener) {
            super(itemView);
            this.presenterListener = presenterListener;

            dateView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_date);
            titleView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_title);
            titleDivider = itemView.findViewById(R.id.view_sdk_item_message_title_divider);
            picView = (BannerImageView) itemView.findViewById(R.id.bannerImageView_sdk_item_message_pic);
            picDivider = itemView.findViewById(R.id.view_sdk_item_message_pic_divider);
            contentView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_content);
            contentDivider = itemView.findViewById(R.id.view_sdk_item_message_content_divider);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout_sdk_item_message_container);
            detailView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_detail);
            subTitleView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_sub_title);
            expiredView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_expired);
            picContainer = (FrameLayout) itemView.findViewById(R.id.frameLayout_sdk_item_message_pic_container);
            contentView.setOnClickListener(this);
            containerLayout.setOnLongClickListener(this);
            contentView.setOnLongClickListener(this);
        }

        @Override
        public void bind(ChatMessage message) {
            // The listeners read the message back from these tags. The tags are reset on every
            // bind, so a recycled row never acts on an older message.
            containerLayout.setTag(message);
            detailView.setTag(message);
            contentView.setTag(message);

            // Read messages get the azure background and unread ones the white background.
            containerLayout.setBackgroundResource(message.read ?
                    R.drawable.sdk_selector_bg_azure_radius_5 :
                    R.drawable.sdk_selector_bg_white_radius_5);
            // The detail label and its divider appear only when there is a redirect URL. That
            // matches onClick, which ignores taps when the URL is empty.
            if (TextUtils.isEmpty(message.body.redirectUrl)) {
                detailView.setVisibility(View.GONE);
                contentDivider.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
                contentDivider.setVisibility(View.VISIBLE);
            }
            LinkUtils.setLinkText(contentView, message.spannable);
            dateView.setText(message.label);
            // The picture layout is used only when the first attachment has fileType "1" and a
            // non-empty fileUrl. In every other case, including null or empty attachments, control
            // falls through to the text-title layout below.
            List<MessageContent.Attachment> annexes = message.body.annexes;
            if (annexes != null) {
                if (annexes.size() > 0) {
                    final String imageUrl = annexes.get(0).fileUrl;
                    if (!TextUtils.equals(annexes.get(0).fileType, "1")
                            || TextUtils.isEmpty(imageUrl)) {

                    } else {
                        picContainer.setVisibility(View.VISIBLE);
                        picView.setVisibility(View.VISIBLE);
                        // Passes the picture's touch state on to the card, so the card's selector
                        // background shows it pressed. Returning false leaves the event
                        // unconsumed, so it still reaches the picture's own handling.
                        picView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        containerLayout.requestFocus();
                                        containerLayout.requestFocusFromTouch();
                                        containerLayout.setPressed(true);
                                        break;
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP:
                                        containerLayout.clearFocus();
                                        containerLayout.setPressed(false);
                                        break;
                                }
                                return false;
                            }
                        });
                        // In picture mode the title moves from the main title view to the subtitle
                        // under the image, and the method returns early. The early return skips
                        // the reset at the bottom, so picDivider keeps whatever visibility it had
                        // before.
                        BitmapLoader.getInstance(picView.getContext())
                                .loadBitmap(picView, annexes.get(0).fileUrl);
                        titleView.setVisibility(View.GONE);
                        titleDivider.setVisibility(View.GONE);
                        String title = message.body.title;
                        if (TextUtils.isEmpty(title)) {
                            subTitleView.setVisibility(View.GONE);
                            return;
                        }
                        subTitleView.setText(title);
                        subTitleView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            // Text mode. Each picture-related view is hidden here because this holder may last
            // have been bound in picture mode.
            String title = message.body.title;
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
            }
            picContainer.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            picView.setVisibility(View.GONE);
            picDivider.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof ChatMessage)) {
                return;
            }
            ChatMessage message = (ChatMessage) tag;
            String url = message.body.redirectUrl;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String title = message.body.title;
            if (TextUtils.isEmpty(title)) {
                title = v.getContext().getString(R.string.sdk_view_detail);
            }
            presenterListener.showDialog(title, url);
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof ChatMessage)) {
                return false;
            }
            ChatMessage message = (ChatMessage) tag;
            message.status = getAdapterPosition();
            presenterListener.showMessage(message);
            return true;
        }
    }

    /**
     * Compact account row showing only date and content. Only the content view carries the tag and
     * the long-press listener.
     */
    public static final class AccountMessageHolder extends BaseMessageHolder implements View.OnLongClickListener {

        public TextView dateView;
        public TextView contentView;
        public TextView expiredView;
        public MessageContract2.MessageView presenterListener;

        /**
         * There is no tap handling here. Only a long press on the content reaches the menu.
         */
        public AccountMessageHolder(View itemView, MessageContract2.MessageView presenterListener) {
            super(itemView);
            this.presenterListener = presenterListener;
            dateView = (TextView) itemView.findViewById(R.id.textView_sdk_item_account_message_date);
            contentView = (TextView) itemView.findViewById(R.id.textView_sdk_item_account_message_content);
            expiredView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_expired);
            contentView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof ChatMessage)) {
                return false;
            }
            ChatMessage message = (ChatMessage) tag;
            message.status = getAdapterPosition();
            presenterListener.showMessage(message);
            return true;
        }

        @Override
        public void bind(ChatMessage message) {
            contentView.setTag(message);
            contentView.setBackgroundResource(message.read ?
                    R.drawable.sdk_selector_bg_azure_radius_5 :
                    R.drawable.sdk_selector_bg_white_radius_5);

            LinkUtils.setLinkText(contentView, message.spannable);
            dateView.setText(message.label);
        }
    }

    /**
     * Recharge row. It is the same as the account row, with an added icon chosen from the message
     * body's type.
     */
    public static final class RechargeMessageHolder extends BaseMessageHolder implements View.OnLongClickListener {

        public ImageView iconView;
        public TextView contentView;
        public TextView dateView;
        public TextView expiredView;
        public MessageContract2.MessageView presenterListener;

        public RechargeMessageHolder(View itemView, MessageContract2.MessageView presenterListener) {
            super(itemView);
            this.presenterListener = presenterListener;
            iconView = (ImageView) itemView.findViewById(R.id.imageView_sdk_item_recharge_message_icon);
            contentView = (TextView) itemView.findViewById(R.id.textView_sdk_item_recharge_message_content);
            dateView = (TextView) itemView.findViewById(R.id.textView_sdk_item_recharge_message_date);
            expiredView = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_expired);
            contentView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (!(tag instanceof ChatMessage)) {
                return false;
            }
            ChatMessage message = (ChatMessage) tag;
            message.status = getAdapterPosition();
            presenterListener.showMessage(message);
            return true;
        }

        @Override
        public void bind(ChatMessage message) {
            contentView.setTag(message);
            LinkUtils.setLinkText(contentView, message.spannable);
            dateView.setText(message.label);
            contentView.setBackgroundResource(message.read ?
                    R.drawable.sdk_selector_bg_azure_radius_5 :
                    R.drawable.sdk_selector_bg_white_radius_5);
            MessageContent messageContent = message.body;
            if (messageContent == null) {
                return;
            }
            // 401, 402 and 403 each set their own icon. Any other type does not touch iconView, so
            // a recycled row keeps the icon from its previous binding. body.type must not be null
            // for the switch.
            switch (messageContent.type) {
                case "403":
                    iconView.setImageResource(R.drawable.icon_message_recharge_alipay);
                    break;
                case "401":
                    iconView.setImageResource(R.drawable.icon_message_recharge_account);
                    break;
                case "402":
                    iconView.setImageResource(R.drawable.icon_message_recharge_weixin);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static factory that builds the same presenter class as onCreatePresenter.
     */
    public static MessageContract2.MessagePresenter newPresenter() {
        return new MessagePresenter2();
    }

    @Override
    public Presenter onCreatePresenter() {
        return new MessagePresenter2();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ((MessageContract2.MessagePresenter) presenter).onIntentReceived(getIntent());
    }

    @Override
    public void finish() {
        super.finish();
        // 清除掉Bitmap
        BitmapLoader.getInstance(this).clearMemoryCache();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_messages;
    }

    @Override
    public void initTitleBar() {
        titleBar
                .setContainerBackgroundColor(Constants.ThemeColors.DEFAULT)
                .setLeftVisibility(View.VISIBLE)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setLeftDrawableRes(R.drawable.sdk_selector_bg_title_black_back)
                .setCenterTextColor(ContextCompat.getColor(this, R.color.sdk_textColorBlackPrimary));

        // Sets the centre title only for these six types. Any other type leaves the title bar
        // without centre text.
        String messageType = ((MessageContract2.MessagePresenter) presenter).getMessageType();
        if ("200".equals(messageType)) {
            titleBar.setCenterText(getString(R.string.sdk_business_message));
        } else if ("300".equals(messageType)) {
            titleBar.setCenterText(getString(R.string.sdk_account_message));
        } else if ("400".equals(messageType)) {
            titleBar.setCenterText(getString(R.string.sdk_recharge_message));
        } else if ("500".equals(messageType)) {
            titleBar.setCenterText(getString(R.string.sdk_activity_message));
        } else if ("700".equals(messageType)) {
            titleBar.setCenterText(getString(R.string.sdk_popularize_message));
        } else if ("800".equals(messageType)) {
            titleBar.setCenterText(getString(R.string.sdk_welcome_message));
        }
    }

    @Override
    public void initViews() {
        refreshLayout = (MaterialSmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout_sdk_messages_container);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_sdk_messages_list);
        // Load-more is turned on. Pull-down calls loadMessages, and scrolling past the end calls
        // loadMoreMessages on the presenter.
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.materialStyle();
        refreshLayout.setScrollTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                ((MessageContract2.MessagePresenter) presenter).loadMessages();
            }

            @Override
            public void onLoadingMore() {
                ((MessageContract2.MessagePresenter) presenter).loadMoreMessages();
            }
        });
        // While the footer is moving, if the header view's top is still below the layout top, a
        // new layout pass is requested.
        refreshLayout.addOnUIPositionChangedListener(new SmoothRefreshLayout.OnUIPositionChangedListener() {
            @Override
            public void onChanged(byte status, IIndicator indicator) {
                if (refreshLayout.isMovingFooter()) {
                    if (refreshLayout.getHeaderView().getView().getTop() > 0) {
                        refreshLayout.requestLayout();
                    }
                }
            }
        });
        // Starts the refresh animation with the arguments 2 and false. The delayed refreshComplete
        // ends it after 500 ms even if the presenter has not called back yet.
        refreshLayout.autoRefresh(2, false);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 500);

        // setHasFixedSize(true) tells RecyclerView that item changes do not change its own size,
        // so adapter updates do not remeasure the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        // The adapter gets the activity, not the presenter, as its listener. Row clicks therefore
        // go through showDialog and showMessage here.
        adapter = new MessageAdapter(layoutInflater, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getThemeColor() {
        return Constants.ThemeColors.DEFAULT;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent keeps getIntent in step with the newest intent before the presenter re-reads
        // it.
        super.onNewIntent(intent);
        setIntent(intent);
        ((MessageContract2.MessagePresenter) presenter).onIntentReceived(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh animation only when neither refresh nor load-more is already running.
        // This avoids restarting an indicator that is in progress. The presenter is told to
        // refresh in either case.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoadingMore()) {
            refreshLayout.autoRefresh(2, false);
        }
        ((MessageContract2.MessagePresenter) presenter).onRefresh();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void showMessages(List<ChatMessage> messages) {
        refreshLayout.refreshComplete();
        adapter.appendItems(messages);
    }

    @Override
    public void showMessagesAt(List<ChatMessage> messages, final int position) {
        refreshLayout.refreshComplete();
        adapter.setItems(messages);
        if (position >= 0) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                }
            }, 500);
        }
    }

    @Override
    public void showDialog(String title, String url) {
        // Opens the web screen for the URL and title, with fixed text and background colours and
        // the flag value 2.
        startActivity2(WebContract.newIntent(this,
                url,
                title,
                "#333333",
                "#FFFFFF",
                2), false);
    }

    @Override
    public void showUnreadCount(int count) {
        adapter.removeItemAt(count);
    }

    @Override
    public void showMessage(ChatMessage m) {
        if (menuDialog == null) {
            menuDialog = DialogUtils.createMessageMenu(this, m, this, this, this, this, this);
        } else {
            DialogUtils.bindMessageMenu(menuDialog, m, this, this, this, this, this);
        }
        menuDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before the tag check, so a button with no message tag still closes
        // the menu.
        menuDialog.dismiss();
        Object tag = v.getTag();
        if (!(tag instanceof ChatMessage)) {
            return;
        }
        ChatMessage message = (ChatMessage) tag;
        // This button calls onReadChanged with the inverted read flag of the message.
        if (v.getId() == R.id.textView_sdk_dialog_stick_top) {
            ((MessageContract2.MessagePresenter) presenter).onReadChanged(message.msgId, !message.read);
        } else if (v.getId() == R.id.textView_sdk_dialog_delete) {
            ((MessageContract2.MessagePresenter) presenter).onMessageClicked(message.status, message.msgId);
        } else if (v.getId() == R.id.textView_sdk_dialog_copy) {
            String title = message.body.title;
            String content = message.body.content;
            // The copied and shared text is the title, a newline, then the content; with an empty
            // title only the content is used. For example, title "Hi" and content "Body" give
            // "Hi\nBody".
            title = TextUtils.isEmpty(title) ? "" : title + "\n";
            ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, title + content));
            showToast(R.string.sdk_copy_success);
        } else if (v.getId() == R.id.textView_sdk_dialog_sms) {
            String title = message.body.title;
            String content = message.body.content;
            title = TextUtils.isEmpty(title) ? "" : title + "\n";
            // smsto: with no number opens the SMS composer with the text filled in and no
            // recipient. NEW_TASK sets the launch flags on the intent.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", title + content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.textView_sdk_dialog_smash) {
            ((MessageContract2.MessagePresenter) presenter).handleReply(message.status, message.msgId, message.createTime);
        }
    }

}
