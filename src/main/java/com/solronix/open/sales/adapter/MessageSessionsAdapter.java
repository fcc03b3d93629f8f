/*
 * Displays message sessions in a RecyclerView from the adapter's own list, which setSessions
 * replaces as a whole. Every row uses the same layout and a MessageSessionsViewHolder that also
 * receives the MessageCenterContract view passed at construction.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageCenterContract;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.holder.MessageSessionsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public MessageCenterContract.View view;
    public List<MessageSessionEntity> sessions = new ArrayList<>();

    public MessageSessionsAdapter(LayoutInflater inflater, MessageCenterContract.View view) {
        this.inflater = inflater;
        this.view = view;
    }

    /**
     * Copies the entries into the adapter's list instead of keeping the caller's list; null clears
     * every row. The whole list is then redrawn.
     */
    public void setSessions(List<MessageSessionEntity> sessions) {
        this.sessions.clear();
        if (sessions != null) {
            this.sessions.addAll(sessions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders made by onCreateViewHolder are always MessageSessionsViewHolder, so they pass
        // this check.
        if (holder instanceof MessageSessionsViewHolder) {
            ((MessageSessionsViewHolder) holder).bindSession(sessions.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is not consulted because every row has the same layout; inflating with the
        // parent and false gives correct layout params without attaching the view.
        View messages_item_view = inflater.inflate(R.layout.layout_item_message_sessions, parent, false);
        return new MessageSessionsViewHolder(messages_item_view, view);
    }
}
