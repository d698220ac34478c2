// Stand-in for the ad SDK's config readers (server/sdk/slot config; the SDK's engine is not in the tree
// and no registry serves it): an in-memory key/value store; with no config server behind it, every
// key that was never set answers the caller's default. Slot-level keys are stored as "slot|key" and
// adn-level keys as "slot|adn|key"; a missing narrower key falls back to the wider one.
package com.elravo.sdk.business.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigView {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    private String lookup(String slotKey, String adnId, String key) {
        String value = null;
        if (slotKey != null && adnId != null) {
            value = values.get(slotKey + "|" + adnId + "|" + key);
        }
        if (value == null && slotKey != null) {
            value = values.get(slotKey + "|" + key);
        }
        if (value == null && key != null) {
            value = values.get(key);
        }
        return value;
    }

    private static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // Global keys.

    /** Drops every stored value, so each key answers its caller's default again. */
    public void reset() {
        values.clear();
    }

    public String getString(String key, String defaultValue) {
        String value = lookup(null, null, key);
        return value == null ? defaultValue : value;
    }

    public String getStringValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return toInt(lookup(null, null, key), defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getIntByKey(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getGlobalInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public int getGlobalIntConfig(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return toLong(lookup(null, null, key), defaultValue);
    }

    // Slot keys.

    public String getString(String slotKey, String key, String defaultValue) {
        String value = lookup(slotKey, null, key);
        return value == null ? defaultValue : value;
    }

    public String getSlotString(String slotKey, String key, String defaultValue) {
        return getString(slotKey, key, defaultValue);
    }

    public String getSlotConfig(String slotKey, String key, String defaultValue) {
        return getString(slotKey, key, defaultValue);
    }

    /** The slot's media type and traffic ids as the config gives them; null when unset. */
    public String getMediaType(String slotKey) {
        return getString(slotKey, "media_type", null);
    }

    public String getTrafficIds(String slotKey) {
        return getString(slotKey, "traffic_ids", null);
    }

    /** The slot's repeat-limit config (JSON text with "interval" and "limit"); null when unset. */
    public String getRepeatLimitConfig(String slotKey) {
        return getString(slotKey, "repeat_limit_config", null);
    }

    /** The slot int as older SDK callers read it; same lookup as getInt(slotKey, key, default). */
    public int getIntLegacy(String slotKey, String key, int defaultValue) {
        return getInt(slotKey, key, defaultValue);
    }

    public int getInt(String slotKey, String key, int defaultValue) {
        return toInt(lookup(slotKey, null, key), defaultValue);
    }

    public int getIntOrDefault(String slotKey, String key, int defaultValue) {
        return getInt(slotKey, key, defaultValue);
    }

    public int getSlotIntValue(String slotKey, String key, int defaultValue) {
        return getInt(slotKey, key, defaultValue);
    }

    public int getSlotIntConfig(String slotKey, String key, int defaultValue) {
        return getInt(slotKey, key, defaultValue);
    }

    public int getSlotInt(String slotKey, String key, int defaultValue) {
        return getInt(slotKey, key, defaultValue);
    }

    public long getLong(String slotKey, String key, long defaultValue) {
        return toLong(lookup(slotKey, null, key), defaultValue);
    }

    // Adn keys.

    public int getAdnIntValue(String slotKey, String adnId, String key, int defaultValue) {
        return toInt(lookup(slotKey, adnId, key), defaultValue);
    }

    public int getAdnIntConfig(String slotKey, String adnId, String key, int defaultValue) {
        return getAdnIntValue(slotKey, adnId, key, defaultValue);
    }
}
