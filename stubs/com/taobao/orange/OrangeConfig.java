// Stand-in for the maker's remote-config SDK (not taken from any registry): no config server is reached, so every
// lookup answers with the default its caller passes.
package com.taobao.orange;

import android.content.Context;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    private volatile OConfig options;

    /** Takes the SDK's options at start; with no config server there is nothing more to set up. */
    public void init(Context context, OConfig options) {
        this.options = options;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return defaultValue;
    }
}
