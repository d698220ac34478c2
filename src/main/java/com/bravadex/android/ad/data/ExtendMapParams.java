/*
 * A HashMap with arbitrary keys and values, plus a static lookup that falls back to a default.
 */
package com.bravadex.android.ad.data;

import java.util.HashMap;

/**
 * 参数扩展容器
 */
public class ExtendMapParams extends HashMap<Object, Object> {

    /**
     * 类型安全取值，取不到或类型不符时返回默认值
     */
    public static <T> T fetch(ExtendMapParams params, Object key, Class<T> type, T defaultValue) {
        Object value = get(params, key, defaultValue);
        // Example: a key mapped to Integer 5, looked up with type String, gives defaultValue. A
        // stored null also gives defaultValue.
        return (value != null && type.isInstance(value)) ? (T) value : defaultValue;
    }

    private static Object get(ExtendMapParams params, Object key, Object defaultValue) {
        return (params != null && params.containsKey(key)) ? params.get(key) : defaultValue;
    }
}
