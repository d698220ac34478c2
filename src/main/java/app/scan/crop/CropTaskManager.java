/*
 * Starts cropping and recognition jobs requested from JavaScript, the photo picker and the camera.
 * Each public method creates a fresh OcrImageInfo and builds a node chain: buildCropChain for the
 * JS requests, CropTaskBuilder for photo and camera. It then attaches a listener that reports the
 * result and registers the task with its chain in the single PaperTaskManager. The JS chains start
 * from a cached image when the cache id resolves, otherwise from a download of the given URL.
 * Depending on the method, they end in OCR upload, image correction, or reporting a cache id. One
 * WebResultJsEventHelper is shared by startCrop and the photo and camera tasks.
 */
package app.scan.crop;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.RegionImageDecoder;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;

import app.capture.BitmapHolder;
import app.capture.Quad;
import appenv.AppEnvironment;
import jssdk.JsCallback;
import app.calnezo.DownloadImageNode;
import app.calnezo.ImageCropNode;
import app.calnezo.TakePictureNode;
import app.study.imagemodel.OcrImageInfo;
import app.timing.BuildOcrFilterNode;
import app.timing.CropRectCache;
import app.timing.SetCropRectNode;
import app.timing.UpdateResultDataNode;
import app.camera.request.FilterUploadNode2;
import util.StringUtils;
import app.walle.CorrectNodeBase;
import app.walle.WalleCorrectNode;
import app.walle.ProcessListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 裁剪服务类
 */
public class CropTaskManager {
    /**
     * Holds every task added by this instance; each public method hands it the new OcrImageInfo
     * together with its PaperNodeTask.
     */
    private final PaperTaskManager<OcrImageInfo> taskManager = new PaperTaskManager<>();

    /**
     * Builds the first stage shared by the JS methods; its output is a Pair of a Quad made from
     * rects and the source bitmap. When imageKey is not blank, the cached item is also stored
     * under that key in the node cache for later nodes.
     */
    private ProcessChainBuilder<?, Pair<Quad, BitmapHolder>, OcrImageInfo> buildCropChain(String cacheId, String url, float[] rects, String imageKey) {
        // The cache lookup runs once, while the chain is being built rather than while it runs, so
        // which branch is used is fixed at that moment.
        CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);

