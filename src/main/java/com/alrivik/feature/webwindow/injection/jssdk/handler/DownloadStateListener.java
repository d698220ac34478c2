/*
 * Reports one download task's state changes to web pages as the EVT_Download_TaskStateChange event
 * through JsSdkManager. The listener is bound to a task at construction and ignores callbacks
 * whose task id differs. Only four state codes produce an event, each mapped to a status string
 * plus its own fields, while the id, tag and url are always included.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Log;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.quark.filedownloader.exception.FileDownloadHttpException;

import org.json.JSONException;
import org.json.JSONObject;

import app.context2.Logger2;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.file2.FileUtils3;

//根据下载状态构造事件数据并派发
public final class DownloadStateListener implements TaskStateListener {
    public final DownloadTask2 task;

    public DownloadStateListener(DownloadTask2 downloadTask2) {
        this.task = downloadTask2;
    }

    @Override
    public final void onStateChange(DownloadTask2 t, int currentState, long currentByte, long totalByte) {
        // Callbacks for any other task id are dropped without an event.
        if (t.getTaskId() != this.task.getTaskId()) {
            return;
        }
        // Every state other than 6, -3, 3 and -1 returns here, so no event fires for it.
        if (currentState != 6 && currentState != -3 && currentState != 3 && currentState != -1) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", t.getTaskId());
            object.put("tag", t.getTag());
            object.put("url", t.getUrl());
            if (currentState == 6) {
                object.put("status", "start");
            } else if (currentState == -3) {
                object.put("status", "complete");
                object.put("statusCode", "200");
                object.put("path", t.getTargetPath());
                // fileExist lets the page check whether the reported path really holds a file.
                object.put("fileExist", FileUtils3.exists(t.getTargetPath()));
            } else if (currentState == 3) {
                object.put("status", "progress");
                int progress = -1;
                if (totalByte != 0) {
                    // Progress is a whole percentage truncated toward zero: 512 of 2048 bytes
                    // gives 0.25 * 100 = 25. A total of 0 skips the division and leaves -1.
                    progress = (int) ((((float) currentByte) / ((float) totalByte)) * 100.0f);
                }
                object.put("progress", progress);
            } else if (currentState == -1) {
                object.put("status", "error");
                // An HTTP exception supplies its numeric code, and any other or missing throwable
                // is sent as the string "400", so statusCode can be a number or a string.
                if (t.getThrowable() instanceof FileDownloadHttpException) {
                    int code = ((FileDownloadHttpException) t.getThrowable()).getCode();
                    object.put("statusCode", code);
                } else {
                    object.put("statusCode", "400");
                }
                // The full stack trace is sent as errorMsg, or "unknown" when no throwable is set.
                object.put("errorMsg", t.getThrowable() != null ? Log.getStackTraceString(t.getThrowable()) : "unknown");
            }
            object.toString();
            JsSdkManager.getInstance().dispatchEvent("EVT_Download_TaskStateChange", object);
        } catch (JSONException e) {
            // A JSON error is only logged, and no event is dispatched.
            Logger2.error("", e);
        }
    }
}
