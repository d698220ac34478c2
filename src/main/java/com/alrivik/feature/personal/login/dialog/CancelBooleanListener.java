/*
 * Reports false to the held callback when the dialog is cancelled, so cancelling gives the same
 * answer as declining.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelBooleanListener implements DialogInterface.OnCancelListener {

    public final ValueCallback callback;

    public CancelBooleanListener(ValueCallback valueCallback) {
        callback = valueCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        callback.onReceiveValue(Boolean.FALSE);
    }
}
