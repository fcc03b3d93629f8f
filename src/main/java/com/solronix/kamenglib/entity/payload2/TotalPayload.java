/*
 * Wraps an integer total and serializes it as a JSON number.
 */
package com.solronix.kamenglib.entity.payload2;

import com.solronix.kamenglib.entity.JsonSerializable;

public final class TotalPayload implements JsonSerializable {
    public int total;

    private int getTotal() {
        return total;
    }

    private void setTotal(int total) {
        this.total = total;
    }

    @Override
    public final String toJson() {
        // The int is appended unquoted. There is no constructor, so an unassigned total stays 0
        // and gives {"total":0}.
        return "{"
                + "\"total\":" + total
                + "}";
    }
}
