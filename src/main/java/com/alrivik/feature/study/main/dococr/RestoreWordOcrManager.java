/*
 * Runs OCR for a batch of document pages, one AsyncCall per page, with at most three chains in
 * flight and the rest queued in order. startOcr wires a reload handler into the shared result-page
 * helper, enqueues every usable page and registers an observer for the all-done event. Each call's
 * completion goes through onTaskFinished, which promotes pending calls and posts the event once
 * both queues are empty.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.ui.toast.ToastManager;

import app.camera.request.FilterUploadNode2;
import app.scan.crop.CropParams;
import app.study.imagemodel.OcrImageInfo;
import app.timing.BuildOcrFilterNode;
import app.timing.UpdateResultDataNode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class RestoreWordOcrManager extends BaseResultPageManager {

    /**
     * With 5 pages, pages 0 to 2 start at once and pages 3 and 4 wait in pendingCalls.
     */
    private static final int MAX_RUNNING_TASKS = 3;
    private final Deque<AsyncCall> pendingCalls = new ArrayDeque<>();
    private final Deque<AsyncCall> runningCalls = new ArrayDeque<>();
    /**
     * Fires true when a finishing call leaves both queues empty; observed by the
     * RestoreWordOcrObserver added in startOcr.
     */
    private final EventLiveData<Boolean> allDoneData = new EventLiveData<>();
    private boolean enableCache = true;
    /**
     * Built once per manager and given to the helper and every UpdateResultDataNode, tying all
     * pages of this manager to one result session.
     */
    private final String sessionId = UtdidProvider.getUtdid() + "_" + System.currentTimeMillis();

    private String sceneTag;

    /**
     * Created lazily by the first AsyncCall to run and then shared by every later page's image
     * info.
     */
    private CropParams imageConfig;

    public RestoreWordOcrManager() {
        WebResultJsEventHelper helper = (WebResultJsEventHelper) getHelper();
        helper.reset(sessionId);
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public interface OcrCallback {

        void onBegin();

        void onEnd();

        void onResult(boolean b);
    }

    private MutableLiveData<Boolean> loadingState;

    /**
     * imgTexts, when given, is indexed with the same positions as imageUrls and must be at least
     * as long.
     */
    public void startOcr(MutableLiveData<Boolean> loadingState, float[] rectPoints, float[] edgePoints, final List<String> imageUrls, int mode, OcrCallback callback, String sceneTag, boolean isFromFilter, @Nullable final List<String> imgTexts) {
        this.sceneTag = sceneTag;
        this.loadingState = loadingState;
        ((WebResultJsEventHelper) getHelper()).setTotalCount(imageUrls.size());
        ((WebResultJsEventHelper) getHelper()).setReloadHandler((pos, params, callback1) -> {
            // Reload requests outside the page range are ignored; a valid one re-enqueues that
            // single page as a silent call.
            if (pos < 0 || pos >= imageUrls.size()) {
                return;
            }
            String imageUrl = imageUrls.get(pos);
            String imgText = imgTexts != null ? imgTexts.get(pos) : null;
            // Unlike the first pass, empty strings count as missing here, so a page with both
            // values empty is not reloaded.
            if (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imgText)) {
                enqueue(new RestoreWordOcrManager.AsyncCall(rectPoints, edgePoints, imageUrl, imgText, imageUrls.size(), mode,
                        pos,
                        true, callback, isFromFilter));
            }
        });
        // Only the first queued page is reported loudly; the rest run silently
        boolean hasEnqueued = false;
        for (int index = 0; index < imageUrls.size(); index++) {
            int p = (index) % imageUrls.size();
            String imageUrl = imageUrls.get(p);
            String imgText = imgTexts != null ? imgTexts.get(p) : null;
            // A page with both values null is skipped, and the next usable page becomes the loud
            // one instead.
            if (imageUrl == null && imgText == null) {
                continue;
            }
            enqueue(new AsyncCall(rectPoints, edgePoints, imageUrl, imgText, imageUrls.size(), mode,
                    p, hasEnqueued, callback, isFromFilter));
            hasEnqueued = true;
        }
        RestoreWordOcrObserver obs = new RestoreWordOcrObserver(callback);
        allDoneData.addObserver(obs);
    }

    /**
     * Starts the call on the caller's thread when fewer than three run; otherwise queues it until
     * onTaskFinished promotes it.
     */
    private void enqueue(AsyncCall task) {
        if (runningCalls.size() < MAX_RUNNING_TASKS) {
            runningCalls.add(task);
            task.run();
        } else {
            pendingCalls.add(task);
        }
    }

    /**
     * Called from each call's result callback. Example with three running and two pending: one
     * finishes, two run, pending is not empty so no event fires, and the first pending call moves
     * to running and starts.
     */
    private synchronized void onTaskFinished(AsyncCall asyncCall) {
        runningCalls.remove(asyncCall);
        if (runningCalls.isEmpty() && pendingCalls.isEmpty()) {
            allDoneData.postEvent(true);
        }
        if (runningCalls.size() >= MAX_RUNNING_TASKS || pendingCalls.isEmpty()) {
            return;
        }
        // Pending calls are started in arrival order until three are running again.
        Iterator<AsyncCall> iterator = pendingCalls.iterator();
        while (iterator.hasNext()) {
            AsyncCall call = iterator.next();
            iterator.remove();
            runningCalls.add(call);
            call.run();
            if (runningCalls.size() >= MAX_RUNNING_TASKS) {
                return;
            }
        }
    }

    /**
     * One page's OCR job; run builds the node chain and submits it, and OcrTaskListener reports
     * the outcome back.
     */
    final class AsyncCall implements Runnable {

        private final float[] rectPoints;
        private final float[] edgePoints;
        private final String imageUrl;
        private final String subText;
        private final OcrCallback callback;
        private final int totalPages;
        private final int mode;
        /**
         * A silent call keeps the result page open, shows no toast, leaves the loading flag alone
         * and skips OcrCallback.onEnd.
         */
        private final boolean silent;
        private final boolean flagOk;
        private final int pageIndex;

        AsyncCall(float[] rectPoints, float[] edgePoints,
                  String imageUrl, String subText, int totalPages, int mode, int pageIndex,
                  boolean silent, OcrCallback callback, boolean isFromFilter) {
            this.rectPoints = rectPoints;
            this.edgePoints = edgePoints;
            this.imageUrl = imageUrl;
            this.totalPages = totalPages;
            this.pageIndex = pageIndex;
            this.mode = mode;
            this.silent = silent;
            this.callback = callback;
            this.flagOk = isFromFilter;
            this.subText = subText;
        }

        OcrCallback getCallback() {
            return callback;
        }

        boolean isSilent() {
            return silent;
        }

        @Override
        public void run() {
            // Shared finish path: clears the loading flag and toasts failures for loud calls, then
            // frees this call's running slot in every case.
            OcrResultCallback resultCallback = (success, message) -> {
                RestoreWordOcrManager mgr = RestoreWordOcrManager.this;
                if (!silent && mgr.loadingState != null) {
                    mgr.loadingState.postValue(false);
                }
                if (!success && !silent) {
                    ToastManager.getInstance().showToast(message, 1);
                }
                mgr.onTaskFinished(this);
            };
            // The page image url is both the chain's start value and the factory's cache key, and
            // subText serves as the image id, so a page with text takes the fresh-item branch.
            ProcessChainBuilder chain = ProcessChainBuilder.fromValue(imageUrl, OcrImageInfo.class)
                    .thenChainFactory(new PageInitNodeFactory(this, subText, imageUrl, edgePoints, rectPoints));
            BuildOcrFilterNode filterNode = new BuildOcrFilterNode();
            filterNode.setRecognizeType("pictureword");
            filterNode.setFromFilter(flagOk);
            filterNode.setWordExport(true);
            // Multi-page mode whenever the batch has more than one page, reloads of a single page
            // included.
            filterNode.setMultiPage(totalPages > 1);
            chain = chain.then(filterNode).then(new FilterUploadNode2<>().setErrorEnable(true));
            // Each page writes into the shared helper at its own pageIndex under the manager's
            // sessionId.
            UpdateResultDataNode updateNode = new UpdateResultDataNode(getHelper(), sessionId, totalPages, mode, pageIndex);
            updateNode.setSkipCorrect(true);
            updateNode.setKeepPageOpen(silent);
            updateNode.setShowToast(false);
            updateNode.setAnimated(enableCache);
            updateNode.setEntryTab(sceneTag);
            // The last node saves the image url as a cache id mapped to the page's subject name.
            ProcessChainBuilder firstNode = chain.then(updateNode)
                    .then(new CacheIdSaveNode(AsyncCall.this, "temp_set_cache_id", imageUrl));
            PaperNodeTask task = new PaperNodeTask(firstNode);
            task.withBizName("pictureword");
            task.withTag("scan_document_ocr");
            task.addListener(new OcrTaskListener(this, resultCallback));
            task.withTag("ScanDocumentOcr");
            task.withBizName("pictureword");
            PaperTaskManager.Builder2<OcrImageInfo> builde2 = new PaperTaskManager.Builder2<>();
            PaperTaskManager taskManager = builde2.build();
            BaseImageInfo baseImageInfo = new OcrImageInfo();
            if (imageConfig == null) {
                CropParams imageConfig = new CropParams();
                imageConfig.setTaskKey("scan_document");
                imageConfig.setCategory("default");
                imageConfig.setScene("default");
                imageConfig.setPageType("photo");
                RestoreWordOcrManager.this.imageConfig = imageConfig;
            }
            // Each page gets its own OcrImageInfo, but all share the one CropParams object.
            baseImageInfo.status = imageConfig;
            taskManager.addTask(baseImageInfo, task);
        }
    }
}
