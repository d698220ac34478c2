// Stand-in for the maker's cloud-sync core (not taken from any registry): an item's local sync state.
package com.uc.sync.coretask;

public class SyncItem {
    public static final int STATE_SYNCED = 0;
    public static final int STATE_NEW = 1;
    public static final int STATE_MODIFIED = 2;
    public static final int STATE_DELETED = 3;

    protected int syncState = STATE_SYNCED;

    public boolean isNew() {
        return syncState == STATE_NEW;
    }

    public boolean isModified() {
        return syncState == STATE_MODIFIED;
    }

    public boolean isDeleted() {
        return syncState == STATE_DELETED;
    }
}
