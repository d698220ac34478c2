package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.p_2;
import com.bririlin.browser.R;
import com.bririlin.qieditorui.QIEditUIMode;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;
import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOcrWebManager;
import com.alrivik.feature.study.edit.imgpreview.AddPageViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.task.CyleRioTaskRunner;
import com.alrivik.feature.study.edit.task.process.PreOcrChecker;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.main.StatKit;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.resultpage.ScanWordFullscreenExitTask;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.ContainerListener;
import editwindow.EditWindowListener;
import app.support.MainThreadExecutor;
import imagecache.ResultImageStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import logging.Logger;
import app.study.ocreditor.RequestParams2;
import org.json.JSONArray;
import org.json.JSONObject;

import app.contour.ContourDetectTask;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import paper.collect.PaperCollectHelper;
import imageocr.jsevent.PaperEvent;
import app.paper.split2.QcModeParams;
import app.scan.ScanDataHub;
import statkit.SpmHelper;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

/**
 *  控制器/Presenter
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener,
        WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider,
        CyleRioMarker {
    //viewModel和View的引用（控制和视图的核心）
    private CyleRioWindow mWindow;
    private final CyleRioViewModel mViewModel;
    private ScanDataHub mContainerSubject;

    //业务代理（Helper/Manager类）
    private final CyleRioContext mEditContext;
    private final CyleRioFacade mPagesManage;
    private final PaperPageUpdater mPageEdit;
    @Deprecated private final CyleRioTaskProcessor mSourceContextHelper;
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    private final CyleRioTaskRunner mCorrectAnimationManager;
    private final PaperClassifyProcessor mClassifyManager;
    private final ContourDetectTask mFilterGuideManager;
    private final PreviewResultBinder mFilterSelectObserver;

    private final EditStatHelper.DisplayFlags mFirstTimeClickState = new EditStatHelper.DisplayFlags();
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();

    private ImageOcrWebManager mImageOCRWebManager;
    private PagePreviewViewModel<PaperPageModel> mLastImageContext;
    private com.alrivik.feature.study.main.resultpage.ResultEventListener mScanTabOcrJsEventHelper;
    private boolean mPreprocessInited = false;

    private class WindowCallback implements ShareDoneListener {
        @Override
        public void onFinished() {
            CyleRioWindowManager.onShareDismissed(CyleRioWindowManager.this);
        }
    }

    public static void onMulticolSegmentClick(CyleRioWindowManager manager, StatKit.ActionParams2 p) {
        Boolean cur = manager.mViewModel.getSelectState().getBatchLiveData().getValue();
        // A null batch state counts as off, so the first click always turns batch mode on.
        boolean next = !(cur == Boolean.TRUE);
        manager.setBatchMode(next, true);

        StatEvent e = StatEvent.create(
                "page_visual_preview",
                "multicol_segment_click",
                SpmHelper.build("visual", "preview", "multicol_segment", "click"),
                "visual"
        );
        HashMap<String, String> sp = QcModeParams.withDefaultQcMode(manager.mEditContext);
        // selected reports the new batch state, not the old one.
        sp.put("selected", next ? "1" : "0");
        StatAgent.onEvent(e, sp);
    }

    public static void applyImageOcrState(CyleRioWindowManager manager, PaperEvent event) {
        // A null event is ignored and leaves the current OCR manager in place.
        if (event == null) {
            return;
        }
        // Any earlier OCR web manager is released and cleared before the centre image loads. This
        // keeps a single live instance for the new event.
        if (manager.mImageOCRWebManager != null) {
            manager.mImageOCRWebManager.release();
            manager.mImageOCRWebManager = null;
        }
        PageCropCallback cb = new PageCropCallback(manager, event);
        manager.mWindow.loadCenterImage(1, cb);
    }

    static CyleRioFacade getPagesManage(CyleRioWindowManager manager) {
        return manager.mPagesManage;
    }

    public static void deleteCurrentPage(CyleRioWindowManager manager, DeleteConfirmDialog dialog, View v) {
        // Page preprocessing runs at most once per manager. It must run before the index lookup
        // and the delete use page state.
        if (!manager.mPreprocessInited) {
            manager.preprocessPages();
        }
        manager.pickImageIndex((Integer index) -> {
            try {
                PagePreviewViewModel<PaperPageModel> page = manager.mViewModel.getPageList().get(index);
                if (page != null) {
                    // 计算删除后要选中的页
                    int newIndex = index - 1 > 0 ? index : 0;
                    int lastIndex = manager.mViewModel.getPageList().size() - 1;
                    // If the chosen index is at or past the current last slot, step back one from
                    // the last slot, because the list will shrink by one. With 5 pages and index 4
                    // deleted, lastIndex goes from 4 to 3 and selection moves to 3. The value is
                    // clamped at 0 when only one page was left.
                    if (newIndex >= lastIndex) {
                        lastIndex--;
                        newIndex = Math.max(0, lastIndex);
                    }
                    // Observers of the container hear about the removal before the page model is
                    // dropped from the classifier, the selection or the stored pages.
                    manager.mContainerSubject.notifyPageRemoved(index);

                    PaperPageModel pageModel = page.getPageModel();
                    manager.mClassifyManager.removePage(pageModel);
                    manager.mViewModel.setCurrentIndex(newIndex);

                    DeletePagesRequest.Builder request = new DeletePagesRequest.Builder();
                    request.setPages(Collections.singletonList(pageModel));
                    manager.mPagesManage.applyUpdate(request.build());

                    // The view model entry is removed only after the delete request is applied. An
                    // empty list then closes the editor, since there is nothing left to show.
                    manager.mViewModel.removePage(page);
                    if (manager.mViewModel.getPageList().isEmpty()) {
                        manager.exitEditor(false, false);
                    }
                }
            } catch (Exception e) {
                Logger.error("", e);
            }
        });
        dialog.dismiss();
    }

    public static void updateWindowData(CyleRioWindowManager manager, TranslateArgs d) {
        // Translate data reaches the window only while the edit context is editable. Null data is
        // dropped.
        if (manager.mEditContext.isEditable() && d != null) {
            manager.mWindow.setTranslateData(d);
        }
    }

    static DelayedExportScheduler getRecoverExportFlagHelper(CyleRioWindowManager manager) {
        return manager.mRecoverExportFlagHelper;
    }

    private void saveImageOcrEdit(RequestParams2 p) {
        // With null params nothing is written and the flag is left alone, but the image index is
        // still picked, so the window state callback always runs.
        if (p != null) {
            PagePreviewViewModel<PaperPageModel> currentPage = mViewModel.getCurrentPage();
            PaperPageModel pageModel = currentPage != null ? currentPage.getPageModel() : null;
            if (pageModel != null) {
                StaticReplaceRequest.Builder2 builder = new StaticReplaceRequest.Builder2();
                builder.setReplaceInfo("ocr_edit", p.name, p.value);
                builder.setPage(pageModel, true);
                StaticReplaceRequest req = builder.build();
                mPageEdit.submitUpdate(req);
            }
            // The has_imageocr flag is set even when there is no current page to write the OCR
            // edit to.
            mEditContext.putUserOptState("has_imageocr", 1);
        }
        pickImageIndex(new WindowStateCallback(this));
    }

    public static void onImageIndexChanged(CyleRioWindowManager manager, Integer index) {
        PagePreviewViewModelBase<PaperPageModel> item = manager.mViewModel.getCurrentItem();
        manager.mViewModel.setCurrentItem(item);

        // Page-bound helpers are rebound only when the current item really changed. Repeated index
        // events for the same page are no-ops apart from refreshing the current item.
        if (manager.mLastImageContext != item) {
            if (item instanceof PagePreviewViewModel) {
                PagePreviewViewModel<PaperPageModel> itemImage = (PagePreviewViewModel<PaperPageModel>) item;
                // One saved-state future is shared by the filter, classify, contour and correction
                // helpers, so they all wait on the same save of this page.
                p_2<Boolean> pageSaved = manager.mPageEdit.checkPageSaved(itemImage);
                manager.mFilterSelectObserver.setBinding(item);
                manager.mClassifyManager.bindPage(item, pageSaved);
                manager.mFilterGuideManager.bindPage(item, pageSaved);
                manager.mCorrectAnimationManager.scheduleDetect(item, pageSaved);
                manager.mLastImageContext = itemImage;

                // The page is stamped with a fresh task id before commit, so work started for an
                // earlier visit can be told apart from this one.
                manager.mPageEdit.setPageTimestamp(itemImage, manager.mSourceContextHelper.nextTaskId());
                manager.mPageEdit.commitPage(itemImage);
            } else if (item instanceof AddPageViewModel) {
                HashMap<String, String> source = manager.mEditContext.getStatParams();
                ThreadManager.execute(
                        () -> EditStatHelper.reportLastPageAddShow(source));
            }
            // The page switch is handled one second later.
            manager.scheduleSwitchPage((long) 1000);
        }
    }

    static CyleRioTaskProcessor getSourceContextHelper(CyleRioWindowManager manager) {
        return manager.mSourceContextHelper;
    }

    public static void startWordExport(CyleRioWindowManager manager, StatKit.ActionParams2 actionParams) {
        // 检查页数限制
        String paramConfig = CMSService.getInstance().getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        int docScanMaxOcrCount = 500;
        try {
            docScanMaxOcrCount = Integer.parseInt(paramConfig);
        } catch (Throwable ignored) {
        }

        List<PagePreviewViewModel<PaperPageModel>> pageList = manager.mViewModel.getPageList();
        if (pageList.size() > docScanMaxOcrCount) {
            String content = String.format(
                    ResourceUtil.getString(R.string.CyleRioWindowManager_88730c82),
                    docScanMaxOcrCount);
            manager.mViewModel.getTipsAction().show(content);
        } else if (PreOcrChecker.needsCorrectionFromPreview(
                pageList, new float[]{0, 0, 1, 0, 1, 1, 0, 1})) {
            // 检查是否需要纠正
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.PaperEditWindowManager_c6d78d1f), Toast.LENGTH_SHORT);
        } else {
            // 打开端内文档OCR页面
            PagePreviewViewModel<PaperPageModel> currentPage = manager.mViewModel.getCurrentPage();
            if (currentPage != null) {
                // 添加上报
                EditStatHelper.reportOcrClick(manager.mEditContext.getStatParams(), currentPage.getPageModel(), manager.mEditContext, manager.mViewModel);
                // 创建端内文档OCR控制器
                DocOcrController docOcrController = new DocOcrController();
                docOcrController.setDocId(CMSService.getInstance().getParamConfig("camera_scan_doc_word_result_page_url", null));
                docOcrController.setEdgeDetectEnabled(false);
                HashMap<String, String> stat = new HashMap<>();
                stat.put("session_id", manager.mEditContext.getSessionId());
                stat.put("source_id", currentPage.getPageModel().getId());
                float[] corners = {0, 0, 1, 0, 1, 1, 0, 1};
                List<PagePreviewViewModel<PaperPageModel>> pageList2 = manager.mViewModel.getPageList();
                List<PaperPageModel> paperPageModels = new ArrayList<>();
                for (PagePreviewViewModel<PaperPageModel> vm : pageList2) {
                    paperPageModels.add(vm.getPageModel());
                }
                // All pages are committed before their statuses are collected, so the status
                // futures cover every page sent to OCR.
                manager.mPageEdit.commitPages(paperPageModels);

                LinkedHashMap pageStatuses = manager.mPagesManage.getStatusesFor(paperPageModels);

                // The start time is taken before waiting, so the preprocess callback can measure
                // the whole wait.
                long startTime = System.currentTimeMillis();
                manager.mViewModel.setLoadingMessage(ResourceUtil.getString(R.string.CyleRioWindowManager_bd2ebfbf));
                EditLoadingFlow flow = new EditLoadingFlow();
                flow.getParams().put("progress_text", ResourceUtil.getString(R.string.sk_word_recognizing));
                flow.getParams().put("prepare_future", pageStatuses);
                flow.awaitPageResults(pageStatuses);
                manager.getWebLoadingManager().start(flow);
                // OCR preprocessing starts on the main thread only after every page status future
                // has completed.
                Futures.g(pageStatuses.values()).a(
                        () -> runImageOcrPreprocess(manager, startTime, docOcrController, pageList2, currentPage, corners, stat, flow),
                        MainThreadExecutor.getInstance());
            }
        }
        // The finish stat is sent on every path, including when the limit or the correction check
        // blocks the export.
        manager.statOcrEditFinish("word");
    }

    private void openEditMode(List<QIEditUIMode> qiEditUIModeList) {
        PagePreviewViewModel<PaperPageModel> currentPage = mViewModel.getCurrentPage();
        Pair<String, String> pair = getLanguagePair(currentPage);
        // Without a language pair for the current page, editing does not open and no stat is sent.
        if (pair == null) {
            return;
        }
        PaperPageModel pageModel = currentPage.getPageModel();
        final String absolutePath = CyleRioUtils.resolveCacheText(pair.first);
        HashMap<String, String> stat = EditStatHelper.addSourceId(mEditContext.getStatParams(), currentPage.getPageModel());
        if (stat == null) {
            stat = new HashMap<>();
        }
        stat.put("page_entry", "scan_document");

        // More than one mode means the full editor. It is reported as the toolbar picture edit,
        // while a single mode reports its own tool event.
        boolean isAllMode = qiEditUIModeList.size() > 1;
        QIEditUIMode qiEditUIMode = qiEditUIModeList.get(0);
        if (!isAllMode) {
            switch (qiEditUIMode) {
                case TEXT:
                    EditStatHelper.addDocumentInfo(stat, mViewModel, mEditContext);
                    stat.put("is_all", "0");
                    StatAgent.onEvent(EditStatHelper.imageEditCharacters, stat);
                    break;
                case GRAFFITI:
                    EditStatHelper.addDocumentInfo(stat, mViewModel, mEditContext);
                    stat.put("is_all", "0");
                    StatAgent.onEvent(EditStatHelper.imageEditBrush, stat);
                    break;
                case MOSAIC:
                    EditStatHelper.addDocumentInfo(stat, mViewModel, mEditContext);
                    stat.put("is_all", "0");
                    StatAgent.onEvent(EditStatHelper.imageEditMosaic, stat);
                    break;
                default:
                    break;
            }
        } else {
            EditStatHelper.addDocumentInfo(stat, mViewModel, mEditContext);
            stat.put("is_all", "0");
            StatAgent.onEvent(EditStatHelper.toolbarPicEdit, stat);
        }
        LoadingStateRunnable loadingRun = new LoadingStateRunnable(currentPage);
        // The loading state is posted one second later. It is handed to the save task, presumably
        // so the task can cancel it if it finishes first.
        ThreadManager.postDelayed(2, loadingRun, 1000L);
        ThreadManager.execute(new CyleRioSaveTask(this, absolutePath, loadingRun, currentPage, pageModel, qiEditUIModeList));
    }

    public static void restoreCurrentPageIndex(CyleRioWindowManager manager, Boolean b) {
        // When the window state is not 1, 2 or 3, the page is replaced at the stored selected
        // index. Otherwise the index is read from the web page first. These comparisons auto-unbox
        // the LiveData values, so a null value throws.
        if (manager.mViewModel.getWindowStateLiveData().getValue() != 1
                && manager.mViewModel.getWindowStateLiveData().getValue() != 2
                && manager.mViewModel.getWindowStateLiveData().getValue() != 3) {
            manager.replacePageAt(manager.mViewModel.getSelectedIndexLiveData().getValue());
            return;
        }
        Logger.debug(manager.mWindow);
        if (null != manager.mWindow) {
            manager.mWindow.evaluateWebVariable("window.embedRestoreWord.curPageIndex", result -> {
                try {
                    // A result that is not an integer throws and is ignored, leaving the index and
                    // page as they were.
                    int page = Integer.valueOf(result);
                    manager.mWindow.setImageIndex(page);
                    // The selection is posted only when it differs, which avoids a redundant
                    // LiveData update.
                    if (page != manager.mViewModel.getSelectedIndexLiveData().getValue()) {
                        manager.mViewModel.getSelectedIndexLiveData().postValue(page);
                    }
                    manager.replacePageAt(page);
                } catch (Exception ignore) {

                }
            });
        }
    }

    static CyleRioViewModel getViewModel(CyleRioWindowManager manager) {
        return manager.mViewModel;
    }

    private void onWordTabClick(boolean isAllClick) {
        if (isAllClick) {
            HashMap<String, String> data = mEditContext.getStatParams();
            // The first-time flags are read before being cleared, so only the first click in this
            // window reports true.
            boolean firstTime = mFirstTimeClickState.firstWordClick;
            StatEvent event = StatEvent.of("page_visual_preview", "scan_top_word",
                    SpmHelper.build("visual", "preview", "topbar", "word"));
            EditStatHelper.addDocumentInfo(data, mViewModel, mEditContext);
            data.put("first_time", String.valueOf(firstTime));
            StatAgent.onEvent(event, data);
            mFirstTimeClickState.firstWordClick = false;
        } else {
            EditStatHelper.reportExportAll(mEditContext.getStatParams(), mEditContext, mViewModel, mFirstTimeClickState.firstExportAllClick);
            mFirstTimeClickState.firstExportAllClick = false;
        }
        // The new word tab is on unless the config is set to something other than 1. In that case
        // the older limit, correction and restore path below runs.
        boolean useNewWordTab = StringUtils2.equalsIgnoreCaseLength("1",
                CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"));
        if (useNewWordTab) {
            openWordTab();
            return;
        }
        // 检查页数限制
        String paramConfig = CMSService.getInstance().getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        int docScanMaxOcrCount = 500;
        try {
            docScanMaxOcrCount = Integer.parseInt(paramConfig);
        } catch (Throwable ignored) {
        }

        if (mViewModel.getPageList().size() > docScanMaxOcrCount) {
            String content = String.format(
                    ResourceUtil.getString(R.string.CyleRioWindowManager_2a1078f3),
                    docScanMaxOcrCount);
            mViewModel.getTipsAction().show(content);
            return;
        }

        // 检查是否需要纠正
        if (PreOcrChecker.needsCorrectionFromPreview(mViewModel.getPageList(),
                new float[]{0, 0, 1, 0, 1, 1, 0, 1})) {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.PaperEditWindowManager_8c83c4f9), Toast.LENGTH_SHORT);
            return;
        }

        // 恢复word
        EditLoadingFlow loadingFlow = new EditLoadingFlow();
        // Restoring waits on page statuses filtered with true, unlike the per-page export path,
        // which commits all pages first.
        LinkedHashMap allPageStatuses = mPagesManage.getPageStatusesFiltered(true);
        loadingFlow.getParams().put("progress_text", ResourceUtil.getString(R.string.sk_word_generating));
        loadingFlow.getParams().put("prepare_future", allPageStatuses);
        getWebLoadingManager().start(loadingFlow);
        Futures.g(allPageStatuses.values()).a(() -> startRestoreWordOcr(this, loadingFlow), MainThreadExecutor.getInstance());
        statOcrEditFinish("pictureword");
    }

    public static void onMenuItemClick(CyleRioWindowManager manager, String feature) {
        if (StringUtils2.equalsIgnoreCaseLength(feature, "last")) {
            HashMap<String, String> data = manager.mEditContext.getStatParams();
            // The last-page add click is reported on a background thread. The other entries report
            // inline, and capture-more always opens afterwards.
            ThreadManager.post(2, () -> EditStatHelper.reportLastPageAddClick(data));
        } else if (StringUtils2.equalsIgnoreCaseLength(feature, "right_bottom")) {
            EditStatHelper.reportCyleRio(manager.mEditContext.getStatParams());
        } else {
            EditStatHelper.reportTopbarShootMore(manager.mEditContext.getStatParams());
        }
        manager.showCaptureMore();
    }

    static CyleRioWindow getWindow(CyleRioWindowManager pm) {
        return pm.mWindow;
    }

    private void reportPaperEraseInfo() {
        // Export is disabled before the erase payload is built. An early return below leaves it
        // disabled and skips opening the collect page.
        mViewModel.getExportEnabledLiveData().postValue(false);
        JSONArray arr = new JSONArray();
        List<PagePreviewViewModel<PaperPageModel>> pageList = mViewModel.getPageList();
        for (int i = 0; i < pageList.size(); i++) {
            PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = pageList.get(i);
            if (pagePreviewViewModel == null) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            PaperPageModel pageModel = pagePreviewViewModel.getPageModel();
            ResultImageStore.RemoverResult mainPage = pageModel.getSelectedPage();
            ResultImageStore.RemoverResult originPage = pageModel.getMainPage();
            // Source image fallback order: the selected result, then the crop result, then the
            // main page.
            if (mainPage == null || !mainPage.hasResultImage()) {
                mainPage = pageModel.getCropPage();
                if (mainPage == null || !mainPage.hasResultImage()) {
                    mainPage = originPage;
                }
            }
            if (mainPage == null) {
                Logger.logWarning();
                return;
            }
            String uri = mainPage.getResultType();
            String absPath = mainPage.getResultImage();
            // A page is skipped only when both its path and its type are empty. Either one alone
            // is enough.
            if (TextUtils.isEmpty(absPath) && TextUtils.isEmpty(uri)) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            JSONObject obj = new JSONObject();
            try {
                // originPage is not null-checked here. If it is null, the exception is caught and
                // that page is left out of the array without stopping the loop.
                String rawImgCacheId = originPage.getResultImage();
                obj.put("url", uri);
                obj.put("cacheId", absPath);
                float[] cropRectData = null;
                CropRect cropRect = pagePreviewViewModel.getPageModel().getInfo().getCropRect();
                PageListModel detectModel = pagePreviewViewModel.getPageModel().getInfo().getPageListModel();
                obj.put("cropRect", JSON.toJSONString(cropRect != null ? cropRect.getRect() : null));
                if (detectModel != null) {
                    cropRectData = detectModel.getMatrix();
                }
                obj.put("detectRect", JSON.toJSONString(cropRectData));
                obj.put("originalCacheId", rawImgCacheId);
                obj.put("wiped", pageModel.getInfo().getEraseInfo() != null);
                // Auto crop is always off, because the crop and detect rectangles are passed along
                // with the page.
                obj.put("needAutoCrop", false);
                arr.put(obj);
            } catch (Exception ignore) {
            }

        }
        PaperCollectHelper.openPaperCollect(arr, "exam_paper_erase");
    }

    public static void refreshScanTabOcr(CyleRioWindowManager manager, StatKit.ActionParams2 actionParams) {
        if (manager.mScanTabOcrJsEventHelper != null) {
            // The stored listener is cast to WebResultJsEventHelper, so it must be that type when
            // set. Exiting full screen runs on the UI thread before the refresh event fires.
            WebResultJsEventHelper helper = (WebResultJsEventHelper) manager.mScanTabOcrJsEventHelper;
            ThreadManager.runOnUiThread(new ScanWordFullscreenExitTask(helper));
        }
        manager.mViewModel.getRefreshEvent().trigger(new Object());
    }

    static LifecycleDispatcher getWindowLifeCycleOwner(CyleRioWindowManager manager) {
        return manager.mWindowLifeCycleOwner;
    }
}
