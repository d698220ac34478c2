/*
 * Member-info callback that ends the login trace and, if the edit window is hidden, posts a
 * ScanDoneRunnable that restarts the export. The outcome depends only on the window state, not on
 * status, info or extraInfo.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.stat.SelfieExportTracer;

import camera.member.MemberInfoCallback;

import java.util.Map;

public final class MemberScanCallback implements MemberInfoCallback {

    /**
     * Listener whose editManager field supplies the window state and is later handed to
     * ScanDoneRunnable.
     */
    public final MemberLoginListener owner;

    public MemberScanCallback(MemberLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int status, ScanMemberInfo info, Map extraInfo) {
        MemberLoginListener listener = this.owner;
        // The trace ends with true for every status value.
        SelfieExportTracer.endLogin(true);

        // When the window is not hidden, the callback only ends the trace and the export is not
        // restarted.
        if (NewCertificateEditWindowManager.isWindowHidden(listener.editManager)) {
            ThreadManager.post(2, new ScanDoneRunnable(listener));
        }
    }
}
