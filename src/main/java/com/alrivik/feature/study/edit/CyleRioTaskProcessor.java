/*
 * Turns capture results into page models and runs per-page image processing for the edit page.
 * createResultBuilders makes one PageModelWrapper per captured image, carrying cache keys, crop,
 * filter and edit-context flags. runPageTask queues a cache-check, download and corner-update
 * chain on a task manager limited to one concurrent task. pendingTasks tracks in-flight tasks, so
 * repeated calls for a page reuse its task. saveResults and clearExports start and stop the
 * ImageCollectManager export, and the BarStateListener callbacks are empty.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import format.PaperResultFormatter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.export.ImageCollectManager;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.TaskFutures;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.remover.RemoverResultRepository;
import app.scan.detect.CacheCoverageNode;
import app.scan.detect.DownloadNode;
import app.scan.detect.ScanFlowHelper;
import app.paper.edit.PaperPageAdapter;
import app.capture.CaptureItem;
import app.capture.ScanSource;
import app.camera.brightness.BarStateListener;
import app.support.MainThreadExecutor;
import app.walle.IndexedParamHolder;
import app.walle.ProcessListener;
import paper.result.controller.CyleRioFacade;
import app.file2.FileUtils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * [编辑页]图片处理
 */
@Deprecated
public class CyleRioTaskProcessor implements BarStateListener {
    /**
     * Read for lock, selection, original, sign mode, auto-crop, translate data and tab id when
     * building models and tasks.
     */
    @NonNull
    private final CyleRioContext context;
    private final ImageCollectManager exporter;
    private final PaperTaskManager<IndexedParamHolder> taskManager;
    /**
     * In-flight tasks keyed by page model. An entry is added when a task is queued and removed by
     * that task's listener on node result or finish; while present, runPageTask returns the
     * existing task.
     */
    private final HashMap<PaperPageModel, Pair<IndexedParamHolder, PaperNodeTask>> pendingTasks = new HashMap<>();
    /**
     * Starts at 1 << 36, so the high 32 bits hold 16 and the low 32 bits are zero; see nextTaskId.
     */
    private long nextTaskId = 1L << 36;

    public CyleRioTaskProcessor(@NonNull CyleRioFacade target, @NonNull CyleRioContext context) {
        this.context = context;
        exporter = new ImageCollectManager(context);

        PaperTaskManager.Builder2<IndexedParamHolder> builder2 = new PaperTaskManager.Builder2<>();
        // With concurrency 1, queued page tasks run one after another.
        builder2.setMaxConcurrency(1);
        taskManager = builder2.build();
    }

    /**
     * Copies selection and lock onto an existing wrapper and, in sign mode, applies the sign
     * format. Unlike createResultBuilders it leaves the filter type unchanged.
     */
    public static void applyEditContext(CyleRioContext context, PaperPageModel.PageModelWrapper wrapper) {
        wrapper.setSelected(context.getSelected());
        wrapper.setLocked(context.getLocked());
        if (context.isSignMode()) {
            new PaperResultFormatter(wrapper).apply(context.getSignConfig().getFormatParam());
        }
    }

    /**
     * 根据拍摄结果创建页面模型构建器
     *
     * @return 拍摄源数据与其页面模型构建器的映射，无有效图片时为 null
     */
    @NonNull
    public LinkedHashMap<CaptureItem, PaperPageModel.PageModelWrapper> createResultBuilders(
            List<CaptureItem> captureResults,
            PageStateHolder pageStateHolder,
            PaperFilterType defaultFilter) {
        // 拍摄结果 -> 页面模型
        LinkedHashMap<CaptureItem, PaperPageModel.PageModelWrapper> resultMap = new LinkedHashMap<>();
        // Null or empty input yields an empty map.
        if (captureResults != null && captureResults.size() != 0) {
            for (Iterator iterator = captureResults.iterator(); iterator.hasNext(); ) {
                CaptureItem item = (CaptureItem) iterator.next();
                // Items with no image or a missing file stay in the map with a null value. Callers
                // therefore see every input item, in input order, and must handle null builders.
                if (item.getFileImage() == null || !FileUtils3.exists(item.getFileImage().getPath())) {
                    resultMap.put(item, null);
                    continue;
                }
                ScanSource image = item.getFileImage();
                String path = image.getPath();
                // The image path is registered in the shared cache, and the wrapper stores the
                // cache key rather than the raw path.
                CacheItem.SmartImageCache cacheItem = new CacheItem.SmartImageCache();
                cacheItem.setPath(path);
                CacheManager.getInstance().getCacher().put(cacheItem);

                PaperPageModel.PageModelWrapper resultBuilder = new PaperPageModel.PageModelWrapper(pageStateHolder);
                resultBuilder.setFinalImageUrl(cacheItem.getKey());
                // Tags are set only for two or more pages. Each page path becomes a temporary
                // cache key through CyleRioUtils.createTempCache, and an empty path yields an
                // empty string.
                if (image.getPages() != null && image.getPages().size() > 1) {
                    ArrayList<String> tags = new ArrayList<>();
                    for (String tag : image.getPages()) {
                        tags.add(CyleRioUtils.createTempCache(tag));
                    }
                    resultBuilder.setTags(tags);
                }
                resultBuilder.setPaperId(item.getSourcePath());
                resultBuilder.setCaptureMode(item.getCaptureMode());
                float[] corners = null;
                if (item.getCorners() != null) {
                    corners = item.getCorners().getCorners();
                }
                CyleRioContext editContext = context;

                // Detected corners give CropRect(corners, 0). Without corners, auto-crop gives
                // CropRect(null, 1) and otherwise the full frame.
                if (corners != null) {
                    resultBuilder.setPageStatus(new CropRect(corners, 0));
                } else {
                    resultBuilder.setPageStatus(editContext.isAutoCrop() ? new CropRect(null, 1) : CropRect.createFullFrame());
                }
                resultBuilder.setFilterType(defaultFilter);
                resultBuilder.setCaptureMode(item.getCaptureMode());
                resultBuilder.setLocked(editContext.getLocked());
                resultBuilder.setSelected(editContext.getSelected());
                resultBuilder.setOriginal(editContext.getOriginal());

                if (editContext.getResultData() != null) {
                    TranslateArgs result = editContext.getResultData();
                    // Only the source and target languages are copied; the third argument is fixed
                    // to false.
                    resultBuilder.setPaperPageInfo(new TranslateArgs(result.getSourceLang(), result.getTargetLang(), false));
                }

                if (editContext.isSignMode()) {
                    new PaperResultFormatter(resultBuilder).apply(editContext.getSignConfig().getFormatParam());
                    // In sign mode the filter chosen here replaces defaultFilter set above: type 8
                    // when the sign config reports a primary filter, otherwise 32.
                    if (editContext.getSignConfig().isPrimaryFilter()) {
                        resultBuilder.setFilterType(new PaperFilterType(8));
                    } else {
                        resultBuilder.setFilterType(new PaperFilterType(32));
                    }
                }
                resultMap.put(item, resultBuilder);
            }
            return resultMap;
        } else {
            return resultMap;
        }
    }

