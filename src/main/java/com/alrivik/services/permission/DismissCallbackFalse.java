/*
 * Runs as a cancel listener and answers its ValueCallback with Boolean.FALSE each time the dialog
 * is cancelled.
 */
package com.alrivik.services.permission;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class DismissCallbackFalse implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public DismissCallbackFalse(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ValueCallback valueCallback = this.callback;
        // The callback may be null; then the cancel is simply ignored.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
