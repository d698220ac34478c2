/*
 * Builds and tracks the processing request for one paper page. createProcessNode wraps the
 * registered observers into a task node, tagged "prepare" on its first call and "apply"
 * afterwards. createRequest holds the page model's lock while it does its work. It takes any
 * pending replacement or pending state and compares the current expected state with the one last
 * applied to the page data. From that it picks a request type, writes the matching fields into the
 * page data and returns a PageEditState. The scheduler callbacks submit and remove this page's
 * task, and onTaskFinished releases the PaperPage pipeline; createProcessNode must run before
 * createRequest, which reads the current node's task parameters.
 */
package paper.edit.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.EditTypeUtil;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.OriginImageKey;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.CyleRioObserverHelper;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.model.ConfigHandle;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageAndData;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.ValueHolder;
import com.alrivik.feature.study.edit.result.domain.service.main.RequestType;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import app.context2.Logger2;
import app.paper.edit.NodeTaskHandle;
import app.paper.edit.PaperNodeTaskHolder;
import app.paper.edit.PaperPageDetail;
import app.paper.edit.PaperTaskOwner;
import app.paper.edit.PaperTaskScheduler;
import app.paper.split2.TryState;
import app.remover.OriginImageTypeKey;
import app.remover.RemoverResultRepository;

import paper.edit.page.PageEditCallback;
import paper.edit.page.PageEditState;
import paper.edit.page.PaperPage;

import paper.task2.PaperTaskProxy;

