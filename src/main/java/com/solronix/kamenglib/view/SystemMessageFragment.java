/*
 * Shows the system message list inside a pull-to-refresh container and turns taps and long presses
 * on messages into page opens or a context menu. The presenter delivers data through showOrders or
 * showEmpty, and each of these ends the refresh indicator. MessageAdapter keeps the list and
 * returns a single placeholder row when it is empty. MessageViewHolder reads the ChatMessage
 * stored in each view's tag and calls back into the fragment through the OrderListView interface.
 * Menu item clicks come back to onClick, which needs the dialog that showOrder created.
 */
package com.solronix.kamenglib.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.IndexContract;
import com.solronix.kamenglib.contract.OrderListContract;
import com.solronix.kamenglib.contract.WebContract;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.MessageContent;
import com.solronix.kamenglib.presenter.EntityListPresenter;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.util.BitmapLoader;
import com.solronix.kamenglib.util.DialogUtils;
import com.solronix.kamenglib.util.LinkUtils;
import com.solronix.kamenglib.widget.BannerImageView;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

/**
 * description：系统消息列表
 */
public class SystemMessageFragment extends BaseFragment<IndexContract.IndexPresenter, OrderListContract.OrderListPresenter>
        implements OrderListContract.OrderListView
        , View.OnClickListener {

    /**
     * Menu dialog that showOrder creates on the first long press and rebinds on later ones, so a
     * single instance is reused for every message.
     */
    public Dialog dialog;

    public MaterialSmoothRefreshLayout refreshLayout;
    public RecyclerView messageList;
    /**
     * Built in setupViews; showOrders forwards every presenter result to it.
     */
    public MessageAdapter adapter;

    /**
     * Gives the same presenter type that createPresenter returns.
     */
    public static OrderListContract.OrderListPresenter newPresenter() {
        return new EntityListPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_fragment_system_messages;
    }

    /**
     * Uses refreshLayout and messageList, so initViews must already have assigned them.
     */
    @Override
    public final void setupViews() {
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.materialStyle();
        refreshLayout.setScrollTargetView(messageList);
        // Both gestures hand the work to the presenter; the indicator stops only when a result
        // arrives through showOrders or showEmpty, or when the delayed call below runs.
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {

            @Override
            public void onRefreshing() {
                presenter.loadMore();
            }

            @Override
            public void onLoadingMore() {
                presenter.reset();
            }
        });

        refreshLayout.addOnUIPositionChangedListener((status, indicator) -> {
            //上拉时头部仍有偏移,重新布局
            if (refreshLayout.isMovingFooter() && refreshLayout.getHeaderView().getView().getTop() > 0) {
                refreshLayout.requestLayout();
            }
        });

        // Starts the refresh animation when the view is built; the delayed refreshComplete ends it
        // after 500 ms even if no result has arrived.
        refreshLayout.autoRefresh(2, false);
        refreshLayout.postDelayed(() -> {
            refreshLayout.refreshComplete();
        }, 500);

        // A plain vertical list; the fixed-size flag tells RecyclerView that content changes do
        // not resize the list itself.
        messageList.setLayoutManager(new LinearLayoutManager(messageList.getContext()));
        messageList.setHasFixedSize(true);

        // Passes the fragment as the listener, so item clicks reach showError and long presses
        // reach showOrder.
        adapter = new MessageAdapter(layoutInflater, this);

        messageList.setAdapter(adapter);
    }

    /**
     * Runs before setupViews; both fields stay null until the superclass has inflated the layout
     * and these lookups run.
     */
    @Override
    public final void initViews(View v) {
        super.initViews(v);
        refreshLayout = v.findViewById(R.id.smoothRefreshLayout_sdk_system_message_container);
        messageList = v.findViewById(R.id.recyclerView_sdk_system_message_list);
    }

    /**
     * Starts a new animation only when none is running, so the indicator is not restarted
     * mid-gesture; the presenter is asked to refresh either way.
     */
    @Override
    public final void onVisible(boolean visible) {
        super.onVisible(visible);
        if (!refreshLayout.isRefreshing() &&
                !refreshLayout.isLoadingMore()) {
            refreshLayout.autoRefresh(2, false);
        }
        presenter.refresh();
    }

    @Override
    public final Presenter createPresenter() {
        return new EntityListPresenter();
    }

    /**
     * Opens redirectUrl in a web page with title as its heading; MessageViewHolder.onClick calls
     * this when a message with a link is tapped.
     */
    @Override
    public final void showError(String title, String redirectUrl) {
        Intent intent;
        intent = WebContract.newIntent(this.getContext(), redirectUrl, title,
                "#333333", "#FFFFFF", 2);
        this.startActivity2(intent, false);
    }

    /**
     * Ends the indicator and leaves the adapter as it is, so any rows already shown stay visible.
     */
    @Override
    public final void showEmpty() {
        refreshLayout.refreshComplete();
    }

    /**
     * Creating the dialog once and rebinding it afterwards keeps one menu; the fragment is passed
     * as click listener, so menu taps come back to onClick.
     */
    @Override
    public final void showOrder(ChatMessage order) {
        if (dialog == null) {
            dialog = DialogUtils.createMessageMenu(getActivity(), order, this,
                    null, this, this, null);
        } else {
            DialogUtils.bindMessageMenu(dialog, order, this,
                    null, this, this, null);
        }
        dialog.show();
    }

    /**
     * append=true adds rows after the current ones (paging), while false replaces the whole list,
     * and a null or empty list then shows the placeholder row.
     */
    @Override
    public final void showOrders(List<ChatMessage> result, boolean append) {
        refreshLayout.refreshComplete();
        if (append) {
            MessageAdapter.appendMessages(adapter, result);
        } else {
            MessageAdapter.replaceMessages(adapter, result);
        }
    }

    /**
     * Receives menu item taps; it depends on showOrder having set dialog, or the dismiss call
     * fails.
     */
    @Override
    public void onClick(View v) {
        // Closes the menu before any action, so the copy toast or the SMS screen is not covered by
        // it.
        dialog.dismiss();

        // The message comes from the clicked view's tag; views without a ChatMessage tag do
        // nothing beyond closing the menu.
        final Object tag = v.getTag();
        if (tag instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) tag;

            if (v.getId() == R.id.textView_sdk_dialog_stick_top) {
                // Sends the message id with the inverse of its read flag; the read flag decides
                // the row background in onBindViewHolder.
                presenter.search(message.msgId, !message.read);

            } else if (v.getId() == R.id.textView_sdk_dialog_copy) {
                // Puts the title on its own line only when there is one: title "A" and content "B"
                // give "A\nB", and no title gives just "B".
                String text = !TextUtils.isEmpty(message.body.title) ?
                        (message.body.title + "\n") : "";
                text += message.body.content;
                (((ClipboardManager) v.getContext().
                        getSystemService(Context.CLIPBOARD_SERVICE)))
                        .setPrimaryClip(ClipData.newPlainText(null, text));
                showToast(R.string.sdk_copy_success);

            } else if (v.getId() == R.id.textView_sdk_dialog_sms) {
                String text = !TextUtils.isEmpty(message.body.title) ?
                        (message.body.title + "\n") : "";
                text += message.body.content;

                // Builds the same text as the copy action and opens an SMS composer with it as
                // body and no recipient set.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", text);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Adapter with two view types: 0 for the single placeholder row while items is empty, 1 for
     * message rows.
     */
    public static final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Backing list; it is never null, so the isEmpty checks below are always valid.
         */
        public List<ChatMessage> items;
        public LayoutInflater inflater;
        public OrderListContract.OrderListView listener;

        public MessageAdapter(LayoutInflater inflater, OrderListContract.OrderListView listener) {
            items = new ArrayList<>();
            this.inflater = inflater;
            this.listener = listener;
        }

        /**
         * Clears first, so a null result leaves an empty list and getItemCount falls back to the
         * placeholder row.
         */
        private void setMessages(List<ChatMessage> result) {
            items.clear();
            if (result != null) {
                items.addAll(result);
            }
            notifyDataSetChanged();
        }

        /**
         * Null or empty input changes nothing and sends no notification.
         */
        private void addMessages(List<ChatMessage> result) {
            final int oldSize = items.size();
            if (result != null && !result.isEmpty()) {
                items.addAll(result);
                // Range insertion is exact only when message rows already exist; starting from
                // empty, the placeholder row (count 1) must go away, for example 3 new items give
                // count 3, not 1+3, so the whole list is reloaded.
                if (oldSize > 0) {
                    notifyItemRangeInserted(oldSize, result.size());
                } else {
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Static entry points for the fragment; the list-changing methods themselves stay private.
         */
        public static void appendMessages(MessageAdapter adapter, List<ChatMessage> result) {
            adapter.addMessages(result);
        }

        public static void replaceMessages(MessageAdapter adapter, List<ChatMessage> result) {
            adapter.setMessages(result);
        }

        /**
         * Returns 1 for an empty list so the no-data layout still takes one row.
         */
        @Override
        public final int getItemCount() {
            return items.isEmpty() ? 1 : items.size();
        }

        @Override
        public final int getItemViewType(int position) {
            return items.isEmpty() ? 0 : 1;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int p) {
            // The placeholder row has nothing to bind, and items.get would fail on an empty list.
            if (!items.isEmpty() && holder instanceof MessageViewHolder) {
                final MessageViewHolder viewHolder = (MessageViewHolder) holder;

                final ChatMessage message = items.get(p);

                // Tags let the holder's click handlers recover the message without looking up
                // positions.
                viewHolder.container.setTag(message);
                viewHolder.detailText.setTag(message);
                viewHolder.contentText.setTag(message);

                // Every branch sets each visibility and background because recycled holders keep
                // the state of the message they showed before.
                if (message.read) {
                    viewHolder.container.setBackgroundResource(R.drawable.sdk_selector_bg_azure_radius_5);
                } else {
                    viewHolder.container.setBackgroundResource(R.drawable.sdk_selector_bg_white_radius_5);
                }

                long eTime = message.getExpTimeMillis();
                long nTime = System.currentTimeMillis();
                // A message counts as expired when its expiry time is at or before the current
                // time.
                if (eTime <= nTime) {
                    viewHolder.expiredText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.expiredText.setVisibility(View.GONE);
                }

                // The detail link and its divider appear only for messages with a redirect URL,
                // matching the check in MessageViewHolder.onClick.
                if (TextUtils.isEmpty(message.body.redirectUrl)) {
                    viewHolder.detailText.setVisibility(View.GONE);
                    viewHolder.contentDivider.setVisibility(View.GONE);

                } else {
                    viewHolder.detailText.setVisibility(View.VISIBLE);
                    viewHolder.contentDivider.setVisibility(View.VISIBLE);
                }
                LinkUtils.setLinkText(viewHolder.contentText, message.spannable);
                viewHolder.dateText.setText(message.label);
                // Only the first attachment is examined; the picture layout is used when its type
                // equals "1" and its URL is non-empty, otherwise the text layout below runs.
                List<MessageContent.Attachment> attachments = message.body.annexes;
                if (attachments != null && attachments.size() > 0) {
                    String fileUrl = attachments.get(0).fileUrl;
                    if (TextUtils.equals(attachments.get(0).fileType, "1") && !TextUtils.isEmpty(fileUrl)) {
                        viewHolder.picContainer.setVisibility(View.VISIBLE);
                        viewHolder.picView.setVisibility(View.VISIBLE);
                        // Copies the press state onto the card while the picture is touched, so
                        // the whole row shows it as pressed.
                        viewHolder.picView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        viewHolder.container.requestFocus();
                                        viewHolder.container.requestFocusFromTouch();
                                        viewHolder.container.setPressed(true);
                                        break;

                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        viewHolder.container.clearFocus();
                                        viewHolder.container.setPressed(false);
                                        break;
                                }
                                // Returning false lets the touch go on to the normal click and
                                // long-click handling.
                                return false;
                            }
                        });
                        BitmapLoader.getInstance(viewHolder.picView.getContext())
                                .loadBitmap(viewHolder.picView, attachments.get(0).fileUrl);
                        // In the picture layout the title is shown as a subtitle under the image,
                        // not in the title row.
                        viewHolder.titleText.setVisibility(View.GONE);
                        viewHolder.titleDivider.setVisibility(View.GONE);

                        String title = message.body.title;
                        if (TextUtils.isEmpty(title)) {
                            viewHolder.subTitleText.setVisibility(View.GONE);
                        } else {
                            viewHolder.subTitleText.setText(title);
                            viewHolder.subTitleText.setVisibility(View.VISIBLE);
                        }

                        // Returns early so the text layout steps below do not undo the picture
                        // layout.
                        return;
                    }
                }

                // Text layout: the title row and its divider appear only when there is a title,
                // and every picture view is hidden.
                String title = message.body.title;
                if (TextUtils.isEmpty(title)) {
                    viewHolder.titleText.setVisibility(View.GONE);
                    viewHolder.titleDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.titleText.setText(title);
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                    viewHolder.titleDivider.setVisibility(View.VISIBLE);
                }
                viewHolder.picContainer.setVisibility(View.GONE);
                viewHolder.subTitleText.setVisibility(View.GONE);
                viewHolder.picView.setVisibility(View.GONE);
                viewHolder.picDivider.setVisibility(View.GONE);
            }
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any non-zero view type gets a message row; type 0 gets the no-data layout.
            if (viewType != 0) {
                View item = inflater.inflate(R.layout.sdk_layout_item_message, parent, false);
                return new MessageViewHolder(item, listener);

            } else {
                View item = inflater.inflate(R.layout.sdk_layout_item_system_message_no_data, parent, false);
                return new EmptyViewHolder(item);
            }
        }
    }

    /**
     * Holds the views of one message row; the message itself is read from view tags set in
     * onBindViewHolder, not stored here.
     */
    public static final class MessageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public OrderListContract.OrderListView listener;

        public TextView dateText;
        public TextView titleText;
        public View titleDivider;
        public BannerImageView picView;
        public TextView subTitleText;
        public View picDivider;
        public TextView contentText;
        public View contentDivider;
        public LinearLayout container;
        public TextView detailText;
        public FrameLayout picContainer;
        public TextView expiredText;

        public MessageViewHolder(View itemView, OrderListContract.OrderListView listener) {
            super(itemView);
            this.listener = listener;
            this.dateText = itemView.findViewById(R.id.textView_sdk_item_message_date);
            this.titleText = itemView.findViewById(R.id.textView_sdk_item_message_title);
            this.titleDivider = itemView.findViewById(R.id.view_sdk_item_message_title_divider);
            this.picView = itemView.findViewById(R.id.bannerImageView_sdk_item_message_pic);
            this.picDivider = itemView.findViewById(R.id.view_sdk_item_message_pic_divider);
            this.contentText = itemView.findViewById(R.id.textView_sdk_item_message_content);
            this.contentDivider = itemView.findViewById(R.id.view_sdk_item_message_content_divider);
            this.container = itemView.findViewById(R.id.linearLayout_sdk_item_message_container);
            this.detailText = itemView.findViewById(R.id.textView_sdk_item_message_detail);
            this.subTitleText = itemView.findViewById(R.id.textView_sdk_item_message_sub_title);
            this.expiredText = itemView.findViewById(R.id.textView_sdk_item_message_expired);
            this.picContainer = itemView.findViewById(R.id.frameLayout_sdk_item_message_pic_container);

            // The card and the content text both react to taps and long presses, so either opens
            // the link or the menu.
            this.container.setOnClickListener(this);
            this.contentText.setOnClickListener(this);

            this.container.setOnLongClickListener(this);
            this.contentText.setOnLongClickListener(this);

            // The expired label gets its own listeners, which do nothing, so a tap on it is
            // consumed there and does not act on the message.
            this.expiredText.setOnClickListener(this);
            this.expiredText.setOnLongClickListener(this);
        }

        /**
         * Opens the message's link through the listener and does nothing when the message has no
         * redirect URL.
         */
        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.textView_sdk_item_message_expired) {
                return;
            }

            final Object tag = v.getTag();
            if (tag instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) tag;
                String redirectUrl = message.body.redirectUrl;
                if (TextUtils.isEmpty(redirectUrl)) return;

                String title = message.body.title;
                // Falls back to a fixed string resource when the message has no title, so the web
                // page always has a heading.
                if (TextUtils.isEmpty(title)) {
                    title = v.getContext().getString(R.string.sdk_view_detail);
                }
                listener.showError(title, redirectUrl);
            }
        }

        /**
         * A long press on a tagged view opens the message menu through showOrder.
         */
        @Override
        public final boolean onLongClick(View v) {
            if (v.getId() == R.id.textView_sdk_item_message_expired) {
                return false;
            }

            final Object tag = v.getTag();
            if (tag instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) tag;
                listener.showOrder(message);
                // Returning true consumes the long press, so no click follows when the finger is
                // lifted.
                return true;
            }
            return false;
        }
    }

    /**
     * Holder for the no-data row; it binds nothing, because onBindViewHolder skips empty lists.
     */
    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
