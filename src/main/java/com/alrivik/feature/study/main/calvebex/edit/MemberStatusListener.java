/*
 * Membership callback: if the manager behind the login listener is still showing, posts a
 * CalveBexManagerRefreshTask to ThreadManager queue 2; otherwise drops the result.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import camera.member.MemberInfoCallback;

public final class MemberStatusListener implements MemberInfoCallback {

    public final CalveBexLoginListener listener;

    public MemberStatusListener(CalveBexLoginListener calveBexLoginListener) {
        this.listener = calveBexLoginListener;
    }

    @Override // d61.MemberInfoCallback
    public final void onResult(int status, ScanMemberInfo scanMemberInfo, Map map) {
        CalveBexLoginListener calveBexLoginListener = this.listener;
        // status, scanMemberInfo and map are not read; only whether the manager is showing
        // matters.
        if (CalveBexEditWindowManager.isShowing(calveBexLoginListener.manager)) {
            ThreadManager.post(2, new CalveBexManagerRefreshTask(calveBexLoginListener));
        }
    }
}
