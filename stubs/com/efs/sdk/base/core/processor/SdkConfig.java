// Stand-in for the maker's log-reporting SDK (not served by any registry): whether log processing is on.
package com.efs.sdk.base.core.processor;

public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    public volatile boolean enabled = true;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
