/*
 * Splits a book capture into page wrappers, either at once or after running point detection on the
 * saved image. splitAsync picks the path from the capture mode and from whether the
 * multi_point_detect module is ready; the detection path runs a decode, detect and cache chain
 * through a task manager, and buildSmartSplitResult turns the cached SmartDetResult into pages. A
 * cancel, a failed node result or a missing detection result falls back to a plain pair from the
 * factory. The single-mode and flagged bits on the SplitResult decide how the receiver commits the
 * pages.
 */
package com.alrivik.feature.study.main.book;

import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.paper.BookSplitNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;

import app.walle.ProcessListener;

import app.scan.detect.SmartDetResult;
import app.scan.detect.MultiPointDetectNode;

import scanbook.BookSplitQuadHelper;
import app.scan.booksplit.DetDecodeNode;
import app.scan.booksplit.SplitResultFactory;
import app.capture.CaptureItem;
import app.capture.BitmapHolder;
import app.capture.ScanSource;
import app.study.imagemodel.OcrImageInfo;
import app.support.MainThreadExecutor;

/**
 * 拍图辅助类
 * 拍照后的智能分割。
 */
public class BookSplitHelper {

    /**
     * Page state of the owning edit session; passed to each factory call made here.
     */
    private final PageStateHolder resultModel;
    /**
     * Runs detection tasks, at most 10 at once as configured in the constructor.
     */
    private final PaperTaskManager<OcrImageInfo> taskManager;

    /**
     * Cached smart-split switch: -1 until isSmartSplitEnabled first reads the remote config, then
     * 1 or 0. Static, so all instances share one read.
     */
    private static int smartSplitFlag = -1;

    public BookSplitHelper(@NonNull PageStateHolder resultModel) {
        PaperTaskManager.Builder2<OcrImageInfo> manager = new PaperTaskManager.Builder2<>();
        manager.setMaxConcurrency(10);

        this.taskManager = manager.build();
        this.resultModel = resultModel;
    }


