package app.ucache.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The client environment of a UCache request config, as named parameters (platform, bid, lang ...).
 */
public class UCacheEnvironment {
    private final Map<String, String> params = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
