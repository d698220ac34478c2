/*
 * Reacts to the save dialog after a download: opening the file shows the gallery only when
 * openGallery is set, and opening the folder launches the file browser on the save directory with
 * the saved file names.
 */
package com.alrivik.feature.study.shareexport;

import java.util.Arrays;

import com.alrivik.feature.study.main.member.ScanMemberManager;

import file.export.ExportConfig;
import message.EventDispatcher;
import message.MessageIds;
import app.ui.dialog.SaveDialogListener;

class ShareDownloadCallback implements SaveDialogListener {
    final boolean openGallery;
    final String[] fileNames;
    final ShareDownloadTaskManager manager;

    ShareDownloadCallback(ShareDownloadTaskManager shareDownloadTaskManager, boolean z, String[] strArr) {
        this.manager = shareDownloadTaskManager;
        this.openGallery = z;
        this.fileNames = strArr;
    }

    @Override
    public void onOpenFile() {
        if (this.openGallery) {
            this.manager.openGallery();
        }
    }

    @Override
    public void onOpenFolder() {
        ExportConfig exportConfig = new ExportConfig(ShareExportSaveDir.getSaveDir());
        exportConfig.addItems(Arrays.asList(this.fileNames));
        exportConfig.putParam("page_entry", "c_download");
        // route is "1" when the save directory is the default one and "0" otherwise; camera_member
        // carries the member level as a string.
        exportConfig.putParam("route", ShareExportSaveDir.isDefaultSaveDir() ? "1" : "0");
        exportConfig.putParam("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FILE_BROWSER, 0, 0, exportConfig);
    }
}
