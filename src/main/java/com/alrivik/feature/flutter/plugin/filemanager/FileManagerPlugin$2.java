/*
 * Turns M3U8-to-MP4 conversion callbacks into onM3U8ToMP4TaskStatusChanged JSON events for
 * Flutter, each tagged with the source and output paths. The code field marks the state: 0 for
 * success, 1 for progress and 2 for error. Progress and error put their details in a nested data
 * map, and an error also logs the payload and queues a toast.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.text.TextUtils;

import app.json.JsonUtil;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.m3u8tomp4.util.M3U8ConvertHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

class FileManagerPlugin$2 implements M3U8ConvertHelper.ConvertCallback {

    final String val$sourcePath;
    final String val$outPath;
    final String val$fallbackMsg;

    FileManagerPlugin$2(FileManagerPlugin this$0, String val$sourcePath, String val$outPath, String val$fallbackMsg) {
        this.val$sourcePath = val$sourcePath;
        this.val$outPath = val$outPath;
        this.val$fallbackMsg = val$fallbackMsg;
    }

    @Override
    public void onSuccess(int i) {
        Map<String, Object> eventInfo = new HashMap();
        eventInfo.put("code", 0);
        eventInfo.put("sourcePath", val$sourcePath);
        eventInfo.put("outPath", val$outPath);
        String json = JsonUtil.toJson(eventInfo);

        FlutterViewRegistry.getInstance().dispatchJsEvent("onM3U8ToMP4TaskStatusChanged", json);
    }

    @Override
    public void onError(int level, String msg, int stage) {
        Map<String, Object> map = new HashMap();
        map.put("code", 2);
        map.put("sourcePath", val$sourcePath);
        map.put("outPath", val$outPath);
        Map<String, Object> eventInfo = new HashMap();
        // The callback's level, msg and stage arguments are sent as errorCode, errorMsg and
        // executeStep.
        eventInfo.put("errorCode", level);
        eventInfo.put("errorMsg", msg);
        eventInfo.put("executeStep", stage);
        map.put("data", eventInfo);
        String json = JsonUtil.toJson(map);
        FlutterViewRegistry.getInstance().dispatchJsEvent("onM3U8ToMP4TaskStatusChanged", json);

        // The toast is posted through ThreadManager with code 2 rather than shown directly. A
        // non-empty fallbackMsg replaces the generic conversion-error string.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String sb = ResourceUtil.getString(R.string.m3u8_convert_video_error);
                if (!TextUtils.isEmpty(val$fallbackMsg)) {
                    sb = val$fallbackMsg;
                }
                ToastManager.getInstance().showCommonToast(sb, 0);
            }
        };
        ThreadManager.post(2, r);
        ULog.i("uploadM3U8ToMP4", "fail:" + json);
    }

    @Override
    public void onProgress(int level) {
        Map<String, Object> map = new HashMap();
        map.put("code", 1);
        map.put("sourcePath", val$sourcePath);
        map.put("outPath", val$outPath);
        Map<String, Object> eventInfo = new HashMap();
        // Each progress call sends a full event; nothing here throttles or skips repeated values.
        eventInfo.put("progress", level);
        map.put("data", eventInfo);
        String json = JsonUtil.toJson(map);
        FlutterViewRegistry.getInstance().dispatchJsEvent("onM3U8ToMP4TaskStatusChanged", json);
    }
}
