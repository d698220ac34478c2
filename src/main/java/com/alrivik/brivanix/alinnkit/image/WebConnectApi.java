/*
 * Implements the ar.webconnect JS call, which uploads one or more images through a node-based
 * processing chain and reports back through an ImageInfoResultCallback. execute checks the
 * parameters and packs the cache id, url, cache-id list and ext object into an OcrImageInfo. It
 * then picks one of three builders: a list of cache ids, a single cache id, or a url only. Each
 * builder links nodes that produce a PaperInfo, pass it to FilterUploadNode2 and end in a
 * WebConvert node, which copies the upload result into the OcrImageInfo at context.global. Each
 * path wraps its chain in a PaperNodeTask tagged webcon_jsapi and queues it on a new
 * PaperTaskManager.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.PaperInfo;
import app.capture.ScanSource;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.FilterInputCreateNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.MultiPicCompressNode;
import com.alrivik.feature.study.edit.task.process.MultiPicCompressNode2;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import app.study.imagemodel.OcrImageInfo;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.walle.ProcessListener;
import app.context2.Logger2;
import photo.upload.RequestOptions2;
import app.util5.StringUtils2;
import app.camera.request.FilterUploadNode2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebConnectApi implements JsApiExecutor {

    @Override
    public boolean checkAuth(String method, String url, String jssdkVersion) {
        // Unlike the other image APIs here, which let every caller through, this one defers to the
        // SDK manager's check on the method, page url and SDK version.
        return JsSdkManager.getInstance().checkAuth(method, url, jssdkVersion);
    }

    @Override
    public String execute(String method, JSONObject param, int jsCallbackId, String urlBeforeRedirect, ResultCallback callback) {
        if (TextUtils.equals(method, "ar.webconnect")) {
            // A null param gets INVALID_PARAM with an empty message; any other method name falls
            // through to return null and sends no reply.
            if (param == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    String originImgUrl;
                    String originCacheId = param.optString("originCacheId");
                    JSONArray originCacheIdList = param.optJSONArray("originCacheIdList");
                    String product = param.optString("product");
                    JSONObject ext = param.optJSONObject("ext");
                    originImgUrl = param.optString("originImgUrl");
                    // requestOptions stays null when requestConfig is absent. Each field is set
                    // only when its key is present, so a missing key keeps the RequestOptions2
                    // default.
                    RequestOptions2 requestOptions = null;
                    JSONObject requestOptionsObj = param.optJSONObject("requestConfig");
                    if (requestOptionsObj != null) {
                        requestOptions = new RequestOptions2();
                        if (requestOptionsObj.has("disableHttp2")) {
                            requestOptions.disableHttp2 = requestOptionsObj.optBoolean("disableHttp2");
                        }
                        if (requestOptionsObj.has("requestHost")) {
                            requestOptions.serverUrl = requestOptionsObj.optString("requestHost");
                        }
                        if (requestOptionsObj.has("recordUnetMetric")) {
                            requestOptions.metricsEnabled = requestOptionsObj.optBoolean("recordUnetMetric");
                        }
                    }
                    // A call needs product plus at least one image source: a cache id, a url or a
                    // non-empty cache-id list. For example, product with only originImgUrl passes
                    // and takes the url chain.
                    boolean isList = originCacheIdList != null && originCacheIdList.length() > 0;
                    if ((!TextUtils.isEmpty(originCacheId) || !TextUtils.isEmpty(originImgUrl) || isList) && !TextUtils.isEmpty(product)) {
                        boolean outputStat = param.optBoolean("outputStat");
                        String bizName = param.optString("bizName");
                        OcrImageInfo imageInfo = new OcrImageInfo();
                        // OcrImageInfo fields are reused to carry request data: the subject name
                        // holds the cache id, the tag list holds the cache-id list, and the grade
                        // holds the original image url. The chains below read these back.
                        imageInfo.setSubjectName(originCacheId);
                        if (isList) {
                            ArrayList<String> mOriginImageUrlList = new ArrayList<>();
                            for (int i = 0; i < originCacheIdList.length(); i++) {
                                String originUrl = originCacheIdList.optString(i);
                                mOriginImageUrlList.add(originUrl);
                            }
                            imageInfo.setTagList(mOriginImageUrlList);
                        }
                        imageInfo.setGrade(originImgUrl);
                        imageInfo.setExtraJson(ext);
                        ImageInfoResultCallback imageInfoResultCallback = new ImageInfoResultCallback(this, outputStat, imageInfo, callback);
                        // The list takes priority over the other sources. Otherwise a blank or
                        // all-whitespace cache id goes to the url chain; for example,
                        // originCacheId "  " passes the check above and then uploads by url.
                        // optString returns "" for a missing key, so trim never sees null.
                        if (isList) {
                            webConnectCacheList(product, bizName, requestOptions, imageInfo, imageInfoResultCallback);
                        } else if (originCacheId.trim().isEmpty()) {
                            webConnectByUrl(product, bizName, requestOptions, imageInfo, imageInfoResultCallback);
                        } else {
                            webConnectByCacheId(product, bizName, requestOptions, imageInfo, imageInfoResultCallback);
                        }
                    } else {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is empty"));
                    }
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "params is empty"));
                }
            }
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        // The SDK is asked to run execute on the main thread, so parsing and chain setup start
        // there.
        return true;
    }

    /**
     * Uploads several cached pages in one request. It resolves each tag-list entry to a file path,
     * compresses the pages, and packs the resulting paths into a PaperInfo together with the ext
     * values and request options. It then uploads that PaperInfo and copies the result into the
     * image info.
     */
    private void webConnectCacheList(@NonNull String product, String bizName, RequestOptions2 requestOptions, OcrImageInfo imageInfo, ProcessListener callback) {
        // Ext values are flattened to strings before the chain is built. A key whose value
        // getString rejects is skipped, so the other keys still reach the request.
        HashMap<String, String> extras = new HashMap<>();
        JSONObject jsonExtra = imageInfo.getExtraJson();
        if (jsonExtra != null) {
            Iterator<String> keys = jsonExtra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    extras.put(key, jsonExtra.getString(key));
                } catch (JSONException e) {
                    //ignore
                }
            }
        }
        List<String> tagList = imageInfo.getTagList();
        ProcessChainBuilder<OcrImageInfo> builder = ProcessChainBuilder.fromNode(new IProcessNode<Void, OcrImageInfo, ScanSource>("ClearCorrectImage") {
            @Override
            protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, Void context2, @NonNull @NotNull NodeCallback<ScanSource> callback) {
                ArrayList<String> pageList = new ArrayList<>();
                for (String srcPath : tagList) {
                    String correctPath = CyleRioUtils.resolveCacheText(srcPath);
                    pageList.add(correctPath);
                }
                // The first resolved path becomes the ScanSource's main path and all paths become
                // its pages. get(0) cannot meet an empty list, because this method is only reached
                // when isList in execute found at least one entry.
                ScanSource scanSource = new ScanSource(pageList.get(0));
                scanSource.setPages(pageList);
                callback.onResult(true, context, scanSource);
            }
        }).then(new MultiPicCompressNode<>());
        MultiPicCompressNode2 compressNode = new MultiPicCompressNode2<>();
        // Caps the second compress node's input at 1048576, which is 1024 × 1024 bytes.
        compressNode.withMaxInputBytes(1048576L);
        ProcessChainBuilder<OcrImageInfo> chain = builder.then(compressNode).then(new IProcessNode<CacheItem.SmartImageCache, OcrImageInfo, PaperInfo>("") {
            @Override
            protected void processInner(@NonNull NodeContext<OcrImageInfo> context, CacheItem.SmartImageCache cache, @NonNull NodeCallback<PaperInfo> callback) {
                // The compress stage must hand over a MultiPathCache here; any other
                // SmartImageCache type fails this cast.
                List<String> pathList = ((CacheItem.MultiPathCache) cache).getPaths();
                PaperInfo paperInfo = new PaperInfo(product, -1, pathList);
                paperInfo.putParams(extras);
                paperInfo.setUploadResult(requestOptions);
                callback.onResult(true, context, paperInfo);
            }
        }).then(new FilterUploadNode2<PaperInfo, PaperInfo>()).then(new IProcessNode<PaperInfo, OcrImageInfo, OcrImageInfo>("WebConvert") {
            @Override
            protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, PaperInfo resultPaperInfo, @NonNull @NotNull NodeCallback<OcrImageInfo> callback) {
                OcrImageInfo ocrImageInfo = context.global;
                ocrImageInfo.setCropPath(resultPaperInfo.getTitle());
                ocrImageInfo.setImagePath(resultPaperInfo.getSubtitle());
                // A url the caller gave is kept; only an empty grade takes the uploaded result's
                // secondary path.
                if (TextUtils.isEmpty(ocrImageInfo.getGrade())) {
                    ocrImageInfo.setGrade(resultPaperInfo.getSecondaryPath());
                }
                ocrImageInfo.setResultJson(resultPaperInfo.getExtraJson());
                // The final node emits no value; its outcome lives in the OcrImageInfo it has just
                // filled in.
                callback.onResult(true, context, null);
            }
        });
        PaperTaskManager<OcrImageInfo, OcrImageInfo> taskManager = new PaperTaskManager<>();
        PaperNodeTask nodeTask = new PaperNodeTask(chain);
        nodeTask.withTag("webcon_jsapi");
        // A blank bizName falls back to the product, so bizName "" with product "x" gives "x".
        nodeTask.withBizName(StringUtils2.isBlank(bizName) ? product : bizName);
        nodeTask.addListener(callback);
        // imageInfo is both the task's input here and the object that execute gave to the result
        // callback.
        taskManager.addTask(imageInfo, nodeTask);
    }

    /**
     * Uploads a single cached image. The kind of cache item found for the cache id decides the
     * first stage. That stage is followed by compression, a filter input node carrying the
     * product, url and ext values, the upload, and the WebConvert node.
     */
    private void webConnectByCacheId(@NonNull String product, String bizName, RequestOptions2 requestOptions, OcrImageInfo imageInfo, ProcessListener callback) {
        HashMap<String, String> extras = new HashMap<>();
        JSONObject jsonExtra = imageInfo.getExtraJson();
        if (jsonExtra != null) {
            Iterator<String> keys = jsonExtra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    extras.put(key, jsonExtra.getString(key));
                } catch (JSONException e) {
                    //ignore
                }
            }
        }
        // The cache id kept in the subject name is looked up once, while the chain is being built.
        // A BitmapCache is passed on directly as a BitmapHolder; any other item goes through a
        // PaperInfo and is decoded from a file path.
        String cacheId = imageInfo.getSubjectName();
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
        ProcessChainBuilder<OcrImageInfo> builder;
        if (cacheItem instanceof CacheItem.BitmapCache) {
            builder = ProcessChainBuilder.fromNode(new IProcessNode<Void, OcrImageInfo, BitmapHolder>("ClearCorrectImage") {
                @Override
                protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, Void context2, @NonNull @NotNull NodeCallback<BitmapHolder> callback) {
                    callback.onResult(true, context, new BitmapHolder(((CacheItem.BitmapCache) cacheItem).getBitmap()));
                }
            });
        } else {
            builder = ProcessChainBuilder.fromNode(new IProcessNode<Void, OcrImageInfo, PaperInfo>("ClearCorrectImage") {
                @Override
                protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, Void context2, @NonNull @NotNull NodeCallback<PaperInfo> callback) {
                    // The PaperInfo holds the cache id and the original url in its third and
                    // fourth slots, plus the product. Extras and request options are attached the
                    // same way as in the list chain.
                    PaperInfo paperInfo = new PaperInfo(null, null, imageInfo.getSubjectName(), imageInfo.getGrade(), product, -1);
                    paperInfo.putParams(extras);
                    paperInfo.setUploadResult(requestOptions);
                    callback.onResult(true, context, paperInfo);
                }
            }).then(new IProcessNode<PaperInfo, OcrImageInfo, ScanSource>("convertNode") {
                @Override
                protected void processInner(@NonNull NodeContext<OcrImageInfo> context, PaperInfo paperInfo, @NotNull NodeCallback<ScanSource> callback) {
                    OcrImageInfo ocrImageInfo = context.global;
                    // The cache is read again when the node runs, using the id in the context's
                    // image info. A FileCache gives its file path and a SmartImageCache its
                    // getPath2 path. Anything else, a missing entry included, since instanceof is
                    // false for null, logs and fails the node.
                    CacheItem cacheItem = CacheManager.getInstance().getCacher().get(ocrImageInfo.getSubjectName());
                    String path = null;
                    if (cacheItem instanceof CacheItem.FileCache) {
                        path = ((CacheItem.FileCache) cacheItem).getFilePath();
                    } else if (cacheItem instanceof CacheItem.SmartImageCache) {
                        path = ((CacheItem.SmartImageCache) cacheItem).getPath2();
                    } else {
                        Logger2.e("not support image format");
                        callback.onResult(false, context, null);
                        return;
                    }
                    ScanSource scanSource = new ScanSource(path);
                    callback.onResult(true, context, scanSource);
                }
            }).then(new BitmapDecoder<>());
        }
        ProcessChainBuilder<OcrImageInfo> compressed = builder.then(new PicCompressProcessNode<>());
        FilterInputCreateNode filterNode = new FilterInputCreateNode<BitmapHolder, PaperInfo>(product);
        // In this chain the filter node, not a PaperInfo, carries the request url taken from the
        // grade and the ext values.
        filterNode.setRequestUrl(imageInfo.getGrade());
        filterNode.addParams(extras);
        compressed.then(filterNode).then(new FilterUploadNode2<PaperInfo, PaperInfo>()).then(new IProcessNode<PaperInfo, OcrImageInfo, OcrImageInfo>("WebConvert") {
            @Override
            protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, PaperInfo paperInfo, @NonNull @NotNull NodeCallback<OcrImageInfo> callback) {
                OcrImageInfo ocrImageInfo = context.global;
                ocrImageInfo.setCropPath(paperInfo.getTitle());
                ocrImageInfo.setImagePath(paperInfo.getSubtitle());
                // Same rule as the list chain: an original url the caller gave wins over the
                // uploaded secondary path.
                if (TextUtils.isEmpty(ocrImageInfo.getGrade())) {
                    ocrImageInfo.setGrade(paperInfo.getSecondaryPath());
                }
                ocrImageInfo.setResultJson(paperInfo.getExtraJson());
                callback.onResult(true, context, null);
            }
        });
        PaperTaskManager<OcrImageInfo, OcrImageInfo> taskManager = new PaperTaskManager<>();
        PaperNodeTask nodeTask = new PaperNodeTask(builder);
        nodeTask.withTag("webcon_jsapi");
        // A blank bizName again falls back to the product name.
        nodeTask.withBizName(StringUtils2.isBlank(bizName) ? product : bizName);
        nodeTask.addListener(callback);
        taskManager.addTask(imageInfo, nodeTask);
    }

    /**
     * Uploads by url alone. The first node builds a PaperInfo from the cache id, url and product
     * and copies each ext value into it; the upload and WebConvert nodes follow.
     */
    public static void webConnectByUrl(@NonNull String product, String bizName, RequestOptions2 requestOptions, OcrImageInfo image, ProcessListener callback) {
        ProcessChainBuilder<OcrImageInfo> chain = ProcessChainBuilder.fromNode(new IProcessNode<Void, OcrImageInfo, PaperInfo>("ClearCorrectImage") {
            @Override
            protected void processInner(@NonNull NodeContext<OcrImageInfo> context, Void context2, @NonNull NodeCallback<PaperInfo> callback) {
                PaperInfo paperInfo = new PaperInfo(null, null, image.getSubjectName(), image.getGrade(), product, -1);
                JSONObject jsonExtra = image.getExtraJson();
                // Unlike the other two chains, here the ext values are read when the node runs and
                // are added one by one through putParam; a value getString rejects is skipped.
                if (jsonExtra != null) {
                    Iterator<String> keys = jsonExtra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            paperInfo.putParam(key, jsonExtra.getString(key));
                        } catch (JSONException e) {
                            //ignore
                        }
                    }
                }
                paperInfo.setUploadResult(requestOptions);
                callback.onResult(true, context, paperInfo);
            }
        });
        chain.then(new FilterUploadNode2<PaperInfo, PaperInfo>()).then(new IProcessNode<PaperInfo, OcrImageInfo, Object>("WebConvert") {
            @Override
            protected void processInner(@NonNull @NotNull NodeContext<OcrImageInfo> context, PaperInfo paperInfo, @NonNull @NotNull NodeCallback<Object> callback) {
                OcrImageInfo ocrImageInfo = context.global;
                ocrImageInfo.setCropPath(paperInfo.getTitle());
                ocrImageInfo.setImagePath(paperInfo.getSubtitle());
                // A null or empty grade takes the secondary path, which matches the
                // TextUtils.isEmpty test in the other chains.
                if (ocrImageInfo.getGrade() == null || ocrImageInfo.getGrade().isEmpty()) {
                    ocrImageInfo.setGrade(paperInfo.getSecondaryPath());
                }
                ocrImageInfo.setResultJson(paperInfo.getExtraJson());
                // Unlike the other WebConvert nodes, this one passes on a snapshot of the
                // context's stat info, and setEnableCacheOutput(true) is applied to it.
                callback.onResult(true, context, context.statInfo.snapshot());
            }
        }.setEnableCacheOutput(true));
        PaperTaskManager<OcrImageInfo, OcrImageInfo> taskManager = new PaperTaskManager<>();
        PaperNodeTask nodeTask = new PaperNodeTask(chain);
        nodeTask.withTag("webcon_jsapi");
        // A blank bizName falls back to the fixed name scan_document here, not to the product.
        nodeTask.withBizName(StringUtils2.isBlank(bizName) ? "scan_document" : bizName);
        nodeTask.addListener(callback);
        taskManager.addTask(image, nodeTask);
    }
}
