/*
 * Shows announcement entities in a RecyclerView through AnnouncementsContentViewHolder. setItems
 * refills the adapter's own list and redraws the whole view. Every row inflates the same layout,
 * and each holder is given the MVP view passed to the constructor.
 */
package com.solronix.open.sales.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.HomeContract;
import com.solronix.open.sales.entity.view.AnnouncementsItemEntity;
import com.solronix.open.sales.holder.AnnouncementsContentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表适配器
 */

public class AnnouncementsAdapter extends RecyclerView.Adapter<AnnouncementsContentViewHolder>  {
    /** 数据集 */
    public List<AnnouncementsItemEntity> items = new ArrayList<>();
    /** 加载 {@link RecyclerView.ViewHolder} 内的View */
    public LayoutInflater inflater;
    /** MVPView接口 */
    public HomeContract.View view;

    public AnnouncementsAdapter(HomeContract.View view, LayoutInflater inflater){
        this.view = view;
        this.inflater = inflater;
    }

    @Override
    public void onBindViewHolder(AnnouncementsContentViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setItems(List<AnnouncementsItemEntity> list){
        // The entries are copied into the adapter's own list rather than keeping the caller's, so
        // later changes to the passed list do not reach the adapter; a null list just empties it.
        items.clear();
        if (list != null){
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each entity, but onCreateViewHolder ignores it and always
        // inflates the same layout, so the type only keeps RecyclerView from sharing recycled
        // holders across types.
        return items.get(position).getType();
    }

    @Override
    public AnnouncementsContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_item_announcements_announcement_content, parent, false);
        return new AnnouncementsContentViewHolder(itemView, view);
    }
}
