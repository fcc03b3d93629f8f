/*
 * Pairs a Device with an integer index. The constructor stores both as given, with no range check
 * on the index.
 */
package com.solronix.kamenglib.entity.span;

import com.solronix.kamenglib.entity.Device;

public final class IndexedItem {
    public int index;
    public Device item;

    public IndexedItem(final int index, final Device item) {
        this.index = index;
        this.item = item;
    }

    private int getIndex() {
        return index;
    }

    private void setIndex(final int index) {
        this.index = index;
    }

    private void setItem(final Device item) {
        this.item = item;
    }

    private Device getItem() {
        return item;
    }
}
