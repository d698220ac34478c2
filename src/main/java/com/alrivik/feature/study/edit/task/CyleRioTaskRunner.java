/*
 * Runs a background pipeline that turns a page's main result image into a cropped, compressed and
 * cached JPEG for the preview, but only when auto crop, preview and both remote crop switches are
 * on. scheduleDetect debounces requests by removing the previously posted runnable before posting
 * a new call to detectIfNeeded through ThreadManager. detectIfNeeded checks that the page
 * qualifies and records its preview model in observedPreviews. It then builds a chain of check,
 * decode, edge detect, correct and compress nodes and adds it to a task manager configured for one
 * concurrent task. Results reach a PreviewResultListener through the main thread executor, and
 * cancelTasks clears the manager.
 */
package com.alrivik.feature.study.edit.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.classify.CyleRioResultWrapper;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.scan.detect.MultiPointDetectNode;
import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import params.PaperGlobalParams;
import app.walle.IndexedParamHolder;
import app.walle.PreviewResultListener;
import app.walle.SmartCorrectNode;
import app.support.MainThreadExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class CyleRioTaskRunner {

    /**
     * Built with a maximum concurrency of 1, so queued pipelines are handed to it as a single-slot
     * queue keyed by page model.
     */
    private final PaperTaskManager<PaperPageModel> taskManager;

    private final CyleRioContext editContext;

    /**
     * Computed once in the constructor, so later changes to any of the four switches are not seen
     * by this runner.
     */
    private final boolean enabled;

    /**
     * Weak references let a tracked preview model be collected while it is still listed here;
     * every read and write is synchronized on this set.
     */
    private final HashSet<WeakReference<PagePreviewViewModel<PaperPageModel>>> observedPreviews = new HashSet<>();

    public CyleRioTaskRunner(CyleRioContext editContext) {
        PaperTaskManager.Builder2<PaperPageModel> builder = new PaperTaskManager.Builder2<>();
        builder.setMaxConcurrency(1);
        taskManager = builder.build();
        this.editContext = editContext;
        // All four flags must be true; a single false one turns detectIfNeeded into a no-op for
        // the lifetime of the runner.
        this.enabled = editContext.isAutoCropEnabled()
                && editContext.isPreviewEnabled()
                && ScanPelreTo.isRemoteCropEnabled()
                && ScanPelreTo.isRemoteCropLoadingEnabled();
    }


    /**
     * Decodes the ScanSource file at a scaled size bounded by 1080 and passes a BitmapHolder to
     * the next node; a null bitmap fails the chain with a null result.
     */
    private static class DetectDecodeNode<Global extends IndexedParamHolder> extends IProcessNode {

        public DetectDecodeNode() {
            super("det_decode");
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext ctx, Object payload, @NonNull ResultCallback callback) {

            ScanSource source = (ScanSource) payload;
            // These arrays are handed to the decoder; this node never reads them afterwards.
            int[] sampleSize = new int[1];
            int[] scaleSize = new int[2];

            Bitmap bitmap = BitmapDecoder.decodeScaledFile(source.getPath(), 1080L, sampleSize, 0, scaleSize);

            if (bitmap != null) {
                callback.onResult(true, ctx, new BitmapHolder(bitmap));
            } else {
                callback.onResult(false, ctx, null);
            }

        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 0.8, writes it to a new temp file for the "common"
     * business and registers that path in CacheManager, passing the CacheItem on as the chain's
     * output; any exception along the way fails the node with null.
     */
    private static class CompressNode extends IProcessNode {

        public CompressNode(String nodeName) {
            super(nodeName);
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext ctx, Object payload, @NonNull ResultCallback callback) {
            BitmapHolder holder = (BitmapHolder) payload;
            try {
                byte[] buffer = ImageCompressor2.compressJpeg(holder.getBitmap(), 0.8f, false);
                final File tempFile = FileUtils3.createFile(TempImageSaver.forBusiness("common").newTempFilePath());
                FileUtils3.writeBytes(tempFile, buffer, false);

                CacheItem.SmartImageCache item = new CacheItem.SmartImageCache();
                // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the cached image is kept for one day.
                item.setTtl(24 * 60 * 60 * 1000L);
                item.setPath(tempFile.getAbsolutePath());
                CacheManager.getInstance().getCacher().put(item);
                callback.onResult(true, ctx, item);
            } catch (Exception e) {
                callback.onResult(false, ctx, null);
            }
        }

    }

    /**
     * Every rejected case returns silently: runner disabled, a model that is not a
     * PagePreviewViewModel, preview hidden, a preview already tracked, a fallback image with a
     * file path, an existing back page, a finished previous future, or an empty source path.
     */
    public static void detectIfNeeded(CyleRioTaskRunner runner, PagePreviewViewModelBase pageModel, ListenableFuture previousFuture) {
        if (runner.enabled) {
            if (!(pageModel instanceof PagePreviewViewModel)) {
                return;
            } else if (!runner.editContext.isShowPreview()) {
                return;
            }
            PagePreviewViewModel<PaperPageModel> previewModel = (PagePreviewViewModel<PaperPageModel>) pageModel;
            // A model is registered only while the set is empty; once one entry exists, every
            // later call returns at the size check, so a runner tracks at most one preview model.
            synchronized (runner.observedPreviews) {
                if (runner.observedPreviews.size() >= 1) {
                    return;
                }
                Iterator<WeakReference<PagePreviewViewModel<PaperPageModel>>> iterator = runner.observedPreviews.iterator();
                while (iterator.hasNext()) {
                    PagePreviewViewModel<PaperPageModel> value = iterator.next().get();
                    if (value == null) {
                        continue;
                    }
                    if (value == previewModel) {
                        return;
                    }
                }
                runner.observedPreviews.add(new WeakReference<>(previewModel));
            }
            PaperPageModel paperModel = previewModel.getPageModel();
            // Detection is needed only when the fallback image LiveData is unset or holds an image
            // without a file path.
            if (previewModel.getFallbackImageLiveData().getValue() == null
                    || !previewModel.getFallbackImageLiveData().getValue().hasFilePath()) {
                // only when no back page exists and the previous task is not done yet
                if (paperModel.getBackPage() == null
                        && (previousFuture == null || !previousFuture.isDone())) {
                    // The preview model is already in observedPreviews at this point, so returning
                    // on an empty path still blocks later calls.
                    String sourceImagePath = CyleRioUtils.resolveCacheText(paperModel.getMainPage().getResultImage());
                    if (TextUtils.isEmpty(sourceImagePath)) {
                        return;
                    }
                    String detectModeId = CyleRioWindowManager.PAPER_DETECT_MODE_ID;

                    // The payload changes type along the chain: ScanSource through the check node,
                    // BitmapHolder after decoding, and a CacheItem out of the compress node. The
                    // check node fails the chain early when the detection module for detectModeId
                    // is not ready.
                    ProcessChainBuilder builder = ProcessChainBuilder
                            .fromValue(new ScanSource(sourceImagePath), PaperGlobalParams.class)
                            .then(new DetectModeCheckNode(runner, "check", detectModeId))
                            .then(new DetectDecodeNode());
                    MultiPointDetectNode detectNode = new MultiPointDetectNode<>("edgdet");
                    detectNode.setAlgoName(detectModeId);
                    ProcessChainBuilder chain = builder
                            .then(detectNode)
                            .then(new SmartCorrectNode("correct"))
                            .then(new CompressNode("compress").setEnableCacheOutput(true));
                    // The task is tagged "loading_img", takes the wrapped page model as input and
                    // reports to the preview model on the main thread executor; it is keyed by
                    // paperModel in the manager.
                    PaperNodeTask task = new PaperNodeTask(chain);
                    task.withTag("loading_img");
                    task.withInput(new CyleRioResultWrapper(paperModel));
                    task.addListener(new PreviewResultListener(previewModel));
                    task.withExecutor(MainThreadExecutor.getInstance());
                    runner.taskManager.addTask(paperModel, task);
                }
            }
        }
    }


    /**
     * Holds the last posted runnable so the next scheduleDetect call can remove it before it runs.
     */
    private Runnable pendingDetect;

    /**
     * If three calls arrive before the posted runnable runs, only the third one's arguments reach
     * detectIfNeeded; a runnable that has already started is not stopped by the removal.
     */
    public void scheduleDetect(PagePreviewViewModelBase<PaperPageModel> pageModel, ListenableFuture<Boolean> previousFuture) {
        ThreadManager.removeRunnable(pendingDetect);
        ThreadManager.post(2, pendingDetect = () -> detectIfNeeded(this, pageModel, previousFuture));
    }

    /**
     * Only the manager's tasks are cleared; a debounced runnable still waiting in pendingDetect
     * can run afterwards and queue a new task.
     */
    public void cancelTasks() {
        taskManager.clearAll();
    }


}
