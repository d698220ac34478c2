/*
 * Dialog dismiss listener that removes the held QkASRCallback from the shared QkASRManager, so the
 * callback is detached once the dialog closes, whichever way it was dismissed.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.DialogInterface;

import com.alrivik.feature.qkasr.QkASRCallback;
import com.alrivik.feature.qkasr.QkASRManager;

public final class QkAsrDismissListener implements DialogInterface.OnDismissListener {
    public final QkASRCallback asrCallback;

    public QkAsrDismissListener(QkASRCallback qkASRCallback) {
        this.asrCallback = qkASRCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        QkASRManager.getInstance().removeCallback(this.asrCallback);
    }
}
