/*
 * Runnable posted by MemberScanCallback; it starts the temporary-export trace and then asks the
 * listener's edit manager to restart the export.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import app.camera.stat.SelfieExportTracer;

public final class ScanDoneRunnable implements Runnable {

    public final MemberLoginListener owner;

    public ScanDoneRunnable(MemberLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MemberLoginListener listener = this.owner;
        // The trace begins before the restart, so any tracing inside the restart falls within it.
        SelfieExportTracer.beginTempExport();
        NewCertificateEditWindowManager.restartExport(listener.editManager);
    }
}
