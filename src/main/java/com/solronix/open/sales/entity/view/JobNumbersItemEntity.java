package com.solronix.open.sales.entity.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the staff list: type 0 hint text (a String), 3 a staff member
 * (GetJobNumbersRespEntity.UserListBean). opened = its delete button is swiped open.
 */
public class JobNumbersItemEntity implements MultiItemEntity {
    public int type;
    public Object data;
    public boolean opened;

    public JobNumbersItemEntity(int type, Object data) {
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

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
