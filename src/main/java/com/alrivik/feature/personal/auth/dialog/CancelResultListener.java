/*
 * Reports Boolean.FALSE to the wrapped callback whenever the dialog is cancelled, the same value
 * ConfirmClickCallback sends for the negative button.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelResultListener
implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public CancelResultListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        // The callback is used without a null check, so it must be non-null.
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
