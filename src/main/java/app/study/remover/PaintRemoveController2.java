/*
 * Runs the export step of the paint-remove screen. start() checks membership and login state, then
 * either runs the remove flow at once, opens a purchase panel, checks free-use cost, or asks the
 * user to log in first. startRemoveFlow() then hands the newest task to an asset export handler,
 * runs a share/export handler, or returns a DetectResult to the caller's listener.
 * pendingLoginResult records which login step is awaited, so onLoginResult() can resume from it.
 * Two volatile flags remember a consumed free use and a handled VIP payment, so later calls skip
 * the cost query or the repeated payment handling.
 */
package app.study.remover;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.export.ExportUrlSet;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.paint.PaintExportHandler;
import com.alrivik.feature.study.main.paint.PaintRemoveWindowPresenter;
import com.alrivik.feature.study.main.paint.QuanoVelHandler;
import com.alrivik.feature.study.main.paint.ReceiveMessageTask;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.main.paint.widget.VipPurchaseController;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.shareexport.AddAssetImageExportHandler;
import com.alrivik.feature.study.shareexport.AssetShareExportConfig;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.quanovel.share.PhotoShareHandler;
import app.scan3.ScanExtras;
import app.scan3.ScanTaskBuilder;
import app.eraser.stats.EraserStatHelper;
import app.context2.AppContextHolder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import export.ExportParams;
import detect.DetectItem;
import detect.DetectResult;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import login.LoginManager;

public class PaintRemoveController2 {
    private final ScanTaskBuilder params;
    private final PaintViewModel viewModel;
    /**
     * Queries the cost state and starts purchases; its VIP type comes from the config value,
     * defaulting to VIP.
     */
    public final VipPurchaseController costLayout;
    /**
     * Null when no login step is pending, FALSE while waiting for a user who was not logged in,
     * and TRUE once logged in. onLoginResult() ignores events while it is null, and both
     * checkSvipCost() and startRemoveFlow() reset it to null.
     */
    private Boolean pendingLoginResult;
    private final WindowManager2 windowManager;
    /**
     * Only raised by increaseRefreshCount() and read through getRefreshCount().
     */
    private int refreshCount = 0;
    /**
     * Stays -1 until set through setSelectedIndex(); this class only stores it for the tasks
     * beside it.
     */
    private int selectedIndex = -1;
    /**
     * Set once in onVipPaySuccess() and never cleared, so a VIP payment starts the remove flow at
     * most once per controller.
     */
    private volatile boolean vipPaySuccessHandled;
    private final PaintRemoveWindowPresenter removeWindowPresenter;
    /**
     * Built lazily in the camera branch of startRemoveFlow() and then reused, so later exports
     * call checkNetworkAndUpload() on the same handler without rebuilding it.
     */
    private PaintExportHandler currentRemoveTask;
    /**
     * While true, a consumed free use doesn't let checkSvipCost() skip the cost query; a
     * FREE_COUNT result clears it.
     */
    private boolean pendingFlag;
    /**
     * Becomes true after a FREE_COUNT result, so later checkSvipCost() calls start the flow
     * directly unless pendingFlag is set.
     */
    private volatile boolean freeCountConsumed;

    public PaintRemoveController2(@NonNull ScanTaskBuilder params, PaintViewModel paintViewModel, WindowManager2 windowManager, PaintRemoveWindowPresenter paintRemoveWindowPresenter) {
        this.params = params;
        this.viewModel = paintViewModel;
        this.windowManager = windowManager;
        this.removeWindowPresenter = paintRemoveWindowPresenter;
        this.costLayout = new VipPurchaseController();
        this.costLayout.setVipType((CameraVipPurchasePanelManager.VIP_TYPE) params.getConfigValue(RenneToKeys.VIP_TYPE, CameraVipPurchasePanelManager.VIP_TYPE.VIP));
    }

