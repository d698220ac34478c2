/*
 * Assembles the shared recognition pipeline used by photo and camera tasks. buildTask extends a
 * caller-supplied image-loading chain with these steps: edge detection using a model chosen from
 * the task key, recording the detected quad on the task, an optional user clip, crop-rect setting,
 * compression, and OCR filter build and upload. It then adds a result node picked by
 * JsResultNodeFactory and a final step that reports success. buildFileCacheChain supplies one such
 * loading chain, from a file cache path to a decoded bitmap. The returned PaperNodeTask carries a
 * listener that logs failures and may show a toast for them.
 */
package app.scan.crop;

import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;

import camera.nodestat.CameraLog;
import app.camera.request.FilterUploadNode2;
import app.capture.BitmapHolder;
import app.capture.Quad;
import app.capture.ScanSource;
import app.study.imagemodel.OcrImageInfo;
import app.timing.BuildOcrFilterNode;
import app.timing.SetCropRectNode;
import app.timing.UpdateResultDataNode;
import app.walle.EdgeDetectNode;
import app.walle.ProcessListener;

public class CropTaskBuilder {

    public static PaperNodeTask buildTask(@NonNull WebResultJsEventHelper resultJsHelper,
                                          ProcessChainBuilder<?, BitmapHolder, OcrImageInfo> chainBuilder,
                                          CropParams cropParams, String taskKey, OcrImageInfo task, boolean useClipFromParams) {
        // Resets the helper with an empty string before building. CropTaskManager passes its one
        // shared helper here, so each new photo or camera task clears what the previous one left.
        resultJsHelper.reset("");
        EdgeDetectNode edgeDetectNode = new EdgeDetectNode();
        // The detector is chosen from taskKey through DetectTypeMapper, which falls back to the
        // word detector for unmapped keys.
        edgeDetectNode.setDetectorName(DetectTypeMapper.getDetectType(taskKey));
        edgeDetectNode.setSkipWhenUnavailable(true);


        ProcessChainBuilder cropChainBuilder = chainBuilder.then(edgeDetectNode.setErrorEnable(true))
                .then(new IProcessNode("SetDetectRect") {
                    @Override
                    protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
                        // Expects the edge detector's output to be a Pair of quad and bitmap. It
                        // stores the quad's corners and its automatic flag on the task, then
                        // passes the same pair on for the clip step.
                        Pair<Quad, BitmapHolder> detectResult = (Pair<Quad, BitmapHolder>) object;
                        BaseImageInfo task = (OcrImageInfo) nodeContext.global;
                        task.detectRect = detectResult.first.getCorners();
                        task.detected = detectResult.first.isAutomatic();
                        resultCallback.onResult(true, nodeContext, detectResult);
                    }
                }).thenFactory(new UserClipNodeFactory(useClipFromParams, cropParams)).then(new SetCropRectNode());

        PicCompressProcessNode picCompressNode = new PicCompressProcessNode<>("algorithm", false);
        picCompressNode.enableLongStripMode();

        ProcessChainBuilder ocrRecognize = cropChainBuilder.then(picCompressNode);

        BuildOcrFilterNode buildFilterNode = new BuildOcrFilterNode();
        // The OCR filter is built for the same task key that chose the detector above.
        buildFilterNode.setRecognizeType(taskKey);

        ocrRecognize = ocrRecognize.then(buildFilterNode)
                .then(new FilterUploadNode2<>().setErrorEnable(true));

        // With useClipFromParams true the result node is an UpdateResultDataNode, otherwise a
        // WebResultOcrNode. Both publish through resultJsHelper with an entry tab taken from
        // cropParams.
        ProcessChainBuilder jsResult = ocrRecognize.thenFactory(new JsResultNodeFactory(cropParams, useClipFromParams, resultJsHelper))
                .then(new IProcessNode("ProcessRetry") {
                    @Override
                    protected void processInner(@NonNull NodeContext nodeContext, Object success, @NonNull ResultCallback resultCallback) {
                        // Closes the chain by reporting success with a null output, whatever input
                        // it receives.
                        resultCallback.onResult(true, nodeContext, null);
                    }
                });
        PaperNodeTask nodeTask = new PaperNodeTask(jsResult);
        nodeTask.withBizName(taskKey);
        nodeTask.withTag("main");
        nodeTask.addListener(new ProcessListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode node) {
                CameraLog.log("main node " + success);
                // When the clip flag is set, the listener only logs and never toasts. Both callers
                // in CropTaskManager pass true.
                if (useClipFromParams) {
                    return;
                }
                if (!success) {
                    // A failure in an UpdateResultDataNode is not toasted, which matches
                    // CropResultListener.
                    if (!(node instanceof UpdateResultDataNode)) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CommonTaskUtils_85ce1d60), Toast.LENGTH_SHORT);
                    }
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

            }
        });

        return nodeTask;
    }

    /**
     * Returns a two-step chain. The first node ignores its input and emits a ScanSource for the
     * cache's file path. The BitmapDecoder then produces the BitmapHolder that buildTask's edge
     * detection consumes.
     */
    public static ProcessChainBuilder<?, BitmapHolder, OcrImageInfo> buildFileCacheChain(CacheItem.FileCache fileCache) {
        ProcessChainBuilder loadOperation = ProcessChainBuilder.fromNode(new IProcessNode("ConvertFileCache") {
            @Override
            protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
                ScanSource scanSource = new ScanSource(fileCache.getFilePath());
                resultCallback.onResult(true, nodeContext, scanSource);
            }
        });
        BitmapDecoder bitmapDecoder = new BitmapDecoder<>();
        bitmapDecoder.enableLongImageCheck();
       return loadOperation.then(bitmapDecoder);
    }
}
