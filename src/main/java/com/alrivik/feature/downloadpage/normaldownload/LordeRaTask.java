/*
 * Runnable that asks the cloud drive to fast-download an existing download-list entry through a
 * save-to request. A record flagged as fast-down ignored only gets a toast. Otherwise the bundle
 * takes the task's URL, referer cookie and target path. CloudLordeRaTask receives the presenter,
 * task, file name, save path and source tag to handle the answer.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.webview.export.CookieManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.ui.toast.ToastManager;

import app.download3.DownloadTask2;

public final class LordeRaTask implements Runnable {

    public final DownloadPagePresenter presenter;
    public final DownloadRecord item;
    public final DownloadTask2 task;
    public final String fileName;
    public final String savePath;
    public final String sourceTag;

    public LordeRaTask(DownloadPagePresenter downloadPagePresenter, DownloadRecord downloadRecord, DownloadTask2 downloadTask, String fileName, String savePath, String sourceTag) {
        this.presenter = downloadPagePresenter;
        this.item = downloadRecord;
        this.task = downloadTask;
        this.fileName = fileName;
        this.savePath = savePath;
        this.sourceTag = sourceTag;
    }

    @Override
    public final void run() {
        String fileName = this.fileName;
        String savePath = this.savePath;
        String sourceTag = this.sourceTag;
        DownloadPagePresenter presenter = this.presenter;
        // Checked first so that an ignored record never starts a request.
        if (item.isFastDownIgnored()) {
            ToastManager.getInstance().showToast(R.string.cloud_fast_down_ignore, 1);
        } else {
            DownloadTask2 downloadTask = this.task;
            String url = downloadTask.getUrl();
            String referer = downloadTask.getReferer();
            String path = downloadTask.getTargetPath();
            // The cookie is fetched only for a non-empty referer; an empty or null referer sends
            // an empty cookie string.
            Bundle arguments = SaveToManager.buildBundleWithSpace("save_to", url, TextUtils.isEmpty(referer) ? "" : CookieManager.getInstance().getCookie(referer), referer, "dl_list", path, "", false, 15, "fast_download");
            arguments.putString("page_type", "kkfastdown");
            arguments.putInt("conflict_mode", 4);
            SaveToManager.startSaveTo(arguments, true, new CloudLordeRaTask(presenter, "dl_list", "fastdown", "kkfastdown", "dl_list", downloadTask, fileName, savePath, sourceTag));
        }
    }

}
