package syncsupport;

import android.webkit.ValueCallback;

import com.uc.base.sync.KeyValueCallback;
import com.uc.base.sync.KeyValueResult;
import com.uc.base.sync.SyncRequest;

import app.sync.SyncLogger;

/**
 * Hands the result of a key-value delete request to the caller's callback.
 */
public class KeyDeleteCallback implements KeyValueCallback {

    private final ValueCallback<KeyValueResult> callback;

    public KeyDeleteCallback(ValueCallback<KeyValueResult> callback) {
        this.callback = callback;
    }

    @Override
    public void handle(SyncRequest request, KeyValueResult result) {
        SyncLogger.log("key delete result : " + (result == null ? "null" : result.getResult() + " " + result.getMessage()));
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
