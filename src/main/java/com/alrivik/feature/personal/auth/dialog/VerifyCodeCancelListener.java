/*
 * Reports Boolean.FALSE to the wrapped callback when the dialog is cancelled, matching the
 * negative-button value of VerifyConfirmClickCallback; the callback must be non-null.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class VerifyCodeCancelListener
implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public VerifyCodeCancelListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
