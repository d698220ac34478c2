/*
 * Receives archive extraction events for one download and turns them into stats and clickable
 * toasts. When items are extracted, it reports a status stat with true and offers a toast that
 * opens the decompress history page at the first extracted path. When an item finishes, the first
 * call reports a status stat with false and offers a toast that opens the compress files page.
 * Later calls only show the decompress error. The fished flag records whether a finish event has
 * already been handled.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.ui.toast.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.archive.ArchiveEventListener;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 解压的进度监听
 */
class UnzipProgressListener implements ArchiveEventListener {
    final DownloadDialogManager manager;
    final String path;
    /**
     * False until onItemFinished first runs; after that it stays true for the life of the
     * listener.
     */
    boolean fished;

    UnzipProgressListener(DownloadDialogManager manager, String path) {
        this.manager = manager;
        this.path = path;
        fished = false;
    }

    @Override
    public void onItemStarted(int succeedCount, int itemsCount) {
    }

    @Override
    public void onItemsExtracted(int succeedCount, List<String> extractedPath, int itemsCount) {
        DownloadDialogManager downloadDialogManager = this.manager;
        DownloadDialogManager downloadDialogManager2 = this.manager;
        String fileName = DownloadDialogManager.getFileNameOf(downloadDialogManager2);
        // The last argument is true here and false in onItemFinished, which tells the two status
        // reports apart.
        DownloadDialogManager.reportStatusStat(downloadDialogManager, downloadDialogManager.downloadModel.fileName, fileName, this.path, true);
        ToastManager.getInstance().showClickableToast("已解压完成", "去查看", 1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadDialogManager downloadDialogManager = UnzipProgressListener.this.manager;
                String fileName = DownloadDialogManager.getFileNameOf(UnzipProgressListener.this.manager);
                // The view-button stat is reported before the page is opened.
                DownloadDialogManager.reportButtonStat(downloadDialogManager, downloadDialogManager.downloadModel.fileName, fileName, UnzipProgressListener.this.path, " 去查看");
                try {
                    // The path is escaped for the JSON string. An empty extractedPath list gives
                    // an empty path.
                    String firstPath = extractedPath.isEmpty() ? "" : extractedPath.get(0).replace("\\", "\\\\").replace("\"", "\\\"");
                    // Only the first extracted path goes into the JSON; the whole JSON is then
                    // URL-encoded and appended as the qk_params value.
                    String json = String.format("{\"params\":{},\"statParams\":{\"entry\":\"download_board\"},\"path\":\"%s\",\"flutter_view_mode\":{\"immerse\":true}}", firstPath);
                    // UTF-8 is a charset every Java platform must support, so the empty catch is
                    // not expected to run.
                    String urlEncoded = URLEncoder.encode(json, "UTF-8");
                    String url = "https://www.browser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=decompress_history&qk_params=" + urlEncoded;
                    // The page is opened by dispatching an OPEN_URL message, not by starting it
                    // directly.
                    EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, 0, url);
                } catch (UnsupportedEncodingException unused) {
                }
            }
        });
    }

    @Override
    public void onItemFinished(int succeedCount, int itemsCount) {
        // Only the first finish event offers the clickable toast.
        if (!this.fished) {
            DownloadDialogManager downloadDialogManager = this.manager;
            DownloadDialogManager downloadDialogManager2 = this.manager;
            String fileName = DownloadDialogManager.getFileNameOf(downloadDialogManager2);
            DownloadDialogManager.reportStatusStat(downloadDialogManager, downloadDialogManager.downloadModel.fileName, fileName, this.path, false);
            ToastManager.getInstance().showClickableToast("已完成下载", "去解压", 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadDialogManager downloadDialogManager = UnzipProgressListener.this.manager;
                    String fileName = DownloadDialogManager.getFileNameOf(UnzipProgressListener.this.manager);
                    DownloadDialogManager.reportButtonStat(downloadDialogManager, downloadDialogManager.downloadModel.fileName, fileName, UnzipProgressListener.this.path, "去解压");
                    try {
                        // This JSON carries no path, unlike the decompress history request.
                        String urlEncoded = URLEncoder.encode("{\"params\":{},\"statParams\":{\"entry\":\"download_board\"},\"flutter_view_mode\":{\"immerse\":true}}", "UTF-8");
                        String url = "https://www.browser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=compress_files&qk_params=" + urlEncoded;
                        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, 0, url);
                        DownloadDialogManager downloadDialogManager3 = UnzipProgressListener.this.manager;
                        // After the page is opened, the decompress error is also shown with the
                        // item count.
                        DownloadDialogManager.showDecompressError(downloadDialogManager3, itemsCount);
                    } catch (UnsupportedEncodingException unused) {
                    }
                }
            });
        } else {
            // Later finish events skip the stat and the toast and show the decompress error at
            // once.
            DownloadDialogManager.showDecompressError(this.manager, itemsCount);
        }
        // Set after either branch, so every call after the first takes the else branch.
        this.fished = true;
    }
}