import resultcache.RequestCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PaperRequestController implements PageEditCallback, PaperTaskProxy.TaskHolder, PaperTaskProxy.TaskCallback {
    /**
     * Handlers that createProcessNode turns into a process chain. They are only ever appended to,
     * and each call reads the list as it stands then.
     */
    private final List<RequestObserver> observers = new ArrayList<>();
    private final PaperPageModelInternal pageModel;
    private final PaperTaskOwner nodeRunner;
    private final PaperPage pipeline;
    private final EditSessionConfig sourceConfig;
    /**
     * Set by createProcessNode and cleared by onTaskFinished for MAIN tasks. createRequest
     * dereferences it, so it must be non-null when a request is built.
     */
    private PaperNodeTaskHolder currentNode;
    /**
     * True only until the first createProcessNode call, so only the first node is tagged
     * "prepare".
     */
    private boolean prepareStage = true;

    public PaperRequestController(
            final @NonNull PaperPageModelInternal pageDataModel,
            final @NonNull EditSessionConfig config,
            final @NonNull PaperTaskOwner nodeRunner) {
        this.pageModel = pageDataModel;
        this.sourceConfig = config;
        this.nodeRunner = nodeRunner;
        // The pipeline gets this controller as its edit callback and is seeded with the session's
        // active task record.
        this.pipeline = new PaperPage(pageDataModel, this);
        pipeline.setPageRecord(config.getActiveTask());
    }

    /**
     * Returns a filter type the session's filter manager has a config for. A null type becomes a
     * new type built from the session's force-refresh flag and its current type. An enabled type
     * whose base type has no config becomes an enabled current type. A disabled type whose own
     * type has no config becomes the current type. Any other input is returned as the same
     * instance, and createRequest relies on that by comparing references to detect a correction.
     */
    private PaperFilterType correctFilterType(@Nullable PaperFilterType filterType) {
        final EditSessionConfig config = this.sourceConfig;
        final CyleRioFilterManager fs = config.getSession();
        if (filterType == null) {
            return new PaperFilterType(config.isForceRefresh(), fs.getCurrentType());
        }
        if (filterType.isEnabled()) {
            if (fs.getConfig(filterType.getBaseType()) == null) {
                return new PaperFilterType(true, fs.getCurrentType());
            }
        } else {
            if (fs.getConfig(filterType.getType()) == null) {
                return new PaperFilterType(fs.getCurrentType());
            }
        }
        return filterType;
    }

    /**
     * Copies into the page data each field group that differs between the old and new expected
     * state, or every group when old is null. It then clears the derived data so it is rebuilt.
     * Always returns true.
     */
    private boolean applyStateFields(final ExpectPageState newState, final ExpectPageState oldState) {
        MutablePaperPageData model = pageModel.getPageData();

        if (oldState == null || oldState.isCropRectChanged(newState)) {
            final CropRect cropRect = newState.getCropRect();
            model.setPaperStatus(cropRect);
            // A null crop rect is still written as the paper status above. The split index changes
            // only when the crop type maps to one; otherwise the previous index stays.
            if (cropRect != null) {
                final SplitIndex index = SplitIndex.fromType(cropRect.getCropType());
                if (index != null) {
                    model.setSplitIndex(index);
                }
            }
        }
        if (oldState == null || oldState.isFilterTypeChanged(newState)) {
            model.setFilterType(newState.getFilterType());
        }
        if (oldState == null || oldState.isEditChanged(newState)) {
            model.setImages(newState.getRemovalLayers());
        }
        if (oldState == null || oldState.isRotationChanged(newState)) {
            model.setSplitConfig(newState.getRotation());
        }

        // 重置派生数据
        {
            // The crop area and every derived image are cleared whichever field changed. Points
            // are replaced only when the paper layers changed.
            model.setCropArea(null);
            if (oldState == null || oldState.isPaperChanged(newState)) {
                model.setPoints(newState.getPaperLayers());
            }
            model.setFinalImage(null);
            model.setPreviewImage(null);
            model.setOriginalImage(null);
            model.setBaseImage(null);
            model.setThumbnail(null);
        }
        return true;
    }


    /**
     * 按请求类型把期望状态写入页面数据, 失败返回 false
     */
    private boolean setupSource(RequestType type, ExpectPageState currentState, ExpectPageState oldState) {
        boolean res = true;
        PaperPageModelInternal contextModel = pageModel;
        switch (type) {
            // Local blend only refreshes the points when the paper layers changed, and it drops
            // the base image so it is recomposed.
            case LOCAL_BLEND: {
                MutablePaperPageData model = contextModel.getPageData();
                if (oldState == null || oldState.isPaperChanged(currentState)) {
                    model.setPoints(currentState.getPaperLayers());
                }
                contextModel.getPageData().setBaseImage(null);
                break;
            }
            case CROP:
                res = applyStateFields(currentState, oldState);
                break;
            // Same field copy as applyStateFields except for a few parts. Crop rect, split index,
            // final image and thumbnail are left as they are.
            case REMOTE:
                MutablePaperPageData model = contextModel.getPageData();
                {
                    if (oldState == null || oldState.isFilterTypeChanged(currentState)) {
                        model.setFilterType(currentState.getFilterType());
                    }
                    if (oldState == null || oldState.isEditChanged(currentState)) {
                        model.setImages(currentState.getRemovalLayers());
                    }
                    if (oldState == null || oldState.isRotationChanged(currentState)) {
                        model.setSplitConfig(currentState.getRotation());
                    }
                    // 重置派生数据
                    {
                        contextModel.getPageData().setCropArea(null);
                        if (oldState == null || oldState.isPaperChanged(currentState)) {
                            model.setPoints(currentState.getPaperLayers());
                        }
                        contextModel.getPageData().setPreviewImage(null);
                        contextModel.getPageData().setOriginalImage(null);
                        contextModel.getPageData().setBaseImage(null);
                    }
                }
                break;
            case ORIGIN:
                ConfigHandle handle = null;
                OriginImageType type1;
                // True on first load, or when the two states are different objects, the new origin
                // state is valid and the old origin state has changed from it. The handle is only
                // assigned when evaluation reaches it. If the origin has not changed, type1 stays
                // null and the final else reports failure.
                boolean originChanged = oldState == null || oldState != currentState &&
                        (handle = ExpectPageState.originImageStateOf(currentState)).isValid() && ExpectPageState.originImageStateOf(oldState).isChangedFrom(handle);
                if (!originChanged) {
                    type1 = null;
                } else if (currentState.getOriginImageState() != null) {
                    type1 = currentState.getOriginImageState().getOriginImageType();
                } else {
                    type1 = OriginImageType.DEFAULT;
                }
                if (type1 == OriginImageType.A3_HD) {
                    MutablePaperPageData model2 = contextModel.getPageData();
                    // The HD origin must already be in the image map; without it setup fails, the
                    // state is not recorded and createRequest throws.
                    OriginImageKey key = contextModel.getImageMap().get(OriginImageType.A3_HD);
                    if (key == null) {
                        res = false;
                        break;
                    }
                    model2.setOriginImage(new OriginImageTypeKey(key.getOriginImageType()), key.getOrigin());
                    RemoverResultRepository remover = contextModel.getRemoverRepository();
                    // If the remover cache holds a result for this origin, a result is created
                    // keyed by the current base image, reusing the cached result image and type.
                    final RemoverResultRepository.RemoverResult current = ((RequestCache) remover).findResult(key.getOrigin());
                    if (current != null) {
                        ((RequestCache) contextModel.getRemoverRepository()).createResult(model2.getBaseImage(), current.getResultImage(), current.getResultType());
                    }
                    // When ready to process, the crop rect has no points and type 1 and there is
                    // no page list. Otherwise both the crop rect and a new page list use the
                    // full-image quad in normalized coordinates, with corners (0,0), (1,0), (1,1)
                    // and (0,1); the crop rect gets type 0.
                    if (sourceConfig.isReadyToProcess()) {
                        model2.setPaperStatus(new CropRect(null, 1));
                        model2.setPageListValue(null);
                    } else {
                        model2.setPaperStatus(new CropRect(new float[]{
                                0, 0,
                                1, 0,
                                1, 1,
                                0, 1
                        }, 0));
                        PageListModel pageList = new PageListModel();
                        pageList.setMatrix(new float[]{
                                0, 0,
                                1, 0,
                                1, 1,
                                0, 1
                        });
                        model2.setPageListValue(pageList);
                    }
                    // OCR, crop area, points and every image are cleared so all of them are
                    // recomputed from the new origin.
                    model2.setOcrResult(null);
                    contextModel.getPageData().setCropArea(null);
                    model2.setPoints(null);
                    contextModel.getPageData().setFinalImage(null);
                    contextModel.getPageData().setPreviewImage(null);
                    contextModel.getPageData().setOriginalImage(null);
                    contextModel.getPageData().setBaseImage(null);
                    contextModel.getPageData().setThumbnail(null);
                } else if (type1 == OriginImageType.DEFAULT) {
                    // The default origin switches the origin image and caches a result with no
                    // result image. It then copies the remaining changed field groups through
                    // applyStateFields.
                    MutablePaperPageData model3 = contextModel.getPageData();
                    OriginImageKey key = contextModel.getDefaultOrigin();
                    model3.setOriginImage(new OriginImageTypeKey(key.getOriginImageType()), key.getOrigin());
                    RemoverResultRepository remover = contextModel.getRemoverRepository();
                    final RemoverResultRepository.RemoverResult current = ((RequestCache) remover).findResult(key.getOrigin());
                    if (current != null) {
                        ((RequestCache) contextModel.getRemoverRepository()).createResult(model3.getBaseImage(), null, current.getResultType());
                    }
                    model3.setOcrResult(null);
                    model3.setPageListValue(null);
                    applyStateFields(currentState, oldState);
                } else {
                    res = false;
                }
                break;
            case STATIC_REPLACE:
                // The crop area takes the static replacement on first load or when the replacement
                // changed. The original and base images are cleared in every case.
                if (oldState == null || (oldState != currentState &&
                        (handle = ExpectPageState.staticReplacementOf(currentState)).isValid() && ExpectPageState.staticReplacementOf(oldState).isChangedFrom(handle))) {
                    contextModel.getPageData().setCropArea(currentState.getStaticReplacement());
                }
                contextModel.getPageData().setOriginalImage(null);
                contextModel.getPageData().setBaseImage(null);
                break;
            // Nothing in the page data changes, but the state is still recorded below as the
            // applied one.
            case NONE:
                break;
            default:
                Logger2.error("invalid request type " + type);
                res = false;
                break;
        }
        // Recording the state here makes it the oldState that the next createRequest compares
        // against. On failure the previous state stays recorded.
        if (res) {
            contextModel.getPageData().setExpectState(currentState);
        }
        return res;
    }


    /**
     * Observers added after a node was built only take effect on the next createProcessNode call.
     */
    public void addObservers(@NonNull List<RequestObserver> observers) {
        this.observers.addAll(observers);
    }

    @NonNull
    public NodeTaskHandle createProcessNode() {
        ProcessChainBuilder<Void, Void, PaperPageDetail> pro = CyleRioObserverHelper.createCreateNode(observers);
        PaperNodeTask node = new PaperNodeTask(pro);
        node.withTag(prepareStage ? "prepare" : "apply");
        prepareStage = false;
        node.withBizName(EditTypeUtil.normalizeType(sourceConfig.getSessionId()));
        node.withInput(pipeline);
        this.currentNode = new PaperNodeTaskHolder(node);
        this.currentNode.setTaskParam(new TaskParam(TaskParam.Type.MAIN));
        return this.currentNode;
    }

    public PageEditState createRequest() throws Exception {
        boolean autoSwitch;
        boolean pendingReplace;
        boolean pendingReset;
        RequestType type;
        PageEditState request;
        PaperPageModelInternal pageModel = this.pageModel;
        // Everything up to the state store reset runs under the page model lock. If setupSource
        // fails, the exception leaves the lock before that reset runs.
        synchronized (pageModel.getLock()) {
            // 取出并清空等待中的任务
            ExpectPageAndData data = (ExpectPageAndData) ((ValueHolder) pageModel.getStateStore().getPendingTaskHolder()).getValue();
            ((ValueHolder) pageModel.getStateStore().getPendingTaskHolder()).set(null);
            ExpectPageStateHolder hold = pageModel.getStateStore().getPendingStateHolder();
            TryState tryStatus = pageModel.getStateStore().getTryState();
            // When changes are blocked, a pending state is ignored, but a pending replacement is
            // still applied.
            if (pageModel.isChangeBlocked()) hold = null;

            // A pending replacement wins over a pending state. It replaces both the page data and
            // the current state, while a pending state only replaces the current state.
            pendingReplace = data != null;
            pendingReset = !pendingReplace && hold != null;
            if (pendingReplace) {
                pageModel.getPageData().setPageData(data.getData());
                pageModel.getStateStore().setCurrentState(data.getState());
            } else if (pendingReset) {
                pageModel.getStateStore().setCurrentState(hold.getState());
            }

            ExpectPageState currentState = pageModel.getStateStore().getCurrentState();
            MutablePaperPageData pageModelData = pageModel.getPageData();
            ExpectPageState oldState = pageModelData.getExpectState();
            autoSwitch = sourceConfig.isAutoPick();
            request = new PageEditState(sourceConfig.getSession(), currentState, currentNode.getTaskParam());
            // The first matching rule decides the type: ORIGIN, then CROP (crop rect or rotation),
            // REMOTE (filter or edit), STATIC_REPLACE, LOCAL_BLEND (paper) and NONE. For example,
            // if both the crop rect and the filter changed, CROP is chosen, and its
            // applyStateFields call also writes the new filter.
            if (oldState == null
                    || oldState != currentState &&
                    (ExpectPageState.originImageStateOf(currentState)).isValid() && ExpectPageState.originImageStateOf(oldState).isChangedFrom(ExpectPageState.originImageStateOf(currentState))) {
                // 首次加载或者图像发生改变
                type = RequestType.ORIGIN;
            } else if (oldState.isCropRectChanged(currentState) || oldState.isRotationChanged(currentState)) {
                type = RequestType.CROP;
            } else if (oldState.isFilterTypeChanged(currentState) || oldState.isEditChanged(currentState)) {
                type = RequestType.REMOTE;
            } else if ((oldState != currentState &&
                    (ExpectPageState.staticReplacementOf(currentState)).isValid() && ExpectPageState.staticReplacementOf(oldState).isChangedFrom(ExpectPageState.staticReplacementOf(currentState)))) {
                type = RequestType.STATIC_REPLACE;
            } else if (oldState.isPaperChanged(currentState)) {
                type = RequestType.LOCAL_BLEND;
            } else {
                type = RequestType.NONE;
            }
            // Every origin in the page's image map is attached to the request.
            for (OriginImageKey key : pageModel.getImageMap().values()) {
                request.addOrigin(key);
            }
            request.setFromPendingTask(pendingReplace);
            request.setLocked(sourceConfig.isLocked());
            request.setBatch(sourceConfig.isBatch());
            // The request is only marked as trying in batch mode while the try state is TRY.
            request.setTrying(sourceConfig.isBatch() && tryStatus == TryState.TRY);
            HashMap<String, String> debug = new HashMap<>();
            debug.put("switch_enable", autoSwitch ? "1" : "0");
            {
                if (!setupSource(type, currentState, oldState)) {
                    CyleRioLog.logError("MainProcess", String.format(Locale.CHINA, "[%d] setup source error in %s type ", pageModel.getPageIndex(), type));
                    throw new Exception("set_up_source_error:" + type);
                }

                // Filter and rotation are read after setupSource, so corrections apply to the
                // values it just wrote.
                PaperFilterType filterOld = pageModel.getPageData().getFilterType();
                PaperFilterType filterType = correctFilterType(filterOld);
                // Both variables start as the same reference, so a replacement and its log happen
                // only when the split config is null. In that case it becomes
                // Rotation2(hasTaskOrCamera, 0).
                Rotation2 rotateOld = pageModel.getPageData().getSplitConfig();
                Rotation2 rotateType = pageModel.getPageData().getSplitConfig();
                if (rotateType == null) {
                    rotateType = new Rotation2(sourceConfig.hasTaskOrCamera(), 0);
                }
                if (filterType != filterOld) {
                    pageModel.getPageData().setFilterType(filterType);
                    CyleRioLog.checkFormat("MainProcess", String.format(Locale.CHINA, "[%d]create request: filter type is invalid , correct from %s to %s ", pageModel.getPageIndex(), filterOld, filterType));
                }
                if (rotateOld != rotateType) {
                    pageModel.getPageData().setSplitConfig(rotateType);
                    CyleRioLog.checkFormat("MainProcess", String.format(Locale.CHINA, "[%d]create request: rotation type is invalid , correct from %s to %s ", pageModel.getPageIndex(), rotateOld, rotateType));
                }

                // && binds tighter than ||, so force is true when the crop rect is new or changed,
                // non-null and of extended type, or whenever auto pick is on. isAlwaysSave then
                // overrides it to true.
                boolean force = (oldState == null ||
                        oldState.isCropRectChanged(currentState)) &&
                        currentState.getCropRect() != null && currentState.getCropRect().isExtendedType() || autoSwitch;
                if (pageModel.isAlwaysSave()) {
                    force = true;
                }
                request.setFilterType(filterType);
                request.setDetectType(EditTypeUtil.getDetectType(sourceConfig.getSessionId()));
                request.setForceRefresh(force);
                request.setReadyToProcess(sourceConfig.isReadyToProcess());
                String sessionId = sourceConfig.getSessionId();
                // The category is set only for the exact session id "scan_book". The session id
                // must be non-null here.
                request.setCategory(sessionId.equals("scan_book") ? "scan_book" : null);
                request.setSelected(sourceConfig.isSelected());
                request.setTaskOrCamera(sourceConfig.hasTaskOrCamera());
                // The request stays attached to the page data until clearRequest removes it.
                pageModel.getPageData().setExpectResult(request);
                pageModel.getPageData().applyExpectState(currentState);
            }
            // The pending state is reset only after the request was fully set up.
            pageModel.getStateStore().reset();
        }
        Logger2.check(currentNode != null);
        // should_push_state is true only when neither a pending replacement nor a pending state
        // was applied. should_update_state is true exactly when a pending state was applied.
        currentNode.getTaskParam().putParam("should_push_state", !pendingReplace && !pendingReset);
        currentNode.getTaskParam().putParam("should_update_state", pendingReset);
        CyleRioLog.checkFormat("MainProcess", String.format(Locale.CHINA, "[%d]create request: finish with type %s ", pageModel.getPageIndex(), type));
        return request;
    }

    @Override
    public TaskParam onTaskFinished(NodeTaskHandle handle, boolean enterNextTask) {
        if (handle.getTaskParam().getType() != TaskParam.Type.MAIN) {
            return null;
        }
        pipeline.release();
        this.currentNode = null;
        return handle.getTaskParam();
    }

    @Override
    public void runProcessNode(NodeTaskHandle task) {
        PaperPageModelInternal contextModel = pageModel;
        ((PaperTaskScheduler) nodeRunner).submitTask(contextModel, task);
    }

    @Override
    public void onProcessEnd() {
        PaperPageModelInternal contextModel = pageModel;
        ((PaperTaskScheduler) nodeRunner).remove(contextModel);
    }

    /**
     * 清除页面数据上挂载的请求
     */
    public void clearRequest(PageEditState request) {
        // Taking the model lock keeps this from interleaving with createRequest, which sets the
        // expected result under the same lock.
        synchronized (pageModel.getLock()) {
            PaperPageModelInternal pageModel = this.pageModel;
            pageModel.getPageData().setExpectResult(null);
        }
    }
}
