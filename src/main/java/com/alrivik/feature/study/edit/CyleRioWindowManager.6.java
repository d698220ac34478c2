package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import androidx.annotation.Nullable;
import app.context2.AppContextHolder;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.crop.CropContextImpl;
import com.alrivik.feature.study.edit.crop.CropOutputInfo;
import com.alrivik.feature.study.edit.crop.CropState2;
import com.alrivik.feature.study.edit.crop.CropStatistics;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.feature.study.edit.crop.IMultiCropListener;
import com.alrivik.feature.study.edit.export.ChatExportHandler;
import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.export.CyleRioExportPresenter;
import com.alrivik.feature.study.edit.export.CyleRioExportProvider;
import com.alrivik.feature.study.edit.export.RenvaLinDataSource;
import com.alrivik.feature.study.edit.export.PaperShareExportHandler;
import com.alrivik.feature.study.edit.export.PaperShareExportHandler2;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.CropUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AssetShareExportConfig;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.camera.brightness.ContainerListener;
import app.support.MainThreadExecutor;
import exportinfo.ExportParams;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import paper.task2.PaperReadyCheck;
import recent.EditWindowListener;
import recent.RecentlyManager;
import recent.RecentlyManagerImpl;
import app.scan.ScanDataHub;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import java.util.HashMap;
import java.util.List;

