/*
 * Handles the camera.paintremover JS call. The parameters are read on a posted thread, turned into
 * a ScanTaskBuilder and sent as an OPEN_PAINT_REMOVER message. The DetectResult that later reaches
 * the task's listener is turned into a single-item JSON reply. The pendingResult field keeps that
 * listener reachable between the request and the result.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.ucweb.common.util.thread.ThreadManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.scan3.ScanExtras;
import app.scan3.ScanTaskBuilder;
import detect.DetectItem;
import detect.DetectResult;
import renneto.RenneToKeys;
import mask.MaskInfo;
import message.EventDispatcher;
import message.MessageIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintRemoverJsApi implements JsApiExecutor {
    /**
     * This strong reference is needed because the task only gets a WeakReference to the listener;
     * without the field, the lambda could be garbage-collected before the result arrives. Each new
     * call replaces it, so an earlier request's listener is then only weakly held.
     */
    private ValueCallback2<DetectResult> pendingResult;

    @Override
    public String execute(String apiName, JSONObject params, int paramType, String callId, ResultCallback callback) {
        if (TextUtils.equals(apiName, "camera.paintremover")) {
            // The work is posted through ThreadManager with id 2. Every call returns null at once,
            // and the answer comes later through the callback.
            ThreadManager.post(2, () -> startPaintRemover(this, params, callback));
        }
        return null;
    }

    @Override
    public boolean checkAuth(String url, String method, String callback) {
        return JsSdkManager.getInstance().checkAuth(url, method, callback);
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }

    /**
     * The reply always has status OK and code 0, with one data item. The result cache id and url
     * (from the first item) and the mask from extras are added only when dirty is true, so a
     * non-dirty result carries just dirty:false.
     */
    private void sendPaintRemoverResult(@NonNull List<DetectItem> items, @Nullable ScanExtras extras, boolean dirty, ResultCallback callback) {
        JSONObject result = new JSONObject();
        try {
            JSONArray dataArray = new JSONArray();
            JSONObject itemJson = new JSONObject();
            itemJson.put("dirty", dirty);
            if (dirty && !items.isEmpty()) {
                DetectItem item = items.get(0);
                itemJson.put("result_cache_id", item.getCacheId());
                itemJson.put("result_url", item.getResultUrl());
            }

            if (extras != null && extras.detection != null && dirty) {
                MaskInfo maskInfo = extras.detection;
                JSONArray maskArray = new JSONArray();
                JSONObject maskJson = new JSONObject();
                maskJson.put("maskId", maskInfo.getMaskId());
                maskJson.put("type", maskInfo.getType());
                maskJson.put("maskBase64", maskInfo.getBase64());
                maskJson.put("maskUrl", maskInfo.getMaskUrl());
                maskArray.put(maskJson);
                itemJson.put("mask_type", maskArray);
            }
            dataArray.put(itemJson);
            result.put("data", dataArray);
            result.put("code", 0);
        } catch (JSONException ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }

    public static void startPaintRemover(PaintRemoverJsApi handler, JSONObject params, ResultCallback callback) {
        // JS parameter names map onto builder setters as they stand: tab_id to mode, show_cache_id
        // to doc name, show_url to biz id, origin_cache_id to custom name, origin_url to preview
        // path, session_id to summary, business to page title and pay_entry to camera mode.
        String mode = params.optString("tab_id");
        boolean autoRotate = params.optBoolean("need_rectify");
        String cacheId = params.optString("show_cache_id");
        String entry = params.optString("pay_entry");
        String imageUrl = params.optString("show_url");
        String customName = params.optString("origin_cache_id");
        String previewPath = params.optString("origin_url");
        String summary = params.optString("session_id");
        String genre = params.optString("genre");
        JSONArray maskArray = params.optJSONArray("mask_type");
        JSONObject logMap = params.optJSONObject("log_map");
        String business = params.optString("business");
        String fromCameraStr = params.optString("is_export");

        // The listener clears pendingResult on its first call and answers once. A null result, or
        // a null or empty item list, is reported as an empty, non-dirty reply.
        handler.pendingResult = result -> {
            handler.pendingResult = null;
            if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
                handler.sendPaintRemoverResult(result.getItems(), result.getExtras(), result.isSuccess(), callback);
            } else {
                handler.sendPaintRemoverResult(new ArrayList<>(), null, false, callback);
            }
        };

        ScanTaskBuilder task = new ScanTaskBuilder();
        task.setMode(mode);
        task.setNeedRectify(autoRotate);
        task.setPageTitle(business);
        task.setCameraMode(entry);
        task.setDocName(cacheId);
        task.setBizId(imageUrl);
        task.setCustomName(customName);
        task.setPreviewPath(previewPath);
        // Only the exact string "1" sets fromCamera; a missing is_export gives "" and therefore
        // false.
        task.setFromCamera("1".equals(fromCameraStr));
        // An empty session_id gets a fresh id from PaperNodeTask.generateTaskId. A non-empty genre
        // such as "math" becomes "math|", and an empty genre sets null.
        task.setSummary(TextUtils.isEmpty(summary) ? PaperNodeTask.generateTaskId() : summary);
        task.setHint(TextUtils.isEmpty(genre) ? null : (genre + "|"));
        task.setListener(new WeakReference<>(handler.pendingResult));

        // Only the first JSON object in mask_type becomes the task's ScanExtras detection.
        // Non-object entries before it are passed over, and the break ignores everything after it.
        if (maskArray != null && maskArray.length() > 0) {
            for (int i = 0; i < maskArray.length(); ++i) {
                JSONObject maskJson = maskArray.optJSONObject(i);
                if (maskJson != null) {
                    ScanExtras extras = new ScanExtras();
                    String maskId = maskJson.optString("maskId");
                    String type = maskJson.optString("type");
                    String maskBase64 = maskJson.optString("maskBase64");
                    String maskUrl = maskJson.optString("maskUrl");
                    MaskInfo maskInfo = new MaskInfo(maskBase64, type, maskId);
                    maskInfo.setMaskUrl(maskUrl);
                    extras.detection = maskInfo;
                    task.setConfig(extras);
                    break;
                }
            }
        }

        // Without log_map, no query-from or entry config is set; with it, missing keys default to
        // "shoot" and "default".
        if (logMap != null) {
            task.putConfig(RenneToKeys.QUERY_FROM, logMap.optString("query_from", "shoot"));
            task.putConfig(RenneToKeys.ENTRY, logMap.optString("entry", "default"));
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PAINT_REMOVER, 0, 0, task);
    }
}
