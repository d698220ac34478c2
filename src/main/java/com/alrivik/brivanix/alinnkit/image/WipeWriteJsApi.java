/*
 * Handles the "ar.wipewrite" JS API call. It checks the arguments and parses the eight-number
 * document polygon. It then fills a PaperImageInfo with the source cache id, URL and crop rect,
 * and queues a processing chain on a new PaperTaskManager. DstImageResultCallback listens on that
 * task and sends the reply once a node reports its result. Every bad-argument path replies right
 * away and stops.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.TestPaperFileCacheConvertNode;
import com.alrivik.feature.study.edit.task.process.TestPaperSetFilterDataNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.cache.CacheManager;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.testpaper.node.TestPaperConvertFilterNode;
import app.walle.ProcessListener;
import app.camera.request.WipeWriteNode;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WipeWriteJsApi implements JsApiExecutor {

    private void runWipeTask(PaperImageInfo imageInfo, ProcessListener listener) {
        PaperTaskManager paperTaskManager = new PaperTaskManager();
        ProcessChainBuilder chainBuilder = null;
        Object object = null;
        // The cache is only consulted when an id was given, so a URL-only request gets the empty
        // start node.
        if (imageInfo.originImageCacheId != null) {
            object = CacheManager.getInstance().getCacher().get(imageInfo.originImageCacheId);
        }
        // A cache hit begins by converting the cached entry, decoding it to a bitmap, and
        // compressing it.
        if (object != null) {
            chainBuilder =
                    ProcessChainBuilder.fromNode(new TestPaperFileCacheConvertNode())
                            .then(new BitmapDecoder<>())
                            .then(new PicCompressProcessNode<>());
        } else {
            // no cached source image: start the chain with an empty node
            chainBuilder = ProcessChainBuilder.fromNode(new IProcessNode<Void, Void, Void>("SetNullImageCache") {
                @Override
                protected void processInner(@NonNull @NotNull NodeContext<Void> context, Void aVoid, @NonNull @NotNull IProcessNode.ResultCallback<Void, Void> callback2) {
                    callback2.onResult(true, context, null);
                }
            });
        }
        // The same three tail nodes follow either start: filter conversion, then wipe write, then
        // filter data.
        chainBuilder.then(new TestPaperConvertFilterNode())
                .then(new WipeWriteNode<>())
                .then(new TestPaperSetFilterDataNode());
        // The tag, business name, legacy flag and listener are all set before addTask hands the
        // task and image info to the manager.
        PaperNodeTask task = new PaperNodeTask(chainBuilder);
        task.withTag("wipe_jsapi");
        task.withBizName("paper");
        task.withLegacy(true);
        task.addListener(listener);
        paperTaskManager.addTask(imageInfo, task);
    }

    @Override
    public String execute(String method, JSONObject argsJson, int callbackId,
                          String webMethodName, ResultCallback callback) {
        if (!TextUtils.equals(method, "ar.wipewrite")) {
            return null;
        }
        if (argsJson == null) {
            JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
            callback.onResult(jsApiResult);
            return null;
        }

        String cacheId = null;
        String originUrl = null;
        String documentPoint = null;
        float[] documentPointFArr = null;

        try {
            // optString with a null fallback gives null when cache_id is absent, and origin_url is
            // read only if present, so either source may be missing.
            cacheId = argsJson.optString("cache_id", null);
            if (argsJson.has("origin_url")) {
                originUrl = argsJson.getString("origin_url");
            }
            // getString throws a JSONException when document_poly is absent, which leads to the
            // UNKNOWN_ERROR reply in the catch below.
            documentPoint = argsJson.getString("document_poly");
            // At least one of the cache id or origin URL must be non-empty, as must the polygon; a
            // request with neither an id nor a URL is rejected with "params is empty".
            if ((TextUtils.isEmpty(cacheId) && TextUtils.isEmpty(originUrl))
                    || TextUtils.isEmpty(documentPoint)) {
                JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is empty");
                callback.onResult(jsApiResult);
                return null;
            }
            if (TextUtils.isEmpty(documentPoint)) {
                documentPointFArr = null;
            } else {
                // The polygon must split into exactly eight comma-separated floats, four x,y
                // corners. For example, "0,0,100,0,100,80,0,80" parses fully, while "1,2,3" or
                // nine values give null.
                String[] strs = documentPoint.split(",");
                if (strs != null && strs.length == 8) {
                    float[] fArr = new float[8];
                    for (int i = 0; i < strs.length; ++i) {
                        try {
                            float f = Float.parseFloat(strs[i]);
                            fArr[i] = f;
                        } catch (Exception e) {
                            // One unparsable value, such as "a", discards the whole array rather
                            // than keeping a partial one.
                            fArr = null;
                            break;
                        }
                    }
                    documentPointFArr = fArr;
                } else {
                    documentPointFArr = null;
                }
            }
            if (documentPointFArr == null) {
                JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "document_poly params is error");
                callback.onResult(jsApiResult);
                return null;
            }

            // The same info object goes to the task and to DstImageResultCallback, which later
            // reads the destination URL and cache id from it.
            PaperImageInfo info = new PaperImageInfo();
            info.originImageCacheId = cacheId;
            info.originImageUrl = originUrl;
            info.setCropRect(documentPointFArr);

            runWipeTask(info, new DstImageResultCallback(this, info, callback));

        } catch (JSONException e) {
            JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            callback.onResult(jsApiResult);
            return null;
        }

        // The reply for a started task arrives later through DstImageResultCallback, not through
        // this return value.
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return true;
    }

    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }
}
