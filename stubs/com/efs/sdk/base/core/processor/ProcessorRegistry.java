// Stand-in for the maker's log-reporting SDK (not served by any registry): the processors by log type.
package com.efs.sdk.base.core.processor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessorRegistry {
    /** Log type -> processor. */
    public final Map<String, Processor> processors = new ConcurrentHashMap<>();
    /** Set when packets arrived while processing was off. */
    public volatile boolean pending;

    public static class Holder {
        private static final ProcessorRegistry INSTANCE = new ProcessorRegistry();

        public static ProcessorRegistry getInstance() {
            return INSTANCE;
        }
    }
}
