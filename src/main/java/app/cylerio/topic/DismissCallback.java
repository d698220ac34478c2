/*
 * Dismiss listener that sends false to the callback unless the shared one-element flag was set
 * first.
 */
package app.cylerio.topic;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final boolean[] confirmed;
    public final ValueCallback callback;

    public DismissCallback(boolean[] confirmed, ValueCallback callback) {
        this.confirmed = confirmed;
        this.callback = callback;
    }

    // Dismissing without confirming reports a negative result
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Reading the flag at dismiss time lets a click handler that set it earlier, such as
        // ConfirmDialogListener, suppress this negative report.
        if (!confirmed[0]) {
            callback.onReceiveValue(false);
        }
    }
}
