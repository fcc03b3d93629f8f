/*
 * Wraps one type string read from JSON. A missing type key gives "" through optString, and a null
 * object throws NullPointerException.
 */
package com.solronix.kamenglib.entity.payload2;

import org.json.JSONObject;

public final class TypePayload {
    public String type;

    public TypePayload(String type) {
        this.type = type;
    }

    public static TypePayload fromJson(final JSONObject js) {
        return new TypePayload(js.optString("type"));
    }

    private String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }
}
