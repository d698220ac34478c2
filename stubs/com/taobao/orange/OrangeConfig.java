// Stand-in for the maker's remote-config SDK (not taken from any registry): no config server is reached, so every
// lookup answers with the default its caller passes.
package com.taobao.orange;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }
}
