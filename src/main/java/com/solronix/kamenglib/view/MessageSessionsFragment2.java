/*
 * Shows a pull-to-refresh list of message sessions, held as Reminder objects, and routes user
 * actions on them to a RecordPresenter. initViews looks up the refresh layout and recycler view,
 * and setupViews wires the pull gestures to presenter calls, installs SessionAdapter and asks for
 * the list. The presenter answers through showSessions, which ends any refresh indicator and
 * replaces the adapter's contents. Tapping a row opens that session's message list. A long press
 * opens a dialog that is reused on later presses, and its two actions call setStickTop or
 * deleteItem.
 */
package com.solronix.kamenglib.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.contract.MessageContract2;
import com.solronix.kamenglib.contract.IndexContract;
import com.solronix.kamenglib.contract.RecordContract;
import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.MessagePresenter;
import com.solronix.kamenglib.presenter.Presenter;
import com.solronix.kamenglib.util.TimeUtils;
import com.solronix.kamenglib.widget.SizedDialog;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class MessageSessionsFragment2 extends BaseFragment<IndexContract.IndexPresenter, RecordContract.RecordPresenter> implements RecordContract.RecordView {

    /**
     * Built on the first long press and reused after that. Its listeners read the session from the
     * view tags when clicked, so a reuse only needs the tags and the stick-top label updated.
     */
    public Dialog longClickDialog;
    public MaterialSmoothRefreshLayout refreshLayout;

    public RecyclerView recyclerView;
    public SessionAdapter adapter;

    /**
     * Returns a new MessagePresenter typed as the record presenter, the same class that
     * createPresenter builds for this fragment.
     */
    public static RecordContract.RecordPresenter newRecordPresenter() {
        return new MessagePresenter();
    }

    /**
     * The inherited presenter field is cast to RecordContract.RecordPresenter throughout, so the
     * object returned here must implement that interface or those casts throw ClassCastException.
     */
    @Override
    public final Presenter createPresenter() {
        return new MessagePresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.sdk_fragment_message_sessions;
    }

    @Override
    public final void initViews(View root) {
        // setupViews dereferences both fields looked up here, so they must be assigned before it
        // runs.
        super.initViews(root);
        refreshLayout = (MaterialSmoothRefreshLayout) root.findViewById(R.id.smoothRefreshLayout_sdk_message_sessions_container);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView_sdk_message_sessions_list);
    }

    @Override
    public final void setupViews() {
        // Load-more is enabled so that pulling up past the end calls onLoadingMore.
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.materialStyle();
        refreshLayout.setScrollTargetView(recyclerView);
        // A pull down asks for the user state and a pull up asks for the device list. Neither ends
        // the indicator here; onRefreshComplete or showSessions does that.
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                ((RecordContract.RecordPresenter) presenter).loadUserState();
            }

            @Override
            public void onLoadingMore() {
                ((RecordContract.RecordPresenter) presenter).loadDeviceList();
            }
        });

        refreshLayout.addOnUIPositionChangedListener(new SmoothRefreshLayout.OnUIPositionChangedListener() {
            @Override
            public void onChanged(byte status, IIndicator indicator) {
                // re-layout when the footer moves while the header is still pushed down
                if (refreshLayout.isMovingFooter()) {
                    View headerView = refreshLayout.getHeaderView().getView();
                    if (headerView.getTop() > 0) {
                        refreshLayout.requestLayout();
                    }
                }
            }
        });
        // Starts a refresh indicator from code. The posted runnable ends it 500 ms later whether
        // or not the presenter has answered, so it cannot stay up if no callback arrives.
        refreshLayout.autoRefresh(2, false);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
            }
        }, 500);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Tells RecyclerView that changes to the adapter's contents never change the view's own
        // size.
        recyclerView.setHasFixedSize(true);
        // The fragment itself is the callback, so row clicks in the view holders come back to
        // openMessageList and showSessionOptions.
        adapter = new SessionAdapter(layoutInflater, this);
        // The adapter is attached before loadList is called, so showSessions always has an adapter
        // to fill.
        recyclerView.setAdapter(adapter);
        ((RecordContract.RecordPresenter) presenter).loadList();
    }

    @Override
    public final void onRefreshComplete() {
        refreshLayout.refreshComplete();
    }

    @Override
    public final void showSessions(List<Reminder> sessions) {
        // Stops the indicator, then copies the list. A null or empty list leaves the adapter with
        // a single placeholder row.
        refreshLayout.refreshComplete();
        SessionAdapter.replaceSessions(adapter, sessions);
    }

    @Override
    public final void openMessageList(String sessionId) {
        // sessionId is the tapped Reminder's name, and it is passed on as the message-type extra.
        Intent intent = ActivityRouter.intentFor(getContext(), MessageContract2.MessageView.class);
        intent.putExtra("extra_key_message_type", sessionId);
        startActivity2(intent, false);
    }

    @Override
    public final void showSessionOptions(Reminder session) {
        // Only the first call builds the dialog. Its listeners are created once, but because they
        // read the tag at click time, they act on whichever session was tagged last.
        if (null == longClickDialog) {
            FragmentActivity activity = getActivity();
            View.OnClickListener stickTopListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    // The stick-top action passes the inverse of enabled. A session with enabled
                    // true is therefore unstuck, and any other session is stuck.
                    if (tag instanceof Reminder) {
                        Reminder s = (Reminder) tag;
                        ((RecordContract.RecordPresenter) presenter).setStickTop(s.name, !s.enabled);
                    }
                    // The dialog is dismissed even when the tag is not a Reminder.
                    longClickDialog.dismiss();
                }
            };
            View.OnClickListener deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Reminder) {
                        Reminder s = (Reminder) tag;
                        ((RecordContract.RecordPresenter) presenter).deleteItem(s.name);
                    }
                    longClickDialog.dismiss();
                }
            };
            Dialog dialog = new SizedDialog(activity);
            dialog.setOwnerActivity(activity);
            View contentView = LayoutInflater
                    .from(activity)
                    .inflate(R.layout.sdk_layout_dialog_sessions_long_click, null);
            TextView stickTop = (TextView) contentView.findViewById(R.id.textView_sdk_dialog_stick_top);
            // enabled marks a session that is already stuck on top, so the label offers to cancel
            // that; otherwise it offers to stick the session.
            stickTop.setText(session.enabled ? R.string.sdk_cancel_stick_top : R.string.sdk_stick_top);
            stickTop.setTag(session);
            stickTop.setOnClickListener(stickTopListener);
            View delete = contentView.findViewById(R.id.textView_sdk_dialog_delete);
            delete.setTag(session);
            delete.setOnClickListener(deleteListener);
            dialog.setContentView(contentView);
            // The user can close the dialog with back or an outside touch, and no action is taken.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            longClickDialog = dialog;
        } else {
            // Reuse path: the dialog finds the views inside the content view it was given on the
            // first call, so only the label and tags need refreshing.
            TextView stickTop = (TextView) longClickDialog.findViewById(R.id.textView_sdk_dialog_stick_top);
            stickTop.setText(session.enabled ? R.string.sdk_cancel_stick_top : R.string.sdk_stick_top);
            stickTop.setTag(session);
            longClickDialog.findViewById(R.id.textView_sdk_dialog_delete).setTag(session);
        }
        longClickDialog.show();
    }

    @Override
    public final void onVisible(boolean visible) {
        super.onVisible(visible);
        // A new refresh is started only when neither a refresh nor a load-more is running, so one
        // in progress is not restarted. loadList runs on every call, whatever the value of
        // visible.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoadingMore()) {
            refreshLayout.autoRefresh(2, false);
        }
        ((RecordContract.RecordPresenter) presenter).loadList();
    }

    /**
     * Holds one row's views. The click listeners are set once here and read the Reminder from the
     * container's tag, which bindSession resets. A recycled holder therefore always acts on the
     * session it currently shows.
     */
    public static final class SessionViewHolder extends RecyclerView.ViewHolder {
        public RecordContract.RecordView callback;
        public ImageView icon;
        public TextView title;
        public TextView content;
        public TextView date;
        public TextView unreadCount;
        public RelativeLayout container;

        public SessionViewHolder(View itemView, RecordContract.RecordView callback) {
            super(itemView);
            this.callback = callback;

            icon = (ImageView) itemView.findViewById(R.id.imageView_sdk_item_message_session_icon);
            title = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_session_title);
            content = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_session_content);
            date = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_session_date);
            unreadCount = (TextView) itemView.findViewById(R.id.textView_sdk_item_message_session_unread_count);
            container = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_sdk_item_message_session_container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Reminder) {
                        Reminder s = (Reminder) tag;
                        // The session's name serves as its id when the message list is opened.
                        SessionViewHolder.this.callback.openMessageList(s.name);
                    }
                }
            });
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Reminder) {
                        Reminder s = (Reminder) tag;
                        SessionViewHolder.this.callback.showSessionOptions(s);
                        // Returning true consumes the long press, so no ordinary click follows.
                        // Returning false lets the press fall through when the row carries no
                        // Reminder.
                        return true;
                    }
                    return false;
                }
            });
        }

        private void bindSession(Reminder session) {
            container.setTag(session);
            // Sessions with enabled true get the azure background and all others get the white
            // one.
            container.setBackgroundResource(session.enabled ? R.drawable.sdk_selector_bg_azure : R.drawable.sdk_selector_bg_white);
            // The name selects the icon and the title text. The title is the type label followed
            // by the interval in parentheses, so an interval of 3 produces "label(3)". Any other
            // name leaves the icon and the title unchanged.
            switch (session.name) {
                case "200":
                    icon.setImageResource(R.drawable.icon_message_business);
                    title.setText(new StringBuilder().append(title.getContext().getString(R.string.sdk_business_message)).append("(").append(session.interval).append(")").toString());
                    break;
                case "300":
                    icon.setImageResource(R.drawable.icon_message_account);
                    title.setText(new StringBuilder().append(title.getContext().getString(R.string.sdk_account_message)).append("(").append(session.interval).append(")").toString());
                    break;
                case "400":
                    icon.setImageResource(R.drawable.icon_message_recharge);
                    title.setText(new StringBuilder().append(icon.getContext().getString(R.string.sdk_recharge_message)).append("(").append(session.interval).append(")").toString());
                    break;
                case "500":
                    icon.setImageResource(R.drawable.icon_message_promotions);
                    title.setText(new StringBuilder().append(icon.getContext().getString(R.string.sdk_activity_message)).append("(").append(session.interval).append(")").toString());
                    break;
                case "700":
                    icon.setImageResource(R.drawable.icon_message_tuiguang);
                    title.setText(new StringBuilder().append(icon.getContext().getString(R.string.sdk_popularize_message)).append("(").append(session.interval).append(")").toString());
                    break;
                case "800":
                    icon.setImageResource(R.drawable.icon_message_welcome);
                    title.setText(new StringBuilder().append(icon.getContext().getString(R.string.sdk_welcome_message)).append("(").append(session.interval).append(")").toString());
                    break;
                default:
                    break;
            }
            content.setText(session.label);
            date.setText(TimeUtils.formatDisplayTime(icon.getContext(), session.time));
            // A positive count shows the badge with that number, for example 5 shows "5". A zero
            // or negative count hides the badge with GONE, so it takes no space.
            if (session.count > 0) {
                unreadCount.setVisibility(View.VISIBLE);
                unreadCount.setText(String.valueOf(session.count));
            } else {
                unreadCount.setVisibility(View.GONE);
            }
        }
    }

    public static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Wraps the placeholder row; onBindViewHolder never binds anything into it.
         */
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static final class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Owned by the adapter. updateSessions copies elements into it and never keeps the
         * caller's list.
         */
        public List<Reminder> sessions = new ArrayList<>();

        public LayoutInflater inflater;
        public RecordContract.RecordView callback;

        public SessionAdapter(LayoutInflater inflater, RecordContract.RecordView callback) {
            this.inflater = inflater;
            this.callback = callback;
        }

        /**
         * Clears first and treats null as an empty list. notifyDataSetChanged forces a full
         * rebind, because the item count and the view type can both flip between the placeholder
         * and real rows.
         */
        private void updateSessions(List<Reminder> sessions) {
            this.sessions.clear();
            if (null != sessions) {
                this.sessions.addAll(sessions);
            }
            notifyDataSetChanged();
        }

        // an empty list still shows one placeholder row
        @Override
        public int getItemCount() {
            return sessions.isEmpty() ? 1 : sessions.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 means the placeholder and type 1 a session row. Every position has the same
            // type, decided only by whether the list is empty.
            return sessions.isEmpty() ? 0 : 1;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (0 == viewType) {
                return new EmptyViewHolder(inflater.inflate(R.layout.sdk_layout_item_message_session_no_data, parent, false));

            }
            return new SessionViewHolder(inflater.inflate(R.layout.sdk_layout_item_message_session, parent, false), callback);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips the placeholder row, and any holder that is not a session row, so
            // get(position) is never called on an empty list.
            if (sessions.isEmpty() || !(holder instanceof SessionViewHolder)) {
                return;
            }
            ((SessionViewHolder) holder).bindSession(sessions.get(position));
        }

        /**
         * Static entry point used by showSessions to replace the adapter's contents.
         */
        public static void replaceSessions(SessionAdapter mAdapter, List<Reminder> list) {
            mAdapter.updateSessions(list);
        }
    }
}
