package com.uc.nezha.feature.useragent;

/**
 * The user-agent override the net-check reload task sets before it retries a page with a
 * switched UA (null clears it).
 */
public class UserAgentFeature {

    private static final UserAgentFeature INSTANCE = new UserAgentFeature();

    private volatile String userAgentOverride;

    public static UserAgentFeature getInstance() {
        return INSTANCE;
    }

    public void setUserAgentOverride(String override) {
        this.userAgentOverride = override;
    }
}
