/*
 * Process listener for the wipe-write task started by WipeWriteJsApi. When a node reports its
 * result, it sends the destination image URL and cache id from the shared PaperImageInfo, with a
 * code, to the JS callback. Start, message, cancel and finish events do nothing.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import jssdk.ResultCallback;
import app.walle.ProcessListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DstImageResultCallback implements ProcessListener {
    final PaperImageInfo imageInfo;

    final ResultCallback callback;

    final WipeWriteJsApi wipeWriteJsApi;

    DstImageResultCallback(
        WipeWriteJsApi wipeWriteJsApi,
        PaperImageInfo imageInfo,
        ResultCallback callback
    ) {
        this.wipeWriteJsApi = wipeWriteJsApi;
        this.imageInfo = imageInfo;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean b, @Nullable IProcessNode iProcessNode) {
        final PaperImageInfo imageInfo = this.imageInfo;
        JSONObject result = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            JSONObject item = new JSONObject();
            // The item is added even when these values are null; org.json's put with a null value
            // removes the key, so the item can end up empty.
            item.put("image_url", imageInfo.dstImageUrl);
            item.put("dst_cache_id", imageInfo.dstImageCacheId);
            data.put(item);
            result.put("data", data);
            // code is 0 when the node succeeded and -1 otherwise.
            result.put("code", b ? 0 : -1);
        } catch (JSONException e) {
        }

        result.toString();
        // The status is OK whatever the node's outcome; the JS side reads success or failure from
        // the code field.
        final JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
        final ResultCallback callback = this.callback;
        callback.onResult(jsApiResult);
    }

    @Override
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object o) {
    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode iProcessNode) {
    }
}
