/*
 * Submits or resumes one FileDownloadRecord's download on QuarkDownloader, as posted by
 * HttpFileDownloadImpl.startTask. When getStatus reports NOT_FOUND, it builds a new request from
 * the record and creates a task. Otherwise it posts a second runnable that refreshes and resets
 * the existing task named by the record's dlRefId. The record must be non-null, since both
 * branches dereference it.
 */
package com.uc.framework.fileupdown.download.adapter.http;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;

import app.download3.DownloadTask2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class StartDownloadTask implements Runnable {
    public final HttpFileDownloadImpl impl;
    public final FileDownloadRecord record;

    public StartDownloadTask(HttpFileDownloadImpl impl, FileDownloadRecord record) {
        this.impl = impl;
        this.record = record;
    }

    @Override
    public final void run() {
        HttpFileDownloadImpl impl = this.impl;
        FileDownloadRecord record = this.record;
        // NOT_FOUND also covers an unparsable id and a task in state 0 or an unlisted state, so
        // those records get a fresh task instead of a resume.
        if (impl.getStatus(record) == IFileDownloadInterface.DownloadStatus.NOT_FOUND) {

            record.getFileName();
            Map<String, String> headers = new HashMap<>();
            if (record.getCookie() != null) {
                headers.put("Cookie", record.getCookie());
            }
            // retry is totalSize divided by partSize, with a minimum of 1. For example, totalSize
            // 10,000,000 and partSize 4,000,000 give 2, while partSize 0, or a totalSize smaller
            // than partSize, gives 1.
            int retry = record.getPartSize() > 0 ? (int) (record.getTotalSize() / record.getPartSize()) : 1;
            retry = Math.max(1, retry);
            Map<String, String> params = new HashMap<>();
            params.put("biz_type", "fileupdown");
            String fileName = record.getFileName();
            String filePath = record.getFilePath() + File.separator + record.getFileName();

            DownloadRequest.Builder2 builder2 = new DownloadRequest.Builder2();
            builder2.setBaseUrl(record.getUrl());
            builder2.setFilePath(filePath);
            builder2.setFileName(fileName);
            // HttpFileDownloadImpl matches tasks by getContentType() against its refLib; here the
            // request's content type is set from the record's referer.
            builder2.setContentType(record.getReferer());
            builder2.setCategory(record.getSessionId());
            builder2.setReferrer(record.getRecordId());
            builder2.setRetryCount(retry);
            builder2.setStartOffset(record.getTotalSize());
            builder2.setContentLength(System.currentTimeMillis());
            builder2.setHeaders(headers);
            builder2.setSupportRange(false);
            builder2.setAllowResume(true);
            builder2.setParams(params);
            builder2.setSilent(true);
            DownloadRequest request = builder2.build();

            QuarkDownloader.getInstance().createTask(request).reset();
            ULog.i("HttpFileDownloadImpl", "submit download task to downloader,task name: " + record.getFileName());
        } else {
            // The resume is posted again, so it runs after this runnable returns and after the log
            // line below is written.
            QuarkDownloader.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    final String taskId = record.getDlRefId();
                    try {
                        int id = Integer.parseInt(taskId);
                        DownloadTask2 task = QuarkDownloader.getInstance().getTask(id);
                        if (task != null) {
                            // A task in state -3 is left alone. Only states 1, -2 and -1 are
                            // refreshed and reset; other states are untouched.
                            if (task.getRetryTimes() == -3) {
                                return;
                            }
                            if (task.getRetryTimes() == 1 || task.getRetryTimes() == -2 || task.getRetryTimes() == -1) {
                                Map<String, String> oldHeaders = task.getRequestHeaders();
                                if (oldHeaders == null) {
                                    oldHeaders = new HashMap<>();
                                }
                                String cookieValue = oldHeaders.get("Cookie");
                                // An existing Cookie header is kept. The record's cookie is added
                                // only when the task has none and the record's cookie is
                                // non-empty, and only then are headers written back.
                                if ((cookieValue == null) && !TextUtils.isEmpty(record.getCookie())) {
                                    oldHeaders.put("Cookie", record.getCookie());
                                    task.setHeaders(oldHeaders);
                                }
                                String oldUrl = task.getUrl();
                                if (record.getUrl() != null && !record.getUrl().equals(oldUrl)) {
                                    task.setFileName(record.getUrl());
                                }
                                task.reset();
                            }
                        }
                    } catch (Exception e) {
                        ULog.i("HttpFileDownloadImpl", "resume download task failed,task name: " + record.getFileName() + ", " + e);
                    }
                }
            });
            ULog.i("HttpFileDownloadImpl", "download task resume requested,task name: " + record.getFileName());
        }
    }
}
