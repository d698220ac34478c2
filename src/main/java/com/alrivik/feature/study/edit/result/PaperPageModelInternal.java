/*
 * Keeps the edit model of one paper page: a lock-guarded wanted state that edit requests change,
 * the page data that processed results land in, an undo/redo stack, and a dispatcher that tells
 * listeners about state and request changes. Requests enter through handleUpdate, which sends undo
 * and redo into the rotation slot and every other request through dispatchUpdate, where each
 * request type is applied to the wanted state under the lock and the outcome is then reported.
 * Task runners call markWaitingTaskStart or markProcessing before a task and onTaskResult after
 * it; onTaskResult sets the load state and may push or update the history entry. Split requests
 * build child page models from the page list and bind them to this page as one group. releaseAll
 * frees the attached models and clears the cached images other than the main result.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.result.domain.model.PaperImageExtra;
import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.FilterStatUtils;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.result.data.EditResultData;
import com.alrivik.feature.study.edit.result.data.ExpectPageData;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.data.ModelChangeListener;
import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.EditEventDispatcher;
import com.alrivik.feature.study.edit.result.domain.EditEventListener;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.DelegatingEditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageAndData;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.edit.result.domain.model.ValueHolder;
import com.alrivik.feature.study.edit.result.domain.model.PageStateSource;
import com.alrivik.feature.study.edit.result.domain.model.TaskProcessState;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.HistoryUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.OriginImageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateAntiTheft;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCrop;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateRemoveAnswer;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateRetry;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateSignature;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.domain.model.update.RedoUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.TranslateUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.UndoUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.NullPageUpdate;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.feature.study.testpaper.model.TopicDetectModel;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.ucweb.common.util.thread.ThreadManager;

import resultcache.ImageCache;
import resultcache.RequestCache;
import resultcache.ResultUrls;
import camera.nodestat.CameraParamsReporter;
import check.Checks;
import collection.CollectionUtils;
import app.paper.result.ActionExecutor;
import app.paper.result.ActionResult;
import app.paper.result.StudyEditDependencies;
import format.PaperResultFormatter;
import app.geometry.GeometryUtils;
import app.study.history.EditStack;
import app.study.history.EditStackEntry;
import app.study.update.FlagUpdateModel;
import app.study.update.SplitPagesUpdateModel;
import app.remover.OriginImageTypeKey;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverStateKey;
import app.remover.SignObject;
import app.paper.split2.SplitMarker;
import app.paper.split2.SplitMode;
import app.paper.split2.SplitTarget;
import app.paper.split2.TryState;
import app.walle.ParamHolder;
import ui.CameraCaptureParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Acts as a ParamHolder through the extras map (putParam, setParams) and as a PaperPageModel
 * through getters over the page data and the result cache.
 */
public class PaperPageModelInternal implements ParamHolder, PaperPageModel {
    /**
     * One monitor guards the wanted state, the origin map, the split fields and the process state.
     * The same object is given to the conflict processor and exposed by getLock, so all of them
     * share it. Java monitors are reentrant, so the public apply methods can run inside
     * dispatchUpdate while it already holds this lock.
     */
    private final Object lock = new Object();
    @NonNull
    private final String id;
    /**
     * The split group name. bindSplitTarget sets it to the parent id, applySplitUpdate sets it to
     * this page's own id when no child page could be built, and tryResetSplit clears it.
     */
    private String tag;
    @NonNull
    private TaskProcessState processState = TaskProcessState.IDEAL;
    /** Set by PaperPage when a commit found a main task to run, so the page commits again after that task ends. */
    private boolean autoNext;
    @NonNull
    private final PageStateHolder pageStateHolder;
    /**
     * The history of processed states. Its callback is the event dispatcher; onTaskResult pushes
     * or updates its entries, and bindSplitTarget clears it.
     */
    private final EditStack editStack;
    private final EditEventDispatcher eventDispatcher;
    /**
     * String parameters for statistics and flags such as "tab", "expect_cancel" and the crop
     * measurements. getExtras returns this map itself, so changes callers make through it show up
     * here.
     */
    private final HashMap<String, String> extras;
    @NonNull
    private MutablePaperPageData pageData;
    @NonNull
    private MutablePaperPageData initialData;
    @NonNull
    private final ExpectPageState expectState;
    @NonNull
    private final RemoverCacheKey baseKey;
    private final ResultCacheHelper cacheHelper;
    /**
     * Built from the id. The origin path setters, getState and getCacheKey all use this key.
     */
    @NonNull
    private final RemoverCacheKey originKey;
    /**
     * Holds the same lock. It checks requests against the page data and adjusts the wanted state
     * after every dispatched request.
     */
    private final PageStateConflictProcessor conflictProcessor;
    private CAPTURE_MODE captureMode;
    private long timestamp;
    private int sequence;
    /**
     * Holds one attached model per class. getModel looks models up here and releaseAll releases
     * each one; the constructor registers a TopicDetectModel, which buildSplitPages reads.
     */
    private final HashMap<Class<? extends Releasable>, Releasable> releasables;
    private String paperId;
    private List<String> tags;
    private String paperName;
    private PaperClassify classify;
    private int index;
    private boolean batch;
    @PaperImageType
    private int imageType;
    /**
     * Origin image keys by type. The constructor puts DEFAULT, and removeOrigin refuses to drop
     * it, so getDefaultOrigin always finds an entry. checkOriginRequest rejects any type that is
     * not present here.
     */
    private final HashMap<OriginImageType, OriginImageKey> originMap = new HashMap<>();
    /**
     * Volatile so that isReleased, isReady and isChangeBlocked on other threads see the write made
     * by releaseAll.
     */
    private volatile boolean released;
    /**
     * Starts at DEFAULT. bindSplitTarget sets SPLIT, disableSplitIfSingle sets DISABLE, and a
     * strategy result with code -1 sets OVER_MAX_COUNT. DISABLE and SPLIT both stop any further
     * split from being built.
     */
    private SplitMode splitMode = SplitMode.DEFAULT;
    @Nullable
    private SplitMarker splitMarker = null;
    private volatile boolean alwaysSave;
    /** The pages the last split of this page made (bindSplitTarget), the group its tag names. */
    private List<PaperPageModelInternal> splitPages;

