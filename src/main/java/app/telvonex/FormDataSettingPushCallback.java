/*
 * Logs the outcome of pushing the form data switch. Success also records the setting sync time.
 */
package app.telvonex;

import android.webkit.ValueCallback;

import com.uc.base.sync.KeyValueResult;
import com.alrivik.sync.SyncManager;

import app.saveform.SaveFormLog;

public final class FormDataSettingPushCallback implements ValueCallback {
    /**
     * The "1" or "0" that was pushed, used only in the success log.
     */
    public final String data;

    public FormDataSettingPushCallback(String data) {
        this.data = data;
    }

    @Override
    public final void onReceiveValue(Object result) {
        KeyValueResult kv = (KeyValueResult)result;
        String v1;
        if (kv != null && kv.getResult() == 0) {
            SyncManager.getInstance().saveLastSyncTimestamp("form_data_setting_sync", System.currentTimeMillis());
            v1 = "FormDataSettingSync sync success -> data=" + this.data;
        } else {
            // A null result gets its own message, since it has no code or message to read.
            v1 = kv == null ? "FormDataSettingSync sync fail -> result=null"
                    : "FormDataSettingSync sync fail -> errCode=" + kv.getResult() + " errMsg=" + kv.getMessage();
        }

        SaveFormLog.log(v1);
    }
}
