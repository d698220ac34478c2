package syncsupport;

import android.webkit.ValueCallback;

import com.uc.base.sync.KeyValueCallback;
import com.uc.base.sync.KeyValueResult;
import com.uc.base.sync.SyncRequest;

import app.sync.SyncLogger;

/**
 * Hands the result of a key-value put request to the caller's callback.
 */
public class KeyPutCallback implements KeyValueCallback {

    private final ValueCallback<KeyValueResult> callback;

    public KeyPutCallback(ValueCallback<KeyValueResult> callback) {
        this.callback = callback;
    }

    @Override
    public void handle(SyncRequest request, KeyValueResult result) {
        SyncLogger.log("key put result : " + (result == null ? "null" : result.getResult() + " " + result.getMessage()));
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
