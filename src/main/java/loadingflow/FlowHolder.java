package loadingflow;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * The named values a web loading flow carries from the party that starts it to the loading view
 * (progress text, page futures to wait for, view style, cancel callback ...).
 */
public class FlowHolder {

    private final HashMap<String, Object> values = new HashMap<>();

    public synchronized void put(String key, @Nullable Object value) {
        values.put(key, value);
    }

    @Nullable
    public synchronized Object get(String key) {
        return values.get(key);
    }
}
