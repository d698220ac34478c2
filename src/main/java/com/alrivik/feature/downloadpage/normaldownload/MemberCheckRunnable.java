/*
 * When run, calls refreshSpeedHeader on the observer's this$0, but only if MemberModel reports
 * isSvipOrZVip. Otherwise it does nothing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.member.MemberModel;

public final class MemberCheckRunnable implements Runnable {
    public final DownloadPage$MemberObserver observer;

    public MemberCheckRunnable(DownloadPage$MemberObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (MemberModel.getInstance().isSvipOrZVip()) {
            this.observer.this$0.refreshSpeedHeader();
        }
    }
}
