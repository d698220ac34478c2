package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.selsara.upload.AssetKeepAliveService;
import com.alrivik.feature.study.edit.addmore.TakeMoreLauncher;
import com.alrivik.feature.study.edit.addmore.TaskTakeMoreLauncher;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingView;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingWindowDialogImpl;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebManager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateRequest;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.edit.SignCacheData;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.task.CyleRioTaskRunner;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.edit.webloading.CyleRioWebLoadingPresenter;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.feature.study.edit.webloading.WebLoadingView.Style;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindowDialogImpl;
import com.alrivik.feature.study.main.StudySignal;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.main.resultpage.JsEventHelper;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventTask;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.BarStateListener;
import app.camera.brightness.ContainerListener;
import editwindow.EditWindowListener;
import app.contour.ContourDetectTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.context2.Logger2;
import membership.MemberRightsManager;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import removemark.RemoveMarkResult;
import translate.TranslateManager;

/**
 * Coordinates one paper edit window: it owns the page update facades, the loading windows, the
 * capture-more helpers and the OCR and translate managers, and it releases all of them when the
 * window reports its destroy state.
 */
public class CyleRioWindowManager
        implements CyleRioDelegate, ContainerListener, WindowCallbacks, SignMessageListener,
        EditWindowListener, WebLoadingConfig, CyleRioKeyProvider,
        CyleRioMarker {

    private final WindowManager2 mWindowManager;
    private CyleRioWindow mWindow;
    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;

    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();
    private boolean mIsWindowActive;

    private final CyleRioFacade mPagesManage;

    private final PaperPageUpdater mPageEdit;

    @Deprecated
    private final CyleRioTaskProcessor mSourceContextHelper;

    private final CameraSVIPHelper mSVIPHelper;

    private final ConflictHelper mConflictHelper;

    private final CyleRioTaskRunner mCorrectAnimationManager;

    private final PaperClassifyProcessor mClassifyManager;

    private final ContourDetectTask mFilterGuideManager;

    private final TaskTakeMoreLauncher mSpecialTabCaptureMoreHelper;
    private final TakeMoreLauncher mCommonCaptureMoreHelper;

    private BaseExportHandler<?, ?> mCurrentExportHandler;

    private ImageOCRWebManager mImageOCRWebManager;
    private ValueCallback2<RemoveMarkResult> mRemoveMarkCacheCallback;
    private RestoreWordOcrManager mRestoreWordOcrManager;
    private ValueCallback2<SignCacheData> mSignCacheCallback;
    private ScanTabOcrManager mScanTabOcrManager;
    private JsEventHelper mScanTabOcrJsEventHelper;
    private TranslateManager mTranslateManager;

    /**
     * Does nothing when the scan tab OCR helper is not set. The cast assumes that helper is a
     * WebResultJsEventHelper.
     */
    public static void notifyScanTabOcrJsEvent(CyleRioWindowManager manager, StudySignal.Event event) {
        JsEventHelper jsEventHelper = manager.mScanTabOcrJsEventHelper;
        if (jsEventHelper != null) {
            WebResultJsEventHelper helper = (WebResultJsEventHelper) jsEventHelper;
            ThreadManager.postRunnable(new WebResultJsEventTask(helper));
        }
    }

    @Override
    public void addStatusBarStyleListener(BarStateListener statusBarStyleListener) {
        mWindowLifeCycleOwner.addListener(statusBarStyleListener);
    }

    /**
     * Binds callbacks, observers and the SVIP dialog to the new window, and ties OCR tasks to its
     * id. The filter-select stat is posted 200 ms later on the window.
     */
    public void bindWindow(CyleRioWindow window) {
        this.mWindow = window;
        mWindow.setWindowCallBacks(this);
        mWindow.bindViewModelObservers();
        mWindow.setSVIPDialog(mSVIPHelper);
        mScanTabOcrManager.bindWindowId(mWindow.getID());
        mWindow.postDelayed(() -> EditStatHelper.reportFilterSelect(
                EditStatHelper.buildExportStatParams(mEditContext.getStatParams(), mViewModel),
                mEditContext.getContextConfig().getConfigInfo()), 200);
    }

    /**
     * New files are added only once the context already has edited pages. Otherwise the call has
     * no effect.
     */
    public void addPagesFrom(LinkedHashSet<String> filePaths) {
        if (mEditContext.hasEditedPages()) {
            addPage(false, filePaths, null);
        }
    }

    /**
     * Re-applies conflict checks to the current page only. Nothing happens when there is no
     * preview model or page.
     */
    public void refreshConflicts() {
        PagePreviewViewModel<PaperPageModel> viewModel = mViewModel.getPagePreviewViewModel();
        PaperPageModel currentPage = viewModel == null ? null : viewModel.getPageModel();
        if(currentPage != null) {
            PageUpdateRequest request = new PageUpdateRequest.Builder()
                    .setPage(currentPage)
                    .setConflictHelper(mConflictHelper)
                    .build();
            mPagesManage.applyUpdate(request);
        }
    }

    /**
     * range.start carries the filter unique id, and range.end == 1 selects the filter tab stat
     * instead of the filter apply stat. A null range, a missing preview model or an unknown filter
     * id leaves the page unchanged.
     */
    public void changeFilter(IndexRange range) {
        if (range == null) {
            return;
        }
        // Only an explicit Boolean.TRUE counts as original color. A null flag means false.
        boolean isOriginalColor = mViewModel.getFlagLiveData().getValue() == Boolean.TRUE;
        PagePreviewViewModel<PaperPageModel> viewModel = mViewModel.getPagePreviewViewModel();
        if (null == viewModel) {
            return ;
        }
        CyleRioFilterManager filterManager = mViewModel.getFilterHolder().getFilterManager();
        int filterUniqueId = range.start;
        final FilterInfo2 curFilterInfo = filterManager.findFilter(filterUniqueId);
        if (null == curFilterInfo) {
            return;
        }
        if (range.end == 1) {
            HashMap<String, String> params = mEditContext.getStatParams();
            PaperPageModel pageModel = viewModel.getPageModel();
            ThreadManager.postToThread(2, new FilterTabStatTask(
                    params, pageModel, curFilterInfo, isOriginalColor));
        } else {
            HashMap<String, String> params = mEditContext.getStatParams();
            PaperPageModel pageModel = viewModel.getPageModel();
            boolean isView = viewModel.getPaperImageTypes().contains(filterUniqueId);
            ThreadManager.postToThread(2,
                    () -> EditStatHelper.reportFilterApply(params, pageModel, curFilterInfo,
                                                           isOriginalColor, isView));
        }
        mEditContext.putUserOptState("change_filter", 1);
        PageUpdateFilter.Builder builder = new PageUpdateFilter.Builder();
        builder.setPage(viewModel.getPageModel(), true);
        builder.setFilterType(new PaperFilterType(filterUniqueId));
        builder.setOriginalContrast(isOriginalColor);
        builder.setConflictHelper(mConflictHelper);
        builder.setCallback(new EditRequestCallback() {

            @Override
            public void onRequestStart(EditRequest request) {

            }

            @Override
            public void onRequestSuccess(@NonNull EditRequest request) {
                // On success the page info is looked up by the filter id. Original color sets the
                // container text, and otherwise the container is notified with the current page
                // index.
                CyleRioInfo pageInfo = mEditContext.getContextConfig().getPageInfo(filterUniqueId);
                if (pageInfo != null) {
                    if (isOriginalColor) {
                        setContainerText(pageInfo.getGenre());
                    } else {
                        getContainerSubject().notifyFilterChanged(mViewModel.getPageIndexLiveData().getValue(), pageInfo.getGenre());
                    }
                }
            }

            @Override
            public void onRequestFinish(boolean success, EditRequest request, EditRequestCallback.CallbackStatus status) {
            }
        });
        mPageEdit.submitUpdate(new PageUpdateFilter(builder));
    }

    public void switchToWordTab() {
        switchContainer("word", 1);
    }

    /**
     * Returns an empty list for empty input or when no page status is produced. The input set is
     * copied first, so later changes by the caller do not affect the query.
     */
    public ListenableFuture<List<Boolean>> filterPagesAsync(LinkedHashSet<String> filePaths) {
        if (filePaths.isEmpty()) {
            return Futures.f(new ArrayList<>());
        }
        LinkedHashSet<String> localFilePaths = new LinkedHashSet<>(filePaths);
        LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> result = mPagesManage.getSetPageStatuses(localFilePaths, true);
        if (result.isEmpty()) {
            return Futures.f(new ArrayList<>());
        }
        return Futures.g(result.values());
    }

    /**
     * The index from the web page is parsed as an integer. If parsing fails, for example on null
     * or non-numeric text, the local page index is used instead.
     */
    @Override
    public void getCurrentPageIndex(ValueCallback2<Integer> callback) {
        int mode = mViewModel.getModeLiveData().getValue();
        // the scan document mode reads the index locally, other modes ask the web page
        if (mode == 0 || mWindow == null) {
            callback.onReceiveValue(mViewModel.getPageIndexLiveData().getValue());
            return;
        }
        mWindow.evaluateWebVariable("window.embedRestoreWord.curPageIndex", stirng -> {
            try {
                callback.onReceiveValue(Integer.valueOf(stirng));
            } catch (Exception e) {
                callback.onReceiveValue(mViewModel.getPageIndexLiveData().getValue());
            }
        });
    }

    /**
     * Maps mode 0 to "scan_document" and mode 2 to "table". Every other mode value, including 1,
     * reports "pictureword".
     */
    @Override
    public String getModeName() {
        int mode = mViewModel.getModeLiveData().getValue();
        switch (mode) {
        case 0:
            return "scan_document";
        case 2:
            return "table";
        default:
            return "pictureword";
        }
    }

    @Override
    public void onMessage(int i, Message message) {
        // do nothing
    }

    @NonNull
    public ListenableFuture<Pair<String, String>> fetchPagePair(@NonNull PagePreviewViewModel<PaperPageModel> viewModel) {
        return CallbackToFutureAdapter.getFuture(new PagePairResolver(this, viewModel));
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem,
                                       Object webViewManager) {
    }

    /**
     * Pages are refreshed 500 ms after creation on thread 2. Keep-alive starts here and is stopped
     * in the destroy state.
     */
    public void onWindowCreate() {
        CyleRioLog.checkFormat("CyleRioWindow", "on window create");
        mWindowLifeCycleOwner.create();
        ThreadManager.postToThreadDelayed(2, mViewModel::refreshPages, 500);
        CyleRioLog.checkFormat("CyleRioWindow", "mEditContext: " + mEditContext + ", mViewModel: " + mViewModel
                + ", uniqueId: " + mEditContext.getTabId());
        ThreadManager.executeRunnable(AssetKeepAliveService::startKeepAlive);
    }

    /**
     * Only key events for this window are considered. A back key up is always consumed: it is
     * swallowed while a pop layer shows or while saving, and otherwise it goes to the window
     * first, exiting the editor only when the window does not handle it.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        boolean ret = false;
        if (mWindow == absWindow) {
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP
                    && mWindow.isPopLayerShowing()) {
                ret = true;
            } else if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                ret = true;
                if (!mViewModel.isSaving()) {
                    if (!mWindow.handleBackPressed()){
                        exitEditor(true, true);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * State 13 is the final teardown. States 16, 3 and 4 only pause, and states 0, 1 and 17
     * reactivate. mIsWindowActive makes pause run at most once per active period, so repeated
     * inactive states do not pause twice.
     */
    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        switch (windowState) {
            case 13: {
                // A window destroyed while still active is paused first, so lifecycle listeners
                // always see pause before destroy.
                if (mIsWindowActive) {
                    mIsWindowActive = false;
                    CyleRioLog.checkFormat("CyleRioWindow", "on window inactive");
                    mWindowLifeCycleOwner.pause();
                }
                CyleRioLog.checkFormat("CyleRioWindow", "on window destroy");
                // -1 marks that no document is open any more, both in the crash header and in the
                // recover controller.
                CrashSDKWrapper.addHeaderInfoSafe("document", String.valueOf(-1));
                CameraRecoverController.updateLastDocCount(-1);

                HashMap<String, String> exitStatParams = mEditContext.getStatParams();
                // The exit stat records whether the exit confirmation was clicked, as "1" or "0",
                // read from the user-operation state.
                String op = mEditContext.getUserOptState("has_click_exit_conform") == 1 ? "1" : "0";
                exitStatParams.put("ck_exit", op);
                StatAgent2.report(null, 19999, "paper_preview_window_exit", null, exitStatParams);

                // A running export is cancelled before the lifecycle is destroyed and the window
                // is torn down, so it cannot report into a destroyed window.
                if (mCurrentExportHandler != null) {
                    mCurrentExportHandler.cancel();
                }
                mWindowLifeCycleOwner.destroy();
                mSourceContextHelper.clearExports();
                // Pending page state is flushed while the window still exists, before it is
                // destroyed and nulled.
                mPagesManage.flush();
                if (mWindow != null) {
                    mWindow.destroy();
                    // The reference is nulled so later callbacks take their mWindow == null paths
                    // instead of touching a destroyed view.
                    mWindow = null;
                }
                // Listeners are cleared only after destroy() has been dispatched, so status bar
                // listeners still receive the destroy event.
                mWindowLifeCycleOwner.clearListeners();

                mCommonCaptureMoreHelper.destroy();
                mSpecialTabCaptureMoreHelper.destroy();

                mRemoveMarkCacheCallback = null;
                mSignCacheCallback = null;
                MemberRightsManager.getInstance().removeListener(mSVIPHelper);
                mClassifyManager.release();
                mFilterGuideManager.reset();

                mCorrectAnimationManager.cancelTasks();

                // The cast assumes the restore-word manager always holds a WebResultJsEventHelper.
                if (mRestoreWordOcrManager != null) {
                    ((WebResultJsEventHelper) mRestoreWordOcrManager.getJsEventHelper()).release();
                }
                if(mScanTabOcrManager != null){
                    mScanTabOcrManager.cancelAll();
                }
                if (mImageOCRWebManager != null) {
                    mImageOCRWebManager.release();
                    mImageOCRWebManager = null;
                }
                if (mTranslateManager != null) {
                    mTranslateManager.releaseTaskQueue();
                }
                if (mEditContext.getCameraHelper() != null) {
                    mEditContext.getCameraHelper().release();
                }
                ThreadManager.executeRunnable(AssetKeepAliveService::stopKeepAlive);
                break;
            }
            case 16:
            case 3:
            case 4:
                if (mIsWindowActive) {
                    mIsWindowActive = false;
                    CyleRioLog.checkFormat("CyleRioWindow", "on window inactive");
                    mWindowLifeCycleOwner.pause();
                }
                break;
            case 0:
            case 1:
            case 17:
                onWindowActive();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        mWindowManager.exitWindows(b);
    }

    @Override
    public View onGetViewBehind(View view) {
        return mWindowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    public void updateFilterList(List<FilterInfo2> newList) {
        mViewModel.getFilterListLiveData().postValue(newList);
    }

    /**
     * Collects loading data from the flow holder. "loading_view_style" defaults to PAPER_EDIT when
     * missing or of another type, and the cancel callback is set only when it is a
     * CancelCondition.
     */
    @NonNull
    public WebLoadingView.LoadingData buildLoadingData(@NonNull WebLoadingFlow flow) {
        WebLoadingState data = new WebLoadingState();
        data.setText((String) flow.getHolder().get("progress_text"));
        data.setPageFutures((LinkedHashMap) flow.getHolder().get("prepare_future"));
        Style style = flow.getHolder().get("loading_view_style") instanceof Style
                ? (Style) flow.getHolder().get("loading_view_style")
                : Style.PAPER_EDIT;
        data.setStyle(style);
        if (flow.getHolder().get("callback") instanceof WebLoadingFlow.CancelCondition) {
            data.setFlow((WebLoadingFlow.CancelCondition) flow.getHolder().get("callback"));
        }
        StatefulPageImageView.ImageDisplayInfo displayInfo = mWindow.getCenterImageDisplayInfo();
        // The image-based paper edit loading needs web loading enabled in CMS and a measured
        // center image with non-zero image and bounds sizes. Otherwise it falls back to the plain
        // SAMPLE style with no bitmap.
        if (style == Style.PAPER_EDIT
                && (!ScanPelreTo.isWebLoadingEnabled() || displayInfo == null || displayInfo.imageWidth == 0 || displayInfo.imageHeight == 0
                    || displayInfo.bounds.height() == 0 || displayInfo.bounds.width() == 0)) {
            data.setStyle(Style.SAMPLE);
            return data;
        }
        data.setImageListener(displayInfo);
        try {
            // The window snapshot comes from the view drawing cache. It is copied with
            // createBitmap before the cache is disabled, because disabling the drawing cache
            // discards the cached bitmap.
            mWindow.setDrawingCacheEnabled(true);
            mWindow.buildDrawingCache();
            Bitmap b = mWindow.getDrawingCache();
            if (b != null) {
                b = Bitmap.createBitmap(b);
            }
            mWindow.setDrawingCacheEnabled(false);
            data.setBitmap(b);
        } catch (Exception e) {
            Logger2.error("", e);
            data.setStyle(Style.SAMPLE);
            data.setBitmap(null);
        }
        return data;
    }

    @NonNull
    public WebLoadingWindow createLoadingWindow(@NonNull WebLoadingView.LoadingData data) {
        Style style = ((WebLoadingState) data).getStyle();
        switch (style) {
            case IMAGEOCR_WEB:
                return new ImageOCRWebLoadingWindowDialogImpl(
                        mWindow.getContext(),
                        mWindowManager,
                        new ImageOCRWebLoadingView(mWindow.getContext(), (WebLoadingState) data),
                        ((WebLoadingState) data).getFlow()
                );
            case PAPER_EDIT:
                return new WebLoadingWindowDialogImpl(
                        mWindow.getContext(),
                        mWindowManager,
                        new CyleRioWebLoadingView(mWindow.getContext())
                );
            case SAMPLE:
            default:
                return new CyleRioWebLoadingPresenter(mViewModel);
        }
    }

    /**
     * Page animation runs only when the CMS switch is "1" (the default) and the mode is scan
     * document. In every other case the callback receives false.
     */
    private void queryPageAnimEnabled(ValueCallback2<Boolean> callback) {
        String value = CMSService.getInstance().getParamConfig("camera_cylerio_pageanim_enable", "1");
        if ("1".equals(value)) {
            String mode = getModeName();
            if (mode == "scan_document") {
                mWindow.loadCenterImage( 1, new TransitionReadyListener(this, callback));
            } else {
                callback.onReceiveValue(false);
            }
        } else {
            callback.onReceiveValue(false);
        }
    }

    private class WindowCallback implements ShareDoneListener {

        @Override
        public void onFinished() {
            onShareDismissed();
        }
    }
}
