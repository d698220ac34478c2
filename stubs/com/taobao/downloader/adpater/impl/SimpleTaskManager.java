// Stand-in for the maker's downloader SDK task manager (com.taobao.downloader, not served by any registry): hands
// each item of a task to the app's own download engine (DownloadTask2 / TaskManager) and reports each result to
// the task's listener.
package com.taobao.downloader.adpater.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadListener2;
import com.alrivik.feature.download.DownloadTask2;

import java.io.File;
import java.util.List;

import app.downloader.model.DownloadItem;
import app.downloader.task.TaskItem;
import app.downloader.task.TaskParams;

public class SimpleTaskManager {

    /** Queues the items of one task. */
    public void b(List<TaskItem> taskItems, final TaskParams params) {
        for (TaskItem taskItem : taskItems) {
            final DownloadItem item = taskItem.item;
            String path = !TextUtils.isEmpty(item.savePath) ? item.savePath
                    : new File(taskItem.storeDir, fileName(item.url)).getAbsolutePath();
            DownloadTask2 task = new DownloadTask2.DownloadRequestBuilder()
                    .setUrl(item.url)
                    .setPath(path)
                    .setCallback(new DownloadListener2() {
                        @Override
                        public void onComplete(int id, int engineId, String filePath) {
                            if (params.listener != null) {
                                params.listener.onSuccess(String.valueOf(params.taskId), filePath);
                            }
                        }

                        @Override
                        public void onFail(int id, int errorCode, String message) {
                            if (params.listener != null) {
                                params.listener.onError(item.url, errorCode, message);
                            }
                        }
                    })
                    .build();
            DownloadConstants.getHolder().getTaskManager().addTask(task);
        }
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }
}
