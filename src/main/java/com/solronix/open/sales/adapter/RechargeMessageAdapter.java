package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solronix.open.sales.R;
import com.solronix.open.sales.contract.MessageContract;
import com.solronix.open.sales.holder.BusinessMessageViewHolder;

/**
 * 充值消息（400）列表，行来自继承的 messages
 */
public class RechargeMessageAdapter extends AbsMessageAdapter<BusinessMessageViewHolder> {
    public LayoutInflater inflater;
    public MessageContract.View view;

    public RechargeMessageAdapter(LayoutInflater inflater, MessageContract.View view) {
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
        View recharge_item_view = inflater.inflate(R.layout.layout_item_business_message, parent, false);
        return new BusinessMessageViewHolder(recharge_item_view, view);
    }
}
