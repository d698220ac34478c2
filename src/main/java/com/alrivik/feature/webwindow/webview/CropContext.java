package com.alrivik.feature.webwindow.webview;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.alrivik.base.system.ScreenMetrics;

import app.context2.AppContextHolder;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.file2.FileUtils3;

/**
 * Download listener of PictureSaveUtil.downloadPicture: -3 (finished) with the file on disk reports
 * success with the saved path, -1 (failed) or a finished task with no file reports failure. Other
 * states are progress and are ignored.
 */
class CropContext implements TaskStateListener {
    final ValueCallback<Bundle> callback;
    final String imageUrl;

    CropContext(ValueCallback<Bundle> callback, String imageUrl) {
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long current, long total) {
        if (state != -3 && state != -1) {
            return;
        }
        String savePath = state == -3 ? task.getFilePath() : null;
        boolean succeed = savePath != null && FileUtils3.isExistingPath(savePath);
        if (succeed) {
            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), savePath);
        }
        if (callback != null) {
            callback.onReceiveValue(PictureSaveUtil.createResultBundle(succeed, imageUrl, succeed ? savePath : null));
        }
    }
}
