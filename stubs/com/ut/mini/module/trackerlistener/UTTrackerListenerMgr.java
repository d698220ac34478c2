// Stand-in for the maker's user-tracking SDK (not served by any registry): the registered tracker listeners.
package com.ut.mini.module.trackerlistener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTrackerListenerMgr {
    private static final UTTrackerListenerMgr INSTANCE = new UTTrackerListenerMgr();
    private final List<UTTrackerListener> mListeners = new CopyOnWriteArrayList<>();

    public static UTTrackerListenerMgr getInstance() {
        return INSTANCE;
    }

    public void registerListener(UTTrackerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(UTTrackerListener listener) {
        mListeners.remove(listener);
    }

    public List<UTTrackerListener> getListeners() {
        return new ArrayList<>(mListeners);
    }
}
