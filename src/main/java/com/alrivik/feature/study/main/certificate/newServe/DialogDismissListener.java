/*
 * Dismiss listener that calls SelfieExportTracer.endExportType each time its dialog is dismissed,
 * however the dismissal happens.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import android.content.DialogInterface;

import app.camera.stat.SelfieExportTracer;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public DialogDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SelfieExportTracer.endExportType();
    }
}
