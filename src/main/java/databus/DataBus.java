package databus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value board through which one part hands data to another that reads it later
 * (for example the novel reader's url_loading_intercept state).
 */
public class DataBus {
    private static final DataBus INSTANCE = new DataBus();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private DataBus() {
    }

    public static DataBus getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
