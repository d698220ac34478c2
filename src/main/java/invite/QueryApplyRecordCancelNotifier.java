/*
 * Posted when the query-record request is cancelled; it passes the status string cancel to the
 * callback.
 */
package invite;

import android.webkit.ValueCallback;

public final class QueryApplyRecordCancelNotifier implements Runnable {
    public final ValueCallback callback;

    public QueryApplyRecordCancelNotifier(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onReceiveValue("cancel");
    }
}
