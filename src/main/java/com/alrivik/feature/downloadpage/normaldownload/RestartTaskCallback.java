/*
 * ValueCallback that, on a true answer, shows a restarting toast and posts a restart of the video
 * cache task to the presenter.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import videotask.VideoCacheTask;

public final class RestartTaskCallback implements ValueCallback {

    public final DownloadPagePresenter presenter;
    public final VideoCacheTask mDownloadTask;

    public RestartTaskCallback(DownloadPagePresenter downloadPagePresenter, VideoCacheTask downloadTask) {
        this.presenter = downloadPagePresenter;
        this.mDownloadTask = downloadTask;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value is cast and unboxed directly, so a null or non-Boolean value throws; false
        // does nothing.
        if (((Boolean) obj).booleanValue()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_restarting), 0);
            VideoCacheTask downloadTask = this.mDownloadTask;
            DownloadPagePresenter downloadPagePresenter = this.presenter;
            // The restart is posted to ThreadManager rather than run inline, so it happens after
            // this callback returns.
            ThreadManager.post(() -> DownloadPagePresenter.restartVideoTask(downloadPagePresenter, downloadTask));
        }
    }
}
