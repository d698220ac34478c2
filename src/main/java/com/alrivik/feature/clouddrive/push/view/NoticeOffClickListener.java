/*
 * Handles the dialog's "no" button. It records the position, takes a stats snapshot, closes the
 * dialog, and opens a confirmation dialog whose click handler reuses that snapshot.
 */
package com.alrivik.feature.clouddrive.push.view;

import android.view.View;

import app.context2.AppContextHolder;

import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.ui.prodialog.ProDialog3;

import java.util.HashMap;

class NoticeOffClickListener implements View.OnClickListener {
    final ShareUpdateDialog dialog;

    NoticeOffClickListener(ShareUpdateDialog shareUpdateDialog) {
        dialog = shareUpdateDialog;
    }

    @Override
    public void onClick(View v) {
        // Set before dismiss, because dismiss reads position for its own click stat.
        ShareUpdateDialog.setPosition(dialog, "notice_off");

        ShareUpdateDialog shareUpdateDialog = dialog;
        // Snapshot taken before dismiss; it has no position key until ReconfirmDialogClickListener
        // adds one.
        HashMap<String, String> stats = shareUpdateDialog.collectStats();
        shareUpdateDialog.dismiss();

        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
        dialog.setTitleText("不再提醒分享更新");
        dialog.showTips("关闭提醒后，可能会错过转存文件的最新更新, 确定关闭吗？");
        dialog.setButtonTexts("我再想想", "确定关闭");
        dialog.setOnClickListener(new ReconfirmDialogClickListener(this, stats));

        dialog.show();

        CloudDriveStats.statExpose("Page_home_default", "8937521",
                "share_updates", "reconfirm", "share_updates_reconfirm", "unknown",
                stats);
    }
}
