package configsource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The key/value settings a ConfigLoader found.
 */
public class ConfigResult {
    private final Map<String, String> values;

    public ConfigResult(Map<String, String> values) {
        this.values = values != null ? new HashMap<>(values) : new HashMap<>();
    }

    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }
}
