/*
 * Drives document OCR for scanned pages by assembling process chains and queueing them on
 * PaperTaskManager instances. preRecognizeAndCache runs a background chain that stores its image
 * path and PaperInfo in OcrCacheManager, and it keeps the running task registered under cacheKey
 * until that task ends. recognizeOrReuseTask either waits for such a pending task or runs at once.
 * executeRecognition extends the shared chain with UpdateResultDataNode and a mapping node, and
 * reports to the caller's callback at most once. Both task managers are created lazily, and
 * sessionId, docId, traceParams and edgeDetectEnabled are read when a task is built, so setters
 * must run before the recognize call they should affect.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.main.PaperImageCache;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.Network;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.capture.PaperInfo;
import app.scan.crop.CropParams;
import app.study.imagemodel.OcrImageInfo;
import app.camera.stat2.CropPerfReporter;
import app.timing.UpdateResultDataNode;
import util.StringUtils;
import app.walle.ProcessListener;

public class DocOcrController extends BaseResultPageManager {

    /**
     * Tag for preOcrTaskManager; it stays null when the no-argument constructor is used.
     */
    private String scanId;

    /**
     * Runs background pre-recognition tasks. It is built on the first preRecognizeAndCache call
     * and reused after that.
     */
    private PaperTaskManager<OcrImageInfo> preOcrTaskManager;
    /**
     * Runs user-facing recognition tasks. It is built on the first executeRecognition call, tagged
     * with that call's session_id extra, and it is the only manager cancelAll clears.
     */
    private PaperTaskManager<OcrImageInfo> taskManager;

    /**
     * Extra parameters handed to every new UpdateResultDataNode; they may gain a trace_id entry in
     * executeRecognition.
     */
    @Nullable
    private HashMap<String, String> traceParams;

    /**
     * Passed to UpdateResultDataNode.setAnimated; true unless setEdgeDetectEnabled changes it.
     */
    private boolean edgeDetectEnabled = true;

    /**
     * Copied into each new UpdateResultDataNode as its base URL.
     */
    private String docId;
    /**
     * Copied into each new UpdateResultDataNode as its entry tab; only recognizeWithSessionId sets
     * it.
     */
    private String sessionId;

    public DocOcrController() {
    }

    /**
     * Builds and queues one recognition task: the recognize chain, then UpdateResultDataNode for
     * the page, then a node that records the subject name for cacheKey. extraParams must be
     * non-null, since source_id is always looked up in it. The callback, when given, gets at most
     * one result even though two listener methods can report.
     */
    private void executeRecognition(final String imageId,
                                    final int pageIndex, final int pageCount, final int totalPages,
                                    final String cacheKey, final String filePath,
                                    final boolean singleLineOnly,
                                    final float[] detectRect, final float[] cropRect,
                                    final OcrResultCallback callback, HashMap<String, String> extraParams,
                                    final String ocrTaskId, final boolean needsRecheck,
                                    final CropSessionContext backCropContext,
                                    final String pageName, final String sourceFrom,
                                    final int pageRotation, final String recognitionType, final boolean needsEdgeCorrection) {
        long startMs = System.currentTimeMillis();
        // When a crop performance session is active, its id is added as trace_id. traceParams is
        // created if absent; if it came from setExtraParams, the caller's own map receives the
        // entry.
        if (!TextUtils.isEmpty(CropPerfReporter.sessionId)) {
            if (traceParams == null) {
                traceParams = new HashMap<>();
            }
            traceParams.put("trace_id", CropPerfReporter.sessionId);
}
final boolean singleLineOnly2 = TextUtils.isEmpty(filePath);
        final ProcessChainBuilder chain = buildRecognizeChain(cacheKey, filePath, detectRect, cropRect, extraParams, backCropContext, pageName, sourceFrom, pageRotation, recognitionType, needsEdgeCorrection, pageIndex);
        final UpdateResultDataNode updateNode = new UpdateResultDataNode(getHelper(), imageId, pageIndex, pageCount, totalPages);
        // Correction is skipped unless the caller asked for a recheck.
        updateNode.setSkipCorrect(!needsRecheck);
        updateNode.setKeepPageOpen(singleLineOnly);
        updateNode.setShowToast(false);
        updateNode.setBaseUrl(docId);
        updateNode.setAnimated(edgeDetectEnabled);
        updateNode.putExtraParams(traceParams);
        updateNode.setEntryTab(sessionId);
        // The final node runs after the update node. It records cacheKey against the subject name
        // in the shared OcrImageInfo, then reports success with no output whatever its input was.
        final ProcessChainBuilder updateChain = chain.then(updateNode).then(new IProcessNode("temp_set_cache_id") {
            @Override
            protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
                Boolean isSuccess = (Boolean) input;
                OcrImageInfo ocrInfo = (OcrImageInfo) nodeContext.global;
                PaperImageCache.getInstance().putMapping(cacheKey, ocrInfo.getSubjectName());
                resultCallback.onResult(true, nodeContext, null);
            }
        });
        // Guards the callback so that whichever of onNodeResult or onNodeFinish runs first
        // reports, and the other returns silently.
        final AtomicBoolean resultReported = new AtomicBoolean(false);
        final PaperNodeTask uiTask = new PaperNodeTask(updateChain);
        uiTask.withBizName(recognitionType == null ? "word" : recognitionType);
        uiTask.withTag("scan_document_ocr");
        uiTask.addListener(new ProcessListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNodeMessage(int msgType, IProcessNode node, Object result) {

            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                long endMs = System.currentTimeMillis();
                if (callback != null && resultReported.compareAndSet(false, true)) {
                    if (success) {
                        callback.onResult(true, null);
                    } else {
                        // The failure message depends on connectivity at that moment: offline
                        // gives the network error text, online gives the no-word tip.
                        String errorMsg;
                        if (!Network.isConnected()) {
                            errorMsg = ResourceUtil.getString(R.string.sk_ocr_error_network);
                        } else {
                            errorMsg = ResourceUtil.getString(R.string.sk_ocr_error_no_word_tip);
                        }
                        callback.onResult(false, errorMsg);
                    }
}
}

            @Override
            public void onNodeCancel(IProcessNode node) {

            }

            // onNodeFinish reports failure with the generic recognition message only when
            // onNodeResult has not already reported a result.
            @Override
            public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
                String errorMsg = ResourceUtil.getString(R.string.sk_ocr_error_recognition);
                if (callback != null && resultReported.compareAndSet(false, true)) {
                    callback.onResult(false, errorMsg);
                }
            }
});
        uiTask.withTag("ScanDocumentOcr");
        uiTask.withBizName(recognitionType != null ? recognitionType : "word");
        // Built once, so the manager's tag and concurrency come from the first call; later calls
        // reuse it.
        if (taskManager == null) {
            PaperTaskManager.Builder builder = new PaperTaskManager.Builder<>();
            builder.setTag(extraParams.get("session_id"));
            builder.setMaxConcurrency(getMaxConcurrentNum());
            taskManager = builder.build();
        }
        OcrImageInfo ocrImageInfo = new OcrImageInfo();
        // A supplied source_id becomes the id of the queued OcrImageInfo.
        if (extraParams.containsKey("source_id")) {
            ocrImageInfo.id = extraParams.get("source_id");
        }
        // Category and scene come from the crop context when one is given. A null context or an
        // empty value falls back to "default"; for example, a context returning category X and an
        // empty scene yields X and default.
        String category = "default";
        String scene = "default";
        if (backCropContext != null) {
            category = backCropContext.getCategory();
            scene = backCropContext.getScene();
        }
        if (TextUtils.isEmpty(category)) {
            category = "default";
        }
        if (TextUtils.isEmpty(scene)) {
            scene = "default";
        }
        CropParams cropParams = new CropParams();
        // The task key is the caller's ocrTaskId, whereas preRecognizeAndCache uses the
        // recognition type.
        cropParams.setTaskKey(ocrTaskId);
        cropParams.setCategory(category);
        cropParams.setScene(scene);
        cropParams.setPageType("photo");
        ocrImageInfo.status = cropParams;
        taskManager.addTask(ocrImageInfo, uiTask);
}

    /**
     * Concurrency limit for a newly built task manager: 5 on high-end devices, 2 otherwise, unless
     * max_word_ocr_concurrent_num holds a positive integer. For example, "8" yields 8, while a
     * blank value, "0", anything parsed to 0 or a parse that throws keeps the device default.
     */
    private static int getMaxConcurrentNum() {
        int defaultMaxNum = SystemUtil.isHighEndDevice() ? 5 : 2;
        String configNum = CMSService.getInstance().getParamConfig("max_word_ocr_concurrent_num", null);
        if (!StringUtils.isBlank(configNum)) {
            try {
                int configMaxNum = StringUtils.parseIntOrDefault(configNum, 0);
                if (configMaxNum > 0) {
                    return configMaxNum;
                }
            } catch (Throwable ignore) {

            }

        }
        return defaultMaxNum;
    }

    /**
     * Forwards every argument unchanged to executeRecognition; the listeners in
     * recognizeOrReuseTask call it when a pending task completes.
     */
    private void dispatchRecognition(String imageId, int pageIndex, int pageCount, int totalPages,
                                 String cacheKey, String filePath,
                                 boolean singleLineOnly,
                                 float[] detectRect, float[] cropRect,
                                 OcrResultCallback callback,
                                 HashMap<String, String> extraParams,
                                 String ocrTaskId, boolean needsRecheck,
                                 CropSessionContext backCropContext,
                                 String pageName, String sourceFrom, int pageRotation,
                                 String recognitionType, boolean needsEdgeCorrection) {
        executeRecognition(imageId, pageIndex, pageCount, totalPages, cacheKey, filePath, singleLineOnly, detectRect, cropRect, callback, extraParams, ocrTaskId, needsRecheck, backCropContext, pageName, sourceFrom, pageRotation, recognitionType, needsEdgeCorrection);
}

    /**
     * Shared front of both recognition paths. The chain starts from filePath when it is non-empty,
     * otherwise from cacheKey, and OcrPageInitFlow receives that same choice as its flag. Argument
     * order matters, because the flows store cropRect as edge points and pageRotation as their
     * crop mode.
     */
    private ProcessChainBuilder buildRecognizeChain(String cacheKey, String filePath, float[] detectRect, float[] cropRect,
                                                    HashMap<String, String> extraParams, CropSessionContext backCropContext,
                                                    String pageName, String sourceFrom, int pageRotation,
                                                    String recognitionType, boolean needsEdgeCorrection, int pageCount) {
        boolean singleLineOnly = !TextUtils.isEmpty(filePath);
        return ProcessChainBuilder
                .fromValue(singleLineOnly ? filePath : cacheKey, OcrImageInfo.class)
                .thenChainFactory(new OcrPageInitFlow(this, singleLineOnly, cropRect, detectRect, filePath, pageName, sourceFrom, pageRotation, needsEdgeCorrection, extraParams, backCropContext, cacheKey))
                .thenChainFactory(new OcrCacheOrRecognizeFlow(this, cacheKey, filePath, detectRect, singleLineOnly, pageCount, extraParams, recognitionType));
    }

    /**
     * Replaces traceParams with the given map itself, or with null; a later executeRecognition may
     * add trace_id to that map.
     */
    public void setExtraParams(@Nullable HashMap<String, String> extraParams) {
        traceParams = extraParams;
}

    /**
     * Stores sessionId for the tasks built from now on, then recognizes with edge correction off.
     */
    public void recognizeWithSessionId(
            final String imageId, final int pageIndex, final int pageCount, final int totalPages,
            final String cacheKey, final String filePath,
            final boolean singleLineOnly, final float[] detectRect, final float[] cropRect,
            final OcrResultCallback callback, final HashMap<String, String> extraParams,
            final String taskKey, final boolean isRecheck,
            final CropSessionContext backCropContext,
            final String pageName, final String sourceFrom, final int pageRotation,
            final String recognitionType, String sessionId
    ) {
        this.sessionId = sessionId;
        recognizeOrReuseTask(imageId, pageIndex, pageCount, totalPages, cacheKey, filePath, singleLineOnly, detectRect, cropRect, callback, extraParams, taskKey, isRecheck, backCropContext, pageName, sourceFrom, pageRotation, recognitionType, false);
}

    /**
     * Runs recognition for cacheKey. If a pre-recognition task is still registered under that key,
     * it waits for it so the image path that task cached can be used.
     */
    public void recognizeOrReuseTask(final String imageId, final int pageIndex, final int pageCount, final int totalPages, final String cacheKey, final String filePath, final boolean singleLineOnly, final float[] detectRect, final float[] cropRect, final OcrResultCallback callback, final HashMap<String, String> extraParams, final String taskKey, final boolean isRecheck, final CropSessionContext backCropContext, final String pageName, final String sourceFrom, final int pageRotation, final String recognitionType, final boolean needsEdgeCorrection) {
        int cacheVersion = OcrCacheManager.cacheVersion;
        PaperNodeTask preocrTask = OcrCacheManager.getInstance().getTask(cacheKey);
        Objects.toString(preocrTask);
        // The pending task gets a listener, and dispatched ensures only its first completion
        // signal starts recognition.
        if (preocrTask != null) {
            final AtomicBoolean dispatched = new AtomicBoolean(false);
            preocrTask.addListener(new ProcessListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onNodeMessage(int msgType, IProcessNode node, Object result) {

                }

                @Override
                public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                    if (!dispatched.compareAndSet(false, true)) return;
                    // After a result, the file path is read from OcrCacheManager, where the
                    // cache_pre_ocr node stores any secondary path it found; the caller's filePath
                    // is not used on this path.
                    DocOcrController.this.dispatchRecognition(imageId, pageIndex, pageCount, totalPages,
                            cacheKey, OcrCacheManager.getInstance().getFilePath(cacheKey),
                            singleLineOnly, detectRect, cropRect, callback, extraParams, taskKey,
                            isRecheck, backCropContext, pageName, sourceFrom, pageRotation, recognitionType, needsEdgeCorrection);
                }

                @Override
                public void onNodeCancel(IProcessNode node) {

                }

                @Override
                public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
                    // onNodeFinish falls back to the caller's own file path; only the first of
                    // this and onNodeResult dispatches recognition.
                    if (!dispatched.compareAndSet(false, true)) return;
                    DocOcrController.this.dispatchRecognition(imageId, pageIndex, pageCount, totalPages,
                            cacheKey, filePath,
                            singleLineOnly, detectRect, cropRect, callback, extraParams, taskKey,
                            isRecheck, backCropContext, pageName, sourceFrom, pageRotation, recognitionType, needsEdgeCorrection);
                }
});
        } else {
            // With no pending task, an empty filePath falls back to any path cached for cacheKey;
            // a non-empty filePath is used as is.
            String resultFilePath = filePath;
            if (TextUtils.isEmpty(resultFilePath)) {
                resultFilePath = OcrCacheManager.getInstance().getFilePath(cacheKey);
            }
            executeRecognition(imageId, pageIndex, pageCount, totalPages, cacheKey,
                    resultFilePath,
                    singleLineOnly, detectRect, cropRect, callback, extraParams, taskKey,
                    isRecheck, backCropContext, pageName, sourceFrom, pageRotation, recognitionType, needsEdgeCorrection);
        }
    }

    /**
     * Starts background recognition for cacheKey and caches its outputs for a later
     * recognizeOrReuseTask. The chain uses cropRect as both detect and crop rect, with no extras,
     * no crop context and edge correction off.
     */
    public void preRecognizeAndCache(String cacheKey, String filePath, final float[] cropRect, String recognitionType, String pageName, String sourceFrom, int pageRotation, int pageCount) {
        long startMs = System.currentTimeMillis();
        boolean singleLineOnly = TextUtils.isEmpty(filePath);
        final ProcessChainBuilder chain = buildRecognizeChain(cacheKey, filePath, cropRect, cropRect, (HashMap<String, String>) null, (CropSessionContext) null, pageName, sourceFrom, pageRotation, recognitionType, false, pageCount).then(new IProcessNode("cache_pre_ocr") {
@Override
            protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
                PaperInfo paperInfo = (PaperInfo) input;
                // The secondary image path is cached only when the result carries a non-empty one.
                if (paperInfo != null && !TextUtils.isEmpty(paperInfo.getSecondaryPath())) {
                    System.currentTimeMillis();
                    int cacheVersion = OcrCacheManager.cacheVersion;
                    OcrCacheManager.getInstance().putFilePath(cacheKey, paperInfo.getSecondaryPath());
                }
                // The result is stored under cacheKey plus cropRect whenever the chain has a
                // global OcrImageInfo, even if paperInfo is null. This is the same key shape
                // OcrCacheOrRecognizeFlow checks.
                if (nodeContext.global != null) {
                    OcrCacheManager.CacheKey cacheKeys = new OcrCacheManager.CacheKey(cacheKey, cropRect);
                    int cacheVersion2 = OcrCacheManager.cacheVersion;
                    OcrCacheManager.getInstance().putResult(cacheKeys, paperInfo);
}
resultCallback.onResult(true, nodeContext, null);
}
});
        PaperNodeTask ocrTask = new PaperNodeTask(chain);
        ocrTask.withBizName(recognitionType == null ? "word" : recognitionType);
        ocrTask.withTag("ScanDocumentOcr");
        ocrTask.addListener(new ProcessListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNodeMessage(int msgType, IProcessNode node, Object result) {

            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                // Both a result and a finish unregister the task, so later recognizeOrReuseTask
                // calls for this key take the direct path.
                int cacheVersion = OcrCacheManager.cacheVersion;
                OcrCacheManager.getInstance().removeTask(cacheKey);
}

            @Override
            public void onNodeCancel(IProcessNode node) {

            }

            @Override
            public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
                int cacheVersion = OcrCacheManager.cacheVersion;
                OcrCacheManager.getInstance().removeTask(cacheKey);
}
});
        // Created on first use with scanId as its tag; its concurrency is fixed at that point.
        if (preOcrTaskManager == null) {
            PaperTaskManager.Builder<OcrImageInfo> builder = new PaperTaskManager.Builder<>();
            builder.setTag(scanId);
            builder.setMaxConcurrency(getMaxConcurrentNum());
            preOcrTaskManager = builder.build();
        }
        OcrImageInfo preOcrInfo = new OcrImageInfo();
        CropParams preOcrCropParams = new CropParams();
        // The recognition type serves as the task key here.
        preOcrCropParams.setTaskKey(recognitionType);
        preOcrCropParams.setCategory("default");
        preOcrCropParams.setScene("default");
        preOcrCropParams.setPageType("photo");
        preOcrInfo.status = preOcrCropParams;
        int cacheVersion = OcrCacheManager.cacheVersion;
        // The task is registered before being queued, so its removal on completion always
        // follows the registration.
        OcrCacheManager.getInstance().putTask(cacheKey, ocrTask);
        preOcrTaskManager.addTask(preOcrInfo, ocrTask);
}

    /**
     * Clears only taskManager, leaving background tasks on preOcrTaskManager untouched. It does
     * nothing if no recognition has built a manager yet.
     */
    public void cancelAll() {
        if (taskManager != null) {
            taskManager.clearAll();
}
}

    /**
     * Takes effect only for tasks built after this call.
     */
    public void setDocId(String docId) {
        this.docId = docId;
}

    /**
     * Read when each task is built, so it does not change tasks already queued.
     */
    public void setEdgeDetectEnabled(boolean enabled) {
        edgeDetectEnabled = enabled;
}

    /**
     * scanId becomes the tag of preOcrTaskManager when that manager is first built.
     */
    public DocOcrController(String scanId) {
        this.scanId = scanId;
}

    static {
        ResourceUtil.getString(R.string.sk_ocr_error_recognition);
        ResourceUtil.getString(R.string.sk_ocr_error_no_word_tip);
}
}
