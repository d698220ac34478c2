package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.qieditorui.QIEditUIMode;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.addmore.TakeMoreLauncher;
import com.alrivik.feature.study.edit.addmore.TaskTakeMoreLauncher;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.PagesSessionListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.task.CyleRioTaskRunner;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.detector.AutoZoomDetector;
import com.alrivik.feature.study.main.detector.CameraQSRealTimeDetector;
import com.alrivik.feature.study.main.detector.render.QuadrilateralRender;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import config.RenneToKeys;
import app.camera.brightness.ContainerListener;
import app.contour.ContourDetectTask;
import app.crop.CyleRioCropProvider;
import app.cylerio.pages.DataManager;
import app.cylerio.pages.PageCropProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import recently.EditWindowListener;
import recently.RecentlyManager;
import recently.RecentlyManagerImpl;
import app.scan.ScanContainerTracer;
import app.scan.ScanDataHub;
import app.scan.ScanDataList;
import app.scan.StudyEditCallback;
import app.support.MainThreadExecutor;
import app.paper.PaperTranslatePresenter;
import walle.WalleHelper;

/**
 * Owns one paper edit window session. It wires the page source, export, VIP, capture-more, OCR and
 * translate helpers to the view model's events and routes those events to the window.
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener,
        EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {
    private CyleRioWindow mWindow;
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();
    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final WindowManager2 mWindowManager;
    private final CyleRioFacade mPagesManage;
    private final PaperPageUpdater mPageEdit;
    @Deprecated
    private final CyleRioTaskProcessor mSourceContextHelper;
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    private final ShareExportHandler mExportFileManager;
    private final CameraSVIPHelper mSVIPHelper;
    private final CyleRioTaskRunner mCorrectAnimationManager;
    private final PaperClassifyProcessor mClassifyManager;
    private final ContourDetectTask mFilterGuideManager;
    private final CyleRioScreenSnapshotManager mScreenSnapshotManager;
    private final RecentlyManager mRecentlyManager;
    private final TaskTakeMoreLauncher mSpecialTabCaptureMoreHelper;
    private final TakeMoreLauncher mCommonCaptureMoreHelper;
    private final ConflictHelper mConflictHelper;
    private final PreviewResultBinder mFilterSelectObserver;
    private ScanDataHub mContainerSubject;
    private PaperScanOcrManager mScanTabOcrManager;
    private ResultEventListener mScanTabOcrJsEventHelper;
    private PaperTranslatePresenter mTranslateManager;

    /**
     * Does all wiring in one pass. Helpers that later steps depend on (mPagesManage,
     * mSourceContextHelper, mScanTabOcrManager) are created before they are used, so keep the
     * order of these steps.
     */
    public CyleRioWindowManager(@NonNull CyleRioContext edit, @NonNull CyleRioViewModel viewModel, @NonNull WindowManager2 windowManager) {
        CyleRioWindowManager self = this;
        // 基础属性存储
        this.mEditContext = edit;
        // The window lifecycle must be registered with the edit context before any observer below
        // is bound to mWindowLifeCycleOwner.
        edit.registerLifecycle(mWindowLifeCycleOwner);
        this.mViewModel = viewModel;
        this.mWindowManager = windowManager;
        this.mPagesManage = new CyleRioFacade(edit.getPageSource());
        // Page list changes from mPagesManage come here. Only SPLIT events get special handling.
        // Updates, replacements and clears are ignored on purpose.
        class PagesObserver implements PagesManageObserver, PagesSessionListener {
            @Override
            public void onPagesRemoved(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> current) {
                // For a split, the view model gets the ids of the pages that remain. A refresh
                // happens only when the view model reports that it handled them.
                boolean isDealed = false;
                if (event != null && event.scene == PagesManageListener.SCENE.SPLIT) {
                    HashSet<String> ids = new HashSet<>();
                    for (PaperPage page : current) {
                        ids.add(page.getId());
                    }
                    isDealed = CyleRioWindowManager.getViewModel(self).handlePagesSplit(ids);
                }
                // Removals that are not handled are not forwarded anywhere, unlike additions in
                // onPagesAdded.
                if (isDealed)
                    CyleRioWindowManager.refreshAfterSplit(self);
            }

            @Override
            public void onPagesAdded(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> current) {
                // For a split, each new page is wrapped in its own preview view model, bound to
                // this window's lifecycle, and inserted at event.position under event.name.
                boolean isDealed = false;
                if (event != null && event.scene == PagesManageListener.SCENE.SPLIT) {
                    ArrayList<PagePreviewViewModel<PaperPageModel>> added = new ArrayList<>();
                    for (PaperPage docPage : current) {
                        PagePreviewViewModel<PaperPageModel> pageViewModel = new PagePreviewViewModel<>(CyleRioWindowManager.getEditContext(self),
                                CyleRioWindowManager.getWindowLifeCycleOwner(self));
                        pageViewModel.setPage(docPage);
                        added.add(pageViewModel);
                    }
                    isDealed = CyleRioWindowManager.getViewModel(self).applySplitPages(event.name, event.position, added);
                }
                // A split that was handled only needs a refresh. Every other addition, including
                // one with a null event, pushes the full current list to the container subject.
                if (isDealed)
                    CyleRioWindowManager.refreshAfterSplit(self);
                else
                    CyleRioWindowManager.getContainerSubject(self).updatePages(current);
            }

            @Override
            public void onPagesUpdated(PagesManageListener.PagesManageEvent evt, List list) {
                // do nothing
            }

            @Override
            public void onPageReplaced(PagesManageListener.PagesManageEvent evt, PaperPage oldPage, PaperPage newPage) {
                // do nothing
            }

            @Override
            public void onPagesCleared() {
                // do nothing
            }
        }
        // Page callbacks are delivered on the main thread, so the view model and LiveData can be
        // touched directly in them.
        this.mPagesManage.runTask(new PagesObserver(), MainThreadExecutor.getInstance());
        this.mPageEdit = new PaperPageUpdater(edit.getPageSource());
        this.mSourceContextHelper = new CyleRioTaskProcessor(this.mPagesManage, this.mEditContext);
        this.mRecoverExportFlagHelper = new DelayedExportScheduler(this.mEditContext, this.mPagesManage);
        ShareExportHandler.ShareExportBuilder builder = new ShareExportHandler.ShareExportBuilder();
        builder.setLoader(this.mPagesManage);
        String path;
        // Chooses the cloud drive folder by tab. Any tab not listed, including "scan_document",
        // falls back to the paper scan folder. All paper-like tabs share the paper folder. For
        // example, "remove_answer" gives "/" plus the sk_paper_cloud_save_path string.
        switch (this.mEditContext.getTabId()) {
            case "scan_document":
                path = "/" + ResourceUtil.getString(R.string.sk_paper_scan_cloud_save_path);
                break;
            case "screen_recorder":
                path = "/" + ResourceUtil.getString(R.string.sk_screen_recorder);
                break;
            case "scan_book":
                path = "/" + ResourceUtil.getString(R.string.sk_scan_book);
                break;
            case "paper":
            case "homework_beautify":
            case "test_paper_scan":
            case "mistake_record":
            case "remove_answer":
                path = "/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path);
                break;
            default:
                path = "/" + ResourceUtil.getString(R.string.sk_paper_scan_cloud_save_path);
        }
        builder.setFileName(CloudDriveExportUploader.buildCloudPath(path));
        builder.setEnabled(CyleRioViewModel.getPageOptions());
        builder.setOwner(self.mWindowLifeCycleOwner);
        builder.setExtra(EditTypeUtil.getCategoryKey(self.mEditContext.getTabId()));
        builder.setTag(self.mEditContext.getTabId());
        builder.setShareParam(new ShareExportConfig());
        // getExportTypes() is called while the constructor is still running, so it must not depend
        // on fields assigned later.
        builder.setResultTypes(self.getExportTypes());
        this.mExportFileManager = builder.build();
        CameraSVIPHelper.Builder2 cameraSVIPHelperBuilder = new CameraSVIPHelper.Builder2("paper");
        cameraSVIPHelperBuilder.setVipLiveData(viewModel.getVipLiveData());
        cameraSVIPHelperBuilder.setRequireNetwork(true);
        cameraSVIPHelperBuilder.setPageTypeListener(new CameraSVIPHelper.PageTypeListener() {
            @Override
            public void onPageType(String id) {
                if (CyleRioWindowManager.getEditContext(self).getPaperData() != null) {
                    CyleRioWindowManager.getEditContext(self).getPaperData().getClass();
                }
            }
        });
        this.mSVIPHelper = cameraSVIPHelperBuilder.build();
        this.mCorrectAnimationManager = new CyleRioTaskRunner(self.mEditContext);
        this.mClassifyManager = new PaperClassifyProcessor(self.mEditContext, viewModel);
        this.mFilterGuideManager = new ContourDetectTask(self.mEditContext);
        this.mScreenSnapshotManager = new CyleRioScreenSnapshotManager(viewModel, self.mWindowLifeCycleOwner);
        RecentlyManagerImpl manager = new RecentlyManagerImpl(self.mEditContext.getTabId(), self.mEditContext.getContextConfig());
        this.mRecentlyManager = manager;
        manager.load();
        manager.register(self);
        this.mViewModel.getRecentlyLiveData().postValue(manager.getItems());
        this.mSpecialTabCaptureMoreHelper = new TaskTakeMoreLauncher(NorsaNixID.get(this.mEditContext.getTabId()), self.mEditContext.getShootCount());
        // AI mode defaults to false when the option is missing.
        boolean isAIMode = (boolean) self.mEditContext.getOption(RenneToKeys.AI_MODE, false);
        // Capture-more starts at 0 and is capped by the shoot count of the edit context.
        TakeMoreHelper takeMoreHelper = new TakeMoreHelper(0, self.mEditContext.getShootCount(), true, isAIMode);
        takeMoreHelper.setEnableFilePicker(true);
        takeMoreHelper.setEnableWatermark(false);
        takeMoreHelper.setHintText("scan_document");
        String hint = ResourceUtil.getString(R.string.paper_scan_shoot_count_limit);
        takeMoreHelper.setPicTitle(hint);
        boolean enableRTL;
        // Real-time detection is enabled only when the remote config flag is on and the matching
        // model module is already loaded. "screen_recorder" uses its own module. Every other tab
        // uses the default realtime module.
        switch (self.mEditContext.getTabId()) {
            case "screen_recorder":
                String module1 = "screen_detect";
                enableRTL = WalleHelper.getBooleanConfig("is_use_walle_realtime", module1, false) && WalleServiceProxy.getInstance().moduleReady(module1);
                break;
            default:
                String module = WalleHelper.getRealtimeModuleName();
                enableRTL = WalleHelper.getBooleanConfig("is_use_walle_realtime", module, false) && WalleServiceProxy.getInstance().moduleReady(module);
        }
        String detectType = EditTypeUtil.getDetectType(self.mEditContext.getTabId());
        Class<QuadrilateralRender> render = QuadrilateralRender.class;
        // In fallback mode a null detector class is passed, so only the render class and detect
        // type are used.
        if (!enableRTL) {
            //兜底模式
            takeMoreHelper.setDetector(detectType, null, render);
        } else {
            Class detector;
            switch (self.mEditContext.getTabId()) {
                // The default case sits with "paper", so every tab except "screen_recorder" gets
                // CameraQSRealTimeDetector.
                default:
                case "paper":
                    detector = CameraQSRealTimeDetector.class;
                    break;
                case "screen_recorder":
                    detector = AutoZoomDetector.class;
                    break;
            }
            takeMoreHelper.setDetector(detectType, detector, render);
        }
        this.mCommonCaptureMoreHelper = takeMoreHelper;
        this.mConflictHelper = new ConflictHelper(self.mEditContext, self.mViewModel);
        // The deprecated task processor is registered before any view-model event is observed, so
        // it sees the first events.
        self.register(self.mSourceContextHelper);
        self.mViewModel.viewLiveData.observeEvent(self.mWindowLifeCycleOwner, value -> showDeleteReplaceDialog(self, value));
        self.mViewModel.getSaveEvent().observeEvent(self.mWindowLifeCycleOwner, new CyleRioObserver(self));
        self.mViewModel.getExitEvent().observeEvent(self.mWindowLifeCycleOwner, new WindowStateObserver(self));
        self.mViewModel.getSectionEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onSectionEvent(self, value));
        // Observers bound to mWindowLifeCycleOwner stop when the window lifecycle ends.
        self.mViewModel.getPageChangeEvent().observeEvent(self.mWindowLifeCycleOwner, self::onPageChange);
        self.mViewModel.getDataLoadedEvent().observeEvent(self.mWindowLifeCycleOwner, new PdfExportObserver());
        self.mViewModel.getPreviewEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onPreviewEvent(self, value));
        self.mViewModel.getSwitchEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onSwitchEvent(self, value));
        self.mViewModel.getTranslateEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onTranslateEvent(self, value));
        self.mViewModel.getFilterEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onFilterEvent(self, value));
        self.mViewModel.getStateEvent().observe(self.mWindowLifeCycleOwner, value -> onStateEvent(self, value));
        self.mViewModel.getBannerEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onBannerEvent(self, value));
        this.mFilterSelectObserver = new PreviewResultBinder(self.mViewModel);
        self.mViewModel.getPageIndexEvent().observe(self.mWindowLifeCycleOwner, value -> onPageIndexChanged(self, value));
        self.mViewModel.getLanguageEvent().observe(self.mWindowLifeCycleOwner, value -> self.mEditContext.setLanguage(value));
        self.mViewModel.getDoneEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onDoneEvent(self, value));
        self.mViewModel.getOpenMosaicEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditTool(false));
        self.mViewModel.getOpenTextEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditTool(true));
        self.mViewModel.getRecoverEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onRecoverEvent(self, value));
        self.mViewModel.getRecordEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onRecordEvent(self, value));
        self.mViewModel.getSwitchTabEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onSwitchTabEvent(self, value));
        self.mViewModel.getMosaicEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openLorlaTro(Collections.singletonList(QIEditUIMode.MOSAIC)));
        self.mViewModel.getTextEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openLorlaTro(Collections.singletonList(QIEditUIMode.TEXT)));
        self.mViewModel.getGraffitiEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openLorlaTro(Collections.singletonList(QIEditUIMode.GRAFFITI)));
        self.mViewModel.getOcrEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> {
            ArrayList<QIEditUIMode> toolList = new ArrayList<>();
            toolList.add(QIEditUIMode.GRAFFITI);
            toolList.add(QIEditUIMode.TEXT);
            // The mosaic tool is offered only when config slot 13 has no value. Graffiti and text
            // are always offered.
            if (self.mEditContext.getContextConfig().getValue(13) == null)
                toolList.add(QIEditUIMode.MOSAIC);
            self.openLorlaTro(toolList);
        });
        self.mViewModel.getLoadEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onLoadEvent(self, value));
        self.mViewModel.sessionLiveData.observeEvent(self.mWindowLifeCycleOwner, value -> onSessionChanged(self, value));
        self.mViewModel.getTranslateFlagEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onTranslateFlagEvent(self, value));
        self.mViewModel.getClearEvent().observeEvent(self.mWindowLifeCycleOwner, value -> self.handleClear());
        self.mViewModel.getDeleteEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onDeleteEvent(self, value));
        self.mViewModel.getCurrentEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onCurrentEvent(self, value));
        self.mViewModel.getPageStateEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onPageStateEvent(self, value));
        self.mViewModel.getSignEvent().getPages().observe(self.mWindowLifeCycleOwner, value -> onSignPages(self, value));
        self.mViewModel.getSignEvent().getResults().observe(self.mWindowLifeCycleOwner, value -> onSignResults(self, value));
        self.mViewModel.getSelectEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onSelectEvent(self, value));
        // From here on, observers are bound to the edit context's lifecycle owner rather than the
        // window's. They follow the context's lifecycle, not this window's.
        self.mViewModel.getCaptureEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onCaptureEvent(self, value));
        self.mViewModel.getRotateEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onRotateEvent(self, value));
        self.mViewModel.getCropEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onCropEvent(self, value));
        self.mViewModel.watermarkFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> onWatermarkFlag(self, value));
        self.mViewModel.translateModeFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> onTranslateModeFlag(self, value));
        self.mViewModel.editModeFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> onEditModeFlag(self, value));
        self.mViewModel.handwriteFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> onHandwriteFlag(self, value));
        self.mViewModel.getClassifyEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> {
            // When the classifier handles the page, the editor exits without the two flagged
            // actions, and then the delayed export scheduler is notified. Keep that order.
            if (self.mClassifyManager.classify(value, self.mViewModel.getCurrentPage(), self.mViewModel.getPageList().size(), self).handled) {
                self.exitEditor(false, false);
                self.mRecoverExportFlagHelper.notifyFlagEight();
            }
        });
        self.mViewModel.getRightSwipeEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> {
            // The direction key is written into the map returned by getStatParams before
            // reporting.
            HashMap<String, String> params = self.mEditContext.getStatParams();
            params.put("direction", "right");
            EditStatHelper.reportTurnPages(params);
        });
        self.mViewModel.getLeftSwipeEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> {
            HashMap<String, String> params = self.mEditContext.getStatParams();
            params.put("direction", "left");
            EditStatHelper.reportTurnPages(params);
        });
        self.mViewModel.getFilterApplyEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onFilterApplyEvent(self, value));
        self.mViewModel.getClearSelectionEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> {
            PagePreviewViewModel<PaperPageModel> vm = self.mViewModel.getCurrentPage();
            if (vm != null) {
                // Clearing sets the selection to null and does nothing when there is no current
                // page.
                vm.getSelectedLiveData().setValue(null);
            }
        });
        self.mViewModel.getFilterSelectEvent().observe(self.mEditContext.getLifecycleOwner(), value -> onFilterSelectEvent(self, value));
        self.mViewModel.getFilterDoneEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onFilterDoneEvent(self, value));
        self.mViewModel.getRequireHandwriteEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> self.requireHandwrite(true));
        self.mViewModel.getRequireHandwriteOffEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> self.requireHandwrite(false));
        self.mViewModel.getDisplayEvent().observeEvent(self.mEditContext.getLifecycleOwner(), state -> self.handleDisplay(state));
        // This observer has no lifecycle owner, so the shown code never detaches it.
        // prepareDisplay must run before handleDisplay.
        self.mViewModel.getRequestEvent().observeEventForever(value -> {
            self.prepareDisplay();
            self.handleDisplay(value);
        });
        self.mViewModel.getRestoreEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onRestoreEvent(self, value));
        self.mViewModel.getPageCountEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onPageCountEvent(self, value));
        self.mViewModel.getSaveStateEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onSaveStateEvent(self, value));
        self.mViewModel.getLoadingEvent().observe(self.mWindowLifeCycleOwner, value -> onLoadingEvent(self, value));
        self.mViewModel.getFullPageEvent().getStatusEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onFullPageStatus(self, value));
        self.mViewModel.getAnimEvent().observe(self.mWindowLifeCycleOwner, value -> onAnimEvent(self, value));
        self.mViewModel.getHintEvent().observe(self.mWindowLifeCycleOwner, value -> onHintEvent(self, value));
        // Both a null and a false value turn handwrite mode off.
        self.mViewModel.getFlagEvent().observe(self.mWindowLifeCycleOwner, value -> self.mEditContext.setHandwriteMode(value == Boolean.TRUE));
        self.mViewModel.getViewTypeEvent().observe(self.mWindowLifeCycleOwner, value -> self.mWindow.setBottomPanelType(value));
        self.mViewModel.getSignEvent().getEvents().observeEvent(self.mWindowLifeCycleOwner, value -> onSignEvents(self, value));
        self.mViewModel.getOperationEvent().getEvents().observeEvent(self.mWindowLifeCycleOwner, value -> onOperationEvent(self, value));
        self.mViewModel.getOperationEvent().getTriggers().observeEvent(self.mWindowLifeCycleOwner, value -> onOperationTrigger(self, value));
        // The page source must be set before bindTo, which binds this manager to the view model.
        self.mViewModel.setPagesSource(self.mPagesManage.getEditor());
        self.mViewModel.bindTo(self, self.mViewModel);
        // Image mode is used for export type 0 and for multi-page combine, whatever the export
        // type.
        if (self.mEditContext.getExportType() == 0 || self.mEditContext.isMultiCombine())
            self.initImageMode();
        self.mViewModel.getRequestWordEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onRequestWordEvent(self, value));
        this.mContainerSubject = new ScanDataHub();
        // The "image" data slot is filled only when a page source exists.
        if (mEditContext.getPageSource() != null)
            this.mContainerSubject.putData("image", mEditContext.getPageSource());
        this.mViewModel.getPageCountLive().postValue(edit.getExportType());
        StudyEditCallback callback = edit.getEditCallback();
        // Without an edit callback, a ScanDataList is used, so callback is never null below.
        if (callback == null) {
            callback = new ScanDataList();
        }
        // An OCR manager supplied by the filter callback is reused as is. Otherwise a new one is
        // built with a tracer tagged with the tab id (under both "tab_id" and "dim_0"), and pages
        // are loaded into it.
        if (edit.getFilterCallback() != null) {
            this.mScanTabOcrManager = edit.getFilterCallback().getOcrManager();
        } else {
            this.mScanTabOcrManager = new PaperScanOcrManager();
            ScanContainerTracer tracer = new ScanContainerTracer();
            tracer.put("tab_id", this.mEditContext.getTabId());
            tracer.put("dim_0", this.mEditContext.getTabId());
            this.mScanTabOcrManager.setOcrCallback(tracer);
            this.mScanTabOcrManager.setListener(callback);
            DataManager pageHelper = this.mScanTabOcrManager.getPageHelper();
            this.mViewModel.getPageList().size();
            pageHelper.getClass();
            this.mScanTabOcrManager.getPageHelper().loadPages(this.mEditContext.getTabId(), this.mViewModel.getPageList(), this.mEditContext.getContextConfig());
            // The tracer is stored on the edit context only in the branch that creates it.
            this.mEditContext.setScanTracer(tracer);
        }
        // The page helper comes from whichever OCR manager was chosen above.
        this.mContainerSubject.setDataManager(this.mScanTabOcrManager.getPageHelper());
        this.mContainerSubject.setCameraHelper(this.mEditContext.getCameraHelper());
        this.mContainerSubject.putData("word", this.mScanTabOcrManager.getPageHelper());
        this.mContainerSubject.setCallback(callback);
        this.mScanTabOcrManager.getPageHelper().setOcrConfig(self);
        this.mScanTabOcrManager.setViewModel(self.mViewModel);
        ((WebResultJsEventHelper) this.mScanTabOcrManager.getEventHelper()).setSessionTag("paperscan_scantab");
        this.mScanTabOcrJsEventHelper = this.mScanTabOcrManager.getEventHelper();
        // Export types 1, 2 and 3 open the word, excel and pdf tabs. Any other value keeps the
        // container's default tab.
        switch (this.mEditContext.getExportType()) {
            case 1:
                this.mContainerSubject.switchTab("word");
                break;
            case 2:
                this.mContainerSubject.switchTab("excel");
                break;
            case 3:
                this.mContainerSubject.switchTab("pdf");
                break;
        }
        List<PagePreviewViewModel<PaperPageModel>> pages = this.mViewModel.getPageList();
        // Checked once before the loop. When the callback is on page 0, every page is reported as
        // edited, not only the first.
        boolean isFirstPage = callback.getCurrentPage() == 0;
        for (int i = 0; i < pages.size(); i++) {
            PagePreviewViewModel<PaperPageModel> vm = pages.get(i);
            if (isFirstPage) {
                callback.onItemEdited(vm.getPageModel().getMainPage().getPageIndex(), vm.getPageModel().getMainPage().getPaperId());
            }
            // Only pages that return a readiness future get a completion task. It runs on the
            // ThreadManager executor and receives the page's list index.
            ListenableFuture<Boolean> future = this.mPageEdit.checkPageReady(vm);
            if (future != null) {
                future.addListener(new PageEditResultTask(vm, callback, i), ThreadManager.getExecutor());
            }
        }
        CyleRioCropProvider service = new CyleRioCropProvider();
        service.setViewModel(self.mViewModel);
        service.setFutureProvider(self.mPagesManage);
        // The "image" tab edits through the view model and the page futures of mPagesManage.
        this.mContainerSubject.registerManipulator("image", service);
        PageCropProvider crp = new PageCropProvider();
        crp.setPageRepository(self.mScanTabOcrManager.getPageHelper());
        crp.setErrorListener(self.mScanTabOcrManager.getOcrConfig());
        // One PageCropProvider instance is shared by the word, excel and pdf tabs, so state it
        // holds is shared across them.
        this.mContainerSubject.registerManipulator("word", crp);
        this.mContainerSubject.registerManipulator("excel", crp);
        this.mContainerSubject.registerManipulator("pdf", crp);
        // The translate presenter is created last, after the view model has been fully bound.
        this.mTranslateManager = new PaperTranslatePresenter(self.mViewModel, self, self.mWindowLifeCycleOwner);
    }

    /**
     * Forwards share completion to handleShareDone for this manager.
     */
    private class WindowCallback implements ShareDoneListener {
        @Override
        public void onShareDone() {
            handleShareDone(CyleRioWindowManager.this);
        }
    }
}
