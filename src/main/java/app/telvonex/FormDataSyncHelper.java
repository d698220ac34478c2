/*
 * Decides whether password sync may run and when it should start. The checks build on each other:
 * configuration enables the feature, isFormDataSyncAllowed adds login and the user's switch, and
 * canSync adds a non-empty user id. recordChangeCount adds local edits to a stored counter.
 * triggerAutoSyncIfNeeded passes that counter to FormDataSyncManager.shouldSync and, when that
 * returns true, schedules FormDataForceSyncRunnable, which resets the counter.
 */
package app.telvonex;

import android.text.TextUtils;

import app.solnovo.FormDataSyncManager;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.saveform.cms.SaveFormCmsManager;
import com.ucweb.common.util.thread.ThreadManager;

public class FormDataSyncHelper {
    public static boolean isFormDataSyncEnabled() {
        return SaveFormCmsManager.getInstance().isSaveFormEnabled() && SaveFormCmsManager.getInstance().isCloudSyncEnabled();
    }

    public static boolean isFormDataSyncAllowed() {
        return AccountManager.getInstance().isLoggedIn() && FormDataSyncHelper.isFormDataSyncEnabled() && SyncSettingStore.getInstance().isEnabled(SyncSettingType.FORMDATA);
    }

    /** Final routing check: allowed AND user id non-empty. */
    public static boolean canSync() {
        return FormDataSyncHelper.isFormDataSyncAllowed() && !TextUtils.isEmpty(LoginDataStore.getInstance().getUserId());
    }

    public static void triggerAutoSyncIfNeeded(boolean lowFrequency, boolean waitChangeCount) {
        if (!canSync()){
            return;
        }
        // A missing counter reads as 0.
        int changesCount = PrefsUtil.getInt("072F7E562EDC279D6B09B0F0EEA81475", 0);
        SaveFormLog.log("FormDataSyncHelper 密码->" + " 变更数量：" + changesCount);
        boolean shouldTrigger = FormDataSyncManager.getInstance().shouldSync(lowFrequency, changesCount, waitChangeCount);
        if (shouldTrigger) {
            SaveFormLog.log("FormDataSyncHelper 密码->" + " 变更数量：" + changesCount + "自动触发云同步");
            // Posted after 300 ms; the runnable checks canSync again before it syncs.
            ThreadManager.postDelayed(2, new FormDataForceSyncRunnable(), 300L);
        }
    }

    public static void recordChangeCount(int changeCount) {
        if (!canSync()){
            return;
        }
        // Changes are dropped while canSync is false. Otherwise they are added, so a stored 3 plus
        // a change of 2 gives 5.
        int storedCount = PrefsUtil.getInt("072F7E562EDC279D6B09B0F0EEA81475", 0);
        PrefsUtil.putInt("072F7E562EDC279D6B09B0F0EEA81475", storedCount + changeCount);
    }


}
