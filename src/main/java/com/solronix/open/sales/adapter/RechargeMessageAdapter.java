/*
 * Reuses BusinessMessageAdapter unchanged for recharge messages; the constructor passes the
 * inflater and view straight to it.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;

import com.solronix.open.sales.contract.MessageContract;

/**
 * 充值消息（400）列表，行与业务动态相同
 */
public class RechargeMessageAdapter extends BusinessMessageAdapter {

    public RechargeMessageAdapter(LayoutInflater inflater, MessageContract.View view) {
        super(inflater, view);
    }
}