    @Keep
    public PaperPageModelInternal(@NonNull PageStateHolder pageStateHolder) {
        // Passes a null id, so the other constructor generates a fresh task id.
        this(null, pageStateHolder);
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setClassify(PaperClassify classify) {
        this.classify = classify;
    }

    @Override
    public PaperClassify getClassify() {
        return classify;
    }

    /** The page's pay-related extra; one per page, changed through its setters. */
    private final PaperImageExtra extra = new PaperImageExtra();

    @Override
    @NonNull
    public PaperImageExtra getExtra() {
        return extra;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setAntiTheftConfig(@NonNull WatermarkConfig config) {
        // Only the state write needs the lock, so the layer is built before taking it.
        AntiTheftLayer layer = new AntiTheftLayer(config);
        synchronized (lock) {
            expectState.setAntiTheft(layer);
        }
    }

    public PaperPageModelInternal(@Nullable String id, @NonNull PageStateHolder pageStateHolder) {
        // Records crop figures into the extras each time the page data reports a change. The
        // rect's area goes into rect_size. For a rect of at least eight floats (four x,y points),
        // h_angle compares the segment from point 0 to point 1 with the segment from point 3 to
        // point 2, and v_angle compares 3 to 0 with 2 to 1. Each angle is formatted with two
        // decimals, so 1.5 becomes "1.50".
        class CropInfoListener implements ModelChangeListener {
            @Override
            public void onPageModelChanged(CropRect cropRect) {
                if (cropRect != null && cropRect.getRect() != null) {
                    float[] rect = cropRect.getRect();
                    putParam("crop_rect", FilterStatUtils.floatArrayToString(cropRect.getRect()));
                    putParam("rect_size", String.valueOf(FilterStatUtils.computeQuadArea(rect)));
                    // A shorter array still records crop_rect and rect_size, but no angles are
                    // computed for it.
                    if (rect != null && rect.length >= 8) {
                        PointF[] points = BrivaNixImageJsApi.toPointFArray(rect);
                        double hAngle = GeometryUtils.computeAngle(
                                points[0], points[1], points[3], points[2]);
                        double vAngle = GeometryUtils.computeAngle(
                                points[3], points[0], points[2], points[1]);
                        putParam("h_angle", String.format(Locale.CHINA, "%.2f", hAngle));
                        putParam("v_angle", String.format(Locale.CHINA, "%.2f", vAngle));
                    }
                } else {
                    // A missing crop clears only crop_rect and rect_size; h_angle and v_angle keep
                    // their last values.
                    putParam("crop_rect", null);
                    putParam("rect_size", null);
                }
            }
        }

        Checks.logicAssert(pageStateHolder != null);
        // A null or empty id both lead to a generated one.
        if (TextUtils.isEmpty(id)) {
            id = PaperNodeTask.generateTaskId();
        }
        this.id = id;
        this.pageStateHolder = pageStateHolder;
        // The history and the dispatcher are created first, because the stack's callback must be
        // set before any state is pushed.
        editStack = new EditStack(this);
        eventDispatcher = new EditEventDispatcher();
        editStack.setCallback(eventDispatcher);
        extras = new HashMap<>();
        // The page data must exist before the listener is attached and before the DEFAULT origin
        // is set on it below.
        pageData = new EditResultData(id);
        initialData = (MutablePaperPageData) ((EditResultData) pageData).getValue();
        pageData.setState(new CropInfoListener());

        expectState = new ExpectPageState(id);
        baseKey = ResultUrls.buildBaseUrl(id, null);
        cacheHelper = new ResultCacheHelper(((StudyEditDependencies) pageStateHolder).getFinisher());
        originKey = ResultUrls.buildOriginUrl(id, null);

        // The DEFAULT origin points at the base key, both in originMap and in the page data.
        originMap.put(OriginImageType.DEFAULT, new OriginImageKey(OriginImageType.DEFAULT, baseKey));
        pageData.setOriginImage(new OriginImageTypeKey(OriginImageType.DEFAULT), baseKey);

        conflictProcessor = new PageStateConflictProcessor(lock);

        // releasable
        releasables = new HashMap<>();
        // The topic model is both registered as a releasable and added as a listener with a null
        // executor, so releaseAll releases it.
        TopicDetectModel topicDetectModel = new TopicDetectModel(id);
        releasables.put(TopicDetectModel.class, topicDetectModel);
        addListener(topicDetectModel, null);

    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @Override
    @NonNull
    public PaperPageData getInfo() {
        return pageData;
    }

    /** The rotation the page data holds. */
    @Override
    public int getRotation() {
        return pageData.getRotation();
    }


    // 获取缓存状态map
    @Override
    @NonNull
    public HashMap<OriginImageType, OriginImageKey> getImageMap() {
        // Returns a copy, so callers cannot change originMap. The copy is taken without holding
        // the lock.
        return new HashMap<>(originMap);
    }

    public void addOrigin(@NonNull OriginImageType type, @NonNull RemoverCacheKey key) {
        synchronized (lock) {
            originMap.put(type, new OriginImageKey(type, key));
        }
    }

    @NonNull
    public PageStateHolder getPageStateHolder() {
        return pageStateHolder;
    }

    public void reportCaptureParams(@Nullable CameraCaptureParams params) {
        if (params != null) {
            CameraParamsReporter.fillCaptureParams(params, extras);
        }
    }

    public void setCaptureMode(CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
        // A null mode is recorded as "no".
        putParam("cpt_cpt_m", captureMode == null ? "no" : captureMode.getName());
    }

    @Override
    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * The page index is the sequence that getPageIndex returns.
     */
    public void setPageIndex(int pageIndex) {
        setSequence(pageIndex);
    }

    public void setCaptureParams(@Nullable CameraCaptureParams params) {
        reportCaptureParams(params);
    }

    public void setPaperTitle(String paperTitle) {
        setPaperName(paperTitle);
    }

    public void putExtra(@NonNull String key, @Nullable String value) {
        putParam(key, value);
    }

    public Map<String, String> getExtraInfo() {
        return getExtras();
    }

    public void addListener(@NonNull EditEventListener listener, @Nullable Executor executor) {
        eventDispatcher.addListener(listener, executor);
    }

    public void removeListener(@NonNull EditEventListener listener) {
        eventDispatcher.removeListener(listener);
    }

    /**
     * The page's wanted filter type (@PaperImageType, -1 for none): PagePreviewViewModel's selected
     * index, by which FilterSelectPanel selects the filter of that type.
     */
    public int getSelectedIndex() {
        PaperFilterType filterType = expectState.getFilterType();
        return filterType != null ? filterType.getType() : -1;
    }

    /** PaperPage's single edit observer: added as a listener called on the dispatching thread. */
    public void setEditObserver(@NonNull EditEventListener listener) {
        addListener(listener, null);
    }

    public void setOriginFirstPath(@Nullable String path) {
        cacheHelper.setFirstPath(originKey, path);
    }

    public void setOriginSecondPath(@Nullable String path) {
        cacheHelper.setSecondPath(originKey, path);
    }

    public void setBaseFirstPath(String path) {
        cacheHelper.setFirstPath(baseKey, path);
    }

    public void setBaseSecondPath(@Nullable String path) {
        cacheHelper.setSecondPath(baseKey, path);
    }

    /** 重新包装PageModel暴露给调用方 */
    @NonNull
    @Override
    public ExpectPageStateReader getPageState() {
        return new ExpectPageStateReader(expectState);
    }

    @NonNull
    /** The page's edit session: its expected state, which holds the session's pre-task registry. */
    public ExpectPageState getEditSession() {
        return expectState;
    }

    public ExpectPageState getExpectState() {
        return expectState;
    }

    /** The wanted state, which also holds the pending task, pending page and TRY slots. */
    @NonNull
    public ExpectPageState getStateStore() {
        return expectState;
    }

    public void setOriginImageType(OriginImageType type) {
        synchronized (lock) {
            expectState.setOriginImageType(type);
        }
    }

    /** Tells the state listeners the page data changed. */
    public void notifyDataChanged() {
        eventDispatcher.onStateChanged(pageData.getState());
    }

    public void applyFilterType(PaperFilterType filterType) {
        synchronized (lock) {
            expectState.setFilterType(filterType);
        }
    }

    @Override
    @Nullable
    public RemoverResultRepository.RemoverResult getCurrentPage() {
        // This getter and the ones after it each resolve one stage key of the page data through
        // the cache helper: current to preview, main to final image, selected to original, crop to
        // processed, back to thumbnail, last to result image.
        RemoverCacheKey finalKey = pageData.getPreview();
        return cacheHelper.getPageInfo(finalKey);
    }

    @Override
    public RemoverResultRepository.RemoverResult getMainPage() {
        RemoverCacheKey finalKey = pageData.getFinalImage();
        return cacheHelper.getPageInfo(finalKey);
    }

    /** The file path of the main page's result image (its cache id resolved), or null when there is none. */
    @Nullable
    public String getImagePath() {
        RemoverResultRepository.RemoverResult mainPage = getMainPage();
        // The main result's image text is resolved from its cache form into a path. A null main
        // page gives null.
        return mainPage != null ? com.alrivik.feature.study.edit.CyleRioUtils.resolveCacheText(mainPage.getResultImage()) : null;
    }

    @Override
    @Nullable
    public RemoverResultRepository.RemoverResult getSelectedPage() {
        RemoverCacheKey selectedKey = pageData.getOriginalImage();
        return cacheHelper.getPageInfo(selectedKey);
    }

    @Override
    @Nullable
    public RemoverResultRepository.RemoverResult getCropPage() {
        RemoverCacheKey cropKey = pageData.getProcessedImage();
        return cacheHelper.getPageInfo(cropKey);
    }

    @Override
    @Nullable
    public RemoverResultRepository.RemoverResult getBackPage() {
        RemoverCacheKey backKey = pageData.getThumbnail();
        return cacheHelper.getPageInfo(backKey);
    }

    @Override
    @Nullable
    public RemoverResultRepository.RemoverResult getLastPage() {
        RemoverCacheKey key = pageData.getResultImage();
        return cacheHelper.getPageInfo(key);
    }

    public void applyRemoveHandwrite(boolean removeHandwrite) {
        synchronized (lock) {
            expectState.setRemoveHandwrite(removeHandwrite);
        }
    }

    public void applyRemoveAnswer(boolean removeAnswer) {
        synchronized (lock) {
            expectState.setRemoveAnswer(removeAnswer);
        }
    }

    public void applyRemoveWatermark(boolean removeWatermark) {
        synchronized (lock) {
            expectState.setRemoveWatermark(removeWatermark);
        }
    }

    @Override
    @NonNull
    public RemoverResultRepository getFinisher() {
        // Relies on the same StudyEditDependencies cast as the constructor.
        return ((StudyEditDependencies) pageStateHolder).getFinisher();
    }

    @Override
    @NonNull
    public ActionExecutor getActionHandler() {
        return ((StudyEditDependencies) pageStateHolder).getActionHandler();
    }

    @NonNull
    public RemoverResultRepository getCacheRepository() {
        ResultCacheHelper helper = cacheHelper;
        Checks.logicAssert(helper != null);
        // Returns the repository the cache helper was built with in the constructor.
        return helper.getCacheManager();
    }

    /** The request controller's and PaperPageAdapter's name for {@link #getCacheRepository}. */
    @NonNull
    public RemoverResultRepository getRemoverRepository() {
        return getCacheRepository();
    }

    public int getUndoCount() {
        return editStack.getUndoCount();
    }

    @Override
    public int getRedoCount() {
        return editStack.getRedoCount();
    }

    public boolean updateProcessState(TaskProcessState state) {
        // Returns false without logging when the state is already the requested one. Callers such
        // as onTaskResult can therefore call it unconditionally. Each real change is logged with
        // the page's sequence number.
        synchronized (lock) {
            if (processState == state) {
                return false;
            }
            CyleRioLog.debugCheckFormat("PaperSession", "[%d] page change process  state %s to %s ", sequence, processState, state);
            processState = state;
        }
        return true;
    }

    @NonNull
    public TaskProcessState getProcessState() {
        // Read without the lock, so it may lag behind a change being made on another thread.
        return processState;
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public boolean hasExpectChanges() {
        // Pending work exists when the page data carries no processed expect state yet, or when
        // any key differs between that processed state and the wanted state. For example, after
        // applyFilterType changes the filter, isAnyKeyChanged reports a change until a processed
        // result carries the same filter.
        final ExpectPageState expectState = pageData.getExpectState();
        if (expectState == null) {
            return true;
        }
        if (expectState.isAnyKeyChanged(this.expectState)) {
            return true;
        }
        return false;
    }

    public boolean hasMainTask() {
        //保持数据一致性
        synchronized (lock) {
            // 校验有没有处于排队中 更改任务状态
            if (((ValueHolder<ExpectPageAndData>) this.expectState.getRotationSlot()).getValue() != null) {
                return true;
            }
            if (this.expectState.hasPendingPage()) {
                return true;
            }
            if (this.expectState.peekPendingTask() == TryState.TRY) {
                return true;
            }
            return hasExpectChanges();
        }
    }

    public boolean hasConflictWith(EditRequest request) {
        if (request == null) {
            return false;
        }
        // The page data is read without the lock, and the conflict processor decides on that
        // snapshot.
        MutablePaperPageData data = pageData;
        return conflictProcessor.hasConflict(request, data);
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    @Override
    @Nullable
    public String getTag() {
        return tag;
    }

    /**
     * The split group this page belongs to: the parent page id its tag holds after a split (null
     * for a page that was never split).
     */
    @Nullable
    public String getGroupId() {
        return getTag();
    }

    /**
     * The pages of the split group groupId names: the pages split from this page when the id is this
     * page's group, else null (no registry of other groups is kept).
     */
    @Nullable
    public List<PaperPageModelInternal> getPagesOfGroup(@Nullable String groupId) {
        synchronized (lock) {
            if (groupId == null || !groupId.equals(getGroupId()) || splitPages == null) {
                return null;
            }
            // Returns a new list each call, so callers cannot change splitPages.
            return new ArrayList<>(splitPages);
        }
    }

    /** The page's edit state (the page data: stage keys, filter type, layers). */
    @NonNull
    public PaperPageData getEditState() {
        return pageData;
    }

    /**
     * The tab the page was added under (the "tab" extra BaseCyleRioResultHandler puts), null before
     * it is applied.
     */
    @Override
    public String getPageKey() {
        return extras.get("tab");
    }

    public boolean hasTags() {
        return !CollectionUtils.isEmpty(tags);
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public String getPaperName() {
        return paperName;
    }

    @Override
    public String getPaperId() {
        return paperId;
    }

    public void setSplitMode(@NonNull SplitMode mode) {
        // Rejects null even though the parameter is annotated NonNull.
        Checks.notNull(mode);
        splitMode = mode;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }


    public boolean isReleased() {
        return released;
    }

    /**
     * The flag IndexedParamHolder calls isReady: process nodes stop early on it ("source has
     * released"), so it is the released flag.
     */
    public boolean isReady() {
        return isReleased();
    }

    /**
     * The upload state of the page's compressed origin: the cached result under the origin key
     * (its image is the smart-image cache key, its type the uploaded URL), or null before any.
     */
    public RemoverResultRepository.RemoverResult getState() {
        return cacheHelper.getPageInfo(originKey);
    }

    /**
     * The remover session of the page's origin: PaperPageAdapter writes and reads the origin's
     * result under its cache key (getCacheKey), the same entry getState reads.
     */
    @NonNull
    public PaperPageModelInternal getRemoverSession() {
        return this;
    }

    /** The origin key the page's origin results are stored under. */
    @NonNull
    public RemoverCacheKey getCacheKey() {
        return originKey;
    }

    /** Records the uploaded origin URL (the label the origin upload chain yields). */
    public void setPageLabel(String label) {
        setOriginSecondPath(label);
    }

    /** The page data, whose getState() is the page's load state. */
    @NonNull
    public PaperPageData getLoadTask() {
        return pageData;
    }

    public void removeOrigin(OriginImageType type) {
        // DEFAULT must stay, because getDefaultOrigin and the page data's origin image point to
        // it.
        Checks.logicAssert(type != OriginImageType.DEFAULT);
        synchronized (lock) {
            originMap.remove(type);
        }
    }

    public void releaseAll() {
        // The flag is set first so that isChangeBlocked and isReady stop further work before
        // anything is freed.
        released = true;
        for (Releasable releasable : releasables.values()) {
            releasable.release();
        }
        eventDispatcher.release();
        // Every cached result under this page's id is gathered, except the one whose image equals
        // the main result's image. For each remaining result, one action key is built per action
        // type. For example, with three results where one is the main image, two paths are
        // collected and twice the number of action types in keys.
        RemoverResultRepository.RemoverResult result = getMainPage();
        List<RemoverResultRepository.RemoverResult> results = getCacheRepository().findResults(id);
        HashSet<String> removePaths = new HashSet<>();
        HashSet<ActionExecutor.ActionKey2> actionList = new HashSet<>();
        for (RemoverResultRepository.RemoverResult pathHolder : results) {
            if (result != null && TextUtils.equals(result.getResultImage(), pathHolder.getResultImage())) {
                continue;
            }
            removePaths.add(pathHolder.getResultImage());
            for (ActionResult.ActionType actionType : (HashSet<ActionResult.ActionType>) (HashSet) ActionResult.ActionType.getAll()) {
                actionList.add(new ActionExecutor.ActionKey2(pathHolder.getKey().getDigest(), actionType));
            }
        }
        // Action entries are removed on this thread; the image files are cleared later by
        // CacheClearTask on a ThreadManager thread.
        int size = ((ImageCache) getActionHandler()).removeAll(actionList);
        CyleRioLog.checkFormat(CyleRioLog.logTag, "release source with %d images , %d sources", removePaths.size(), size);
        ThreadManager.execute(new CacheClearTask(removePaths));
    }

    //初始化重试阶段使用的状态
    public EditRequestCallback.FailureReason handleRetry() {
        // Only a FAILED page whose data still carries a processed expect state can retry. That
        // state is wrapped and queued as the pending page, which hasMainTask then reports. A null
        // return means accepted; any other state returns "retry_error".
        synchronized (lock) {
            if (pageData.getState() == LoadState2.FAILED && pageData.getExpectState() != null) {
                ExpectPageStateHolder stateHolder = new ExpectPageStateHolder(pageData.getExpectState());
                expectState.setPendingPage(stateHolder);
                return null;
            }
        }
        //非法状态
        return new EditRequestCallback.FailureReason("retry_error");
    }

    /**
     * The retry state handleRetry queued (the failed page's wanted state), or null; PaperPage builds
     * a fresh task for a failed auto retry when there is none.
     */
    @Nullable
    public ExpectPageStateHolder getRetryTask() {
        synchronized (lock) {
            // Read under the lock so it cannot race with handleRetry queuing a new state.
            return expectState.getPendingStateHolder();
        }
    }

    /**
     * No further change is applied once the model is released or its page was cancelled
     * (PaperPage.cancel puts "expect_cancel"); PaperPage then reports its changes finished.
     */
    public boolean isChangeBlocked() {
        // The cancel flag counts only when the extra is exactly "1".
        return isReleased() || "1".equals(getExtras().get("expect_cancel"));
    }

    /**
     * Set for a page whose every request must be processed and saved again (forceRefresh), even when
     * its crop did not change. GUESS: a plain flag, false unless set.
     */
    public boolean isAlwaysSave() {
        return alwaysSave;
    }

    public void setAlwaysSave(boolean alwaysSave) {
        this.alwaysSave = alwaysSave;
    }

    /** GUESS: a page that takes no further change (released or cancelled) holds no finish back. */
    public boolean isCompleted() {
        return isChangeBlocked();
    }

    /** The page's processing as a task (FinishCompleter asks whether it is running). */
    public TaskTracker getTaskTracker() {
        // Returns a new tracker each call. Its methods read the live process state rather than a
        // snapshot taken here.
        return new TaskTracker();
    }

    /**
     * The page's current task: none while the process state is idle; it runs while the state is
     * PROCESSING (WAIT_TASK_START is a task not started yet).
     */
    public final class TaskTracker {
        @Nullable
        public TaskTracker getCurrentTask() {
            // WAIT_TASK_START and PROCESSING both return a tracker, but only PROCESSING counts as
            // running.
            return processState == TaskProcessState.IDEAL ? null : this;
        }

        public boolean isRunning() {
            return processState == TaskProcessState.PROCESSING;
        }
    }

    /** After a cancel (the page's task manager released): back to the idle process state, no chained run. */
    public void resetState() {
        // updateProcessState takes the same lock again, which is allowed because the monitor is
        // reentrant.
        synchronized (lock) {
            autoNext = false;
            updateProcessState(TaskProcessState.IDEAL);
        }
    }

    /** Sets the wanted rotation of the page in degrees (a capture-time rotation, not an automatic one). */
    public void setRotation(int degrees) {
        applyRotation(new Rotation2(false, degrees));
    }

    private void applyRotation(Rotation2 rotation) {
        // A null rotation is ignored, so a crop request that carries no rotation leaves the wanted
        // rotation unchanged.
        if (rotation == null) {
            return;
        }
        synchronized (lock) {
            expectState.setRotation(rotation);
        }
    }

    public void applySigns(@NonNull List<SignObject> signs) {
        // The layer is built outside the lock; only the state write is guarded.
        SignLayer layer = new SignLayer(signs);
        synchronized (lock) {
            expectState.setSignData(layer);
        }
    }

    public void clearSigns() {
        synchronized (lock) {
            expectState.clearSignData();
        }
    }

    public void clearAntiTheftState() {
        synchronized (lock) {
            expectState.clearAntiTheft();
        }
    }

    public void setImageType(@PaperImageType int imageType) {
        this.imageType = imageType;
    }

    public int getImageType() {
        return imageType;
    }

    @NonNull
    public MutablePaperPageData getPageData() {
        return pageData;
    }

    public MutablePaperPageData getDataSource() {
        //获取当前展示数据mutable
        return pageData;
    }

    public Object getLock() {
        return lock;
    }

    @Nullable
    public List<PaperPageModelInternal> splitPage(SplitIndex splitIndex) {
        synchronized (lock) {
            // Only the composite split is tried here, and its children are bound at once. A null
            // result means splitting is disabled, already done, or the page list has fewer than
            // two pages.
            List<PaperPageModelInternal> pages = buildCompositeSplit(id, splitIndex);
            if (pages != null && !pages.isEmpty()) {
                bindSplitTarget(id, pages);
                return pages;
            }
            // An empty list comes back without binding, so the split mode stays unchanged.
            return pages;
        }
    }

    @NonNull
    public SplitMode getSplitMode() {
        return splitMode;
    }

    public void disableSplitIfSingle() {
        synchronized (lock) {
            PageListModel listSnapshot = pageData.getPageList();
            //如果页面列表小于等于1，认为无法切页，直接失效避免用户使用
            if (listSnapshot == null || listSnapshot.getPages().size() <= 1) {
                splitMode = SplitMode.DISABLE;
            }
        }
    }

    @Nullable
    private List<PaperPageModelInternal> buildCompositeSplit(String parentId, SplitIndex splitIndex) {
        // With more than two pages, the middle part is added first, and then either the start part
        // goes in front (when SPLIT_END is requested) or the end part goes last. Traced: three
        // pages with SPLIT_END give [SPLIT_START, SPLIT_MIDDLE]; three pages with SPLIT_START give
        // [SPLIT_MIDDLE, SPLIT_END]; two pages give [SPLIT_START] or [SPLIT_END]. The children
        // take their quads from the page list.
        synchronized (lock) {
            if (splitMode == SplitMode.DISABLE || splitMode == SplitMode.SPLIT) {
                return null;
            }
            PageListModel pageList = pageData.getPageList();
            if (pageList == null || pageList.getPages().size() <= 1) {
                return null;
            }
            List<SplitIndex> indices = new ArrayList<>();
            if (pageList.getPages().size() > 2) {
                indices.add(SplitIndex.SPLIT_MIDDLE);
            }
            if (splitIndex == SplitIndex.SPLIT_END) {
                indices.add(0, SplitIndex.SPLIT_START);
            } else {
                indices.add(SplitIndex.SPLIT_END);
            }
            return buildSplitPages(true, parentId, indices);
        }
    }

    private List<PaperPageModelInternal> buildDoubleA3Split(String parentId, SplitIndex splitIndex) {
        // Used only for a page classed as DOUBLE_PAGE_A3 and produces a single child for the other
        // half. Since split is false, that child's crop carries only the index type, not a quad.
        synchronized (lock) {
            if (splitMode == SplitMode.DISABLE || splitMode == SplitMode.SPLIT) {
                return null;
            }
            if (classify != PaperClassify.DOUBLE_PAGE_A3) {
                return null;
            }
            List<SplitIndex> indices = new ArrayList<>();
            if (splitIndex == SplitIndex.SPLIT_END) {
                indices.add(0, SplitIndex.SPLIT_START);
            } else {
                indices.add(SplitIndex.SPLIT_END);
            }
            return buildSplitPages(false, parentId, indices);
        }
    }


    private boolean applySplitUpdate(@NonNull SplitPagesUpdateModel update) {
        // The children are built under the lock, the strategy's lenient apply runs after that
        // block, and its result is handled under the lock again. When called from dispatchUpdate,
        // the caller still holds the lock during the whole run. Success always sets the wanted
        // crop to the split index type with no quad.
        String parentId;
        List<PaperPageModelInternal> splitResults;
        synchronized (lock) {
            if (splitMode == SplitMode.DISABLE || splitMode == SplitMode.SPLIT) {
                return false;
            }
            parentId = id;
            splitResults = buildCompositeSplit(parentId, update.getSplitIndex());
            if (splitResults == null) {
                splitResults = buildDoubleA3Split(parentId, update.getSplitIndex());
            }
        }
        PagesManageManipulator.ManipulateResult result = update.getStrategy().applyPagesLenient(this, splitResults);
        synchronized (lock) {
            if (!result.isSuccess()) {
                // A -1 code sets OVER_MAX_COUNT, which blocks later split builds and enabled flag
                // updates.
                if (result.getCode() == -1) {
                    splitMode = SplitMode.OVER_MAX_COUNT;
                }
                return false;
            }
            // When no child pages could be built, this page gets a tag, defaulting to its own id,
            // and the split is retried through a pending TRY task. hasMainTask reports that
            // task.
            if (splitResults != null) {
                bindSplitTarget(parentId, splitResults);
            } else {
                if (TextUtils.isEmpty(tag)) {
                    tag = parentId;
                }
                expectState.setPendingTask(TryState.TRY);

            }
            CropRect cropRect = new CropRect(null, update.getSplitIndex().getType());
            expectState.setCropRect(cropRect);
        }
        // applyPages runs only when real child pages exist, and only after the parent/child
        // binding has been made.
        if (splitResults != null) {
            // The strategy's applyPages is called outside this method's own lock block, once the
            // binding already exists.
            update.getStrategy().applyPages(this, splitResults);
        }
        return true;
    }

    /** 设置父子关系 */
    private void bindSplitTarget(String parentId, @NonNull List<PaperPageModelInternal> pages) {
        // Sets SPLIT, clears the history, sets the tag to the parent id, and builds one
        // SplitTarget tagged with this page and each child. That target is stored here and on
        // every child, and splitPages keeps a copy of the children. Listeners are told only when
        // clearing actually removed history, and only after the lock is released.
        boolean notify = false;
        synchronized (lock) {
            this.splitMode = SplitMode.SPLIT;
            notify = editStack.clear();
            this.tag = parentId;
            SplitTarget.Builder2 builder = new SplitTarget.Builder2(parentId);
            builder.setCategory(id);
            builder.addTag(this.id);
            for (PaperPageModelInternal page : pages) {
                builder.addTag(page.id);
            }
            SplitTarget target = (SplitTarget) (splitMarker = builder.build());
            splitPages = new ArrayList<>(pages);
            for (PaperPageModelInternal page : pages) {
                page.splitMarker = target;
            }
        }
        if (notify) {
            //通知状态更新
            eventDispatcher.onStateChanged(pageData.getState());
        }
    }

    public void onTaskResult(@NonNull TaskParam param, boolean b) {
        // A true b sets SUCCESS and a false b sets FAILED, and the process state always returns to
        // idle. The task params decide the history: should_push_state pushes a new entry with the
        // page data and its expect state; otherwise should_update_state replaces the current
        // entry; with neither, the history is left as is.
        synchronized (lock) {
            updateProcessState(TaskProcessState.IDEAL);
            LoadState2 state = b ? LoadState2.SUCCESS : LoadState2.FAILED;
            pageData.setPaperState(state);
            Object pushState = param.getParam("should_push_state", Boolean.class);
            if (pushState == Boolean.TRUE) {
                editStack.pushState(pageData, pageData.getExpectState());
            } else {
                Object updateCurrent = param.getParam("should_update_state", Boolean.class);
                if (updateCurrent == Boolean.TRUE) {
                    editStack.updateCurrent(pageData, pageData.getExpectState());
                }
            }
        }
        // Listeners are notified after the lock is released, with the load state just set.
        eventDispatcher.onStateChanged(pageData.getState());
    }

    public void markProcessing() {
        // The load state becomes LOADING and listeners are told only when it was not LOADING
        // already, so repeated calls do not notify twice.
        boolean notify = false;
        synchronized (lock) {
            updateProcessState(TaskProcessState.PROCESSING);
            LoadState2 state = pageData.getState();
            if (state != LoadState2.LOADING) {
                pageData.setPaperState(LoadState2.LOADING);
                notify = true;
            }
        }
        if (notify) {
            eventDispatcher.onStateChanged(pageData.getState());
        }
    }

    //初始化等待task启动中使用的状态
    public void markWaitingTaskStart() {
        // Same as markProcessing, except the process state becomes WAIT_TASK_START, which
        // TaskTracker treats as current but not running.
        boolean notify = false;
        synchronized (lock) {
            updateProcessState(TaskProcessState.WAIT_TASK_START);
            LoadState2 state = pageData.getState();
            if (state != LoadState2.LOADING) {
                pageData.setPaperState(LoadState2.LOADING);
                notify = true;
            }
        }
        if (notify) {
            //通知状态更新
            eventDispatcher.onStateChanged(pageData.getState());
        }
    }

    private List<PaperPageModelInternal> buildSplitPages(boolean split, String parentId, List<SplitIndex> splitIndices) {
        // For each index, the quad and label come from the page list, and the child is named by
        // the label when there is one. The final image must be in the cache, while the base image
        // is optional. The child copies the capture mode, paper id, timestamp, filter, page list,
        // anti-theft config, the wanted-state flags and the split config, and its title is set to
        // the parent id.
        List<PaperPageModelInternal> results = new ArrayList<>();

        PaperPageData info = pageData;
        PageListModel pageList = info.getPageList();
        for (SplitIndex splitIndex : splitIndices) {
            float[] rect = null;
            String name = null;
            if (pageList != null) {
                PageListModel.LabeledPoints points = pageList.getPage(splitIndex);
                if (points != null) {
                    rect = points.getPoints();
                    if (points.getLabel() != null) {
                        name = points.getLabel().getText();
                    }
                }
            }
            PaperPageModel.PageModelWrapper page;
            if (TextUtils.isEmpty(name)) {
                page = new PaperPageModel.PageModelWrapper(pageStateHolder);
            } else {
                page = new PaperPageModel.PageModelWrapper(name, pageStateHolder);
            }
            RemoverCacheKey finalImage = info.getFinalImage();
            RemoverResultRepository.RemoverResult mainResult =
                    ((RequestCache) ((StudyEditDependencies) pageStateHolder).getFinisher()).findResult(finalImage);
            Checks.logicAssert(mainResult != null);
            page.setFinalImageUrl(mainResult.getResultImage());
            page.setFinalImagePath(mainResult.getResultType());
            RemoverCacheKey baseKey = info.getBaseImage();
            RemoverResultRepository.RemoverResult back =
                    ((RequestCache) ((StudyEditDependencies) pageStateHolder).getFinisher()).findResult(baseKey);
            if (back != null) {
                page.setBaseImagePath(back.getResultType());
                page.setBaseImageUrl(back.getResultImage());
            }
            page.setPaperTitle(parentId);
            page.setSplitResult(SplitMode.SPLIT);
            page.setCaptureMode(captureMode);
            page.setPaperId(paperId);
            page.setTimestamp(timestamp);
            page.setFilterType(this.pageData.getFilterType());
            page.setPageList(new PageListModel(pageList));
            page.setSplitIndex(splitIndex);
            if (this.pageData.getPaperConfig() != null) {
                page.setPaperConfig((AntiTheftLayer) this.pageData.getPaperConfig().getValue());
            }
            // With a split page list and a quad, the crop is that quad with type 4; otherwise it
            // carries no quad and the split index type.
            if (split && rect != null) {
                page.setPageStatus(new CropRect(rect, 4));
            } else {
                page.setPageStatus(new CropRect(null, splitIndex.getType()));
            }
            page.setHasWatermark(((ExpectPageStateReader) getPageState()).hasWatermark());
            page.setSplitEnabled(((ExpectPageStateReader) getPageState()).isSplitEnabled());
            page.setAutoCrop(((ExpectPageStateReader) getPageState()).isAutoCrop());
            new PaperResultFormatter(page).apply(getModel(TopicDetectModel.class).isDetectEnabled());
            page.setCropInfo(this.pageData.getSplitConfig());
            // The built page is cast to this class, so the wrapper's build must return a
            // PaperPageModelInternal.
            results.add((PaperPageModelInternal) page.build());
        }
        return results;
    }


    @Override
    public int getPageIndex() {
        return sequence;
    }


    private boolean tryResetSplit() {
        // Always clears the tag and the marker. It returns true and goes back to DEFAULT only when
        // the mode was SPLIT; DISABLE and OVER_MAX_COUNT stay. splitPages is kept, but
        // getPagesOfGroup returns null once the tag is null.
        synchronized (lock) {
            tag = null;
            splitMarker = null;
            if (splitMode == SplitMode.SPLIT) {
                splitMode = SplitMode.DEFAULT;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setParams(@NonNull Map<String, String> params) {
        // Copies the extras into the given map. An exception, for example from an unmodifiable
        // map, is swallowed, so the call may copy nothing.
        try {
            params.putAll(extras);
        } catch (Exception e) {
        }
    }

    @Override
    public void putParam(@NonNull String key, @Nullable String value) {
        try {
            // A null value is stored as a null mapping in the HashMap, not removed.
            extras.put(key, value);
        } catch (Exception e) {
        }
    }

    @NonNull
    public OriginImageKey getDefaultOrigin() {
        return originMap.get(OriginImageType.DEFAULT);
    }

    public void copyStateTo(@NonNull PaperPageModelInternal page) {
        // The target page's fields are written under this page's lock, not its own. The marker
        // reference is shared, not copied.
        synchronized (lock) {
            page.splitMode = splitMode;
            page.tag = tag;
            page.splitMarker = splitMarker;
        }
    }

    /** The same as source.copyStateTo(this): this page takes the source's split mode, tag and marker. */
    public void copyFrom(@NonNull PaperPageModelInternal source) {
        source.copyStateTo(this);
    }

    @Nullable
    public SplitMarker getSplitMarker() {
        return splitMarker;
    }

    @Override
    public <T extends Releasable> T getModel(Class<T> clazz) {
        // Unchecked cast; a class that was never registered gives null.
        return (T) releasables.get(clazz);
    }

    void dispatchUpdate(EditRequest request, EditResultStub stub) {
        EditRequestCallback.FailureReason failureReason = null;
        EditRequestCallback.CallbackResult callbackResult = null;
        //一直加锁
        synchronized (lock) {
            if (request instanceof PageUpdateFilter update) {
                applyFilterType(update.getFilterType());
            } else if (request instanceof PageUpdateHandwrite update) {
                applyRemoveHandwrite(update.isHandwrite());
            } else if (request instanceof PageUpdateWatermark update) {
                applyRemoveWatermark(update.isWatermark());
            } else if (request instanceof PageUpdateRemoveAnswer update) {
                applyRemoveAnswer(update.isRemoveAnswer());
            } else if (request instanceof TranslateUpdate update) {
                applyTranslateInfo(update.getTranslateArgs());
            } else if (request instanceof PageUpdateCrop update) {
                applyCropRect(update.getCropRect());
                applyRotation(update.getRotation());
            } else if (request instanceof PageUpdateSignature update) {
                if (update.hasNoSignObjects()) {
                    clearSigns();
                } else {
                    applySigns(update.getSignObjects());
                }
            } else if (request instanceof PageUpdateAntiTheft update) {
                if (update.isWatermarkEmpty()) {
                    clearAntiTheftState();
                } else {
                    setAntiTheftConfig(update.getWatermark());
                }
            } else if (request instanceof StaticReplaceRequest update) {
                applyStaticReplace(update);
            } else if (request instanceof SplitPagesUpdateModel update) {
                if (applySplitUpdate(update)) {
                    callbackResult = new EditRequestCallback.CallbackResult(true, null);
                } else {
                    callbackResult = new EditRequestCallback.CallbackResult(false, new EditRequestCallback.FailureReason());
                }
            } else if (request instanceof FlagUpdateModel update) {
                applyFlagUpdate(update);
            } else if (request instanceof OriginImageRequest) {
                failureReason = checkOriginRequest((OriginImageRequest) request);
            } else if (request instanceof PageUpdateRetry) {
                failureReason = handleRetry();
            } else {
                failureReason = EditRequestCallback.DEFAULT_FAILURE;
            }
            conflictProcessor.applyConflict(request, expectState);
        }
        // A split request sets its result directly. Every other request is successful exactly when
        // no failure reason was produced.
        if (callbackResult == null) {
            callbackResult = failureReason != null
                    ? new EditRequestCallback.CallbackResult(false, failureReason)
                    : new EditRequestCallback.CallbackResult(true, null);
        }
        eventDispatcher.onUpdateRequested(request, callbackResult);
        // The dispatcher always hears the result, but the request's own callback is called only
        // when there is a failure reason; a failed split has none, so its callback is not called
        // here.
        if (failureReason != null) {
            new DelegatingEditRequestCallback(request.getCallback()).onRequestComplete(false, request, failureReason);
        }

    }

    public void applyFlagUpdate(FlagUpdateModel update) {
        // Enabling applies only to a FAILED page whose split mode is not DISABLE, SPLIT or
        // OVER_MAX_COUNT. Disabling applies only when tryResetSplit finds a split to undo. When
        // applied, the wanted crop becomes type 1 with no quad if the session is ready to process,
        // and a full frame otherwise.
        synchronized (lock) {
            boolean apply = false;
            if (update.isEnabled()) {
                if (pageData.getState() != LoadState2.FAILED) {
                    return;
                }
                if (splitMode == SplitMode.DISABLE || splitMode == SplitMode.SPLIT || splitMode == SplitMode.OVER_MAX_COUNT) {
                    return;
                }
                apply = true;
            } else {
                apply = tryResetSplit();
            }
            if (apply) {
                expectState.setCropRect(update.getSession().isReadyToProcess() ? new CropRect(null, 1) : CropRect.createFullFrame());
            }
        }
    }

    private void applyCropRect(CropRect cropRect) {
        // A null crop is ignored, leaving the wanted crop unchanged.
        if (cropRect == null) {
            return;
        }
        synchronized (lock) {
            expectState.setCropRect(cropRect);
        }
    }

    public void applyTranslateInfo(TranslateArgs translateInfo) {
        synchronized (lock) {
            expectState.setTranslateInfo(translateInfo);
        }
    }

    /**
     * Undo and redo do not go through dispatchUpdate. They load the restored history entry into
     * the rotation slot as state plus data, and hasMainTask then reports pending work until
     * that slot is cleared.
     */
    public void handleUpdate(EditRequest request) {
        // When there is nothing to undo or redo, the entry is null and nothing happens, and
        // listeners are not notified. A NullPageUpdate throws NullPointerException before
        // dispatch, and every other request is dispatched with a null stub.
        EditStackEntry entry = null;
        if (request instanceof HistoryUpdate) {
            HistoryUpdate update = ((HistoryUpdate) request);
            if (update instanceof UndoUpdate) {
                entry = editStack.undo();
            } else if (update instanceof RedoUpdate) {
                entry = editStack.redo2();
            }
            if (entry != null) {
                ExpectPageData data = entry.getData();
                ExpectPageState state = entry.getState();
                synchronized (lock) {
                    ExpectPageAndData expectPageAndData = new ExpectPageAndData(state, data);
                    ((ValueHolder<ExpectPageAndData>) expectState.getRotationSlot()).set(expectPageAndData);
                }
                eventDispatcher.onStateChanged(pageData.getState());
            }
        } else {
            if (request instanceof NullPageUpdate) {
                throw new NullPointerException();
            }
            dispatchUpdate(request, null);
        }
    }

    public void applyStaticReplace(StaticReplaceRequest request) {
        // Builds a cache key from this page's id with the source as "id" and the extra as "url",
        // stores a cached result under it, and stores each action param under that key's digest.
        // It then clears the wanted states and points the static replacement at the key with the
        // target's tag. A null target clears the replacement. The method takes no lock of its own;
        // from dispatchUpdate it runs under the lock.
        StaticReplaceRequest.ReplaceTarget replaceParams = request.getTarget();
        ExpectPageState expect = expectState;
        if (replaceParams != null) {
            String id = replaceParams.getSource();
            String url = replaceParams.getExtra();
            RemoverCacheKey.RemoverCacheKeyBuilder builder = new RemoverCacheKey.RemoverCacheKeyBuilder(this.id);
            builder.withEntry("id", id);
            builder.withEntry("url", url);
            RemoverCacheKey cacheKey = builder.build();
            PageStateHolder holder = pageStateHolder;
            //打结果
            RemoverResultRepository finisher = ((StudyEditDependencies) holder).getFinisher();
            ((RequestCache) finisher).createResult(cacheKey, replaceParams.getSource(), replaceParams.getExtra());
            if (!request.getParams().isEmpty()) {
                for (Map.Entry<ActionResult.ActionType, Object> entry : request.getParams().entrySet()) {
                    //打action参数
                    ActionExecutor.ActionKey2 key = new ActionExecutor.ActionKey2(cacheKey.getDigest(), entry.getKey());
                    ActionExecutor handler = ((StudyEditDependencies) holder).getActionHandler();
                    ((ImageCache) handler).createEntry(key, entry.getValue());
                }
            }
            expect.clearStates();
            expect.setStaticReplacement(new RemoverStateKey(replaceParams.getTag(), cacheKey));
        } else {
            expect.setStaticReplacement(null);
        }
    }

    private EditRequestCallback.FailureReason checkOriginRequest(OriginImageRequest request) {
        // A type missing from the origin map fails with "not_support_" followed by the type, for
        // example "not_support_X" for a type that prints as X. Otherwise the wanted state is
        // rebuilt from the session: crop type 1 or a full frame, the rotation reset to an
        // automatic 0 when a task or camera is present, then the removal flags, the translate info
        // and the origin type, replacing what earlier requests set.
        OriginImageType type = request.getImageType();
        synchronized (lock) {
            EditSessionConfig session = request.getSession();
            OriginImageKey imageKey = getImageMap().get(type);
            if (imageKey == null) {
                return new EditRequestCallback.FailureReason("not_support_" + type);
            }
            applyCropRect(session.isReadyToProcess() ? new CropRect(null, 1) : CropRect.createFullFrame());
            if (session.hasTaskOrCamera()) {
                applyRotation(new Rotation2(true, 0));
            }
            expectState.setRemoveHandwrite(request.getSession().isExporting());
            expectState.setRemoveWatermark(request.getSession().isPreviewing());
            expectState.setRemoveAnswer(request.getSession().isScanning());
            expectState.setTranslateInfo(request.getSession().getPageFilter());
            expectState.setOriginImageType(type);
            return null;
        }
    }


}
