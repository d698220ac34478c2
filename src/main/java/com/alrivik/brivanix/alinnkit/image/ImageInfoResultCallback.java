/*
 * Process listener that reports an OCR image task to the JS side. On a node result, it packs the
 * image info's paths, result JSON and grade, plus an optional stat map taken from the node, into a
 * JSON reply. On node finish, it sends an UNKNOWN_ERROR reply with the text "request cancel".
 * Start, message and cancel events are ignored.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;
import jssdk.ResultCallback;
import app.walle.ProcessListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageInfoResultCallback implements ProcessListener {

    /**
     * When true, the node's consumed output is read as a stat map and attached under the statMap
     * key.
     */
    final boolean withStat;

    final OcrImageInfo imageInfo;

    final ResultCallback callback;

    final WebConnectApi webConnectApi;

    ImageInfoResultCallback(
        WebConnectApi webConnectApi,
        boolean withStat, OcrImageInfo imageInfo,
        ResultCallback callback
    ) {
        this.webConnectApi = webConnectApi;
        this.withStat = withStat;
        this.imageInfo = imageInfo;
        this.callback = callback;
    }

    @Override
    public void onNodeMessage(int i, IProcessNode iProcessNode, Object o) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeCancel(IProcessNode iProcessNode) {
    }

    @Override
    public void onNodeResult(boolean b, @Nullable IProcessNode<?, ?, ?> iProcessNode) {
        Map<?, ?> statMap = null;
        if (withStat) {
            try {
                // The node's consume() result is cast to a map. Any failure, including a null node
                // or output of another type, leaves statMap null.
                statMap = (Map<?, ?>) iProcessNode.consume();
            } catch (Exception exception) {
                statMap = null;
            }
        }


        final OcrImageInfo info = imageInfo;

        JSONObject result = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            JSONObject item = new JSONObject();
            // Each field is only written when it is non-null, so the item holds just the keys the
            // task filled in.
            if (info.getImagePath() != null) {
                item.put("cacheId", info.getImagePath());
            }
            if (info.getCropPath() != null) {
                item.put("imageUrl", info.getCropPath());
            }
            if (info.getResultJson() != null) {
                item.put("extJson", info.getResultJson());
            }
            if (info.getGrade() != null) {
                // The grade value is sent under the originImgUrl key.
                item.put("originImgUrl", info.getGrade());
            }
            if (withStat) {
                JSONObject statMapJson = null;
                try {
                    // a missing stat map ends up as an empty object
                    statMapJson = new JSONObject();
                    // Keys become strings through String.valueOf; for example, an Integer key 3
                    // becomes "3". An exception part way through replaces the partly filled object
                    // with an empty one.
                    for (Map.Entry<?, ?> entry : statMap.entrySet()) {
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        statMapJson.put(String.valueOf(key), value);
                    }
                } catch (Exception e) {
                    statMapJson = new JSONObject();
                }
                item.put("statMap", statMapJson);
            }
            data.put(item);
            result.put("data", data);

            // The code is 0 here regardless of the node's boolean.
            result.put("code", 0);
        } catch (JSONException e) {
        }

        result.toString();
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result);
        callback.onResult(jsApiResult);
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode iProcessNode) {
        // Every finish event sends this error reply, independent of any reply already sent from
        // onNodeResult.
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "request cancel");
        callback.onResult(jsApiResult);
    }
}
