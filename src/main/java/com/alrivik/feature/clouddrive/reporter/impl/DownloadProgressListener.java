/*
 * Records one download's progress and outcome as string params on a shared PatchTask. Each
 * callback ignores events whose id differs from taskId. A terminal outcome posts a small Runnable
 * that moves the task on: a failure, an over-length download, an empty path or a missing file lead
 * to PATCH_STATE_FINISHED_ERROR, and an existing completed file leads to
 * PATCH_STATE_UPLOAD_HLS_INDEX. startTime must be in System.currentTimeMillis() terms, because
 * download_time is measured from it.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadListener2;

import java.io.File;

class DownloadProgressListener implements DownloadListener2 {
    final ZenleViaPatchHandler.PatchTask handler;
    final int taskId;
    final long startTime;

    DownloadProgressListener(ZenleViaPatchHandler.PatchTask handler, int taskId, long startTime) {
        this.handler = handler;
        this.taskId = taskId;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(int id, long total) {
        // The reported total is stored as total_bytes, and onDownloading later overwrites the same
        // key with its own totalByte.
        if (taskId == id) {
            String value = String.valueOf(total);
            handler.putParam("total_bytes", value);
        }
    }

    @Override
    public void onRetry(int id) {
        if (taskId == id) {
            handler.putParam("retry", "1");
        }
    }

    @Override
    public void onFailed(int downloadId, int errorCodeInHttp, String errorMessage) {
        if (taskId != downloadId) {
            return;
        }
        // This is the time elapsed since startTime in milliseconds: a start at 1000 and a failure
        // at 4500 give download_time "3500".
        long duration = System.currentTimeMillis() - startTime;
        String value = String.valueOf(duration);
        ZenleViaPatchHandler.PatchTask patchTask = handler;
        patchTask.putParam("download_time", value);
        patchTask.putParam("status_code", String.valueOf(errorCodeInHttp));
        patchTask.putParam("download_err", "download_failed");
        // The stat event is sent before the state change, so it carries exactly the params set
        // above.
        StatAgent.onEvent("cloud_save_download_retry", patchTask.getParams());
        // The state change is posted instead of being made inside the download callback, and
        // RetryErrorTask moves the task to PATCH_STATE_FINISHED_ERROR.
        ThreadManager.post(1, new RetryErrorTask(this));
    }

    @Override
    public void onDownloading(int id, long downloadedByte, long totalByte) {
        if (taskId != id) {
            return;
        }
        String value = String.valueOf(downloadedByte);
        ZenleViaPatchHandler.PatchTask patchTask = handler;
        patchTask.putParam("bytes_written", value);
        patchTask.putParam("total_bytes", String.valueOf(totalByte));
        // The byte cap comes from CMS config and defaults to 1048576 (1024 × 1024).
        String paramConfig = CMSService.getInstance().getParamConfig("cloud_drive_max_m3u8_length", String.valueOf(1048576));
        int maxLength = 1048576;
        // A non-numeric config value leaves maxLength at the default instead of throwing.
        try {
            maxLength = Integer.parseInt(paramConfig);
        } catch (NumberFormatException ignored) {
        }
        // The check is strictly greater: with the default cap, 1048576 bytes pass, while 1048577
        // bytes cancel the download and post TooLongErrorTask.
        if (downloadedByte > maxLength) {
            patchTask.putParam("exceed_max_length_abort", "1");
            DownloadConstants.getInstance().getDownloader().cancel(id);
            ThreadManager.post(1, new TooLongErrorTask(this));
        }
    }

    @Override
    public void onCompleted(int id, String filePath, @Nullable String nullable) {
        if (taskId == id) {
            long duration = System.currentTimeMillis() - startTime;
            String value = String.valueOf(duration);
            ZenleViaPatchHandler.PatchTask patchTask = handler;
            patchTask.putParam("download_time", value);
            if (TextUtils.isEmpty(filePath)) {
                patchTask.putParam("download_err", "file_empty");
                StatAgent.onEvent("cloud_save_download_retry", patchTask.getParams());
                ThreadManager.post(1, new EmptyFileErrorTask(this));
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                patchTask.putParam("download_err", "file_not_exist");
                StatAgent.onEvent("cloud_save_download_retry", patchTask.getParams());
                ThreadManager.post(1, new FileNotExistErrorTask(this));
                return;
            }
            // Unlike the error branches, success sends no StatAgent event here, and the path and
            // result stay on the task for the next state.
            patchTask.putParam("download_file_path", filePath);
            patchTask.putParam("download_result", "success");
            ThreadManager.post(1, new DownloadSuccessTask(this));
        }
    }
}
