/*
 * Shows system messages in a RecyclerView with one layout for every row. Each row is bound by a
 * SystemMessageViewHolder, which also receives the MessageContract view given at construction.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.holder.SystemMessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from messageList, not the inherited messages field. setMessages and addMessages are
 * overridden so that they fill messageList.
 */
public class SystemMessageAdapter extends AbsMessageAdapter<SystemMessageViewHolder> {
    public LayoutInflater inflater;
    public MessageContract.View view;
    /**
     * The only list that getItemCount and onBindViewHolder read; the inherited messages list stays
     * empty when rows arrive through the overridden methods.
     */
    public List<MessageEntity> messageList = new ArrayList<>();

    public SystemMessageAdapter(LayoutInflater inflater, MessageContract.View view) {
        this.inflater = inflater;
        this.view = view;
    }

    @Override
    public void onBindViewHolder(SystemMessageViewHolder holder, int position) {
        holder.bindMessage(messageList.get(position));
    }

    /**
     * Copies into messageList rather than keeping the caller's list; null clears every row.
     */
    @Override
    public void setMessages(List<MessageEntity> messages) {
        this.messageList.clear();
        if (messages != null) {
            this.messageList.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. Unlike setMessages, a null list throws NullPointerException
     * from addAll.
     */
    @Override
    public void addMessages(List<MessageEntity> messages) {
        this.messageList.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted because every row uses the same layout; inflating with the
        // parent and false gives correct layout params without attaching the view.
        View system_item_view = inflater.inflate(R.layout.layout_item_system_message, parent, false);
        // Each holder gets the same contract view that was passed to the constructor.
        return new SystemMessageViewHolder(system_item_view, view);
    }
}
