/*
 * Row for a multi-type RecyclerView adapter in the data-flow recharge history. The constructor
 * fixes the type, and getItemType hands it to the adapter to choose the row layout. Title rows use
 * title and date, while order rows carry an OrderBean; nothing here checks that the filled fields
 * match the type.
 */
package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the data-flow recharge history: type 0 a title, 1 an order.
 */
public class FlowRechargesItemEntity implements MultiItemEntity {
    public int type;
    public String title;
    public String date;
    public OrderBean order;

    public FlowRechargesItemEntity(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Order details for type 1 rows. Every value, price and state included, is the String read
     * from JSON, with no conversion in the getters.
     */
    public static class OrderBean {
        public String orderId;
        public String phone;
        public String price;
        public String payType;
        public String state;
        public String proNum;
        public String proUnit;

        public String getOrderId() {
            return orderId;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public String getPayType() {
            return payType;
        }

        public String getState() {
            return state;
        }

        public String getProNum() {
            return proNum;
        }

        public String getProUnit() {
            return proUnit;
        }
    }
}
