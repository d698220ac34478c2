/*
 * Logs the outcome of a manual blacklist push. Success also saves the current time under the
 * blacklist sync key.
 */
package app.telvonex;

import android.webkit.ValueCallback;

import com.uc.base.sync.KeyValueResult;
import com.alrivik.sync.SyncManager;

import app.saveform.SaveFormLog;

/**
 * Manual blacklist push callback: records the sync time on success and logs the error on failure.
 */
public final class BlacklistPushCallback implements ValueCallback {
    /**
     * The value that was pushed, used only in the success log line.
     */
    public final String data;

    public BlacklistPushCallback(String data) {
        this.data = data;
    }

    @Override
    public final void onReceiveValue(Object result) {
        KeyValueResult kv = (KeyValueResult)result;
        if (kv == null || kv.getResult() != 0) {
            StringBuilder sb = new StringBuilder("FDManualBlacklistSync sync fail -> errCode=");
            // With a null result, both the code and the message print as "null".
            sb.append(kv != null ? kv.getResult() : null);
            sb.append(" errMsg=");
            sb.append(kv != null ? kv.getMessage() : null);
            SaveFormLog.log(sb.toString());
        } else {
            SyncManager.getInstance().saveLastSyncTimestamp("form_data_manual_blacklist_sync",System.currentTimeMillis());
            StringBuilder sb = new StringBuilder("FDManualBlacklistSync sync success -> data=");
            sb.append(data);
            SaveFormLog.log(sb.toString());
        }
    }
}
