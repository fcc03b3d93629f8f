/*
 * Row for a multi-type RecyclerView adapter. getItemType returns the type given to the
 * constructor, and the adapter uses it to pick a layout. Title rows fill title and date; record
 * rows carry a RecordBean instead.
 */
package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the bus-card recharge history: type 0 a title, 1 a record (2 the record list head).
 */
public class BusCardRechargesItemEntity implements MultiItemEntity {
    public int type;
    public String title;
    public String date;
    public RecordBean record;

    public BusCardRechargesItemEntity(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Record details for type 1 rows. The card number, fee and order status are kept as the
     * Strings sent by the server.
     */
    public static class RecordBean {
        public String busCardNo;
        public String tradeFee;
        public String orderStatus;

        public String getBusCardNo() {
            return busCardNo;
        }

        public String getTradeFee() {
            return tradeFee;
        }

        public String getOrderStatus() {
            return orderStatus;
        }
    }
}
