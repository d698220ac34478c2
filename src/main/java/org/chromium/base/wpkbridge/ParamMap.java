/*
 * Concurrent map with a helper that stores alternating key and value strings.
 */
package org.chromium.base.wpkbridge;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ParamMap extends ConcurrentHashMap {
    public final void putPairs(String... pairs) {
        if (pairs.length <= 0) {
            return;
        }
        // An odd count throws before anything is stored. For example, ("a","1","b") fails, while
        // ("a","1","b","2") stores two entries.
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException("Number of parameters should be multiples of 2");
        }
        int i = 0;
        while (i < pairs.length) {
            put(pairs[i], pairs[i + 1]);
            i += 2;
        }
    }
}
