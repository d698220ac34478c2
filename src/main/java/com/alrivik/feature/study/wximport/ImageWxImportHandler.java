/*
 * Image variant of BaseWxImportHandler, fixed to type 0 with its own importing text. It selects
 * downloaded tasks whose retry value is -3 and whose file exists on disk. These tasks are either
 * serialised into a JSONArray or counted. Both methods apply the same filter, so the count matches
 * the number of entries added unless a JSONException drops one.
 */
package com.alrivik.feature.study.wximport;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.download3.DownloadTask2;
import app.fileio2.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信 图片 文件导入处理类
 */
public class ImageWxImportHandler extends BaseWxImportHandler {

    public ImageWxImportHandler() {
        super(0); // 0 = 图片类型
        importingText = ResourceUtil.getString(R.string.sk_importing_and_scan_images);
    }

    /**
     * 填充图片数组到 JSONArray
     * @param array JSONArray 要填充的数组
     */
    public void fillImageArray(@NonNull JSONArray array) {
        // A null task list leaves the array unchanged.
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask2 downloadTask = tasks.get(i);
                if (downloadTask != null && downloadTask.getRetryTimes() == -3) {
                    String filePath = downloadTask.getNotificationTitle();
                    if (FileUtils2.exists(filePath)) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("file_path", filePath);
                            // select_idx is the position in tasks, not in the array. If only tasks
                            // 0 and 2 qualify, the entries carry 0 and 2.
                            obj.put("select_idx", i);
                            obj.put("file_type", "image");
                            // The name comes from getTargetPath, the modify time from getSpeed and
                            // the size from getLastModifiedTime.
                            obj.put("file_name", downloadTask.getTargetPath());
                            obj.put("modify_time", downloadTask.getSpeed());
                            obj.put("size", downloadTask.getLastModifiedTime());
                            obj.put("upload_source", "WX_EXPORT");
                            array.put(obj);
                        } catch (JSONException ignored) {}
                    }
                }
            }
        }
    }

    /**
     * 计数有效的图片数量
     */
    public int countValidImages() {
        int count = 0;
        // Tasks is read here without a null check, so it must be set before this is called.
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask2 downloadTask = tasks.get(i);
            if (downloadTask != null && downloadTask.getRetryTimes() == -3) {
                String filePath = downloadTask.getNotificationTitle();
                if (FileUtils2.exists(filePath)) {
                    count++;
                }
            }
        }
        return count;
    }
}
