/*
 * Contract for cloud-drive download events: task-count and account changes, plus per-record error,
 * progress, completion and state changes, each of which carries an extra JSON object.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.json.JSONObject;

public interface CloudDriveDownloadListener {
    void onTaskCountChanged(int count);

    void onUserChanged(String accountId);

    void onRecordError(FileDownloadRecord record, int err, String msg, JSONObject extra);

    void onRecordProgress(FileDownloadRecord record, JSONObject extra);

    void onRecordCompleted(FileDownloadRecord record, JSONObject extra);

    void onRecordStateChanged(FileDownloadRecord record, JSONObject extra);
}
