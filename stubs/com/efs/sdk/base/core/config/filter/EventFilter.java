// Stand-in for the maker's log-reporting SDK (not served by any registry): which event names may be reported; all pass
// unless they were blocked.
package com.efs.sdk.base.core.config.filter;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventFilter {
    private static final EventFilter INSTANCE = new EventFilter();
    private final Set<String> mBlocked = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    public boolean accept(String eventName) {
        return eventName == null || !mBlocked.contains(eventName);
    }

    public void block(String eventName) {
        if (eventName != null) {
            mBlocked.add(eventName);
        }
    }
}
