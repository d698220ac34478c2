package cloudsync;

import history.sync.HistorySyncManager;

import sync.SyncCallback;

import synctime.SyncTimeUtil;

/**
 * The account's manual cloud sync (the personal page's sync button): runs a sync and reports
 * type 101 on success or 102 on failure; a success records the time for the bookmark business
 * (50011) the page shows. GUESS: the sync run is the history manager's pull, the one sync in the
 * tree that reports its end.
 */
public final class AccountSyncManager {
    public static final int TYPE_SUCCESS = 101;
    public static final int TYPE_FAIL = 102;
    private static final int BIZ_BOOKMARK = 50011;

    /** Hears the end of a sync: from (0, the account sync), type (101/102) and an error code. */
    public interface SyncListener {
        void onSyncResult(int from, int type, int errorCode);
    }

    private AccountSyncManager() {
    }

    public static long getLastSyncTime(int bizType) {
        return SyncTimeUtil.getSyncTime(bizType);
    }

    public static void startSync(final SyncListener listener) {
        HistorySyncManager.getInstance().sync(new SyncCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                SyncTimeUtil.saveSyncTime(BIZ_BOOKMARK, System.currentTimeMillis());
                if (listener != null) {
                    listener.onSyncResult(0, TYPE_SUCCESS, 0);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onSyncResult(0, TYPE_FAIL, -1);
                }
            }
        });
    }
}
