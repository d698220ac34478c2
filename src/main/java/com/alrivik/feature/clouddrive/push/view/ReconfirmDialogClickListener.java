/*
 * Handles clicks in the confirmation dialog that NoticeOffClickListener opens. The second and
 * third button slots add a position of "0" or "1" to the shared stats map and report a click. Only
 * the third slot also queues the request that turns off the homepage notice, and other button ids
 * do nothing.
 */
package com.alrivik.feature.clouddrive.push.view;

import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public final class ReconfirmDialogClickListener implements DialogClickListener {
    public final NoticeOffClickListener owner;
    /**
     * The same map NoticeOffClickListener built, changed in place, so a later click overwrites the
     * position key.
     */
    public final HashMap statsMap;

    public ReconfirmDialogClickListener(NoticeOffClickListener noticeOffClickListener, HashMap hashMap) {
        owner = noticeOffClickListener;
        statsMap = hashMap;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object extra) {
        NoticeOffClickListener noticeOffClickListener = owner;
        int secondSlot = ProDialog4.secondSlotId;
        HashMap stats = statsMap;
        if (buttonId == secondSlot) {
            stats.put("position", "0");
            CloudDriveStats.statClick("Page_home_default", "8937521", "share_updates", "reconfirm", "share_updates_reconfirm", "unknown", stats);
        } else if (buttonId == ProDialog4.thirdSlotId) {
            stats.put("position", "1");
            CloudDriveStats.statClick("Page_home_default", "8937521", "share_updates", "reconfirm", "share_updates_reconfirm", "unknown", stats);
            ThreadManager.post(0, new ShareSettingRunnable(noticeOffClickListener));
        }
        return false;
    }
}
