package com.solronix.open.sales.entity.view;

/**
 * One row of the announcements list; type is its view type.
 */
public class AnnouncementsItemEntity {
    public int type;

    public int getType() {
        return type;
    }
}
