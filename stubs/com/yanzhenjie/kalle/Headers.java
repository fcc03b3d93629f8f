// Stand-in for kalle's Headers (see com.yanzhenjie.kalle.Kalle): name → values.
package com.yanzhenjie.kalle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Headers extends TreeMap<String, List<String>> {
    public void add(String name, String value) {
        List<String> values = get(name);
        if (values == null) put(name, values = new ArrayList<>());
        values.add(value);
    }
}