    /**
     * Starts the remove flow, or first asks the cost layout whether this use is free, covered by
     * SVIP or must be paid.
     */
    private void checkSvipCost() {
        // Too few tasks means no cost applies; see needsCostCheck().
        if (!needsCostCheck()) {
            startRemoveFlow();
            return;
        }
        // A free use already consumed by this controller skips the query, unless pendingFlag asks
        // for a new one.
        if (freeCountConsumed && !pendingFlag) {
            startRemoveFlow();
            return;
        }
        // Cleared before the purchase starts, so account events arriving during it no longer
        // resume the flow through onLoginResult().
        pendingLoginResult = null;
        Map<String, String> map = new HashMap<>();
        map.put("multi_combine", params.hasMultiplePaths() ? "1" : "0");
        // Unlike fetchCost(), this passes true and a second callback. The first callback receives
        // the cost result, and the second receives a Boolean that picks the text posted to the
        // path live data.
        costLayout.startPurchase(params.getScanScene(), params.getRemoveScene(), params.getCameraMode(), params.getEraserMode(), true, map, (result) -> {
            // SVIP and FREE_COUNT both publish the widget state and run the flow, but only
            // FREE_COUNT records the consumed free use and clears pendingFlag. ERROR only shows a
            // toast, and any other state does nothing here.
            if (result.state == SvipFreeCostCommonLayout.State.SVIP || result.state == SvipFreeCostCommonLayout.State.FREE_COUNT) {
                viewModel.getWidgetStateLiveData().postValue(result);
                startRemoveFlow();
                if (result.state == SvipFreeCostCommonLayout.State.FREE_COUNT) {
                    freeCountConsumed = true;
                    pendingFlag = false;
                }
            } else if (result.state == SvipFreeCostCommonLayout.State.ERROR) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaintExportHelper_5ca26598), Toast.LENGTH_SHORT);
            }
        }, (member) -> {
            // TRUE posts a string resource; anything else, null included, posts null.
            viewModel.getPathLiveData().post(member == Boolean.TRUE ? ResourceUtil.getString(R.string.PaintExportHelper_b44508e1) : null);
        });
    }

    /**
     * Takes one of three routes. With isFromCamera() and an export filter, the newest task goes to
     * an asset export handler. With isFromCamera() and no filter, the share/export handler runs.
     * Otherwise the newest task goes back to the caller's listener as a DetectItem.
     * pendingLoginResult is cleared after every route.
     */
    private void startRemoveFlow() {
        if (params.isFromCamera()) {
            if (params.getFilter() != null) {
                ExportParams filter = params.getFilter();
                List<RemoveTask> taskList = viewModel.getTaskList();
                // With an empty task list this branch does nothing beyond the final clearing of
                // pendingLoginResult.
                if (!taskList.isEmpty()) {
                    // The widget id is read from the cache entry stored under the params' resolved
                    // name.
                    String widgetId = PaintingsGroupView.getCacheContent(CacheManager.getInstance().getCacher().getItem(params.resolveName()));
                    String originPath = params.getPreviewPath();
                    // The newest task, last in the list, supplies the result image, and its task
                    // id resolves the mask path.
                    RemoveTask removeTask = taskList.get(taskList.size() - 1);
                    String resultPath = removeTask.imagePath;
                    String maskPath = CacheItem.resolvePath(removeTask.taskId);
                    if (filter != null) {
                        filter.scene = "assets_general_remove";
                    }
                    List<ExportUrlSet> exportUrlSets = new ArrayList<>();
                    // Exactly one url set is exported: the origin preview path, the widget id, the
                    // result path and the mask path.
                    exportUrlSets.add(new ExportUrlSet(originPath, widgetId, resultPath, maskPath));
                    ExportLoadingConfig.ExportLoadingConfigBuilder exportLoadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
                    exportLoadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.PaintExportHelper_40c43ea5));
                    exportLoadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.PaintExportHelper_6d4840d4));
                    ExportLoadingConfig exportLoadingConfig = exportLoadingConfigBuilder.build();
                    AssetShareExportConfig.Builder2 sceneExportConfigBuilder2 = new AssetShareExportConfig.Builder2();
                    sceneExportConfigBuilder2.setLoginEntry(AccountDefine.LoginEntry.SCAN_EXPORT);
                    sceneExportConfigBuilder2.setProvider(new FixedShareItems(exportUrlSets));
                    sceneExportConfigBuilder2.setExportInfo(filter);
                    sceneExportConfigBuilder2.setLoadingConfig(exportLoadingConfig);
                    AssetShareExportConfig spaceExportConfig = sceneExportConfigBuilder2.build();
                    AddAssetImageExportHandler assetImageExportHandler = new AddAssetImageExportHandler(NorsaNixID.PAINT_REMOVE.getUniqueTabId(), windowManager);
                    assetImageExportHandler.bindHandlerConfig(spaceExportConfig);
                    // The statistic below is queued only after the add-asset step has been
                    // started.
                    assetImageExportHandler.beginAddAsset();
                    String finalResultPath = resultPath;
                    ThreadManager.execute(() -> {
                        EraserStatHelper.reportPhotoSaveSuccess(
                                PaintRemoveController2.this.params,
                                viewModel.getSelectedTool(),
                                finalResultPath,
                                viewModel.getLastResultCode(),
                                viewModel.getLastResultName(),
                                viewModel
                        );
                    });
                }
            } else {
                // The handler and its share handler are built only on the first call; later calls
                // skip straight to the upload.
                if (currentRemoveTask == null) {
                    // The scene follows the title: "human_remover" gives "passerby",
                    // "watermark_remover" gives "watermark", and any other title gives
                    // "eraserall". With no title, the paint-remove tab id is used.
                    String scene = params.hasTitle() ? ("human_remover".equals(params.getTitle()) ? "passerby" : ("watermark_remover".equals(params.getTitle()) ? "watermark" : "eraserall")) : NorsaNixID.PAINT_REMOVE.getUniqueTabId();
                    // With crop skipped, ExportTaskWithCheck is used, and its result callback
                    // closes the remove window and forwards the result to the params' callback.
                    // Otherwise ExportTaskCompat is used with no such callback.
                    if (params.isSkipCrop()) {
                        QuanoVelHandler quanoVelHandler = new ExportTaskWithCheck(PaintRemoveController2.this, scene, params, viewModel);
                        currentRemoveTask = quanoVelHandler;
                        quanoVelHandler.setResultCallback((result) -> {
                            if (null != removeWindowPresenter) {
                                removeWindowPresenter.exitPage();
                            }
                            if (params.getResultCallback() != null) {
                                params.getResultCallback().onReceiveValue(result);
                            }
                        });
                    } else {
                        currentRemoveTask = new ExportTaskCompat(PaintRemoveController2.this, scene, params, viewModel);
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    // This default title is replaced for the object, watermark and human remover
                    // titles. The export name is then the title, "_" and the formatted current
                    // time.
                    String title = ResourceUtil.getString(R.string.PaintExportHelper_320a0f0d);
                    if ("object_remover".equals(params.getTitle())) {
                        title = ResourceUtil.getString(R.string.PaintExportHelper_b7a5e319);
                    } else if ("watermark_remover".equals(params.getTitle())) {
                        title = ResourceUtil.getString(R.string.PaintExportHelper_eb3641bc);
                    } else if ("human_remover".equals(params.getTitle())) {
                        title = ResourceUtil.getString(R.string.PaintExportHelper_13ae9e26);
                    }
                    stringBuilder.append(title).append("_").append(ExportNameHelper.formatCurrentTime());
                    String title2 = stringBuilder.toString();
                    RemoveTaskSource quanoVel = new RemoveTaskSource(PaintRemoveController2.this, title2);

                    // A null default means no biz type unless the config holds one.
                    String bizType = params.getConfigValue(RenneToKeys.EXPORT_BIZ_TYPE, null);
                    PhotoShareHandler.PhotoShareHandlerBuilder builder = new PhotoShareHandler.PhotoShareHandlerBuilder();
                    builder.setExportSource(quanoVel);
                    builder.setLoginEntry(AccountDefine.LoginEntry.OTHERS);

                    ExportLoadingConfig.ExportLoadingConfigBuilder exportLoadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
                    // Loading hides itself only when the params carry a title.
                    exportLoadingConfigBuilder.setAutoHide(params.hasTitle());
                    builder.setLoadingConfig(exportLoadingConfigBuilder.build());
                    builder.setTitle(title2);
                    builder.setBizType(bizType);
                    PhotoShareHandler resultHandler = builder.build();
                    // A non-empty biz type turns saving off in the share handler's view model
                    // before the handler is bound.
                    if (!TextUtils.isEmpty(bizType)) {
                        resultHandler.getViewModel().getSaveEnabled().setValue(false);
                    }
                    currentRemoveTask.bindViewModel(resultHandler);
                }
                // Runs on every call, including repeat calls that reuse the stored handler.
                currentRemoveTask.checkNetworkAndUpload();

                // The result-show statistic is queued only for titled flows.
                if (params.hasTitle()) {
                    ThreadManager.execute(() -> {
                        reportResultShow(PaintRemoveController2.this);
                    });
                }
            }
        } else {
            // Outside the camera path, the newest task becomes a completed DetectItem sent to the
            // listener. The loading view is then hidden, and the save statistic is reported on the
            // calling thread rather than queued.
            List<RemoveTask> taskList = viewModel.getTaskList();
            if (taskList.size() > 0) {
                RemoveTask removeTask = taskList.get(taskList.size() - 1);
                DetectItem detectItem = new DetectItem();
                detectItem.setTaskId(removeTask.taskId);
                detectItem.setImagePath(removeTask.imagePath);
                detectItem.setSource(params.getDetectSource());
                detectItem.complete();
                deliverResult(detectItem);
                removeWindowPresenter.setLoadingVisible(false);
                EraserStatHelper.reportPhotoSaveSuccess(params, viewModel.getSelectedTool(), removeTask.imagePath, viewModel.getLastResultCode(), viewModel.getLastResultName(), viewModel);
            } else {
                // With no tasks nothing is delivered, and only an error is logged.
                ULog.e("PaintRemoveWindowPresenter", "getResultList size == 0");
            }
        }
        // Clearing here stops onLoginResult() from running the flow again for later account
        // events.
        pendingLoginResult = null;
    }

    /**
     * Reports a confirm-page statistic for the newest task if one exists, then opens the purchase
     * panel in either case. The panel's callback calls onVipPaySuccess(), which proceeds only for
     * a valid member and only once.
     */
    private void showConfirmPage() {
        List<RemoveTask> taskList = viewModel.getTaskList();
        if (taskList.size() > 0) {
            RemoveTask removeTask = taskList.get(taskList.size() - 1);
            String tool = viewModel.getSelectedTool();
            String url = removeTask.imagePath;
            String maskUrl = viewModel.getLastResultCode();
            String maskId = viewModel.getLastResultName();
            boolean watermarkApply = viewModel.hasWatermarkTask();
            boolean objectApply = viewModel.hasObjectTask();
            boolean auto = viewModel.getReady();
            boolean writingApply = viewModel.hasHandwritingTask();

            // The local map named params shadows the field, so this.params is used for the
            // builder's values and in the panel call below.
            Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(this.params, tool));
            params.put("mask_url", maskUrl);
            params.put("mask_id", maskId);
            params.put("apply_url", url);
            // This method reports "logged_in" whatever the account state.
            String loginStatus = "logged_in";
            params.put("login_status", loginStatus);
            params.put("watermark_apply", watermarkApply ? "1" : "0");
            params.put("object_apply", objectApply ? "1" : "0");
            params.put("auto", auto ? "1" : "0");
            params.put("write_apply", writingApply ? "1" : "0");
            StatAgent.onEvent(StatEvent.create(
                    "page_visual_eraser",
                    "confirmpage_show",
                    SpmUtils.joinWithDots("visual", "eraser", "confirmpage", "show"),
                    "visual"
            ), params);
        }

        Map<String, String> map = new HashMap<>();
        map.put("multi_combine", this.params.hasMultiplePaths() ? "1" : "0");
        CameraMemberHelper.openPurchasePanel(AppContextHolder.getContext(), costLayout.getVipType(), this.params.getCameraMode(), this.params.getEraserMode(), map, (dismiss) -> {
            onVipPaySuccess();
        });
    }

    /** Accessors for the tasks and callbacks beside this controller. */
    static ScanTaskBuilder getParams(PaintRemoveController2 controller) {
        return controller.params;
    }

    static PaintViewModel getViewModel(PaintRemoveController2 controller) {
        return controller.viewModel;
    }

    static int getRefreshCount(PaintRemoveController2 controller) {
        return controller.refreshCount;
    }

    static int getSelectedIndex(PaintRemoveController2 controller) {
        return controller.selectedIndex;
    }

    static void setSelectedIndex(PaintRemoveController2 controller, int selectedIndex) {
        controller.selectedIndex = selectedIndex;
    }

    /**
     * Reports the result-success statistic with common params built for "object_remover".
     * function_name is "passerby" or "watermark" for those two titles, and "eraserall" for any
     * other title, null included.
     */
    public static void reportResultShow(PaintRemoveController2 paintRemoveController2) {
        Map<String, String> statMap = new HashMap<>(EraserStatHelper.buildCommonParams(paintRemoveController2.params, "object_remover"));
        String title = paintRemoveController2.params.getTitle();
        if ("human_remover".equals(title)) {
            statMap.put("function_name", "passerby");
        } else if ("watermark_remover".equals(title)) {
            statMap.put("function_name", "watermark");
        } else {
            statMap.put("function_name", "eraserall");
        }
        StatAgent.onEvent(
                StatEvent.create(
                        "page_visual_eraser_func",
                        "func_result_success_show",
                        SpmUtils.joinWithDots("visual", "eraser_act", "func_result_success", "show"),
                        "visual"
                ),
                statMap
        );
    }

    public void increaseRefreshCount() {
        refreshCount++;
    }

    /**
     * Queries the cost state with false and no membership callback. Any result except NEED_PAY is
     * posted to the widget live data, so a pay-needed state leaves the widget as it was.
     */
    public void fetchCost() {
        Map<String, String> map = new HashMap<>();
        map.put("multi_combine", this.params.hasMultiplePaths() ? "1" : "0");
        costLayout.startPurchase(params.getScanScene(), params.getRemoveScene(), params.getCameraMode(), params.getEraserMode(), false, map,
                new ValueCallback2() {
                    @Override
                    public void onReceiveValue(Object value) {
                        FreeCostResult result = (FreeCostResult) value;
                        if (result.state != SvipFreeCostCommonLayout.State.NEED_PAY) {
                            viewModel.getWidgetStateLiveData().postValue((FreeCostResult) value);
                        }
                    }
                }
                , null
        );
    }

    /**
     * The window's helper refresh: fetches the cost widget state again.
     */
    public void refresh() {
        fetchCost();
    }
    /**
     * Non-members return early without setting the flag, so a later call can still go on once
     * membership is valid. The first member call sets the flag, posts a pay-result message and
     * starts the flow.
     */
    private void onVipPaySuccess() {
        if (!CameraMemberHelper.isMemberValid()) {
            return;
        }
        if (vipPaySuccessHandled) {
            return;
        }
        vipPaySuccessHandled = true;
        String biz = this.params.getMode();
        // A failure while building the JSON message is swallowed, so the remove flow still starts.
        try {
            JSONObject object = new JSONObject();
            object.put("evt_name", "camera_share_vip_pay_result");
            object.put("biz", biz);
            object.put("result", "success");
            ThreadManager.post(2, new ReceiveMessageTask(object));
        } catch (Exception e) {
        }
        startRemoveFlow();
    }

    /**
     * Sends a DetectResult to the listener that the params hold through a Reference. A missing
     * reference or a cleared referent drops the result silently, and a null item sends null to the
     * listener.
     */
    public void deliverResult(DetectItem detectItem) {
        java.lang.ref.Reference<ValueCallback2<DetectResult>> weakReference = this.params.getListener();
        if (weakReference == null) {
            return;
        }
        ValueCallback2<DetectResult> onResultCallback = weakReference.get();
        if (onResultCallback == null) {
            return;
        }
        if (detectItem == null) {
            onResultCallback.onReceiveValue(null);
            return;
        }
        DetectResult result = new DetectResult();
        List<DetectItem> detectItemList = new ArrayList<>();
        detectItemList.add(detectItem);
        result.setItems(detectItemList);
        PaintViewModel paintViewModel = this.viewModel;
        // Extras come from the view model's last task: its mask record, labels and outputs.
        // Without a last task, the result carries no extras.
        RemoveTask removeTask = paintViewModel.getLastTask();
        if (removeTask != null) {
            ScanExtras extras = new ScanExtras();
            extras.detection = removeTask.getMaskRecord();
            extras.setKeys(removeTask.getLabels());
            extras.setPathsByKey(removeTask.getOutputs());
            result.setExtras(extras);
        }
        // costShown is true when a cost check applies or the visible live data holds TRUE;
        // needsCost mirrors needsCostCheck() alone.
        result.setCostShown(needsCostCheck() || paintViewModel.getVisibleLiveData().getValue() == Boolean.TRUE);
        result.setNeedsCost(needsCostCheck());
        onResultCallback.onReceiveValue(result);
    }

    /**
     * Compares the task count with a threshold of 2 when there is a preview and 1 otherwise.
     * Example: with a preview and 2 tasks, 2 > 2 is false; a third task makes it true. Without a
     * preview, a second task is already enough.
     */
    private boolean needsCostCheck() {
        return viewModel.getTaskList().size() > (params.hasPreview() ? 2 : 1);
    }

    /**
     * True if any task's tool type contains either remover name as a substring; tasks with a null
     * tool type are skipped, and an empty list gives false.
     */
    public boolean hasWatermarkOrHandwriting() {
        for (RemoveTask task : viewModel.getTaskList()) {
            if (task.toolType != null && (task.toolType.contains("watermark_remover") || task.toolType.contains("handwriting_remover"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The save statistic is queued first, with any error swallowed. Valid members then run the
     * flow at once. Logged-in users get the confirm page when auto-save is on or an untitled flow
     * has watermark or handwriting tasks, and the cost check otherwise. Everyone else is asked to
     * log in.
     */
    public void start() {
        ThreadManager.execute(() -> {
            try {
                List<RemoveTask> taskList = viewModel.getTaskList();
                if (taskList.size() > 0) {
                    RemoveTask removeTask = taskList.get(taskList.size() - 1);
                    EraserStatHelper.reportPhotoSave(params, viewModel.getSelectedTool(), removeTask.imagePath, viewModel.getLastResultCode(), viewModel.getLastResultName(), viewModel);
                }
            } catch (Exception e) {
            }
        });

        if (CameraMemberHelper.isMemberValid()) {
            startRemoveFlow();
            return;
        }

        // Any state other than UNLOGGED counts as logged in.
        boolean isLogin = CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED;
        if (isLogin) {
            // Marked TRUE so that a later account-state event routes to onVipPaySuccess() in
            // onLoginResult().
            pendingLoginResult = Boolean.TRUE;
            if (params.isAutoSave() || (!params.hasTitle() && hasWatermarkOrHandwriting())) {
                showConfirmPage();
            } else {
                checkSvipCost();
            }
        } else {
            // FALSE lets onLoginResult() run the logged-in routing once the account state changes.
            pendingLoginResult = Boolean.FALSE;
            ValueCallback2<Boolean> callback = new ExportResultCallback(this);
            // The state is read a second time; if it is no longer UNLOGGED, the callback receives
            // TRUE at once instead of the login being shown.
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                // The login message payload is a list holding FALSE, the AccountDefine binding and
                // the string "2", in that order.
                List<Object> extra = new ArrayList<>();
                extra.add(Boolean.FALSE);
                // OTHERS unless the checks below choose another entry; camera input overrides
                // every choice with SCAN_EXPORT.
                AccountDefine.LoginEntry loginEntry = AccountDefine.LoginEntry.OTHERS;
                if (IExportManager.ExportSource.CERTIFICATE == null) {
                    loginEntry = AccountDefine.LoginEntry.CAMERA_SELFIE;
                } else if (IExportManager.ExportSource.PAPER_SCAN == null) {
                    loginEntry = AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT;
                }
                if (params.isFromCamera()) {
                    loginEntry = AccountDefine.LoginEntry.SCAN_EXPORT;
                }
                AccountDefine bind = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, loginEntry, AccountDefine.BindEntry.OTHERS);
                extra.add(bind);
                extra.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, extra);
                // LoginCallback relays the outcome to ExportResultCallback and unregisters itself
                // after a login or a cancel.
                LoginManager.getInstance().addListener(new LoginCallback(this, callback));
            } else {
                callback.onReceiveValue(Boolean.TRUE);
            }
        }
    }

    /**
     * Acts only on ACCOUNT_STATE_CHANGED while a login step is pending. FALSE means the user was
     * logging in, so it becomes TRUE and the flow is routed as in start(). TRUE goes to
     * onVipPaySuccess(). In both cases the member status is then posted to the result live data.
     */
    public void onLoginResult(int i) {
        if (pendingLoginResult == null) {
            return;
        }
        if (i == NotificationIds.ACCOUNT_STATE_CHANGED) {
            if (pendingLoginResult == Boolean.FALSE) {
                pendingLoginResult = Boolean.TRUE;
                if (CameraMemberHelper.isMemberValid()) {
                    startRemoveFlow();
                } else if (params.isAutoSave() || (!params.hasTitle() && hasWatermarkOrHandwriting())) {
                    showConfirmPage();
                } else {
                    checkSvipCost();
                }
            } else {
                onVipPaySuccess();
            }
            viewModel.getResultLiveData().post(CameraMemberHelper.isMemberValid());
        }
    }

    /**
     * True makes the next checkSvipCost() query the cost even after a free use.
     */
    public void setPendingFlag(boolean pending) {
        this.pendingFlag = pending;
    }

    /**
     * Refreshes the cost widget on a member change unless auto-save is on.
     */
    public static void onMemberStatusChanged(PaintRemoveController2 removeController2, Boolean isMember) {
        if (!removeController2.params.isAutoSave()) removeController2.fetchCost();
    }
}
