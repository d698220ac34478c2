/*
 * Turns render results into JS replies and trace reports. onError, and each failure path in
 * onSuccess, report failure on the span and reply UNKNOWN_ERROR with JSON from
 * RenderJsApiHandler.toErrorJson. Success needs a non-blank output path pointing to an existing,
 * non-empty file. That file is then registered with SmartImageCache, and its cache id is returned,
 * plus selected render stats when present.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.efs.tracing.Span;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.brivanix.cache.CacheItem;

import app.jssdk.ResultCallback;
import render.RenderListener;
import trace.RenderTraceHelper;
import app.util5.StringUtils2;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

class RenderCallback implements RenderListener {
    final RenderJsApiHandler owner;
    final Span span;
    final ResultCallback callback;

    RenderCallback(RenderJsApiHandler owner, Span span, ResultCallback resultCallback) {
        this.owner = owner;
        this.span = span;
        this.callback = resultCallback;
    }

    @Override
    public void onError(String errorMessage) {
        RenderTraceHelper.INSTANCE.report(span, false, errorMessage);
        callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, RenderJsApiHandler.toErrorJson(owner, "render error:" + errorMessage)));
    }

    @Override
    public void onSuccess(String outputPath, float[] renderStats) {
        Arrays.toString(renderStats);
        // A blank path is reported before any file access.
        if (StringUtils2.isBlank(outputPath)) {
            RenderTraceHelper.INSTANCE.report(span, false, "file path is zero");
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, RenderJsApiHandler.toErrorJson(owner, "render not return file")));
        } else {
            File file = new File(outputPath);
            // A missing file and a zero-length file both fall through to the same failure below.
            if (file.exists() && file.length() > 0L) {
                RenderTraceHelper.INSTANCE.report(span, true, outputPath);
                try {
                    // The page receives the cache id, not the file path.
                    String cacheSource = CacheItem.SmartImageCache.cacheSource(outputPath);
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("cacheId", cacheSource);
                    // only the size and timing entries of the 11 render stats are reported
                    if (renderStats != null && renderStats.length == 11) {
                        // Indices 0 and 1 go to item_width and item_height, and 8 to 10 go to
                        // font_dl_tm, material_dl_tm and render_tm; indices 2 to 7 are not sent.
                        jSONObject.put("item_width", renderStats[0]);
                        jSONObject.put("item_height", renderStats[1]);
                        jSONObject.put("font_dl_tm", renderStats[8]);
                        jSONObject.put("material_dl_tm", renderStats[9]);
                        jSONObject.put("render_tm", renderStats[10]);
                    }
                    callback.onResult(new JSApiResult(JsResultStatus.OK, jSONObject));
                    return;
                } catch (Throwable e) {
                    callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, RenderJsApiHandler.toErrorJson(owner, "Exception:" + e)));
                    return;
                }
            }
            // Reached when the file is missing or empty.
            RenderTraceHelper.INSTANCE.report(span, false, "file length is zero");
            callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, RenderJsApiHandler.toErrorJson(owner, "render file size is zero")));
        }
    }
}
