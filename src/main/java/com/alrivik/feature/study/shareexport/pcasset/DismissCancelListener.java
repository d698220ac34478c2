/*
 * Reports a cancellation when the retry dialog closes without a confirmed retry, ending the export
 * with error 124. Closing it after a confirmation does nothing.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import android.content.DialogInterface;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class DismissCancelListener implements DialogInterface.OnDismissListener {
    /**
     * This one-element array is shared with the click listener in notifyAddFinish, which writes
     * the flag that this listener reads on dismiss.
     */
    public final boolean[] confirmed;
    public final ExportCallback callback;

    public DismissCancelListener(boolean[] zArr, ExportCallback exportCallback) {
        this.confirmed = zArr;
        this.callback = exportCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Dismissed without pressing the retry button
        if (!this.confirmed[0]) {
            this.callback.onError(124, "add asset error, user cancel");
        }
    }
}
