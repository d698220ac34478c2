// Stand-in for the maker's user-tracking SDK (not served by any registry): told of page changes and hits.
package com.ut.mini.module.trackerlistener;

import com.ut.mini.UTTracker;

import java.util.Map;

public abstract class UTTrackerListener {
    public abstract String trackerListenerName();

    public void pageAppear(UTTracker tracker, Object page, String pageName, boolean skipForAutoPage) {
    }

    public void pageDisAppear(UTTracker tracker, Object page) {
    }

    public void updatePageName(UTTracker tracker, Object page, String pageName) {
    }

    public void send(UTTracker tracker, Map<String, String> hit) {
    }
}
