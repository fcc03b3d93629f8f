/*
 * Parses a response whose "list" array holds type/hasCount pairs into a list of CountItem objects.
 * fromJson returns null for a null object and an empty list when "list" is absent or not an array.
 * Otherwise it makes one item for each element that is a JSON object.
 */
package com.solronix.kamenglib.entity.payload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FaceResultList {
    public List<CountItem> items;

    public FaceResultList(List<CountItem> items) {
        this.items = items;
    }

    public static FaceResultList fromJson(JSONObject object) {
        // A null input yields null rather than an empty instance, so callers must check the
        // result.
        if (object == null) return null;
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            final List<CountItem> items = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array. An array of three whose middle element is a number gives two items.
                if (item != null) {
                    // optString returns an empty string for a missing key, so neither CountItem
                    // field is null here.
                    items.add(new CountItem(item.optString("type"), item.optString("hasCount")));
                }
            }
            return new FaceResultList(items);
        } else {
            return new FaceResultList(new ArrayList<CountItem>(0));
        }
    }

    private List<CountItem> getItems() {
        return items;
    }

    private void setItems(List<CountItem> items) {
        this.items = items;
    }

    public static final class CountItem {
        public String type;
        public String hasCount;

        public CountItem(String type, String hasCount) {
            this.type = type;
            this.hasCount = hasCount;
        }

        /**
         * Uses the same key mapping as the loop above, but with no null check, so object must not
         * be null.
         */
        public static CountItem fromJson(JSONObject object) {
            return new CountItem(object.optString("type"), object.optString("hasCount"));
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        private String getHasCount() {
            return hasCount;
        }

        private void setHasCount(String hasCount) {
            this.hasCount = hasCount;
        }
    }
}
