package navsync;

import app.license.callback.RegionCallback;
import app.navigation.listener.SyncResultListener;
import app.navigation.sync.NaviSyncHelper;

/**
 * Starts a navigation sync (pull, then push) and tells the callback its result as
 * (scene, code, errorCode): code 101 when the sync succeeded, 102 when it failed or could not
 * start (sync off, not logged in, or navigation not loaded).
 */
public class SyncConfigHolder {
    public static final int CODE_SUCCESS = 101;
    public static final int CODE_FAIL = 102;

    public static void sync(final RegionCallback callback) {
        NaviSyncHelper helper = NaviSyncHelper.getInstance();
        if (!helper.isSyncEnabled() || helper.getDataSource() == null) {
            if (callback != null) {
                callback.acceptValues(0, CODE_FAIL, 0);
            }
            return;
        }
        helper.syncWithCallback(new SyncResultListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.acceptValues(0, CODE_SUCCESS, 0);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.acceptValues(0, CODE_FAIL, 0);
                }
            }
        });
    }
}