        if (cacheItem != null) {
            return ProcessChainBuilder.fromNode(new IProcessNode("ConvertJsCropInfo") {
                @Override
                protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
                    // A cached item of any type other than SmartImageCache fails this node with a
                    // null output.
                    if (cacheItem instanceof CacheItem.SmartImageCache) {
                        CacheItem.SmartImageCache smartCache = (CacheItem.SmartImageCache) cacheItem;
                        if (!StringUtils.isBlank(imageKey)) {
                            // startCrop passes "key_smart_cache" here. getCorrectImage and
                            // startCropWithCache pass "", which skips the put.
                            nodeContext.cache.put(imageKey, smartCache);
                        }
                        BitmapHolder bitmapHolder = new BitmapHolder(ProImageUtils.decodeRotated(smartCache.getPath2(), -1));
                        // In the cached path the quad comes straight from the caller's rects, not
                        // from detection.
                        Quad quad = new Quad(rects);
                        resultCallback.onResult(true, nodeContext, new Pair<>(quad, bitmapHolder));
                    } else {
                        resultCallback.onResult(false, nodeContext, null);
                    }
                }
            });
        } else {
            DownloadImageNode downloadNode = new DownloadImageNode<>();
            downloadNode.setContext(AppEnvironment.getContext());
            // The first node ignores its input and emits url. DownloadImageNode then turns it into
            // the BitmapHolder that JsSetCropRects receives.
            return ProcessChainBuilder.fromNode(new IProcessNode("JsSetUrl") {
                @Override
                protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
                    /// 设置图片地址，进行加载图片
                    resultCallback.onResult(true, nodeContext, url);
                }
            }).then(downloadNode)
                    .then(new IProcessNode("JsSetCropRects") {
                        @Override
                        protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
                            BitmapHolder bitmapHolder = (BitmapHolder) object;
                            OcrImageInfo task = (OcrImageInfo) nodeContext.global;
                            // Only the download path writes rects onto the task as its crop rect
                            // and stores url through setGrade. The cached path leaves the task
                            // unchanged.
                            task.setCropRect(rects);
                            task.setGrade(url);
                            resultCallback.onResult(true, nodeContext, new Pair<>(new Quad(rects), bitmapHolder));
                        }
                    });
        }
    }

    /**
     * Starts a JS crop-and-recognize job on one image. The chain crops with the detect points,
     * sets the crop rect, compresses for the algorithm, builds and uploads the OCR filter, then
     * updates the result data through the shared helper and ends with ProcessRetryNode.
     */
    public void startCrop(String cacheId, String url, float[] crops, float[] corners, String taskKey, boolean jsCallbackOnEnd, boolean userClip, String title, JsCallback jsCallback) {

        OcrImageInfo task = new OcrImageInfo();
        CropParams cropParams = new CropParams();
        cropParams.setTaskKey(taskKey);
        cropParams.setCategory("default");
        cropParams.setScene("default");
        cropParams.setPageType("edit");
        // The crop params become the task's status, and the same object configures the crop node
        // below.
        task.status = cropParams;
        task.setTitle(title);

        float[] detect = CropRectCache.getInstance().getCropRect(cacheId);
        // Caller corners replace the cached crop rect only when exactly 8 values are given. A
        // length of 6, or null, keeps the value from CropRectCache for cacheId.
        if (corners != null && corners.length == 8) {
            detect = corners;
        }
        task.detectRect = detect;
        ProcessChainBuilder chain = buildCropChain(cacheId, url, crops, "key_smart_cache")
        ;

        ArrayList<OcrImageInfo> list = new ArrayList<>();

        list.add(task);

        // Points the shared helper at a one-item list holding this task. A later startCrop
        // replaces this provider with its own list.
        resultJsHelper.setResultDataProvider(new TaskListProvider(this, list));


        ImageCropNode cropNode = new ImageCropNode<>();
        cropNode.setCropConfig(cropParams);
        cropNode.setCropPoints(detect);
        // userClip is forwarded as the crop node's keep-ratio flag.
        cropNode.setKeepRatio(userClip);

        ProcessChainBuilder processPoints = chain.then(cropNode)
                .then(new SetCropRectNode())
                .then(new PicCompressProcessNode<>("algorithm", false) );

        BuildOcrFilterNode buildFilterNode = new BuildOcrFilterNode();
        buildFilterNode.setRecognizeType(taskKey);

        ProcessChainBuilder ocrRecognize = processPoints.then(buildFilterNode)
                .then(new FilterUploadNode2<>().setErrorEnable(true));

        UpdateResultDataNode updateOcrResultNode = new UpdateResultDataNode(resultJsHelper);
        // jsCallbackOnEnd is forwarded as the update node's keep-page-open setting.
        updateOcrResultNode.setKeepPageOpen(jsCallbackOnEnd);
        ocrRecognize.then(updateOcrResultNode)
                .then(new ProcessRetryNode(this, "ProcessRetry"));

        PaperNodeTask nodeTask = new PaperNodeTask(chain);
        nodeTask.withBizName(taskKey);
        nodeTask.withTag("jsApiCrop");
        // CropResultListener replies to JS only on failure.
        nodeTask.addListener(new CropResultListener(this, task, taskKey, cropParams, jsCallbackOnEnd, userClip, jsCallback));
        taskManager.addTask(task, nodeTask);
    }

    /**
     * Runs the JS source stage, a WalleCorrectNode with setEnabled(false), and "ui" compression in
     * long-strip mode. The CallBackToJs node then replies OK with the resulting cache key as
     * resultCacheID.
     */
    public void getCorrectImage(String cacheId, String url, float[] rects, String taskKey, JsCallback jsCallback) {

        ProcessChainBuilder chain = buildCropChain(cacheId, url, rects, "");

        CorrectNodeBase correctNode = new WalleCorrectNode<>();
        correctNode.setEnabled(false);
        ProcessChainBuilder correctProcess = chain.then(correctNode);
        PicCompressProcessNode compressProcessNode = new PicCompressProcessNode<>("ui", true);
        compressProcessNode.enableLongStripMode();
        correctProcess.then(compressProcessNode)
                .then(new IProcessNode("CallBackToJs") {
                    @Override
                    protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
                        // The compression output is cast to SmartImageCache before the try, so
                        // only errors while building or sending the reply mark this node failed
                        // instead of escaping.
                        CacheItem.SmartImageCache result = (CacheItem.SmartImageCache) object;
                        JSApiResult jsResult;
                        try {
                            JSONObject data = new JSONObject();
                            data.putOpt("resultCacheID", result.getKey());
                            jsResult = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
                            jsCallback.onResult(jsResult);

                            resultCallback.onResult(true, nodeContext, null);
                        } catch (Throwable e) {
                            resultCallback.onResult(false, nodeContext, null);
                        }

                    }
                });

        PaperNodeTask nodeTask = new PaperNodeTask(chain);
        nodeTask.withBizName(taskKey);
        nodeTask.withTag("getCorrectImage");
        nodeTask.addListener(new ProcessListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode node) {
                if (!success) {
                    // A failed node is reported with its error message only, whereas
                    // CropJsCallback prefixes the node name.
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, node.getErrorMessage());
                    jsCallback.onResult(result);
                }
            }

            @Override
            public void onNodeMessage(int message, IProcessNode node, Object param2) {

            }

            @Override
            public void onNodeCancel(IProcessNode node) {

            }

            @Override
            public void onNodeFinish(@Nullable IProcessNode node) {
                // A finish notification is forwarded to JS as an UNKNOWN_ERROR result with the
                // text "task cancel".
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "task cancel");
                jsCallback.onResult(result);
            }
        });

        // A fresh OcrImageInfo is created only to register this task with the manager.
        OcrImageInfo task = new OcrImageInfo();
        taskManager.addTask(task, nodeTask);
    }

    /**
     * Used by startCrop, startPhotoTask and startCameraTask. getCorrectImage and
     * startCropWithCache build chains without it.
     */
    private final WebResultJsEventHelper resultJsHelper = new WebResultJsEventHelper();

    /**
     * Crops with the given cropRect points, rotation and rotate flag with the grid hidden, then
     * applies WalleCorrectNode with its default setup and compresses. SetCacheIdNode finally
     * copies the result key, and any rotation or changed rect from the node cache, onto the task
     * for CropJsCallback to report. The crops argument only feeds the source stage's quad.
     */
    public void startCropWithCache(String cacheId, String url, float[] crops, float[] cropRect, String taskKey, int rotate, boolean enableRotate, JsCallback jsCallback) {
        OcrImageInfo task = new OcrImageInfo();
        CropParams cropParams = new CropParams();
        cropParams.setTaskKey(taskKey);
        cropParams.setCategory("default");
        cropParams.setScene("default");
        cropParams.setPageType("edit");
        task.status = cropParams;
        ProcessChainBuilder chain = buildCropChain(cacheId, url, crops, "");

        ImageCropNode cropNode = new ImageCropNode<>();
        cropNode.setCropPoints(cropRect);
        cropNode.setShowGrid(false);
        cropNode.setRotation(rotate);
        cropNode.setEnableRotate(enableRotate);
        cropNode.setCropConfig(cropParams);

        chain.then(cropNode).then(new WalleCorrectNode<>())
                .then(new PicCompressProcessNode<>())
                .then(new SetCacheIdNode(this, "set_cacheid"));
        PaperNodeTask nodeTask = new PaperNodeTask(chain);
        nodeTask.withBizName(taskKey);
        nodeTask.withTag("jsApiCrop");
        nodeTask.addListener(new CropJsCallback(this, task, jsCallback));
        taskManager.addTask(task, nodeTask);
    }

    /**
     * 根据文件缓存中的图片创建识别任务
     *
     * @param imageSrc 图片文件缓存
     * @param taskKey       识别 tab key（结构化字段承载的主类型）
     * @param category      来源分类
     */
    public void startPhotoTask(CacheItem.FileCache imageSrc, String taskKey, String category, @Nullable CAPTURE_MODE captureMode) {

        OcrImageInfo task = new OcrImageInfo();

        CropParams cropParams = new CropParams();
        cropParams.setTaskKey(taskKey);
        cropParams.setCategory(category);
        cropParams.setScene("default");
        cropParams.setPageType("photo");
        task.setCaptureMode(captureMode);
        task.status = cropParams;
        // The source falls back to "photo" when the file cache returns null or an empty string.
        task.sourceFrom = TextUtils.isEmpty(imageSrc.getSource()) ? "photo" : imageSrc.getSource();

        // Passing true selects the user clip crop node and UpdateResultDataNode in
        // CropTaskBuilder, and suppresses the builder listener's failure toast.
        PaperNodeTask nodeTask = CropTaskBuilder.buildTask(resultJsHelper, CropTaskBuilder.buildFileCacheChain(imageSrc), cropParams, taskKey, task, true);
        taskManager.addTask(task, nodeTask);
    }

    /**
     * 创建相机拍摄的任务
     */
    public void startCameraTask(ArFrameProcessor processor, @Nullable CameraControlVModel controlModel, String taskKey, String category, WeakReference<StudyTabView> previewRef, boolean shutterSound, Map<String, String> extraParams) {

        OcrImageInfo task = new OcrImageInfo();

        CropParams cropParams = new CropParams();
        cropParams.setTaskKey(taskKey);
        cropParams.setCategory(category);
        cropParams.setScene("default");
        cropParams.setPageType("shoot");

        task.status = cropParams;
        WebResultJsEventHelper resultJsHelper = this.resultJsHelper;

        // The capture node is bound to the frame processor and control model, plus the preview
        // reference, shutter sound and extra params, before the chain runs.
        TakePictureNode takePictureNode = new RegionImageDecoder<>();
        takePictureNode.attach(processor, controlModel);
        takePictureNode.setPreviewRef(previewRef);
        // Without a control model the capture mode is null.
        takePictureNode.setCaptureMode(controlModel != null ? controlModel.getCurrentCaptureMode() : null);
        takePictureNode.setShutterSound(shutterSound);
        takePictureNode.setExtraParams(extraParams);

        // Same shape as startPhotoTask, with this single camera node as the image-loading chain.
        PaperNodeTask nodeTask = CropTaskBuilder.buildTask(resultJsHelper, ProcessChainBuilder.fromNode(takePictureNode), cropParams, taskKey, task, true);
        taskManager.addTask(task, nodeTask);
    }

}
