/*
 * Refreshes member status after login. onLogin takes one of two paths, depending on whether camera
 * VIP is enabled. Without it, MemberModel fetches member info, and if the manager is still
 * showing, a CalveBexManagerRefreshAfterLoginTask is posted to thread 2 to restart export. With
 * it, ScanMemberManager fetches info tagged "cert_login" and reports to a MemberStatusListener.
 * The other login callbacks do nothing.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.ucweb.common.util.thread.ThreadManager;

import clouddrive.identity.FetchCallback;
import login.LoginListener;

class CalveBexLoginListener implements LoginListener {
    final CalveBexEditWindowManager manager;

    CalveBexLoginListener(CalveBexEditWindowManager calveBexEditWindowManager) {
        this.manager = calveBexEditWindowManager;
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginFailed() {
    }

    public void onLoginSuccess() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLogin() {
        if (!CameraMemberHelper.isCameraVipEnabled()) {
            MemberModel.getInstance().requestMemberInfo(false, new FetchCallback() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess() {
                    // The showing check runs when the fetch succeeds, so a window closed in the
                    // meantime gets no restart; fetch failures are dropped.
                    if (CalveBexEditWindowManager.isShowing(CalveBexLoginListener.this.manager)) {
                        ThreadManager.post(2, new CalveBexManagerRefreshAfterLoginTask(CalveBexLoginListener.this));
                    }
                }
            });
            return;
        }
        ScanMemberManager.getInstance().requestMemberInfoWithCallback(false, null, "cert_login", new MemberStatusListener(this));
    }
}
