// Stand-in for the maker's user-tracking SDK (not served by any registry): the tracker. It records nothing remotely: each
// hit and page change goes to the registered UTTrackerListeners and UTPlugins in this process.
package com.ut.mini;

import android.net.Uri;

import com.ut.mini.module.plugin.UTPluginMgr;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private final Map<Object, Map<String, String>> mPageProperties = new WeakHashMap<>();
    private final Map<Object, String> mPageUtparam = new WeakHashMap<>();
    private final Map<Object, Uri> mPageUrl = new WeakHashMap<>();
    private final Map<Object, Boolean> mSkipped = new WeakHashMap<>();
    private Map<String, String> mNextPageProperties = new HashMap<>();
    private String mNextPageUtparam;

    /** Sends a hit to the listeners and the plugins that attend to its event id. */
    public void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> copy = new HashMap<>(hit);
        for (UTTrackerListener l : UTTrackerListenerMgr.getInstance().getListeners()) {
            l.send(this, copy);
        }
        UTPluginMgr.getInstance().dispatch(copy);
    }

    public synchronized void skipPage(Object page) {
        if (page != null) {
            mSkipped.put(page, Boolean.TRUE);
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> m = mPageProperties.get(page);
        if (m == null) {
            m = new HashMap<>();
            mPageProperties.put(page, m);
        }
        m.putAll(properties);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    public synchronized void updatePageUtparam(Object page, String utparamJson) {
        if (page != null) {
            mPageUtparam.put(page, utparamJson);
        }
    }

    public synchronized void updateNextPageUtparam(String utparamJson) {
        mNextPageUtparam = utparamJson;
    }

    public synchronized void updatePageUrl(Object page, Uri url) {
        if (page != null) {
            mPageUrl.put(page, url);
        }
    }

    public synchronized Uri getPageUrl(Object page) {
        return page == null ? null : mPageUrl.get(page);
    }
}
