/*
 * Shows a list of UserListInfo entries in a RecyclerView, inflating layout_item_user_list for each
 * row. The binding of each row's fields is left to UserListViewHolder.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.UserListInfo;
import com.solronix.open.sales.holder.UserListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<UserListInfo> users;

    public UserListAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until setUsers is called.
        users = new ArrayList<UserListInfo>();
    }

    /**
     * 设置用户List
     */
    public void setUsers(List<UserListInfo> persons) {
        // A null list keeps the current users. Otherwise the given list object itself replaces
        // them and every row is redrawn.
        if (persons != null) {
            this.users = persons;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UserListViewHolder.
        final UserListViewHolder userViewHolder = (UserListViewHolder) holder;

        final UserListInfo userListInfo = users.get(position);
        // Rows are numbered from 1, so the user at position 0 is bound with 1.
        userViewHolder.bind(userListInfo, position + 1);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_user_list, parent, false);
        UserListViewHolder holder = new UserListViewHolder(view);
        return holder;
    }
}
