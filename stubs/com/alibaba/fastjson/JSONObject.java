// Stand-in for the maker's fastjson library (kept off registries by the project rules): a JSON object as an
// ordered map of String to value, with typed getters that convert the stored value the way callers expect.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        map = new LinkedHashMap<>();
    }

    public JSONObject(int initialCapacity) {
        map = new LinkedHashMap<>(initialCapacity);
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    // ---- typed getters ----

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        return toJSONObject(map.get(key));
    }

    @SuppressWarnings("unchecked")
    static JSONObject toJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) JSON.toJSON(value);
    }

    public JSONArray getJSONArray(String key) {
        return JSONArray.toJSONArray(map.get(key));
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = TypeUtils.castToInt(map.get(key));
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = TypeUtils.castToLong(map.get(key));
        return value == null ? 0L : value;
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = TypeUtils.castToDouble(map.get(key));
        return value == null ? 0d : value;
    }

    public Float getFloat(String key) {
        Double value = TypeUtils.castToDouble(map.get(key));
        return value == null ? null : value.floatValue();
    }

    public float getFloatValue(String key) {
        Double value = TypeUtils.castToDouble(map.get(key));
        return value == null ? 0f : value.floatValue();
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = TypeUtils.castToBoolean(map.get(key));
        return value != null && value;
    }

    // org.json-style readers some callers use on this type: the default when missing or unconvertible.

    public String optString(String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    public int optInt(String key, int fallback) {
        try {
            Integer value = TypeUtils.castToInt(map.get(key));
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public boolean optBoolean(String key, boolean fallback) {
        try {
            Boolean value = TypeUtils.castToBoolean(map.get(key));
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- Map ----

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof JSONObject) {
            return map.equals(((JSONObject) o).map);
        }
        return map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
