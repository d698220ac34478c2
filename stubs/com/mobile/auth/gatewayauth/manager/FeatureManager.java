// Stand-in for the maker's phone-number sign-in SDK (not taken from any registry): feature switches.
package com.mobile.auth.gatewayauth.manager;

import java.util.concurrent.ConcurrentHashMap;

public class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();
    private final ConcurrentHashMap<String, Object> features = new ConcurrentHashMap<>();

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            features.put(key, value);
        }
    }
}
