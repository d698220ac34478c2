/*
 * Turns a cancelled dialog, such as one dismissed by back press or an outside tap, into a false
 * reply on the wrapped Boolean callback, so dismissal counts as a decline.
 */
package account.flutter.login;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelDialogResultListener implements DialogInterface.OnCancelListener {
    public final ValueCallback<Boolean> callback;

    public CancelDialogResultListener(ValueCallback<Boolean> valueCallback) {
        this.callback = valueCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
