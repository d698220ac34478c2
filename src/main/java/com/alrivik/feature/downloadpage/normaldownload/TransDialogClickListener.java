/*
 * Handles the share dialog for an m3u8 download. The positive button asks the page for conversion
 * permission and the negative button shares the record's file; either one reports a click stat
 * naming the button.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import java.util.HashMap;

import app.download.stats.DownloadManageStats;

class TransDialogClickListener implements DialogClickListener {
    final DownloadPage page;
    final DownloadRecord model;

    TransDialogClickListener(DownloadPage downloadPage, DownloadRecord downloadTaskModel) {
        this.page = downloadPage;
        this.model = downloadTaskModel;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        // Buttons other than positive and negative leave the name null, so no stat is reported for
        // them.
        String buttonName = null;
        if (which == ProDialog4.BUTTON_POSITIVE) {
            DownloadPage.requestM3u8ConvertPermission(this.page);
            buttonName = "trans_mp4";
        } else if (which == ProDialog4.BUTTON_NEGATIVE) {
            DownloadPage.shareFile(this.model);
            buttonName = "share";
        }
        if (buttonName != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("button_name", buttonName);
            StatAgent.report(DownloadManageStats.shareM3u8Click, hashMap);
            // Both the reporting path and the other path return false.
            return false;
        }
        return false;
    }
}
