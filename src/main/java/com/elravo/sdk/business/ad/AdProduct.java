package com.elravo.sdk.business.ad;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One ad as the SDK holds it: a store of values under numeric keys (the adns fill it with put) and
 * of string extras (putString). The typed getters read the keys the adns write: 105 price,
 * 115 placement id, 116 session id, 117 adn id, 1047 priority, 1049 ad id, 1083 floor price.
 */
public class AdProduct {

    private static final int KEY_PRICE = 105;
    private static final int KEY_PLACEMENT_ID = 115;
    private static final int KEY_SESSION_ID = 116;
    private static final int KEY_ADN_ID = 117;
    private static final int KEY_PRIORITY = 1047;
    private static final int KEY_AD_ID = 1049;
    private static final int KEY_FLOOR_PRICE = 1083;

    private final Map<Integer, Object> values = new ConcurrentHashMap<>();
    private final Map<String, String> stringValues = new ConcurrentHashMap<>();

    public AdProduct() {
    }

    /** Stores value under key; a null value removes the key. */
    public void put(int key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The value under key, or defaultValue when the key is unset or holds another type. */
    @SuppressWarnings("unchecked")
    public <T> T get(int key, T defaultValue) {
        Object value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            if (defaultValue instanceof Integer && value instanceof Number) {
                return (T) Integer.valueOf(((Number) value).intValue());
            }
            if (defaultValue instanceof Long && value instanceof Number) {
                return (T) Long.valueOf(((Number) value).longValue());
            }
            if (defaultValue instanceof Double && value instanceof Number) {
                return (T) Double.valueOf(((Number) value).doubleValue());
            }
            if (defaultValue instanceof String) {
                return (T) String.valueOf(value);
            }
            return defaultValue;
        }
        return (T) value;
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            stringValues.remove(key);
        } else {
            stringValues.put(key, value);
        }
    }

    public String getString(String key) {
        return key == null ? null : stringValues.get(key);
    }

    public Map<String, String> getStrings() {
        return new HashMap<>(stringValues);
    }

    private double getDouble(int key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0d;
            }
        }
        return 0d;
    }

    private String getText(int key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public double getPrice() {
        return getDouble(KEY_PRICE);
    }

    public double getPriceFloor() {
        return getDouble(KEY_FLOOR_PRICE);
    }

    public double getPriority() {
        return getDouble(KEY_PRIORITY);
    }

    public String getAdId() {
        return getText(KEY_AD_ID);
    }

    public String getPlacementId() {
        return getText(KEY_PLACEMENT_ID);
    }

    public String getSessionId() {
        return getText(KEY_SESSION_ID);
    }

    public String getAdnId() {
        return getText(KEY_ADN_ID);
    }
}
