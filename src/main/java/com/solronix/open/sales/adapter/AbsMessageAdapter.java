/*
 * Base for message RecyclerView adapters. It keeps MessageEntity rows in one list and redraws the
 * whole list after each change; subclasses supply the holders and item counts.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;

import com.solronix.open.sales.entity.http.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMessageAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public List<MessageEntity> messages = new ArrayList<>();

    /**
     * Appends after the existing rows. A null argument throws NullPointerException from addAll.
     */
    public void addMessages(List<MessageEntity> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows; a null argument leaves the list empty but still refreshes.
     */
    public void setMessages(List<MessageEntity> messages) {
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }
}
