/*
 * Turns a list of local image files into one asset upload task and can show a progress overlay.
 * uploadAssets reports an initial (0, total) progress, then moves to a background thread. There
 * uploadRecordedImages runs each image through a processing chain one at a time, collecting
 * results through a ResultCollector. If nothing is collected, a toast runnable carrying the result
 * callback is posted. Otherwise the results become ordered picture records in a task record handed
 * to AssetIncreaseManager, with UploadResultCallback as its local-save callback. showLoading and
 * dismissLoading manage a single loading view on the current window.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.context2.AppContextHolder;
import app.capture.PaperInfo;
import app.capture.ScanSource;
import app.walle.SmartCorrectNode;
import app.scan.detect.MultiPointDetectNode;
import app.fileio2.FileUtils2;
import app.study.imagemodel.OcrImageInfo;
import message.EventDispatcher;
import message.MessageIds;
import app.camera.request.FilterUploadNode2;

public class SnifferAssetUploadHelper {

    /**
     * Null means no overlay is showing; showLoading creates it and dismissLoading clears it.
     */
    private CameraProcessLoadingView loadingView;

    /**
     * Detaches the view and nulls the field, so the next showLoading builds a fresh view.
     */
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.hide();
            if (loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            loadingView = null;
        }
    }

    /**
     * The text and maximum are set only when the view is created; later calls update only the
     * progress until dismissLoading runs.
     */
    public void showLoading(int current, int total, String message) {
        if (loadingView == null) {
            loadingView = new CameraProcessLoadingView(AppContextHolder.getContext());
            loadingView.setLoadingText(message);
            loadingView.show();
            // The current window arrives through a message callback. The view is added full-size
            // to its layer container only if the window is non-null and the view has no parent
            // yet.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                @Override
                public void onReceiveValue(AbsWindow activeWindow) {
                    if (activeWindow != null && loadingView.getParent() == null) {
                        activeWindow.getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
                    }
                }
            });
            loadingView.setProgressMax(total);
        }
        loadingView.setProgress(current);
    }

    public void uploadAssets(String parentId, List<String> paths,
                             ValueCallback2<Pair<Integer, Integer>> progressCallback,
                             ValueCallback2<AssetIncreaseTaskRecord> resultCallback) {

        // Returns without calling either callback when there are no paths.
        if (paths == null || paths.isEmpty()) return;

        int totalCount = paths.size();

        if (progressCallback != null) {
            progressCallback.onReceiveValue(new Pair<>(0, totalCount));
        }

        // Runs off the caller's thread because uploadRecordedImages blocks on a latch for each
        // image.
        ThreadManager.execute(() -> uploadRecordedImages(SnifferAssetUploadHelper.this, paths, progressCallback, totalCount, resultCallback, parentId));
    }

    public static void uploadRecordedImages(SnifferAssetUploadHelper helper, List<String> filePaths,
                                            ValueCallback2<Pair<Integer, Integer>> progressCallback,
                                            int totalCount, ValueCallback2<AssetIncreaseTaskRecord> resultCallback, String parentId) {
        final ArrayList<SniffResultItem> sniffResults = new ArrayList<>();
        for (String filePath : filePaths) {
            // Skipped paths (empty or zero-size) still count in totalCount, which is passed to
            // each collector.
            if (TextUtils.isEmpty(filePath) || FileUtils2.getFileSize(filePath) == 0) continue;

            // 逐张处理，等待当前图片处理完成后再处理下一张
            CountDownLatch countDownLatch = new CountDownLatch(1);
            try {
                processSingleImage(filePath, new ResultCollector(helper, sniffResults, progressCallback, totalCount, countDownLatch));
                // Any exception, including an interrupted await, moves on to the next file.
                countDownLatch.await();
            } catch (Exception ex) {
            }
        }
        if (sniffResults.isEmpty()) {
            ThreadManager.post(2, new ShowToastRunnable(resultCallback));
            return;
        }
        AssetIncreaseTaskRecord taskRecord = new AssetIncreaseTaskRecord("assets_screen_record");
        taskRecord.setParentId(parentId);
        // The name is the screen-recorder string resource, an underscore, and the formatted
        // current time.
        taskRecord.setFileName(ResourceUtil.getString(R.string.sk_screen_recorder) + "_" + ExportNameHelper.formatCurrentTime());
        taskRecord.setLocalAssetSaveCallBack(new UploadResultCallback(helper, resultCallback, taskRecord));
        taskRecord.setUploadSource("ALBUM");
        ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        // Order starts at 1 and follows the order in which results were collected.
        int order = 1;
        Iterator<SniffResultItem> iterator = sniffResults.iterator();
        while (iterator.hasNext()) {
            SniffResultItem resultItem = iterator.next();
            AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
            // The item's path becomes the origin path, text the result path, extra the result URL,
            // and name the origin URL.
            pictureRecord.setOriginPath(resultItem.path);
            pictureRecord.setResultPath(resultItem.text);
            pictureRecord.setResultUrl(resultItem.extra);
            pictureRecord.setOriginUrl(resultItem.name);
            pictureRecord.setOrder(order++);
            pictureRecords.add(pictureRecord);
        }
        taskRecord.setPicList(pictureRecords);
        AssetIncreaseManager.getInstance().addAssetUploadTask(taskRecord);
    }

    private static void processSingleImage(String path, ValueCallback2<SniffResultItem> valueCallback) {
        // Detection and correction run only when both modules are ready.
        boolean enableScan = BrivaNixImageJsApi.ensureModuleReady(CyleRioWindowManager.PAPER_DETECT_MODE_ID)
                && BrivaNixImageJsApi.ensureModuleReady("baizheng");

        OcrImageInfo ocrImageInfo = new OcrImageInfo();
        // The first node ignores its input and emits a ScanSource for the path, which the decoder
        // then turns into a bitmap.
        ProcessChainBuilder builder = ProcessChainBuilder.fromNode(new IProcessNode("") {
            @Override
            protected void processInner(@NonNull IProcessNode.NodeContext context, Object in,
                                        @NonNull IProcessNode.ResultCallback resultCallback) {
                resultCallback.onResult(true, context, new ScanSource(path));
            }
        }).then(new BitmapDecoder<>());
        // With scanning enabled, the chain is decode, multi-point detect with errors enabled,
        // smart correct, then compress; otherwise it goes straight from decode to compress.
        if (enableScan) {
            MultiPointDetectNode detectNode = new MultiPointDetectNode<>();
            detectNode.setAlgoName(CyleRioWindowManager.PAPER_DETECT_MODE_ID);
            builder = builder
                    .then(detectNode.setErrorEnable(true))
                    .then(new SmartCorrectNode<>());
        }
        ProcessChainBuilder chainBuilder = builder
                .then(new PicCompressProcessNode<>())
                .then(new IProcessNode("") {
                    @Override
                    protected void processInner(@NonNull IProcessNode.NodeContext context, Object in,
                                                @NonNull IProcessNode.ResultCallback resultCallback) {
                        // The cast assumes the compress node outputs a SmartImageCache; its key
                        // becomes both the image path and the PaperInfo source for the filter
                        // upload.
                        CacheItem cacheItem = (CacheItem.SmartImageCache) in;
                        // The cast assumes context.global is an OcrImageInfo, the same type passed
                        // to addTask below.
                        OcrImageInfo ocrInfo = (OcrImageInfo) context.global;
                        ocrInfo.setImagePath(cacheItem.getKey());
                        PaperInfo paperInfo = new PaperInfo(null, null, cacheItem.getKey(), null, "filter", -1);
                        paperInfo.putParam("genre", "screen_enhance");
                        paperInfo.putParam("auto_rotate", "true");
                        paperInfo.putParam("rectify", "True");
                        resultCallback.onResult(true, context, paperInfo);
                    }
                })
                .then(new FilterUploadNode2())
                .then(new IProcessNode("PaintFinish") {
                    @Override
                    protected void processInner(@NonNull IProcessNode.NodeContext context, Object in,
                                                @NonNull IProcessNode.ResultCallback resultCallback) {
                        // Copies the upload node's PaperInfo into the OCR info: subtitle to image
                        // path, title to crop path, and secondary path to grade, overwriting the
                        // image path set earlier.
                        PaperInfo paperInfo = (PaperInfo) in;
                        OcrImageInfo ocrInfo = (OcrImageInfo) context.global;
                        ocrInfo.setImagePath(paperInfo.getSubtitle());
                        ocrInfo.setCropPath(paperInfo.getTitle());
                        ocrInfo.setGrade(paperInfo.getSecondaryPath());
                        resultCallback.onResult(true, context, null);
                    }
                });
        // A new manager and task are built for each image; ProcessResultListener gets the OCR
        // info, the path and the caller's callback.
        PaperTaskManager taskManager = new PaperTaskManager<>();
        PaperNodeTask task = new PaperNodeTask(chainBuilder);
        task.withTag("sniffer");
        task.withBizName("screen_recorder");
        task.addListener(new ProcessResultListener(ocrImageInfo, path, valueCallback));
        taskManager.addTask(ocrImageInfo, task);
    }
}
