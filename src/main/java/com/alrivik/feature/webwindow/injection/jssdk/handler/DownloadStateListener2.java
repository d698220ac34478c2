/*
 * Forwards state changes of one download task to web pages as the event
 * EVT_Download_TaskStateChange. Only notifications whose task id matches the reference task are
 * handled. Four state codes are reported: 6 as start, -3 as complete, 3 as progress and -1 as
 * error. Each event carries the task id, tag and url, plus fields specific to its status. Other
 * states produce no event.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Log;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;

import app.context2.Logger2;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import fileutil.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadStateListener2 implements TaskStateListener {
    public final DownloadTask2 referenceTask;

    public DownloadStateListener2(DownloadTask2 referenceTask) {
        this.referenceTask = referenceTask;
    }

    @Override
    public final void onStateChange(DownloadTask2 task, int state, long bytesReceived, long totalBytes) {
        // Matching is by id alone, not by object identity, so any task object with the same id
        // passes.
        if (task.getId() == referenceTask.getId()) {
            if (state == 6 || state == -3 || state == 3 || state == -1) {
                // A JSON failure is logged, and no event is sent for that change.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", task.getId());
                    jsonObject.put("tag", task.getTag());
                    jsonObject.put("url", task.getUrl());
                    if (state == 6) {
                        jsonObject.put("status", "start");
                    } else if (state == -3) {
                        jsonObject.put("status", "complete");
                        // Completion always reports statusCode 200 as a string, and fileExist
                        // tells whether a file is present at the reported path.
                        jsonObject.put("statusCode", "200");
                        jsonObject.put("path", task.getPath());
                        jsonObject.put("fileExist", FileUtils.isFileExists(task.getPath()));
                    } else if (state == 3) {
                        jsonObject.put("status", "progress");
                        // Progress is a whole percent truncated toward zero; for example, 512 of
                        // 2048 bytes gives 25. A total of zero gives -1 instead of a division
                        // result.
                        int progress = (totalBytes == 0) ? -1 : (int) (bytesReceived / (float) totalBytes * 100);
                        jsonObject.put("progress", progress);
                    } else if (state == -1) {
                        jsonObject.put("status", "error");
                        // An HTTP download exception reports its numeric code; any other failure,
                        // including no exception at all, reports the string 400.
                        if (task.getException() instanceof FileDownloadHttpException) {
                            jsonObject.put("statusCode", ((FileDownloadHttpException) task.getException()).getCode());
                        } else {
                            jsonObject.put("statusCode", "400");
                        }
                        // errorMsg holds the full stack trace, or unknown when the task has no
                        // exception.
                        jsonObject.put("errorMsg", task.getException() != null ? Log.getStackTraceString(task.getException()) : "unknown");
                    }
                    jsonObject.toString();
                    JsSdkManager.getInstance().dispatchEvent("EVT_Download_TaskStateChange", jsonObject);
                } catch (JSONException e) {
                    Logger2.logException("", e);
                }
            }
        }
    }
}
