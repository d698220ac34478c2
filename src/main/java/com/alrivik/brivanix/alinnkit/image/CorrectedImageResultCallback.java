/*
 * Process listener that turns the outcome of an image-correction task into a JS API reply. When a
 * node reports its result, it builds JSON from the corrected image URL and cache id held in the
 * shared PaperImageInfo and sends it to the JS callback. Start, message, cancel and finish events
 * do nothing.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import jssdk.ResultCallback;
import app.context2.Logger2;
import app.walle.ProcessListener;

import org.json.JSONArray;
import org.json.JSONObject;

class CorrectedImageResultCallback implements ProcessListener {

    final PaperImageInfo imageInfo;

    final ResultCallback callback;

    CorrectedImageResultCallback(
        BrivaNixImageJsApi brivaNixImageJsApi,
        PaperImageInfo imageInfo,
        ResultCallback callback
    ) {
        this.imageInfo = imageInfo;
        this.callback = callback;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeResult(boolean b, @Nullable IProcessNode iProcessNode) {
        final ResultCallback callback = this.callback;
        final PaperImageInfo imageInfo = this.imageInfo;
        try {
            JSONObject result = new JSONObject();
            // The data array is only added when a corrected URL exists, so a task that produced no
            // URL yields a reply holding just the code field.
            if (imageInfo.correctImageUrl != null) {
                JSONArray dataArray = new JSONArray();
                JSONObject item = new JSONObject();
                item.put("correctImgUrl", imageInfo.correctImageUrl);
                item.put("correctCacheId", imageInfo.correctImageCacheId);
                dataArray.put(item);
                result.put("data", dataArray);
            }
            // code mirrors the node's boolean. For example, b=true with a URL set gives
            // {data:[{correctImgUrl, correctCacheId}], code:0}, while b=false gives code -1.
            result.put("code", b ? 0 : -1);

            result.toString();
            JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
            callback.onResult(jsApiResult);
        } catch (Exception e) {
            // Any failure while building the JSON is logged and reported as UNKNOWN_ERROR with an
            // empty message, so the JS side still gets an answer.
            Logger2.error("", e);
            JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            callback.onResult(jsApiResult);
        }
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
