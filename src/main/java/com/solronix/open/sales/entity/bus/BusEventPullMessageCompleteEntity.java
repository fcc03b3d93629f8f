/*
 * Event payload with one tag string, set at construction and read through getTag.
 */
package com.solronix.open.sales.entity.bus;

public class BusEventPullMessageCompleteEntity {
    public String tag;

    public BusEventPullMessageCompleteEntity(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
