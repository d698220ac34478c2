/*
 * Turns a dialog cancel into a false value on the held ValueCallback, which has to be non-null
 * because onCancel uses it directly.
 */
package com.alrivik.feature.personal.login.dialog;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelResultListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public CancelResultListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(false);
    }
}
