package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.holder.BusinessMessageViewHolder;

/**
 * 账户消息（300）列表，行来自继承的 messages
 */
public class AccountMessageAdapter extends AbsMessageAdapter<BusinessMessageViewHolder> {
    public LayoutInflater inflater;
    public MessageContract.View view;

    public AccountMessageAdapter(LayoutInflater inflater, MessageContract.View view) {
        this.inflater = inflater;
        this.view = view;
    }

    @Override
    public void onBindViewHolder(BusinessMessageViewHolder holder, int position) {
        holder.bindMessage(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public BusinessMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View account_item_view = inflater.inflate(R.layout.layout_item_business_message, parent, false);
        return new BusinessMessageViewHolder(account_item_view, view);
    }
}
