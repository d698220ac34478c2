/*
 * Builds, once when the class loads, the stat event that keys the cache config ready-time
 * measurement.
 */
package app.cache3;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class CacheKeys {
    public static final StatEvent readyTimeKey;

    static {
        SpmUtils.withPrefixAndTwoParts("0", "0", "0");
        readyTimeKey = StatEvent.create("", "ucache_cms_ready_time",
                SpmUtils.withPrefixAndTwoParts("0", "0", "0"));
        SpmUtils.withPrefixAndTwoParts("0", "0", "0");
    }
}
