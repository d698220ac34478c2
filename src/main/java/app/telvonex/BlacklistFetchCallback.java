/*
 * Turns the key-value result for the manual blacklist into a listener call. On failure it posts a
 * BlacklistFailRunnable to the listener and logs the code and the message. On success it reads the
 * blacklist string and the fetched-before flag, and turns a missing or "null" value into an empty
 * string. It then posts both values to the listener and records the sync time.
 */
package app.telvonex;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.sync.KeyValueResult;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.saveform.SaveFormLog;

/**
 * Manual blacklist fetch: reads the remote data and hands it to the listener. Failures are forwarded as the
 * error code followed by the error message.
 */
public final class BlacklistFetchCallback implements ValueCallback {
    public final ManualBlacklistSync.BlacklistListener listener;
    public BlacklistFetchCallback(ManualBlacklistSync.BlacklistListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // A null result enters the failure branch and is reported with a generic error code.
        KeyValueResult kv = (KeyValueResult)result;
        ManualBlacklistSync.BlacklistListener cb = listener;
        String data = "";
        // A non-zero result code counts as failure in the same way as a null result.
        if (kv == null || kv.getResult() != 0) {
            int errCode = kv != null ? kv.getResult() : -1;
            String errMsg = kv != null ? kv.getMessage() : null;
            if (cb != null) {
                String msg = errMsg != null ? errMsg : "";
                ThreadManager.post(2,new BlacklistFailRunnable(cb,errCode,msg));
            }
            StringBuilder sb = new StringBuilder("FDManualBlacklistSync fetch fail -> errCode=");
            sb.append(errCode);
            sb.append(" errMsg=");
            sb.append(errMsg);
            SaveFormLog.log(sb.toString());
        } else {
            Map items = kv.getItems();
            boolean isFirst = true;
            if (items != null) {
                String v1 = (String)items.get("formDataManualBlacklist");
                // isFirst is false only when the flag item is exactly "1". A missing flag, any
                // other value or a null items map all leave it true.
                isFirst = true ^ TextUtils.equals((CharSequence)items.get("notFirstFetchRemoteManualBlacklist"),"1");
                data = v1;
            }
            // pushManualBlacklist stores an empty list as the literal "null", so that value, like
            // a missing item, comes back to the listener as "".
            if (data == null || TextUtils.equals(data,"null")) {
                data = "";
            }
            if (cb != null) {
                // Effectively final copies, so the lambda can capture them.
                String fetchedData = data;
                boolean fetchedIsFirst = isFirst;
                ThreadManager.post(2,() -> cb.onData(fetchedData,fetchedIsFirst));
            }
            // The sync time is saved only on this success path.
            SyncManager.getInstance().saveLastSyncTimestamp("form_data_manual_blacklist_sync",System.currentTimeMillis());
            SaveFormLog.log("FDManualBlacklistSync get wallpaper data success -> data=" + data);
        }
    }
}
