/*
 * Shows a list of PopularizeCommercialList entries in a RecyclerView, with one inflated
 * layout_item_popularize_commercial row per entry. The binding of each row's fields is left to
 * PopularizeCommercialViewHolder.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialList;
import com.solronix.open.sales.holder.PopularizeCommercialViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PopularizeCommercialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    public List<PopularizeCommercialList> items;

    public PopularizeCommercialAdapter(Context context) {
        this.context = context;
        items = new ArrayList<PopularizeCommercialList>();
    }

    /**
     * 设置List
     */
    public void setItems(List<PopularizeCommercialList> persons) {
        // A null list is ignored and the current rows stay. Otherwise the given list object itself
        // is stored and the whole list is redrawn.
        if (persons != null) {
            this.items = persons;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        final PopularizeCommercialViewHolder userViewHolder = (PopularizeCommercialViewHolder) holder;

        final PopularizeCommercialList spread = items.get(position);
        // Passes a 1-based number to the holder, so the entry at position 0 is bound with 1.
        userViewHolder.bind(spread, position + 1);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_popularize_commercial, parent, false);
        PopularizeCommercialViewHolder holder = new PopularizeCommercialViewHolder(view);
        return holder;
    }
}
