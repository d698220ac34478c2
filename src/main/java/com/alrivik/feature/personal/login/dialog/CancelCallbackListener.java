/*
 * Reports a dialog cancellation as false to the wrapped ValueCallback. The callback must be
 * non-null, since onCancel calls it without a check.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public CancelCallbackListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(false);
    }
}
