/*
 * Converts org.json trees by recursion: toMap and toList pass each value to toValue, which hands
 * nested objects and arrays back to them. For example, {"a":[1,null]} becomes a map whose "a"
 * entry is the list [1, null].
 */
package cn.jalsavel.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns org.json values into plain maps and lists, nested ones too; JSON null becomes null.
 */
public class KSJson {

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys come from the object's own iterator, so get never misses.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    public static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL is a single sentinel, so comparing by identity finds it. Strings,
        // numbers and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }
}
