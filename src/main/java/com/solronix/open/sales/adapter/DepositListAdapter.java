/*
 * Shows deposit detail entries in a RecyclerView, with each row inflated from one layout and
 * filled by DepositListViewHolder.bind. setItems keeps the caller's list itself and redraws every
 * row. A null list is ignored, and the current rows stay.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.DepositDetailListEntity;
import com.solronix.open.sales.holder.DepositListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DepositListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DepositDetailListEntity> items = new ArrayList<>();
    public Context context;

    public DepositListAdapter(Context context){
        this.context = context;
    }

    public void setItems(List<DepositDetailListEntity> items){
        if (items != null){
            // The passed list is stored, not copied, so the caller and the adapter share one list.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DepositListViewHolder.
        DepositListViewHolder viewHolder = (DepositListViewHolder)holder;
        viewHolder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DepositListViewHolder viewHolder = new DepositListViewHolder(context, LayoutInflater.from(context).inflate(R.layout.layout_item_deposit_list, parent, false));
        return viewHolder;
    }
}
