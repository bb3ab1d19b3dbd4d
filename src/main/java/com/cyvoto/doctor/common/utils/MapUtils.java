package com.cyvoto.doctor.common.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtils {

    private MapUtils() {
    }

    /**
     * A new map with the same entries in key order. Values that are not Strings (numbers,
     * booleans, JSON objects from fastjson) are turned into their text.
     */
    public static Map<String, String> sort(Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
            Object value = entry.getValue();
            sorted.put(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
        }
        return sorted;
    }
}