    /**
     * The first two paths answer before returning; the detection path answers later from the task
     * listener. The b_split extra on each page records which branch built it.
     */
    public void splitAsync(@NonNull ScanBookTabManager.BookCaptureMode mode, @NonNull CaptureItem item, @NonNull SplitResultFactory splitFactory, @NonNull ValueCallback<SplitResult> resultCallback) {
        PageStateHolder resultModel = this.resultModel;
        // Any mode other than DOUBLE gives one flagged single-mode page without detection.
        if (mode != ScanBookTabManager.BookCaptureMode.DOUBLE) {
            PaperPageModel.PageModelWrapper image = splitFactory.createResult(item, resultModel);
            SplitResult result = new SplitResult(true, image, null);
            result.getFirst().putExtra("b_split", "h_s");
            result.setFlagged(true);
            resultCallback.onReceiveValue(result);
            return;
        }

        // Without the module the factory pair is left unflagged through SplitResult.of, which
        // ScanBookController commits with splitAndCommit.
        boolean supported = BrivaNixImageJsApi.ensureModuleReady("multi_point_detect");
        if (!supported) {
            Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
            pair.first.putExtra("b_split", "h_d");
            pair.second.putExtra("b_split", "h_d");
            resultCallback.onReceiveValue(SplitResult.of(pair.first, pair.second));
            return;
        }

        // Detection reads the capture from its file path, not from an image held in memory.
        String uri = item.getSource().getPath();
        // Chain order: decode the file, add the stage chosen by createDetectNode, then
        // CacheOutputNode, whose output the listener reads.
        PaperNodeTask task = new PaperNodeTask(ProcessChainBuilder.fromValue(new ScanSource(uri), PaperPageModel.class)
                .then(new DetDecodeNode<>())
                .thenChainFactory(BookSplitHelper::createDetectNode)
                .then(new CacheOutputNode().setEnableCacheOutput(true)));
        task.withBizName("scan_book");
        task.withExecutor(MainThreadExecutor.get());
        task.withTag("pre_split");
        task.addListener(new ProcessListener() {

            // A cancel gives the same unflagged fallback pair, tagged h_e.
            @Override
            public void onNodeCancel(@Nullable IProcessNode<?, ?, ?> node) {
                PageStateHolder resultModel = BookSplitHelper.this.resultModel;
                Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
                pair.first.putExtra("b_split", "h_e");
                pair.second.putExtra("b_split", "h_e");
                SplitResult result = SplitResult.of(pair.first, pair.second);
                resultCallback.onReceiveValue(result);
            }

            @Override
            public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                // Only a successful result reported for CacheOutputNode is read; a failure, or a
                // result reported for any other node, sends the h_e fallback pair.
                if (success && node instanceof CacheOutputNode) {
                    // The cast relies on CacheOutputNode emitting pair.first as a SmartDetResult.
                    SmartDetResult data = (SmartDetResult) ((CacheOutputNode) node).consume();
                    if (data != null) {
                        // 通过四点检测的结果，创建新的结果
                        resultCallback.onReceiveValue(buildSmartSplitResult(BookSplitHelper.this, data, splitFactory, item));
                    } else {
                        PageStateHolder resultModel = BookSplitHelper.this.resultModel;
                        Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
                        pair.first.putExtra("b_split", "h_e");
                        pair.second.putExtra("b_split", "h_e");
                        SplitResult result = SplitResult.of(pair.first, pair.second);
                        resultCallback.onReceiveValue(result);
                    }
                } else {
                    PageStateHolder resultModel = BookSplitHelper.this.resultModel;
                    Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
                    pair.first.putExtra("b_split", "h_e");
                    pair.second.putExtra("b_split", "h_e");
                    SplitResult result = SplitResult.of(pair.first, pair.second);
                    resultCallback.onReceiveValue(result);
                }
            }

            @Override
            public void onNodeMessage(int progress, IProcessNode node, Object data) {
            }

            @Override
            public void onNodeFinish(IProcessNode node) {
            }

            @Override
            public void onStart() {
            }
        });
        OcrImageInfo observe = new OcrImageInfo();
        taskManager.submit(observe, task);
    }

    /**
     * Chain factory passed to thenChainFactory, so it runs when the chain reaches this stage and
     * checks the module again at that time. Without the module the stage is a chain started from a
     * null value instead of the detector, which gets a 1500L error timeout.
     */
    public static ProcessChainBuilder createDetectNode(BitmapHolder bitmapHolder, IProcessNode.NodeContext context) {
        boolean supported = BrivaNixImageJsApi.ensureModuleReady("multi_point_detect");
        if (!supported) {
            return new ChainBuilderView<>(ProcessChainBuilder.fromValue(null, PaperPageModel.class));
        } else {
            return new ChainBuilderView<>(ProcessChainBuilder.fromNode(new MultiPointDetectNode<>()
                    .setErrorTimeout(1500L)));
        }
    }

    /**
     * Turns a detection result into pages by mode: INVALID gives two pages cut into first and
     * second halves, FOUR_POINTS one page cropped to the detected points, and any other mode two
     * pages with quads copied from the detected points. Every branch returns a flagged result, so
     * ScanBookController commits these crops with commitSplit instead of splitting again.
     */
    static SplitResult buildSmartSplitResult(BookSplitHelper editHelper, SmartDetResult data, SplitResultFactory splitFactory, CaptureItem item) {
        SplitResult result;

        if (data.getMode() == SmartDetMode.INVALID) {
            PageStateHolder resultModel = editHelper.resultModel;
            Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
            PaperPageModel.PageModelWrapper flagPage = pair.first;
            PaperPageModel.PageModelWrapper leftPage = pair.second;

            // Rotation 90 or 270 uses left/right halves, any other rotation top/bottom halves.
            // Example: a capture with rotation 90 gets the LEFT_RIGHT quads.
            int rotation = item.getRotation();
            float[] flagQuad;
            float[] leftQuad;
            if (rotation == 90 || rotation == 270) {
                flagQuad = BookSplitQuadHelper.getFirstHalfQuad(BookSplitNode.Mode.LEFT_RIGHT);
                leftQuad = BookSplitQuadHelper.getSecondHalfQuad(BookSplitNode.Mode.LEFT_RIGHT);
            } else {
                flagQuad = BookSplitQuadHelper.getFirstHalfQuad(BookSplitNode.Mode.TOP_BOTTOM);
                leftQuad = BookSplitQuadHelper.getSecondHalfQuad(BookSplitNode.Mode.TOP_BOTTOM);
            }
            // AB 切换
            if (flagPage.getSplitIndexValue() != SplitIndex.SPLIT_END) {
                // The page whose split index is not SPLIT_END takes the first-half quad. Example
                // with BookPageSplitter: AB at rotation 0 makes pair.first SPLIT_START, so
                // pair.first gets the first half; BA makes it SPLIT_END, so pair.second gets it.
                flagPage.setPageStatus(new CropRect(flagQuad, 0));
                flagPage.setPageList(new PageListModel(flagQuad));
                leftPage.setPageStatus(new CropRect(leftQuad, 0));
                leftPage.setPageList(new PageListModel(leftQuad));
            } else {
                leftPage.setPageStatus(new CropRect(flagQuad, 0));
                leftPage.setPageList(new PageListModel(flagQuad));
                flagPage.setPageStatus(new CropRect(leftQuad, 0));
                flagPage.setPageList(new PageListModel(leftQuad));
            }

            // Not single mode, so the receiver gets both pages.
            result = new SplitResult(false, flagPage, leftPage);
            result.setFlagged(false);
            result.setFlagged(true);
            result.getPrimary().putExtra("b_split", "inv");
            result.getSecondary().putExtra("b_split", "inv");
        } else if (data.getMode() == SmartDetMode.FOUR_POINTS) {
            PageStateHolder resultModel = editHelper.resultModel;
            // One single-mode page whose page list and crop both use the detected points; single
            // mode makes ScanBookController add it with addPages.
            PaperPageModel.PageModelWrapper leftPage = splitFactory.createResult(item, resultModel);
            leftPage.setPageList(new PageListModel(data.getPoints()));
            leftPage.setPageStatus(new CropRect(data.getPoints(), 0));
            result = new SplitResult(true, leftPage, null);
            result.setFlagged(true);
            result.getPrimary().putExtra("b_split", "f_p");
        } else {
            PageStateHolder resultModel = editHelper.resultModel;
            Pair<PaperPageModel.PageModelWrapper, PaperPageModel.PageModelWrapper> pair = splitFactory.createResultPair(item, resultModel);
            PaperPageModel.PageModelWrapper flagPage = pair.first;
            PaperPageModel.PageModelWrapper leftPage = pair.second;
            // Eight-float buffers filled by copyPoints from the detected points: LEFT_RIGHT uses
            // orders C and D, TOP_BOTTOM orders A and B.
            float[] flagQuad = new float[8];
            float[] leftQuad = new float[8];

            if (data.getMode() == SmartDetMode.LEFT_RIGHT) {
                SmartDetResult.copyPoints(flagQuad, data.getPoints(), SmartDetResult.ORDER_C);
                SmartDetResult.copyPoints(leftQuad, data.getPoints(), SmartDetResult.ORDER_D);
                flagPage.putExtra("b_split", "l_r");
                leftPage.putExtra("b_split", "l_r");
            } else if (data.getMode() == SmartDetMode.TOP_BOTTOM) {
                SmartDetResult.copyPoints(flagQuad, data.getPoints(), SmartDetResult.ORDER_A);
                SmartDetResult.copyPoints(leftQuad, data.getPoints(), SmartDetResult.ORDER_B);
                flagPage.putExtra("b_split", "t_b");
                leftPage.putExtra("b_split", "t_b");
            }
            // AB 切换
            if (flagPage.getSplitIndexValue() != SplitIndex.SPLIT_END) {
                // Same rule as the INVALID branch: the page not marked SPLIT_END gets flagQuad.
                flagPage.setPageStatus(new CropRect(flagQuad, 0));
                flagPage.setPageList(new PageListModel(flagQuad));
                leftPage.setPageStatus(new CropRect(leftQuad, 0));
                leftPage.setPageList(new PageListModel(leftQuad));
            } else {
                leftPage.setPageStatus(new CropRect(flagQuad, 0));
                leftPage.setPageList(new PageListModel(flagQuad));
                flagPage.setPageStatus(new CropRect(leftQuad, 0));
                flagPage.setPageList(new PageListModel(leftQuad));
            }

            result = SplitResult.of(flagPage, leftPage);
            result.setFlagged(true);
        }
        return result;
    }

    /**
     * Reads cd_scan_book_smart_split on the first call and caches the answer; enabled only when
     * the value equals "1", and "1" is also the second argument given to getParamConfig.
     */
    public static boolean isSmartSplitEnabled() {
        if (smartSplitFlag == -1) {
            boolean enable = "1".equals(CMSService.getInstance().getParamConfig("cd_scan_book_smart_split", "1"));
            smartSplitFlag = enable ? 1 : 0;
        }
        return smartSplitFlag == 1;
    }

    /**
     * Last chain stage: takes the Pair from the detect stage, succeeds only when the pair and its
     * first element are non-null, and emits that first element as the SmartDetResult the listener
     * reads.
     */
    private static class CacheOutputNode extends IProcessNode {

        public CacheOutputNode() {
            super("cache");
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext context, Object detResult, @NonNull IProcessNode.ResultCallback callback) {
            Pair pair = (Pair) detResult;
            callback.onResult(pair != null && pair.first != null, context, pair != null ? (SmartDetResult) pair.first : null);
        }
    }

    /**
     * Outcome given to the split callback and to the listener. In single mode only first is set;
     * flagged starts false and stays so unless setFlagged is called.
     */
    public static class SplitResult {

        private final boolean singleMode;
        private final PaperPageModel.PageModelWrapper first;
        private final PaperPageModel.PageModelWrapper second;
        private boolean flagged;

        public SplitResult(boolean singleMode, PaperPageModel.PageModelWrapper first, PaperPageModel.PageModelWrapper second) {
            this.singleMode = singleMode;
            this.first = first;
            this.second = second;
        }

        public PaperPageModel.PageModelWrapper getFirst() {
            return first;
        }

        /**
         * Same field as getFirst; the two-page paths read it with getSecondary.
         */
        public PaperPageModel.PageModelWrapper getPrimary() {
            return first;
        }

        public PaperPageModel.PageModelWrapper getSecondary() {
            return second;
        }

        public SplitResult setFlagged(boolean flagged) {
            this.flagged = flagged;
            return this;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public boolean isSingleMode() {
            return singleMode;
        }

        /**
         * Two-page result, unflagged until setFlagged is called.
         */
        public static SplitResult of(PaperPageModel.PageModelWrapper first, PaperPageModel.PageModelWrapper second) {
            return new SplitResult(false, first, second);
        }

    }

}
