/*
 * Turns the HTTP reply of a system-path request into the result of a future. On success that
 * result is the path string from the reply's data object. A network error, an empty body, a
 * nonzero code or a parse failure each produce null instead. Every branch sets the completer once.
 */
package cloud.ixletra.upload;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.RequestCallback;

import app.util5.StringUtils2;

class SystemPathCallback extends RequestCallback {
    SystemPathCallback(long startTime, CallbackToFutureAdapter.Completer<String> completer) {
        this.completer = completer;
    }

    final CallbackToFutureAdapter.Completer<String> completer;

    @Override
    protected void onError(int code, String message) {
        // Network errors resolve the future with null rather than failing it, so callers must
        // treat null as no path.
        completer.set(null);
    }

    @Override
    protected void onSuccess(String entity) {
        System.currentTimeMillis();
        if (StringUtils2.isEmpty(entity)) {
            completer.set(null);
            return;
        }
        try {
            JSONObject response = JSON.parseObject(entity);
            if (response == null) {
                completer.set(null);
                return;
            }
            // getInteger returns an Integer, so a reply without a code field unboxes null and
            // throws; the catch below then sets null.
            int code = response.getInteger("code");
            String message = response.getString("message");
            if (code != 0) {
                CallbackToFutureAdapter.Completer<String> pending = completer;
                pending.set(null);
                return;
            }
            // The data field holds JSON as a string and is parsed a second time; a missing or
            // malformed data field raises a RuntimeException, which the catch below turns into
            // null.
            JSONObject data = JSON.parseObject(response.getString("data"));
            completer.set(data.getString("path"));
        } catch (RuntimeException e) {
            completer.set(null);
        }
    }
}
