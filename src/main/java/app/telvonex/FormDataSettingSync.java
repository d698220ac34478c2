/*
 * pullFormDataSetting passes the key to SyncManager.deleteKeys together with a
 * FormDataSettingFetchCallback, which applies the returned value locally. pushFormDataSetting
 * sends the current local switch through saveKeyValues together with a
 * FormDataSettingPushCallback. Both do nothing unless the user is logged in and configuration
 * enables the feature.
 */
package app.telvonex;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.sync.SyncManager;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Syncs the form data sync switch as a "1" / "0" value in the "quark_pwd" key-value store.
 */
public class FormDataSettingSync {
    /**
     * The flag goes through unchanged to the callback, which posts it as 1 or 0 once the result
     * arrives.
     */
    public static void pullFormDataSetting(boolean triggerWidgetRefresh) {
        if (!AccountManager.getInstance().isLoggedIn()) return;
        if (!FormDataSyncHelper.isFormDataSyncEnabled()) return;
        HashSet<String> fetchKeys = new HashSet<>();
        fetchKeys.add("formDataSetting");
        SyncManager.getInstance().deleteKeys("quark_pwd", fetchKeys, new FormDataSettingFetchCallback(triggerWidgetRefresh));
    }

    public static void pushFormDataSetting() {
        if (AccountManager.getInstance().isLoggedIn() && FormDataSyncHelper.isFormDataSyncEnabled()) {
            HashMap<String, String> saveData = new HashMap<>();
            // Read at call time, so the push carries the switch's state at that moment.
            String v1 = SyncSettingStore.getInstance().isEnabled(SyncSettingType.FORMDATA) ? "1" : "0";
            saveData.put("formDataSetting", v1);
            SyncManager.getInstance().saveKeyValues("quark_pwd", saveData, new FormDataSettingPushCallback(v1));
        }
    }
}
