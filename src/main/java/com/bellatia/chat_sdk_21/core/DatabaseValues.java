/*
 * Each helper tolerates a missing key or a value of an unexpected type by returning null, or an
 * empty map for asMap, rather than throwing.
 */
package com.bellatia.chat_sdk_21.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads typed fields out of the maps that database snapshots hold.
 */
public class DatabaseValues {

    private DatabaseValues() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> asMap(Object value) {
        // Any non-map, null included, yields a new empty map; a map is returned as is, not copied.
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return new HashMap<>();
    }

    public static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Any non-null value becomes its text, so 42L gives 42.
        return value == null ? null : String.valueOf(value);
    }

    public static Long getLong(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Numbers are truncated, so 3.9 gives 3; a string such as 12 is parsed, and one that does
        // not parse gives null.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Boolean getBoolean(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // parseBoolean is true only for true in any letter case; yes gives false.
            return Boolean.parseBoolean((String) value);
        }
        return null;
    }
}
