package syncstate;

import app.prefs2.PrefsUtil;
import cloudsync.CloudSyncSwitch;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

/**
 * Whether page history may sync now, and the count of local changes not yet synced (kept in the
 * prefs entry that the history adapter clears on logout).
 */
public class SyncStatus {
    private static final String KEY_CHANGE_COUNT = "DAC2EB29EEA9C492";

    private static final SyncStatus INSTANCE = new SyncStatus();

    private SyncStatus() {
    }

    public static SyncStatus getInstance() {
        return INSTANCE;
    }

    /** The cloud sync master switch and the user's history sync setting are both on. */
    public boolean isEnabled() {
        return CloudSyncSwitch.isEnabled() && SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY);
    }

    /** Enabled and signed in. */
    public boolean canSync() {
        return isEnabled() && AccountManager.getInstance().isLoggedIn();
    }

    public synchronized void addChangeCount(int count) {
        PrefsUtil.putInt(KEY_CHANGE_COUNT, PrefsUtil.getInt(KEY_CHANGE_COUNT, 0) + count);
    }
}
