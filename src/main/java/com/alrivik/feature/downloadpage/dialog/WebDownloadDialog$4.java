/*
 * Drives a DownloadConfirmDialog's progress button from DownloadCallback events. onProgress,
 * onError and onSuccess each post their button update through ThreadManager with the argument 2.
 * onStart changes the button directly on the calling thread. Each event sets a button state, using
 * 1 for start, 2 for progress, 3 for success and 4 for error, along with its text.
 */
package com.alrivik.feature.downloadpage.dialog;

import com.alrivik.feature.downloadpage.view.DownloadProgressButton;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

class WebDownloadDialog$4 implements DownloadConfirmDialog.DownloadCallback {
    final DownloadConfirmDialog dialog;

    WebDownloadDialog$4(DownloadConfirmDialog downloadConfirmDialog) {
        this.dialog = downloadConfirmDialog;
    }

    @Override
    public void onProgress(final int progress, final boolean isFinished) {
        // For a progress of 50, the text ends in "50%" and the bar is set to 50. Separate posts
        // are applied in the order they are posted.
        ThreadManager.post(2, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setState(2);
                DownloadProgressButton progressButton = DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog);
                progressButton.setText("加载中..." + progress + "%");
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setProgress(progress);
            }
        });
    }

    @Override
    public void onError() {
        ThreadManager.post(2, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setIconDrawable(ResourceUtil.getTintedDrawable("download_retry.png", "default_warning"));
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setState(4);
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setText("超时重试");
            }
        });
    }

    @Override
    public void onSuccess() {
        ThreadManager.post(2, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setState(3);
                DownloadConfirmDialog.getProgressButton(WebDownloadDialog$4.this.dialog).setText("正在跳转");
            }
        });
        // dismiss runs at once on the calling thread while the state 3 update is only posted, so
        // the dialog can be dismissed before the button shows that state.
        this.dialog.dismiss();
    }

    @Override
    public void onStart() {
        // Nothing is posted here, so onStart must be called on a thread that is allowed to change
        // views.
        DownloadConfirmDialog downloadConfirmDialog = this.dialog;
        DownloadConfirmDialog.getProgressButton(downloadConfirmDialog).setState(1);
        DownloadConfirmDialog.getProgressButton(downloadConfirmDialog).setIconDrawable(ResourceUtil.getDrawable("download_loading.png"));
        DownloadConfirmDialog.getProgressButton(downloadConfirmDialog).setText("正在打开");
    }
}
