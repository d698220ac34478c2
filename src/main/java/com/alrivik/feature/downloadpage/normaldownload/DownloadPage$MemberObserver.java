package com.alrivik.feature.downloadpage.normaldownload;

import com.ucweb.common.util.thread.ThreadManager;

import event.EventListener2;
import event.NotificationIds;

/**
 * Watches the member info for a download page: when MemberModel reports a change, the speed header
 * is refreshed (on the UI thread) for SVIP or ZVIP members, through MemberCheckRunnable.
 */
public final class DownloadPage$MemberObserver implements EventListener2 {
    public final DownloadPage this$0;

    public DownloadPage$MemberObserver(DownloadPage page) {
        this.this$0 = page;
    }

    @Override
    public void onEvent(int id, Object data) {
        if (id == NotificationIds.MEMBER_INFO_CHANGED) {
            ThreadManager.runOnUiThread(new MemberCheckRunnable(this));
        }
    }
}
