/*
 * Handles the edit-file-name click in the download dialog. It hides the download dialog, opens the
 * manager's rename dialog with a dismiss listener that brings the download dialog back, and then
 * reports the click together with the size text, the task's names and the config item value.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.downloadpage.dialog.DetectConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.ui.resource.ResourceUtil;

class EditFileNameClickListener implements View.OnClickListener {
    final DownloadDialogManager manager;
    final DownloadTaskModel model;
    final DetectConfig.ConfigItem item;

    EditFileNameClickListener(DownloadDialogManager manager, DownloadTaskModel model, DetectConfig.ConfigItem item) {
        this.manager = manager;
        this.model = model;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        DownloadDialogManager downloadDialogManager = this.manager;
        // The download dialog is hidden first so that only the rename dialog is visible;
        // DialogDismissListener shows it again once the rename dialog closes.
        DownloadDialogManager.getDialog(downloadDialogManager).dismiss();
        DownloadDialogManager downloadDialogManager2 = this.manager;
        this.manager.showRenameDialog(v.getContext(), DownloadDialogManager.getDialog(downloadDialogManager2),
                new DialogDismissListener(this));
        String fileNameOf = DownloadDialogManager.getFileNameOf(this.manager);
        long sizeBytes = this.model.fileSize;
        // A size of zero or less counts as unknown: 0 gives the download_no_kown_size string,
        // while 1048576 is passed to formatSize.
        String fileSize = (sizeBytes <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : ScreenMetrics.INSTANCE.formatSize(sizeBytes));
        DownloadDialogManager downloadDialogManager3 = this.manager;
        DownloadTaskModel downloadTaskModel = downloadDialogManager3.downloadModel;
        String fileName = downloadTaskModel.fileName;
        // The task's file name fills two argument slots, and the manager's current file name goes
        // next to it, so both the original and the current name are reported.
        DownloadDialogManager.reportDownloadClick(downloadDialogManager3, fileName, fileSize, "编辑文件名", downloadTaskModel.sourceName, downloadTaskModel.referrer, downloadTaskModel.url, fileName, fileNameOf, this.item.value);
    }
}