    /**
     * 收集页面结果并交给导出器
     */
    public void saveResults(List<PagePreviewViewModel<PaperPageModel>> viewModels, CyleRioFacade facade) {
        // Page models are collected in view-model order and handed to the exporter together with
        // the facade's save-status future.
        ArrayList<PaperPageModel> paperPageModels = new ArrayList<>();
        for (PagePreviewViewModel<PaperPageModel> viewModel : viewModels) {
            paperPageModels.add(viewModel.getPageModel());
        }
        ListenableFuture<Boolean> future = facade.getSaveStatus();
        exporter.startCollect(paperPageModels, future);
    }


    /**
     * 为单张页面创建或复用处理任务，同一页面进行中的任务会被复用
     */
    @Deprecated
    public ListenableFuture<Boolean> runPageTask(PagePreviewViewModel<PaperPageModel> viewModel) {
        RemoverResultRepository.RemoverResult result = viewModel.getPageModel().getBackPage();
        // A back page that already has a result image succeeds at once. A missing back page or an
        // empty result type fails at once with without_correct_image. Only the remaining case
        // builds or reuses a task.
        if (result != null && result.hasResultImage()) {
            return Futures.immediateFuture(true);
        } else if (result == null || TextUtils.isEmpty(result.getResultType())) {
            return Futures.immediateFailedFuture(new Exception("without_correct_image"));
        }
        PaperPageModel model = viewModel.getPageModel();

        // ---------- 以下是生成异步处理链
        Pair<IndexedParamHolder, PaperNodeTask> pair = pendingTasks.get(model);
        // Set to true on both the new and reused paths; the listener sets it back to false on node
        // result or finish.
        viewModel.getEditingLiveData().setValue(true);
        PaperNodeTask task;
        if (pair == null) {
            PaperPageAdapter paramHolder = new PaperPageAdapter((PaperPageModelInternal) model);
            // Chain order: cache coverage check, then download with a 5000 ms error timeout, then
            // corner update.
            task = new PaperNodeTask(
                    ProcessChainBuilder.fromNode(new CacheCoverageNode())
                            .then(new DownloadNode<PaperPageAdapter>().setErrorTimeout(5000L))
                            .then(new ScanFlowHelper.UpdateCornerNode())
            );
            task.withTag("d_url");
            task.withBizName(EditTypeUtil.normalizeType(context.getTabId()));
            // Each new task gets a fresh value from nextTaskId here.
            task.withTimeout(nextTaskId());
            // The listener below calls LiveData.setValue, which must run on the main thread.
            task.withExecutor(MainThreadExecutor.getInstance());
            task.addListener(new ProcessListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onNodeResult(boolean isSuccess, @Nullable IProcessNode<?, ?, ?> node) {
                    // Removing the entry lets the next runPageTask for this page build a new task.
                    pendingTasks.remove(model);
                    viewModel.getEditingLiveData().setValue(false);
                }

                @Override
                public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
                    pendingTasks.remove(model);
                    viewModel.getEditingLiveData().setValue(false);
                }

                @Override
                public void onNodeMessage(int msgId, IProcessNode node, Object msg) {
                }

                @Override
                public void onNodeCancel(IProcessNode node) {
                }
            });
            // Registered before addTask, so a second call for the same page finds and reuses this
            // task even while it is still queued.
            pendingTasks.put(model, new Pair<IndexedParamHolder, PaperNodeTask>(paramHolder, task));
            taskManager.addTask(paramHolder, task);
        } else {
            // The returned future waits on the same task as the earlier call.
            task = pair.second;
        }
        return TaskFutures.awaitTask(task);
    }

    // 高 32 位保持不变，低 32 位自增，返回自增后的值
    public long nextTaskId() {
        long id = nextTaskId;
        // Example: from 1 << 36 (0x10_0000_0000) the first call returns 0x10_0000_0001. When the
        // low word is 0xFFFF_FFFF, the mask wraps it to 0 with no carry into the high word.
        nextTaskId = (nextTaskId & 0xffff_ffff_0000_0000L) + (((id + 1) & 0xffff_ffffL));
        return nextTaskId;
    }

    @Override
    public void onBarShow() {
    }

    @Override
    public void onBarHide() {
    }

    @Override
    public void onBarAttach() {
    }

    /**
     * 停止导出器
     */
    public void clearExports() {
        exporter.stop();
    }

    @Override
    public void onBarDetach() {
    }
}
