/*
 * Receives the outcome of the image combine as a Flutter MethodChannel result and turns it into a
 * JS API reply. A success whose data object holds a combinePath also posts a long-image preview
 * event with the file name, entry and picture count, then replies OK with code 0. A success
 * without a combinePath replies OK with code -2 and a message. An error, or a success with no data
 * object, replies UNKNOWN_ERROR.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import message.EventDispatcher;
import message.MessageIds;
import jssdk.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONException;

class CombineResultCallback implements MethodChannel.Result {
    final CombineLongImageApi owner;
    final String fileName;
    final String entry;
    final ResultCallback callback;
    /**
     * The resolved source paths; only their count is read, as the picture number handed to the
     * preview.
     */
    final List paths;

    CombineResultCallback(CombineLongImageApi owner, String fileName, String entry, List paths, boolean saveAsset, ResultCallback callback) {
        this.owner = owner;
        this.fileName = fileName;
        this.entry = entry;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "combine error:" + errorMessage));
    }

    @Override
    public void notImplemented() {

    }

    @Override
    public void success(@Nullable Object result) {
        ResultCallback callback = this.callback;
        // The result must be a fastjson JSONObject, while the reply below is built with org.json;
        // its data entry chooses between the three branches.
        JSONObject jsonResults = ((JSONObject) result).getJSONObject("data");

        if (jsonResults != null) {
            String combinePath = jsonResults.getString("combinePath");
            if (!TextUtils.isEmpty(combinePath)) {
                int size = paths.size();
                // This repeats the emptiness test of the enclosing if, so in this branch the
                // preview event is always posted.
                if (combinePath != null && !combinePath.isEmpty()) {
                    LongImagePreviewContext previewContext = new LongImagePreviewContext();
                    previewContext.setImagePath(combinePath);
                    previewContext.setFileName(fileName);
                    previewContext.setEntry(entry);
                    previewContext.setPicSelectNumber(String.valueOf(size));
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LONG_IMAGE_PREVIEW, 0, 0, previewContext);
                }
                // Code 0 inside an OK status tells the page the combine worked; the JSONException
                // catch only satisfies the checked put signature.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("code", 0);
                } catch (JSONException e) {
                    //do nothing
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
            } else {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    // An empty combinePath is reported as code -2, still inside an OK status, with
                    // a message saying the total length is too long and asking the user to combine
                    // only some of the pictures.
                    jsonObject.put("code", -2);
                    jsonObject.put("msg", "总长度超了，请选择部分图片合并");
                } catch (JSONException e) {
                    //do nothing
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
            }
        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "combine error: no data"));
        }
    }
}