public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener,
        EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {

    private final EditStatHelper.DisplayFlags mFirstTimeClickState = new EditStatHelper.DisplayFlags();

    private final ConflictDialogHandler mConflictHelper;

    private final ShareExportHandler mExportFileManager;
    private final CyleRioViewModel mViewModel;
    private final CyleRioContext mEditContext;
    private final WindowManager2 mWindowManager;
    private final CyleRioFacade mPagesManage;
    private final PaperPageUpdater mPageEdit;
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    private final CameraSVIPHelper mSVIPHelper;

    private ScanDataHub mContainerSubject;
    private CyleRioWindow mWindow;
    private BaseExportHandler<?, ?> mCurrentExportHandler;

    private PaperShareExportHandler mShareExportHandler;
    private boolean mPreprocessInited = false;
    private final RecentlyManager mRecentlyManager;

    private class WindowCallback implements ShareDoneListener {

        @Override
        public void onFinished() {
            onShareDismissed(CyleRioWindowManager.this);
        }
    }

    /**
     * Builds and starts an export. When share info carries a type, "add_extra_pic" and "add_asset"
     * each build a one-off handler and return. Any other type returns without exporting. With no
     * share info, a share handler is built once, reused, and only its headers are refreshed on
     * each call.
     */
    public static void startExport(CyleRioWindowManager self, ActionContract.ActionParams2 params) {
        ExportParams exportParams = self.mEditContext.getShareInfo();
        AccountDefine.LoginEntry entry = AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT;
        if (exportParams != null) {
            if ("add_extra_pic".equals(exportParams.type)) {
                HashMap<String, String> statParams = new HashMap<>();
                self.mEditContext.initExportStats(self.mViewModel);
                statParams.putAll(self.mEditContext.buildExportParams(false));
                statParams.put("mode", "add_pic");
                ExportLoadingConfig.ExportLoadingConfigBuilder loadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
                loadingConfigBuilder.setLoadingView(self.mWindow.getProgressLoading());
                loadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.PaperEditWindowManager_73e7b09c));
                loadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.CyleRioWindowManager_a23690e2));
                ExportLoadingConfig loadingConfig = loadingConfigBuilder.build();
                AssetShareExportConfig.Builder2 requestBuilder = new AssetShareExportConfig.Builder2();
                requestBuilder.setHeaders(statParams);
                requestBuilder.setLoginEntry(entry);
                requestBuilder.setDataSource(new RenvaLinDataSource(self.mEditContext, self.mViewModel, self.mRecoverExportFlagHelper, self.mPagesManage, EditTypeUtil.getAssetsDir(self.mEditContext.getTabId())));
                requestBuilder.setLoadingConfig(loadingConfig);
                requestBuilder.setExportInfo(self.mEditContext.getShareInfo());
                requestBuilder.setMultiCombine(self.mEditContext.isMultiCombine());
                AssetShareExportConfig requestConfig = requestBuilder.build();
                // The asset directory is written back into the shared ExportParams. This happens
                // after the request config has already been given the same object.
                if (self.mEditContext.getShareInfo() != null) {
                    self.mEditContext.getShareInfo().source = EditTypeUtil.getAssetsDir(self.mEditContext.getTabId());
                }
                CyleRioExportPresenter handler = new CyleRioExportPresenter(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage, self.mWindowManager);
                handler.setExportConfig(requestConfig);
                handler.beginAddAsset();
                self.mCurrentExportHandler = handler;
            } else if ("add_asset".equals(exportParams.type)) {
                HashMap<String, String> statParams = new HashMap<>();
                self.mEditContext.initExportStats(self.mViewModel);
                statParams.putAll(self.mEditContext.buildExportParams(false));
                statParams.put("mode", "add_asset");
                ExportLoadingConfig.ExportLoadingConfigBuilder loadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
                loadingConfigBuilder.setLoadingView(self.mWindow.getProgressLoading());
                loadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.CyleRioWindowManager_9c672620));
                loadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.CyleRioWindowManager_54311c17));
                ExportLoadingConfig loadingConfig = loadingConfigBuilder.build();
                ShareExportConfig.ShareExportConfigBuilder shareExportConfigBuilder = new ShareExportConfig.ShareExportConfigBuilder();
                shareExportConfigBuilder.setFileName(self.mViewModel.getFileNameLiveData().getValue());
                shareExportConfigBuilder.setStyleType(ShareExportUtils.isNewShareStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL);
                ShareExportConfig shareConfig = shareExportConfigBuilder.build();
                ShareExportRequestConfig.Builder2 requestBuilder = new ShareExportRequestConfig.Builder2();
                requestBuilder.setHeaders(statParams);
                requestBuilder.setLoginEntry(entry);
                requestBuilder.setParser(shareConfig);
                requestBuilder.setDataProvider(new CyleRioExportProvider(self.mEditContext, self.mViewModel, self.mRecoverExportFlagHelper, self.mPagesManage, EditTypeUtil.getAssetsDir(self.mEditContext.getTabId())));
                requestBuilder.setLoadingConfig(loadingConfig);
                requestBuilder.setMultiCombine(self.mEditContext.isMultiCombine());
                requestBuilder.setBody(self.mExportFileManager);
                requestBuilder.setParams(self.buildPrivilegeMap());
                ShareExportRequestConfig requestConfig = requestBuilder.build();
                ExportParams para = self.mEditContext.getShareInfo();
                if (para != null) {
                    para.source = EditTypeUtil.getAssetsDir(self.mEditContext.getTabId());
                }
                PaperShareExportHandler2 handler = new PaperShareExportHandler2(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage, self.mWindowManager);
                handler.setAssetInfo(para);
                handler.setRequestConfig(requestConfig);
                handler.startExport();
                self.mCurrentExportHandler = handler;
            }
            return;
        }
        HashMap<String, String> statParams = new HashMap<>();
        self.mEditContext.initExportStats(self.mViewModel);
        statParams.putAll(self.mEditContext.buildExportParams(false));
        // The handler and its config are built lazily on the first export and kept for later
        // calls. Settings captured here, such as the file name, are not rebuilt afterwards.
        if (self.mShareExportHandler == null) {
            String assetsDir = EditTypeUtil.getAssetsDir(self.mEditContext.getTabId());
            // The long-image selector dialog is shown only for screen-record assets that are not
            // combined into one document.
            boolean showLongImageSelector = TextUtils.equals(assetsDir, "assets_screen_record") && !self.mEditContext.isMultiCombine();
            ShareExportConfig.ShareExportConfigBuilder shareExportConfigBuilder = new ShareExportConfig.ShareExportConfigBuilder();
            shareExportConfigBuilder.setExportName(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image));
            shareExportConfigBuilder.setFileName(self.mViewModel.getFileNameLiveData().getValue());
            ResourceUtil.getString(R.string.camera_export_login_scan);
            shareExportConfigBuilder.setResultTypes(self.getExportTypes());
            shareExportConfigBuilder.setAutoExport(true);
            shareExportConfigBuilder.setShowPreview(self.mEditContext.isMultiCombine());
            shareExportConfigBuilder.setLocalExport(true);
            shareExportConfigBuilder.setStyleType(ShareExportUtils.isNewShareStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL);
            shareExportConfigBuilder.setShowDialog(showLongImageSelector);
            ShareExportConfig shareConfig = shareExportConfigBuilder.build();
            ExportLoadingConfig.ExportLoadingConfigBuilder loadingConfigBuilder = new ExportLoadingConfig.ExportLoadingConfigBuilder();
            loadingConfigBuilder.setLoadingView(self.mWindow.getProgressLoading());
            loadingConfigBuilder.setFinishText(ResourceUtil.getString(R.string.CyleRioWindowManager_3b3fdefb));
            loadingConfigBuilder.setProgressText(ResourceUtil.getString(R.string.CyleRioWindowManager_a1df1289));
            ExportLoadingConfig loadingConfig = loadingConfigBuilder.build();
            ShareExportRequestConfig.Builder2 requestBuilder = new ShareExportRequestConfig.Builder2();
            requestBuilder.setHeaders(statParams);
            requestBuilder.setLoginEntry(entry);
            requestBuilder.setParser(shareConfig);
            requestBuilder.setDataProvider(new CyleRioExportProvider(self.mEditContext, self.mViewModel, self.mRecoverExportFlagHelper, self.mPagesManage, assetsDir));
            requestBuilder.setLoadingConfig(loadingConfig);
            requestBuilder.setMultiCombine(self.mEditContext.isMultiCombine());
            requestBuilder.setBody(self.mExportFileManager);
            requestBuilder.setParams(self.buildPrivilegeMap());
            requestBuilder.setListener(self.new WindowCallback());
            requestBuilder.setTabId(self.mEditContext.getTabId());
            ShareExportRequestConfig handlerConfig = requestBuilder.build();
            // When a result callback exists, the chat handler passes upload results to it. The
            // callback is checked again at delivery because it may be cleared by then.
            if (self.mEditContext.getResultCallback() != null) {
                ChatExportHandler handler = new ChatExportHandler(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage);
                self.mShareExportHandler = handler;
                handler.setUploadCallback((url, screen) -> {
                    if (self.mEditContext.getResultCallback() != null) {
                        self.mEditContext.getResultCallback().onSucceed(url, screen, null);
                    }
                });
            } else {
                self.mShareExportHandler = new PaperShareExportHandler(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage);
            }
            self.mShareExportHandler.setRequestConfig(handlerConfig);
        }
        List<PagePreviewViewModel<PaperPageModel>> pagePreviewModels = self.mViewModel.getPagePreviewModels();
        ((RecentlyManagerImpl) self.mRecentlyManager).recordPages(pagePreviewModels);
        // Stats are rebuilt on every call and pushed into the reused config, so a cached handler
        // still reports current values.
        ShareExportRequestConfig curHandlerConfig = (ShareExportRequestConfig) self.mShareExportHandler.getHandlerConfig();
        curHandlerConfig.setHeaders(statParams);
        self.mShareExportHandler.setAutoSaveFlag(self.mEditContext.isMultiCombine());
        self.mShareExportHandler.startExport();
        self.mCurrentExportHandler = self.mShareExportHandler;
        self.statOcrEditFinish("export");
    }

    public static void toggleHandwrite(CyleRioWindowManager self, Boolean params) {
        // Anything other than Boolean.TRUE, including null, counts as off, so the toggle then
        // turns handwriting on.
        boolean availableVal = !(self.mViewModel.getSettings().getHandwriteLiveData().getValue() == Boolean.TRUE);
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = self.mViewModel.getCurrentPagePreview();
        PaperPageModel pageModel = pagePreviewViewModel != null ? pagePreviewViewModel.getPageModel() : null;
        // With no current page, the toggle does nothing and nothing is reported.
        if (pageModel != null) {
            HashMap<String, String> statParams = self.mEditContext.getStatParams();
            statParams.put("switch", availableVal ? "1" : "0");
            StatEvent toolbarEvent = StatEvent.of("page_visual_preview", "toolbar_handwrite", SpmUtils.joinWithDots("visual", "preview", "toolbar", "handwrite"));
            ThreadManager.post(2, new StatReportTask2(toolbarEvent, statParams));
            PageUpdateHandwrite.HandwriteBuilder handwriteBuilder = new PageUpdateHandwrite.HandwriteBuilder();
            handwriteBuilder.setHandwrite(availableVal);
            handwriteBuilder.setSubmitFlag(true);
            handwriteBuilder.setPage(pageModel, true);
            handwriteBuilder.setConflictHelper(self.mConflictHelper);
            handwriteBuilder.setCallback(new CyleRioModeCallback(self, availableVal));
            PageUpdateHandwrite pageUpdate = handwriteBuilder.build();
            self.mPageEdit.submitUpdate(pageUpdate);
        }
    }

    public static void exportAllPagesAsPdf(CyleRioWindowManager self, Boolean params) {
        self.switchContainer("pdf", 3);
        HashMap<String, String> statParams = self.mEditContext.getStatParams();
        // The first-time flag is read before it is cleared, so only the first PDF tab click
        // reports true.
        boolean flag = self.mFirstTimeClickState.showSign;
        HashMap<String, String> reportMap = EditStatHelper.addDocumentInfo(
                statParams,
                self.mViewModel,
                self.mEditContext
        );
        reportMap.put("is_all", "1");
        reportMap.put("first_time", String.valueOf(flag));
        ThreadManager.post(2, () -> EditStatHelper.reportPdfTabClick(reportMap));
        self.mFirstTimeClickState.showSign = false;
    }

    private void openMultiCrop(boolean first, int pageIndex) {
        if (!mPreprocessInited) {
            preprocessPages();
        }
        List<PagePreviewViewModel<PaperPageModel>> pagePreviewModels = mViewModel.getPagePreviewModels();
        PagePreviewViewModel<PaperPageModel> pageModel = null;
        // An out-of-range index leaves pageModel null, and the method returns before building any
        // crop context or reporting stats.
        if (pageIndex >= 0 && pageIndex < pagePreviewModels.size()) {
            pageModel = pagePreviewModels.get(pageIndex);
        }
        if (pageModel == null) {
            return;
        }
        // The page list is captured once here and closed over by the listener, so later callbacks
        // work on this snapshot, not on a re-read list.
        List<PaperPageModel> pages = CyleRioUtils.extractImageResults(pagePreviewModels);
        List<ListenableFuture<CropState2>> futures = mContainerSubject.getCurrentManipulator().getCropFutures();
        DefaultMultiCropContext cropContext;
        // The first entry uses CropContextImpl with multi-crop enabled and reports the page-manage
        // toolbar event. Later entries use a plain DefaultMultiCropContext and report a
        // second-edit event instead.
        if (first) {
            CropContextImpl pageManageContext = new CropContextImpl();
            cropContext = pageManageContext;
            pageManageContext.setMultiCropEnabled2(true);
            HashMap<String, String> reportMap = mEditContext.getStatParams();
            EditStatHelper.addSourceId(reportMap, pageModel.getPageModel());
            StatEvent statEvent = StatEvent.ofWithSource("page_visual_preview", "toolbar_page_manage", SpmUtils.joinWithDots("visual", "preview", "toolbar", "page_manage"), "visual");
            EditStatHelper.addUserState(reportMap);
            StatAgent.onEvent(statEvent, reportMap);
        } else {
            cropContext = new DefaultMultiCropContext();
            EditStatHelper.reportSecondEditToolbar(mEditContext.getStatParams(), pageModel.getPageModel());
        }
        cropContext.setCropFutures(futures);
        // The value passed here is the selected page index; onConfirm reads it back as the
        // position into pages and info.
        cropContext.setPageCount(pageIndex);
        cropContext.withSetting(IMultiCropListener.Settings.AUTO_CORRECT, mEditContext.isAutoCorrectEnabled());
        DefaultMultiCropContext finalCropContext = cropContext;
        PagePreviewViewModel<PaperPageModel> finalPageModel = pageModel;
        cropContext.setListener(new IMultiCropListener() {
            @Override
            public boolean applySettings(Settings setting, boolean param) {
                if (setting == Settings.AUTO_CORRECT) {
                    applyEditMode(CyleRioWindowManager.this, param);
                    return true;
                }
                return false;
            }

            @Override
            public FlagOptions buildResult(int pageCount, @Nullable List<CropOutputInfo> info, Action action) {
                // Both branches return an option built with true. The add, replace and reorder
                // actions also call setEnabled(true) explicitly.
                if (action == Action.ADD_MORE || action == Action.REPLACE || action == Action.REORDER) {
                    FlagOptions flagOptions = new FlagOptions(true);
                    flagOptions.setEnabled(true);
                    return flagOptions;
                }
                return new FlagOptions(true);
            }

            @Override
            public boolean onConfirm(DefaultMultiCropContext cropContext, List<CropOutputInfo> info, Action action, ValueCallback2<Boolean> cb) {
                int count = cropContext.getPageCount();
                // count is the page index stored by setPageCount, not a total. It must index into
                // both the page list and the crop output list. Any out-of-range or negative value
                // rejects the confirm by returning false.
                if (pages != null && pages.size() > count && info.size() > count && count >= 0) {
                    PaperPageModel pageModel = pages.get(count);
                    CropOutputInfo outputInfo = info.get(count);
                    boolean result = false;
                    if (outputInfo.isCropAllPages()) {
                        CropUpdate.Builder builder = new CropUpdate.Builder();
                        builder.setRect(new CropRect(outputInfo.getCropPoints(), 0));
                        builder.setPage(pageModel, true);
                        builder.setRotation(new Rotation2(false, outputInfo.getRotation()));
                        CropUpdate update = builder.build();
                        result = getPageEdit(CyleRioWindowManager.this).canSubmit(update);
                    }
                    // The prompt is only possible when the crop applies to all pages, the update
                    // can be submitted, and no action came with the confirm. Returning false holds
                    // the confirm until the dialog listener answers through cb.
                    boolean needPopupPromote = (result && action == null);
                    if (needPopupPromote) {
                        ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
                        dialog.setTitleText(ResourceUtil.getString(R.string.CyleRioWindowManager_81c61467));
                        dialog.setMessageText(ResourceUtil.getString(R.string.CyleRioWindowManager_9f5f0211));
                        dialog.setDialogType(1);
                        dialog.setButtonTexts(ResourceUtil.getString(R.string.CyleRioWindowManager_e4076515),
                                ResourceUtil.getString(R.string.CyleRioWindowManager_89449e97));
                        dialog.show();
                        CropStatistics.reportPopupShow("complete", cropContext);
                        dialog.setOnClickListener(new MultiCropDialogListener(cb, cropContext));
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageChanged(int pageCount, List<CropOutputInfo> info, Action action) {
                // Crop results are applied before the action-specific step, so replace and reorder
                // work on updated pages.
                if (info != null) {
                    applyCropResults(CyleRioWindowManager.this, pagePreviewModels, pages, pageCount, info);
                }
                if (action == Action.ADD_MORE) {
                    onShareDismissed(CyleRioWindowManager.this);
                } else if (action == Action.REPLACE) {
                    applyPageIndex(CyleRioWindowManager.this, pageCount);
                } else if (action == Action.REORDER) {
                    syncContainerState(CyleRioWindowManager.this);
                }
            }
        });
        // The crop screen is always started on the UI thread, whichever thread called this method.
        ThreadManager.runOnUiThread(() -> {
            startCrop(CyleRioWindowManager.this, finalPageModel, finalCropContext, pageIndex);
        });
    }

    public static void openTopicFormat(CyleRioWindowManager self, ActionContract.ActionParams2 params) {
        HashMap<String, String> reportMap = self.mEditContext.getStatParams();
        StatEvent statEvent = StatEvent.of("page_visual_preview", "toolbar_topic_format", SpmUtils.joinWithDots("visual", "preview", "toolbar", "topic_format"));
        ThreadManager.post(2, new StatReportRetryTask(statEvent, reportMap));
        self.mViewModel.getLoadingFlagLiveData().postValue(Boolean.TRUE);
        self.mPagesManage.getPageStatusesFiltered(true);
        ListenableFuture<?> saveStatus = self.mPagesManage.getSaveStatus();
        // The erase info is reported once saving has finished: right away if it is already done,
        // otherwise from a listener on the main thread.
        if (saveStatus.isDone()) {
            self.reportPaperEraseInfo();
        } else {
            saveStatus.addListener(() -> self.reportPaperEraseInfo(), MainThreadExecutor.getInstance());
        }
    }

    private void preprocessPages() {
        PaperReadyCheck readyCheck = mPagesManage.getRecoverInfo();
        CyleRioCleanupTask pageModelInitTask = new CyleRioCleanupTask(this);
        Runnable initTask = pageModelInitTask;
        // With no recover info, or info that reports not ready, the cleanup task runs at once on
        // this thread. Waiting happens only for an object that reports ready and then defers
        // through checkReady.
        if (readyCheck == null || !readyCheck.isReady()) {
            initTask.run();
        } else {
            // 使用final类型数组，便于在内部类中修改是否是等待中的状态标记
            final boolean[] waitingForReady = new boolean[]{false};
            // checkReady's return value says whether the callback is still pending. If the
            // callback ran synchronously, it already cleared the flag before this assignment
            // overwrites it, so the returned value is what decides whether the loading tip is
            // shown.
            waitingForReady[0] = readyCheck.checkReady(ready -> {
                initTask.run();
                waitingForReady[0] = false;
                mViewModel.getLoadingFlagLiveData().setValue(Boolean.FALSE);
            });
            // Only when readiness is still pending is the loading tip shown. The callback later
            // runs the cleanup task and turns the loading flag back off, so the flag is raised
            // here only when something will lower it.
            if (waitingForReady[0]) {
                mViewModel.showLoadingTip(ResourceUtil.getString(R.string.CyleRioWindowManager_8252aade));
                mViewModel.getLoadingFlagLiveData().setValue(Boolean.TRUE);
            }
        }
        // This is set even when readyCheck is null, so the pages manager always gets the latest
        // value, including clearing a previous handler.
        mPagesManage.setTaskHandler(readyCheck);
        // Marks preprocessing as started so later openMultiCrop calls skip it. It is set before
        // any deferred cleanup has finished.
        mPreprocessInited = true;
    }

    public static void handleBack(CyleRioWindowManager self, ActionContract.ActionParams2 params) {
        // Exit is attempted only when no pages are unsaved. Otherwise back does nothing here.
        if (!self.mViewModel.hasUnsavedPages()) {
            self.exitEditor(true, true);
        }
    }

    /**
     * param false tears down at once: it cancels any running export, clears the view model,
     * flushes pages, ends editing and closes the window. param true instead asks through a dialog
     * first.
     */
    private void exitEditor(boolean delay, boolean param) {
        if (!param) {
            if (mCurrentExportHandler != null) {
                mCurrentExportHandler.cancel();
            }
            mViewModel.clearAll();
            mPagesManage.flush();
            mRecoverExportFlagHelper.finishEditing();
            mWindowManager.closeWindow(delay);
        } else {
            // The exitDialogShowing flag keeps a second exit dialog from stacking on top of one
            // already open.
            if (mEditContext.exitDialogShowing) {
                return;
            }
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.CyleRioWindowManager_6221cdd0));
            dialog.setMessageText(ResourceUtil.getString(R.string.PaperEditWindowManager_51c9e6e6));
            dialog.setNotCancelable();
            dialog.setButtonStyle(3);
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.CyleRioWindowManager_2b8aecec),
                    ResourceUtil.getString(R.string.CyleRioWindowManager_d54b8a94));
            dialog.show();
            // The flag is set after show and cleared on dismiss, so a later back press can open
            // the dialog again.
            mEditContext.exitDialogShowing = true;
            dialog.setOnClickListener(new DialogClickListener(this, delay));
            dialog.setOnDismissListener(dialog1 -> mEditContext.exitDialogShowing = false);
        }
    }

}
