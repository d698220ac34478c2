/*
 * Runs OCR over a crop region set by the caller and can also collect crop samples for upload.
 * setCropRect must be called before start, which returns -1 without a crop. When the crop has
 * changed and the native detector is IDEAL or CLOSED, start re-registers a "crop_search" stream
 * and, if sampling is enabled, a "crop_sample" stream. onStreamFrame routes frames by stream name:
 * search frames go to the model with an OcrResultCallback, while sample frames become bitmaps that
 * are compressed to a temporary JPEG and submitted as an upload-then-delete chain.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.bririlin.elvelia.jni.QSFrameProcessCallback;
import com.bririlin.elvelia.jni.QSStrategy;
import com.bririlin.elvelia.jni.ElveLiaDetectorJNI;
import com.bririlin.elvelia.jni.ElveLiaFrame;
import com.bririlin.elvelia.jni.ElveLiaInfo;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.PicUploadNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.main.detector.DetectorExecutor;
import com.alrivik.feature.study.main.detector.FrameBitmapConverter;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import fileutil.FileUtils;
import app.image3.ImageCompressor2;
import app.study.imagemodel.OcrImageInfo;

public class WordQueryCollectDetector extends BaseQsDetector {
    private final String moduleName;

    private final DetectSessionStats reporter;
    private String sessionId;
    /**
     * Created only when sampling is enabled and null otherwise; the sample stream is likewise
     * registered only when sampling is enabled, so uploadSample only reaches it in that case.
     */
    private PaperTaskManager<OcrImageInfo> taskManager;
    /**
     * Read once in the constructor; sampling is on only when the config value is exactly "1",
     * which is also the default.
     */
    private boolean sampleEnabled;

    private RectF cropRect;

    /**
     * Set when a different non-null crop arrives and cleared when start rebuilds the streams, so
     * the streams are rebuilt only after a real change.
     */
    private boolean cropChanged = false;

    public WordQueryCollectDetector(String moduleName) {
        super(moduleName, DetectorExecutor.getInstance());
        this.moduleName = moduleName;
        reporter = new DetectSessionStats(moduleName);
        refreshSessionId();
        sampleEnabled = TextUtils.equals(CMSService.getInstance().getParamConfig("cd_word_search_query_collect", "1"), "1");
        if (sampleEnabled) {
            PaperTaskManager.Builder<OcrImageInfo> builder = new PaperTaskManager.Builder<>();
            // Uploads run one at a time.
            builder.setMaxConcurrency(1);
            taskManager = builder.build();
        }
    }

    public static void uploadSample(WordQueryCollectDetector detector, Bitmap cropBitmap) {
        String cropImagePath = TempImageSaver.forBusiness("common").getTempPathLegacy();
        try {
            byte[] bytes = ImageCompressor2.compressJpeg(cropBitmap, 1f, true);
            FileUtils.writeBytes(new File(cropImagePath), bytes, false);
        } catch (Exception e) {
            // A failed compression or write clears the path so nothing is uploaded; the bitmap is
            // recycled in either case, so callers must not use it afterwards.
            cropImagePath = null;
        } finally {
            cropBitmap.recycle();
        }

        if (!TextUtils.isEmpty(cropImagePath)) {
            SmartImageCache cache = new SmartImageCache();
            cache.setPath(cropImagePath);
            // The crop is uploaded first, then its temporary file is deleted by the next node.
            ProcessChainBuilder chain = ProcessChainBuilder.fromValue(cache, OcrImageInfo.class)
                    .then(new PicUploadNode<>("origin"))
                    .then(new DeleteFileProcessNode(detector, "delete_node", cropImagePath));
            PaperNodeTask task = new PaperNodeTask(chain);
            task.withBizName("word_query_collect");
            task.withTag("file");
            OcrImageInfo info = new OcrImageInfo();
            detector.taskManager.submit(info, task);
        }
    }

    /**
     * Gives OcrResultCallback access to the private stats object.
     */
    static DetectSessionStats getReporter(WordQueryCollectDetector detector) {
        return detector.reporter;
    }

    @Override
    public int close() {
        reporter.flush();
        return super.close();
    }

    @Override
    public boolean isModuleReady() {
        return WalleServiceProxy.getInstance().moduleReady(moduleName);
    }

    @Override
    public void refreshSessionId() {
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    public byte[] frameToBytes(ElveLiaFrame frame) {
        if (frame == null || frame.byteBuffer == null || frame.byteBuffer.capacity() == 0) {
            return null;
        }
        frame.byteBuffer.position(0);
        byte[] data = new byte[frame.byteBuffer.remaining()];
        // 安全地获取数据
        frame.byteBuffer.get(data);
        return data;
    }


    public void setCropRect(RectF cropRect) {
        // An equal rectangle is ignored so that start does not rebuild the streams. A null
        // rectangle clears the crop without marking a change, so start then returns -1.
        if (this.cropRect != null && this.cropRect.equals(cropRect)) {
            return;
        }
        if (null != cropRect) {
            cropChanged = true;
        }
        this.cropRect = cropRect;
    }

    @Override
    protected void onDestroy() {
        reporter.flush();
        // Pending sample uploads are cleared only when sampling created a manager.
        if (null != taskManager) {
            taskManager.clearAll();
        }
    }

    @Override
    public void onStreamFrame(ElveLiaFrame frame, QSFrameProcessCallback callback) {
        if (frame.byteBuffer == null || frame.byteBuffer.capacity() <= 0
                || !WalleServiceProxy.getInstance().moduleReady(moduleName)) {
            callback.finish(frame);
            return;
        }
        // True when this method finishes the frame itself; search frames are instead finished by
        // OcrResultCallback when the model answers.
        boolean skipRender = false;
        if (TextUtils.equals(frame.streamName, "crop_search")) {
            Log.e("QSWalle", "processDetectFrame");
            long processStartTime = System.currentTimeMillis();
            int width = frame.width;
            int height = frame.height;
            int rowSize = frame.widthStep;
            byte[] data = null;
            try {
                data = frameToBytes(frame);
            } catch (Exception e) {
                Log.e("QSWalle", "walle frame 2 byte error");
                callback.finish(frame);
                return;
            } finally {
                // Runs after the copy; the model works from the copied array.
                frame.release();
            }

            Map<String, Object> param = new HashMap<>();
            param.put("_image", WalleServiceProxy.getInstance().wrapByteToMNNCVImage(data, width, height, 4, rowSize));
            param.put("_session_id", sessionId);
            long preProcessCost = System.currentTimeMillis() - processStartTime;
            long startWalleTime = System.currentTimeMillis();
            // startWalleTime becomes the callback's requestTime, so the recorded model cost is
            // measured from this call.
            WalleServiceProxy.getInstance().runImageAlgo(moduleName, param, new OcrResultCallback(this, preProcessCost, startWalleTime, callback, frame));
        } else if (TextUtils.equals(frame.streamName, "crop_sample")) {
            Log.e("QSWalle", "processSampleFrame");
            long processStartTime = System.currentTimeMillis();
            try {
                Bitmap cropBitmap = FrameBitmapConverter.toBitmap(frame);
                if (null != cropBitmap) {
                    // Compression, file writing and task submission run on the ThreadManager
                    // executor; the frame does not wait for them.
                    ThreadManager.getExecutor().execute(() -> {
                        uploadSample(this, cropBitmap);
                    });
                }
            } catch (Exception e) {
                Log.e("QSWalle", "walle frame 2 byte error");
                callback.finish(frame);
                return;
            } finally {
                // On the exception path the catch has already finished the frame and returned, so
                // the check below is skipped and the frame is not finished twice.
                skipRender = true;
                frame.release();
            }
        }
        if (skipRender) {
            callback.finish(frame);
        }
    }

    @Override
    public int start() {
        if (!isModuleReady()) {
            Log.e("qs_walle", "Walle start error  because module not ready");
            return -1;
        }
        RectF cropRectVar = this.cropRect;
        if (null == cropRectVar) {
            // start refuses to run without a crop region, before any stream is touched.
            return -1;
        }
        // Streams are rebuilt only while the native detector is IDEAL or CLOSED. A change made in
        // any other state keeps cropChanged set, and the old streams are reused until a later
        // start.
        if (cropChanged && null != cropRectVar && (getNativeState() == ElveLiaDetectorJNI.State.IDEAL || getNativeState() == ElveLiaDetectorJNI.State.CLOSED)) {
            // Removes the previously registered streams so that the old crop stops producing
            // frames.
            clearRegisterStream();
            cropChanged = false;
            ElveLiaInfo info;
            QSStrategy strategy = new QSStrategy();
            strategy.idealOnly = true;
            strategy.type = "time_limit";
            strategy.minDuration = 0;
            info = new ElveLiaInfo();
            info.maxSize = 320;
            info.streamName = "crop_search";
            info.paddingColor = 0;
            info.rotateMode = 3;
            info.setCropRect(cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            registerStream(info, strategy);
            if (sampleEnabled) {
                QSStrategy sampleStrategy = new QSStrategy();
                sampleStrategy.idealOnly = true;
                sampleStrategy.type = "time_limit";
                // Sample frames use a minDuration of 1000, while search frames use 0.
                sampleStrategy.minDuration = 1000;
                ElveLiaInfo sampleInfo = new ElveLiaInfo();
                sampleInfo.maxSize = 384;
                sampleInfo.streamName = "crop_sample";
                sampleInfo.paddingColor = 0;
                sampleInfo.rotateMode = 3;
                // The sample crop is widened by 0.1 on each side. Example: left 0.2, top 0.3,
                // width 0.5, height 0.4 gives left 0.1, top 0.2, width 0.7, height 0.6.
                sampleInfo.setCropRect(cropRect.left - 0.1f, cropRect.top - 0.1f, cropRect.width() + 0.2f, cropRect.height() + 0.2f);
                registerStream(sampleInfo, sampleStrategy);
            }
        }

        return super.start();
    }
}
