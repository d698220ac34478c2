/*
 * Turns a looked-up image path into a Flutter reply posted via ThreadManager.post(2, ...). A null
 * path gives DownloadErrorReplyTask; any other path gives a success envelope whose data holds
 * imagePath and isFromCache.
 */
package com.alrivik.feature.selsara.api;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

public final class ImagePathResultCallback implements ValueCallback {
    public final MethodChannel.Result result;

    public ImagePathResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override  // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        String imagePath = (String) value;
        MethodChannel.Result result = this.result;
        if (imagePath == null) {
            ThreadManager.post(2, new DownloadErrorReplyTask(result));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("imagePath", imagePath);
        // isFromCache is true whichever lookup branch produced the path, including a fresh
        // download.
        data.put("isFromCache", true);
        ThreadManager.post(2, new SuccessReplyTask(result, data));
    }
}
