/*
 * Posted when the query-record request fails; it logs and passes failed, the same status that a
 * bad response produces.
 */
package invite;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

public final class QueryApplyRecordFailureNotifier implements Runnable {
    public final ValueCallback callback;

    public QueryApplyRecordFailureNotifier(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ULog.i("InviteCodeDialog", "queryApplyRecord onFailure  ");
        this.callback.onReceiveValue("failed");
    }
}
