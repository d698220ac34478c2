/*
 * Forwards each non-null callback result to the listener, calling onSuccess or onFailure depending
 * on the result's success flag, and counts the results it forwards. When the count reaches the
 * size of the item list, the final block runs. Any Throwable raised while forwarding is logged and
 * not rethrown. A result whose listener call throws is not counted.
 */
package callback3;

import callbackapi.CallbackList;
import callbackapi.CallbackListener;
import callbackresult.CallbackResult;
import app.util6.DLoaderLog;

import java.util.ArrayList;

public class CallbackDispatcher {
    private boolean notified;
    /**
     * Counts results forwarded without an exception. The end block runs once, when the count
     * equals the list size: with three items, only on the third such result.
     */
    private int callCount;
    private CallbackList items;
    private CallbackListener listener;

    public CallbackDispatcher(String s, CallbackList items, CallbackListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void dispatchCallback(CallbackResult result) {
        if (result == null) {
            return;
        }
        try {
            if (result.success) {
                this.listener.onSuccess(result.request.id, result.data);
            } else {
                this.listener.onFailure(result.request.id, result.code, result.message);
                notified = true;
                String.valueOf(result.code);
                String id = result.request.id;
            }
            callCount++;
            // The cast assumes the list's items field is an ArrayList. Any other type throws
            // ClassCastException, which the catch below logs.
            if (callCount == ((ArrayList<?>) this.items.items).size()) {
                if (notified) {
                    result.callback.getClass();
                } else {
                    result.callback.getClass();
                }
                this.listener.getClass();
            }
        } catch (Throwable th) {
            DLoaderLog.logThrowable("Callback", "on callback", th);
        }
    }
}
