package cloudsync;

import app.license.callback.RegionCallback;

/**
 * Developer settings of the cloud sync: whether the test server and the test account are used (kept
 * for this run only), and the manual syncs the debug menu starts. Both syncs run the account's
 * manual cloud sync (AccountSyncManager, which records the bookmark business' sync time) and hand its
 * result to the callback as (from, type, errorCode): type 101 on success, 102 on failure.
 */
public final class CloudSyncConfig {
    public static boolean useTestServer;
    public static boolean useTestAccount;

    private CloudSyncConfig() {
    }

    /** The flags start off in every run; nothing else needs preparing. */
    public static void init() {
    }

    public static void syncNow(final RegionCallback callback) {
        AccountSyncManager.startSync(new AccountSyncManager.SyncListener() {
            @Override
            public void onSyncResult(int from, int type, int errorCode) {
                if (callback != null) {
                    callback.acceptValues(from, type, errorCode);
                }
            }
        });
    }

    public static void syncBookmarks(RegionCallback callback) {
        syncNow(callback);
    }
}
