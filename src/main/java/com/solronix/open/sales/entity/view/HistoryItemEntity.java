package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a history list: type 0 a title (its text), 1 a record.
 */
public class HistoryItemEntity implements MultiItemEntity {
    public int type;
    public Object data;

    public HistoryItemEntity(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
