// Stand-in for the maker's analytics SDK (not served by any registry): whether a log upload is running.
package com.alibaba.analytics.core.sync;

public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    private volatile boolean mSyncing;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isSyncing() {
        return mSyncing;
    }

    public void setSyncing(boolean syncing) {
        mSyncing = syncing;
    }
}
