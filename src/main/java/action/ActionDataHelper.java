package action;

import java.util.Map;

/**
 * Typed reads from the argument maps that travel with {@link ActionHandler#handleAction}.
 */
public final class ActionDataHelper {

    private ActionDataHelper() {
    }

    /**
     * The value under {@code key} when it is an instance of {@code type}; otherwise (no map, no
     * entry, another type) {@code defaultValue}.
     */
    public static <T> T getValue(Map<?, ?> map, Object key, Class<T> type, T defaultValue) {
        if (map == null || type == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
