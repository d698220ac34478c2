/*
 * Listens for login events during the certificate flow. On login it refreshes member info by one
 * of two routes, picked by whether camera VIP is enabled. Without camera VIP, MemberModel is
 * queried, and on success a ScanFinishRunnable is posted through ThreadManager, but only while the
 * edit window is hidden. With camera VIP, ScanMemberManager is queried with the cert_login tag and
 * the result goes to MemberScanCallback. A cancelled login ends the SelfieExportTracer login trace
 * as failed.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import app.camera.stat.SelfieExportTracer;

import login.LoginListener;

import clouddrive.identity.FetchCallback;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.thread.ThreadManager;

class MemberLoginListener implements LoginListener {
    final NewCertificateEditWindowManager editManager;

    @Override
    public void onAccountUpdate() {
    }

    @Override
    public void onAccountRefresh() {
    }

    /**
     * The member-info callback of onLogin; keeps its listener reachable for ScanFinishRunnable.
     */
    abstract class Holder implements FetchCallback {
        final MemberLoginListener outer = MemberLoginListener.this;
    }

    MemberLoginListener(NewCertificateEditWindowManager newCertificateEditWindowManager) {
        this.editManager = newCertificateEditWindowManager;
    }

    @Override
    public void onLogin() {
        // The member-info source depends on this flag, and the two routes report back through
        // different callbacks.
        if (!CameraMemberHelper.isCameraVipEnabled()) {
            MemberModel.getInstance().requestMemberInfo(false, new Holder() {
                @Override
                public void onSuccess() {
                    // The work goes ahead only when isWindowHidden reports true for the manager.
                    // Otherwise the success is dropped.
                    if (!NewCertificateEditWindowManager.isWindowHidden(MemberLoginListener.this.editManager)) {
                        return;
                    }
                    ThreadManager.post(2, new ScanFinishRunnable(this));
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            // The null argument and the cert_login tag go unchanged to ScanMemberManager, and the
            // callback is handed this listener.
            ScanMemberManager.getInstance().requestMemberInfoWithCallback(false, null, "cert_login", new MemberScanCallback(this));
        }
    }

    @Override
    public void onLoginCancel() {
        // Only a cancel closes the export trace. Account updates, refreshes and logout do nothing.
        SelfieExportTracer.endLogin(false);
    }

    @Override
    public void onLogout() {
    }
}
