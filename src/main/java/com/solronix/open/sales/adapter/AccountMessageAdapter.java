/*
 * Reuses BusinessMessageAdapter unchanged; the constructor passes the inflater and view straight
 * through.
 */
package com.solronix.open.sales.adapter;

import android.view.LayoutInflater;

import com.solronix.open.sales.contract.MessageContract;

/**
 * 账户消息（300）列表，行与业务动态相同
 */
public class AccountMessageAdapter extends BusinessMessageAdapter {

    public AccountMessageAdapter(LayoutInflater inflater, MessageContract.View view) {
        super(inflater, view);
    }
}
