package action;

import java.util.Map;

/**
 * The name some handlers read action arguments by; see {@link ActionDataHelper#getValue}.
 */
public final class ActionParser {

    private ActionParser() {
    }

    public static <T> T get(Map<?, ?> map, Object key, Class<T> type, T defaultValue) {
        return ActionDataHelper.getValue(map, key, type, defaultValue);
    }
}
