/*
 * Runnable that reaches the edit manager through the holder's outer listener and restarts the
 * export, without any tracing.
 */
package com.alrivik.feature.study.main.certificate.newServe;

public final class ScanFinishRunnable implements Runnable {

    public final MemberLoginListener.Holder holder;

    public ScanFinishRunnable(MemberLoginListener.Holder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        MemberLoginListener.Holder holderInstance = this.holder;
        // The holder must already be attached to an outer listener with a manager when this runs,
        // or the field access fails.
        NewCertificateEditWindowManager.restartExport(holderInstance.outer.editManager);
    }
}
