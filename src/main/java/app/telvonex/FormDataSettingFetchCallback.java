/*
 * Applies the remotely stored form data switch to the local sync setting store and records the
 * sync time. It then posts a notification, whatever the outcome of the fetch.
 */
package app.telvonex;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.sync.KeyValueResult;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.sync.SyncManager;

import java.util.Map;

import event.NotificationIds;
import event.EventCenter;
import app.saveform.SaveFormLog;

public final class FormDataSettingFetchCallback implements ValueCallback {
    /**
     * Forwarded only in the notification; it has no effect on what is stored.
     */
    public final boolean enabled;
    public FormDataSettingFetchCallback(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void onReceiveValue(Object result) {
        KeyValueResult kv = (KeyValueResult)result;

        if (kv != null && kv.getResult() == 0) {
            Map header = kv.getItems();
            boolean v1 = false;
            if (header != null) {
                // Only the exact string "1" enables the switch. A missing item, a null map or any
                // other value stores false.
                v1 = TextUtils.equals((CharSequence)header.get("formDataSetting"),"1");
            }
            SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.FORMDATA,v1);
            SyncManager.getInstance().saveLastSyncTimestamp("form_data_setting_sync", System.currentTimeMillis());
            StringBuilder sb = new StringBuilder("FormDataSettingSync get form data success -> data=");
            sb.append(v1);
            SaveFormLog.log(sb.toString());
        } else {
            StringBuilder sb = new StringBuilder("FormDataSettingSync fetch fail -> errCode=");
            // With a null result, the log holds only the prefix and no code.
            if (kv != null) {
                sb.append(kv.getResult());
                sb.append(" errMsg=");
                sb.append(kv.getMessage());
            }
            SaveFormLog.log(sb.toString());
        }

        // Posted on success and on failure alike. It carries the constructor flag as 1 or 0, not
        // the fetched value.
        EventCenter.getInstance().post(NotificationIds.FORM_DATA_SETTING_FETCHED, enabled ? 1 : 0);
    }
}
