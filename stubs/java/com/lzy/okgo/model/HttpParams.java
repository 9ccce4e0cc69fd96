// Stand-in for OkGo 2.x (com.lzy.okgo.model.HttpParams): ordered form/query parameters.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    /** key -> values, in insertion order; read by the requests to build the body or query. */
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, String value, boolean... isReplace) {
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) values.clear();
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }
}
