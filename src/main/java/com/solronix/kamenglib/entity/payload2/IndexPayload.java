/*
 * Wraps one integer index read from JSON.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class IndexPayload {
    public int index;

    public IndexPayload(int index) {
        this.index = index;
    }

    private int getIndex() {
        return index;
    }

    /**
     * Returns null for a null object. A missing or non-numeric index reads as 0 through optInt.
     */
    public static IndexPayload fromJson(final JSONObject js) {
        if (null == js) {
            return null;
        }

        return new IndexPayload(js.optInt("index"));
    }

    private void setIndex(int index) {
        this.index = index;
    }
}
