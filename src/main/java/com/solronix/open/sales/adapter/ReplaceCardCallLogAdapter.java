/*
 * Shows call-log rows in a RecyclerView, starting with a fixed number of empty placeholder entries
 * until setEntries supplies real ones. The placeholder list is also handed to every
 * CallLogViewHolder when it is created, so all holders and the adapter share that one list object.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.CallLogEntity;
import com.solronix.open.sales.holder.CallLogViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Support card replace call log card
 */

public class ReplaceCardCallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<CallLogEntity> entries = new ArrayList<>();
    public List<CallLogEntity> placeholderEntries = new ArrayList<>();
    public Context context;

    /**
     * count is parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException.
     * For example, "3" creates three placeholders, each a CallLogEntity built from an empty
     * string.
     */
    public ReplaceCardCallLogAdapter(Context context, String count) {
        this.context = context;

        for (Integer i = 0; i < Integer.parseInt(count); ++i) {
            CallLogEntity callLogEntity = new CallLogEntity("");
            placeholderEntries.add(callLogEntity);
        }
        // entries and placeholderEntries now point to the same list, so a change made through
        // either one shows in the rows.
        entries = placeholderEntries;
    }

    public List<CallLogEntity> getPlaceholderEntries() {
        return placeholderEntries;
    }

    public void setEntries(List<CallLogEntity> entries) {
        // A null list is ignored. Otherwise the new list replaces the displayed one, while
        // placeholderEntries keeps the original placeholders.
        if (entries != null) {
            this.entries = entries;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        final CallLogViewHolder callLogViewHolder = (CallLogViewHolder) holder;
        final CallLogEntity callLogEntity = entries.get(position);
        callLogViewHolder.bind(callLogEntity, position);
    }

    @Override
    @android.support.annotation.NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_call_log, parent, false);
        // Every holder receives the same placeholderEntries object, not a copy.
        CallLogViewHolder holder = new CallLogViewHolder(view, placeholderEntries);
        return holder;
    }
}
