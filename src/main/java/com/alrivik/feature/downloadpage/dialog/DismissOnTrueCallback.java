/*
 * Closes its DownloadOptionsDialog2 when the reported value is true and leaves it open on false.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.webkit.ValueCallback;

public final class DismissOnTrueCallback implements ValueCallback {
    public final DownloadOptionsDialog2 owner;

    public DismissOnTrueCallback(DownloadOptionsDialog2 owner) {
        this.owner = owner;
    }

    public final void onReceiveValue(Object value) {
        // The value must be a Boolean: another type throws ClassCastException here, and null
        // throws when it is unboxed in the if.
        Boolean result = (Boolean) value;
        DownloadOptionsDialog2 dialog = this.owner;
        if (result) {
            dialog.dismiss();
        }
    }
}
