/*
 * Holds a cached option string with its expiry time in milliseconds, starting at zero.
 */
package com.uc.apollo.media.service;

public class OptionCacheInfo {
    public String optionValue;
    public long expireTimeMs;
    /**
     * A lifetime of three seconds for cached network speed values.
     */
    public static final long NET_SPEED_EXPIRED_TIME_MS = 3000;

    public OptionCacheInfo() {
        expireTimeMs = 0;
    }
}
