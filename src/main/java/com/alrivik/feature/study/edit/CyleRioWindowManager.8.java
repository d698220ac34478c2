package com.alrivik.feature.study.edit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import appenv.AppEnvironment;
import appenv.DebugAssert;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCancelListener;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.edit.webloading.WebLoadingController;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import detect.DetectResult;
import app.camera.brightness.ContainerListener;
import editwindow.EditWindowListener;
import imageedit.stat.OcrCreditTrace;
import imageedit.stat.OcrEditListener;
import imageedit.stat.OcrEditStats;
import paper.result.controller.PaperPageUpdater;
import app.remover.RemoverResultRepository.RemoverResult;
import app.scan.ScanDataHub;
import app.scan3.ScanTaskBuilder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * Coordinates the paper edit window: opening tool windows, toggling panels and filters,
 * reporting stats and switching tabs.
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener,
        WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {

    public static boolean sNotifyNoDelayNextTime;

    private CyleRioWindow mWindow;
    private final EditStatHelper.DisplayFlags mFirstTimeClickState = new EditStatHelper.DisplayFlags();
    private final CyleRioViewModel mViewModel;
    private final CyleRioContext mEditContext;
    private final PaperPageUpdater mPageEdit;
    private ScanDataHub mContainerSubject;
    private final WindowManager2 mWindowManager;
    private boolean mPreprocessInited = false;

    private boolean mIsWindowActive;
    private final Runnable mNotifySwitchPageRunnable = new Runnable() {
        @Override
        public void run() {
            mContainerSubject.notifyPageFocus(mViewModel.getSelectedIndexLiveData().getValue());
        }
    };

    private RestoreWordOcrManager mRestoreWordOcrManager;

    private ImageOCRWebPresenter mImageOCRWebManager;
    private AntiTheftCancelListener mIAntiTheftCallback;
    private boolean mHasStatOCREditFinish = false;
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();
    @Nullable
    private WebLoadingController mWeLoadingManager;
    private ValueCallback2<DetectResult> mRemoveMarkCacheCallback;

    public static void toggleLevel2Panel(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        // The bottom panel is compared by reference with the shared imageEditItems list. When it
        // is already showing, the panel is hidden and the items are reset to null. Otherwise the
        // panel opens, which closes the translate panel when translate mode is on.
        if (manager.mViewModel.getBottomPanelItemsLiveData().getValue() == Level2BottomPanel.imageEditItems) {
            manager.mViewModel.getToolbarState().getPanelVisible().setValue(Boolean.TRUE);
            manager.mViewModel.getToolbarState().getOverlayVisible().setValue(Boolean.FALSE);
            manager.mViewModel.getToolbarState().getPanelShown().setValue(Boolean.FALSE);
            manager.mViewModel.getBottomPanelItemsLiveData().setValue(null);
        } else {
            manager.mViewModel.getToolbarState().getPanelVisible().setValue(Boolean.FALSE);
            manager.mViewModel.getToolbarState().getOverlayVisible().setValue(Boolean.FALSE);
            manager.mViewModel.getToolbarState().getPanelShown().setValue(Boolean.TRUE);
            if (manager.mEditContext.isTranslateMode()) {
                manager.mWindow.setTranslatePanelVisibility(false);
            }
            // Hint and flag visibility are posted rather than set, so they apply on a later
            // main-thread pass after the synchronous panel changes above.
            manager.mViewModel.getToolbarState().getHintVisible().postValue(Boolean.FALSE);
            manager.mViewModel.getToolbarState().getFlagVisible().postValue(Boolean.FALSE);
            manager.mViewModel.getBottomPanelItemsLiveData().setValue(Level2BottomPanel.imageEditItems);
        }
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent event = EditStatHelper.exportChangeFilename;
        StatEvent statEvent = StatEvent.createWithCategory("page_visual_preview", "toolbar_img_edit_click", SpmUtils.joinWithDots("visual", "preview", "toolbar", "img_edit_click"), "visual");
        EditStatHelper.addUserState(statMap);
        StatAgent.onEvent(statEvent, statMap);
    }

    private class WindowCallback implements ShareDoneListener {

        @Override
        public void onFinished() {
            onShareDismissed(CyleRioWindowManager.this);
        }
    }

    public static void handleBannerClose(CyleRioWindowManager manager, BannerUIData data) {
        if (manager.mViewModel.getCurrentPageViewModel() instanceof PagePreviewViewModel) {
            @SuppressWarnings("unchecked")
            PagePreviewViewModel<PaperPageModel> model = (PagePreviewViewModel<PaperPageModel>) manager.mViewModel.getCurrentPageViewModel();
            manager.mViewModel.closeBanner(model, data);
        }
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent statEvent = EditStatHelper.exportChangeFilename;
        if (data != null) {
            statMap.put("user_state", CameraAccountManager.selectByLoginState("sign_in", "loginless", "tourist"));
            if (data.getType() == BannerUIData.TYPE.HD_REPLACE) {
                StatEvent statEvent1 = StatEvent.create("page_visual_preview", "query_blurry_replace_close_click", SpmUtils.joinWithDots("visual", "preview", "query_blurry_replace", "click"));
                ThreadManager.post(2, () -> StatAgent.onEvent(statEvent1, statMap));
            } else if (data.getType() == BannerUIData.TYPE.DOUBLE_PAGE) {
                StatEvent statEvent1 = StatEvent.create("page_visual_preview", "query_subfield_close_click", SpmUtils.joinWithDots("visual", "preview", "query_subfield", "click"));
                ThreadManager.post(2, () -> StatAgent.onEvent(statEvent1, statMap));
            } else {
                if (data.getConfig() != null) {
                    StatEvent statEvent1 = StatEvent.create("page_visual_preview", "query_tips_close", SpmUtils.joinWithDots("visual", "preview", "query_tips", "close"));
                    statMap.put("query", data.getConfig().getQuery());
                    ThreadManager.post(2, () -> StatAgent.onEvent(statEvent1, statMap));
                }
            }
        }
    }

    public static void openPaintWindow(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        PagePreviewViewModel<PaperPageModel> pageViewModel = manager.mViewModel.getSelectedPageViewModel();
        if (pageViewModel != null) {
            RemoverResult finalPage = pageViewModel.getPage().getCropPage();
            if (finalPage != null) {
                String filePath = finalPage.getResultImage();
                String thumbnailPath = finalPage.getResultType();
                // When the crop page has no result image, the fallback image's file and thumbnail
                // paths are used together. The crop page's type value is not mixed with the
                // fallback file.
                if (TextUtils.isEmpty(filePath)) {
                    PaperImage paperImage = pageViewModel.getFallbackImageLiveData().getValue();
                    filePath = paperImage != null ? paperImage.getFilePath() : null;
                    thumbnailPath = paperImage != null ? paperImage.getThumbnailPath() : null;
                }
                if (TextUtils.isEmpty(filePath)) {
                    CyleRioLog.logError("paper_edit", "open paint window error, without valid static image file");
                    return;
                }
                final HashMap<String, String> statMap = EditStatHelper.addDocumentInfo(manager.mEditContext.getStatMap(), manager.mViewModel, manager.mEditContext);
                statMap.put("is_all", "0");
                ThreadManager.post(2, () -> EditStatHelper.reportToolbarErase(statMap));
                // The result callback is kept in a field because the task builder holds it only
                // through a WeakReference. Without this strong reference, the callback could be
                // collected before the paint window returns a result.
                manager.mRemoveMarkCacheCallback = value -> onRemoveMarkResult(manager, pageViewModel, value);
                ScanTaskBuilder builder = new ScanTaskBuilder();
                builder.setMode(manager.mEditContext.getTabId());
                builder.setDocName(filePath);
                // The page title is "scan_book" only for the scan_book tab. Every other tab
                // reports "filter".
                builder.setPageTitle(manager.mEditContext.getTabId().equals("scan_book") ? "scan_book" : "filter");
                builder.setCameraMode("camera_scan_eraser");
                builder.setCustomName(filePath);
                builder.setPreviewPath(thumbnailPath);
                builder.setSummary(manager.mEditContext.getSessionId());
                builder.setExtra(pageViewModel.getPage().getId());
                builder.setListener(new WeakReference<>(manager.mRemoveMarkCacheCallback));
                builder.putConfig(StudyCameraWindowConfig.QC_MODE, manager.mEditContext.getConfig(StudyCameraWindowConfig.QC_MODE, null));
                builder.putConfig(RenneToKeys.CAMERA_MODE, manager.mEditContext.getConfig(RenneToKeys.CAMERA_MODE, "shoot"));
                builder.putConfig(RenneToKeys.ERASER_TYPE, "default");
                builder.putConfig(RenneToKeys.TAG, manager.mEditContext.getConfig(RenneToKeys.TAG, "default"));
                builder.setEnhanced(true);
                manager.openWindow(new MessageOnReceiveValue(builder));
            } else {
                CyleRioLog.logError("paper_edit", "open paint window error, without valid static image ");
            }
        }
    }

    public static void startRestoreWordOcr(final CyleRioWindowManager manager, EditLoadingFlow loadingFlow) {
        PagePreviewViewModel<PaperPageModel> activePageViewModel = null;
        int orderIndex = 0;
        List<PagePreviewViewModel<PaperPageModel>> pageViewModels = manager.mViewModel.getPageViewModels();
        PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getSelectedPageViewModel();
        // Without a selected page that has loaded model data, there is no page whose position in
        // the ordered list can be reported, so the flow shows an error instead of starting OCR.
        if (model == null || model.getModelLiveData().getValue() == null) {
            loadingFlow.showError();
            return;
        } else {
            activePageViewModel = model;
        }
        ArrayList<String> orderedCrop = new ArrayList<>();
        ArrayList<String> orderedCropThumb = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < pageViewModels.size(); pageIndex++) {
            PagePreviewViewModel<PaperPageModel> viewModel = pageViewModels.get(pageIndex);
            // Each page adds exactly one entry to both lists. The selected page is used first,
            // then the back page when it has any result, then the main page. This keeps the crop
            // and thumbnail lists index-aligned with each other.
            RemoverResult finalPage = viewModel.getPage().getSelectedPage();
            // The selected page counts only when its result image is non-null. When the fallback
            // back page is used, it counts if it has either an image or a type, so a null image
            // path can still be added there.
            if (null != finalPage && finalPage.getResultImage() != null) {
                orderedCrop.add(finalPage.getResultImage());
                orderedCropThumb.add(finalPage.getResultType());
                // orderIndex is the position of the active page in the lists being built. Because
                // every page adds one entry, this equals its page index. It stays 0 if the active
                // page is never matched.
                if (activePageViewModel == viewModel) {
                    orderIndex = orderedCrop.size() - 1;
                }
            } else {
                finalPage = viewModel.getPage().getBackPage();
                if (null != finalPage && (finalPage.hasResultImage() || finalPage.hasResultType())) {
                    orderedCrop.add(finalPage.getResultImage());
                    orderedCropThumb.add(finalPage.getResultType());
                } else {
                    finalPage = viewModel.getPage().getMainPage();
                    orderedCrop.add(finalPage.getResultImage());
                    orderedCropThumb.add(finalPage.getResultType());
                }
                if (activePageViewModel == viewModel) {
                    orderIndex = orderedCrop.size() - 1;
                }
            }
        }

        if (orderedCropThumb.isEmpty()) {
            loadingFlow.showError();
        } else {
            // Thumbnails are sent only when the CMS switch is "1", which is also its default. Any
            // other value passes null.
            List<String> thumbnailPaths = "1".equals(CMSService.getInstance().getParamConfig("cd_doc_result_doc_request_opt", "1")) ? orderedCropThumb : null;
            // The quad corners are the unit rectangle in normalized coordinates, clockwise from
            // top-left: (0,0), (1,0), (1,1), (0,1). This means the whole image with no crop, and
            // the same array is passed for both quad arguments.
            float[] result = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            {
                // A new OCR manager is created on every call with caching disabled. This replaces
                // any earlier instance held in the field.
                manager.mRestoreWordOcrManager = new RestoreWordOcrManager();
                ((WebResultJsEventHelper) manager.mRestoreWordOcrManager.getHelper()).setSessionTag("paperscan_restoreword");
                manager.mRestoreWordOcrManager.setEnableCache(false);
            }
            ((WebResultJsEventHelper) manager.mRestoreWordOcrManager.getHelper()).setReadyCallback(loadingFlow::dismiss);
            manager.mRestoreWordOcrManager.startOcr(manager.mViewModel.getOcrDoneLiveData(), result, result, orderedCrop, orderIndex, new RestoreOcrCallback(manager, loadingFlow), "camera_wordform_entryscan", true, thumbnailPaths);
        }
    }

    private List<IExportManager.ExportResultType> getExportTypes() {
        List<IExportManager.ExportResultType> exportTypes = new ArrayList<>();
        {
            exportTypes.add(IExportManager.ExportResultType.PDF);
            exportTypes.add(IExportManager.ExportResultType.WORD_FORM);
            exportTypes.add(IExportManager.ExportResultType.EXCEL);
            exportTypes.add(IExportManager.ExportResultType.JPEG);
            exportTypes.add(IExportManager.ExportResultType.LONG_JPEG);
            if (ShareExportConstants.isPcExportEnabled()) {
                exportTypes.add(IExportManager.ExportResultType.PC);
            }
            exportTypes.add(IExportManager.ExportResultType.PRINT);
        }
        return exportTypes;
    }

    public static void onWordFormClick(CyleRioWindowManager manager, Boolean value) {
        manager.switchContainer("word", 1);
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        HashMap<String, String> wordStatMap = EditStatHelper.addDocumentInfo(statMap, manager.mViewModel, manager.mEditContext);
        // The first-time value is read before it is cleared, so only the first word-tab click in
        // this manager reports true.
        boolean isFirstTimeClickWord = manager.mFirstTimeClickState.showFilterGuide;
        wordStatMap.put("is_all", "1");
        wordStatMap.put("first_time", String.valueOf(isFirstTimeClickWord));
        ThreadManager.post(2, () -> EditStatHelper.reportWordTabClick(wordStatMap));
        manager.mFirstTimeClickState.showFilterGuide = false;
    }

    public static void openAntiTheftWindow(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        PagePreviewViewModel<PaperPageModel> pageViewModel = manager.mViewModel.getSelectedPageViewModel();
        if (pageViewModel != null) {
            Pair<String, String> pair = manager.getLanguagePair(pageViewModel);
            if (pair == null) {
                return;
            }
            String text = CyleRioUtils.resolveCacheText(pair.first);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Only one anti-theft callback may be pending at a time. The field is expected to be
            // cleared before the window is opened again.
            DebugAssert.check(manager.mIAntiTheftCallback == null);
            // This callback is also held strongly in a field, because the context receives only a
            // weak reference to it.
            manager.mIAntiTheftCallback = new AntiTheftListener(manager, pageViewModel);
            AntiTheftLayer antiTheftPage = pageViewModel.getPage().getInfo().getAntiTheftLayer();
            WatermarkConfig watermarkConfig = antiTheftPage != null ? antiTheftPage.getWatermark() : null;
            NorsaNixID id = manager.mEditContext.getNorsaNix();
            AntiTheftContext context = new AntiTheftContext();
            context.setText(ResourceUtil.getString(R.string.sk_asset_watermark_text));
            context.addItem(text);
            context.setCallbackRef(new WeakReference<>(manager.mIAntiTheftCallback));
            context.setTag(manager.mEditContext.getConfig(RenneToKeys.TAG, "default"));
            context.setTip("document");
            // Without a camera sub-tab, both labels fall back to "scan_document".
            context.setLabels(id != null ? id.getTab() : "scan_document",
                    id != null ? id.getSubTab() : "scan_document");
            context.setTitle(manager.mEditContext.getSessionId());
            context.setUseAltWindow(manager.mEditContext.isUseAltWindow());
            context.setRepeat(true);
            // A watermark already saved on the page overrides the defaults set above, so reopening
            // the window restores the earlier settings.
            if (watermarkConfig != null) {
                context.applyConfig(watermarkConfig);
            }
            HashMap<String, String> statMap = EditStatHelper.addDocumentInfo(
                    EditStatHelper.addSourceId(manager.mEditContext.getStatMap(), pageViewModel.getPage()),
                    manager.mViewModel, manager.mEditContext);
            statMap.put("is_all", "0");
            ThreadManager.post(2, new StatReportRunnable(statMap));
            manager.openWindow(new AntiTheftCallback(context));
        }
    }

    public static void onPreviewShow(CyleRioWindowManager manager, Boolean value) {
        manager.mViewModel.getSwitchState().setValue(0);
        manager.mContainerSubject.switchTab("image");
        // Page preprocessing starts lazily the first time the preview is shown. mPreprocessInited
        // prevents it from running again.
        if (!manager.mPreprocessInited) {
            manager.preprocessPages();
        }
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent event = EditStatHelper.exportChangeFilename;
        ThreadManager.post(2, () -> EditStatHelper.reportPictureTabClick(statMap));
    }

    private WebLoadingController getWebLoadingManager() {
        // The controller is created on first use and then reused. Its loading step times out after
        // 10 seconds.
        if (mWeLoadingManager == null) {
            WebLoadingController.Builder builder = new WebLoadingController.Builder(mWindow.getContext());
            builder.setTimeout(10L, TimeUnit.SECONDS);
            builder.setCallback(this);
            builder.setWindowManager(mWindowManager);
            mWeLoadingManager = builder.build();
        }
        return mWeLoadingManager;
    }

    private void scheduleSwitchPage(long interval) {
        // Page-focus notifications go out only while the switch state is 0, the image tab. While
        // the word or another container is showing, nothing is scheduled, so a stale focus cannot
        // reach the container subject.
        if (mViewModel.getSwitchState() != null && mViewModel.getSwitchState().getValue() != 0) {
            return;
        }
        // sNotifyNoDelayNextTime is a one-shot flag. It is cleared as soon as it is consumed, so
        // only the next scheduled switch runs with zero delay, and later calls use the interval
        // passed in.
        if (sNotifyNoDelayNextTime) {
            sNotifyNoDelayNextTime = false;
            interval = 0L;
        }
        // The pending runnable is removed before it is posted again, so fast page changes collapse
        // into one notification. For example, three switches inside the interval notify only the
        // last selected index.
        ThreadManager.removeRunnable(mNotifySwitchPageRunnable);
        ThreadManager.postDelayed(mNotifySwitchPageRunnable, interval);
    }

    public static void onRecentFilterClick(CyleRioWindowManager manager, Boolean value) {
        // The stat is sent only for an explicit TRUE. A null value or FALSE reports nothing.
        if (value == Boolean.TRUE) {
            FilterInfo2 filterInfo = manager.getCurrentFilter();
            HashMap<String, String> statMap = manager.mEditContext.getStatMap();
            StatEvent event = EditStatHelper.exportChangeFilename;
            if (filterInfo != null) {
                // The filter id and tab are added only when a current filter exists. Otherwise the
                // event is sent without them.
                statMap.put("select_filter", String.valueOf(filterInfo.getFilterId()));
                statMap.put("filter_tab", filterInfo.getTabName());
            }
            StatEvent statEvent = StatEvent.create("page_visual_preview", "filter_recently", SpmUtils.joinWithDots("visual", "preview", "filter", "recently"));
            ThreadManager.execute(new StatEventRunnable(statEvent, statMap));
        }
    }

    private void statOcrEditFinish(String mode) {
        try {
            OcrCreditTrace.Stats2 allStats = new OcrCreditTrace.Stats2();
            boolean isOcrEdit = false;
            // Every page contributes its OCR adjustment stats and receives the mode change, even
            // after an OCR-edited page has been found. Pages without an id are skipped.
            for (PagePreviewViewModel<PaperPageModel> pageViewModel : mViewModel.getPageViewModels()) {
                String resultType = null;
                if (pageViewModel != null && pageViewModel.getPage() != null) {
                    resultType = pageViewModel.getPage().getId();
                }
                if (!TextUtils.isEmpty(resultType)) {
                    //页面ocr调整成字统计
                    OcrEditListener cto = OcrCreditTrace.getInstance(resultType);
                    allStats.merge(cto.getAdjuster());

                    //每页pic和ocr的编辑情况
                    boolean isOcrPage = OcrEditStats.isOcrEditPage(pageViewModel);
                    cto.onModeChanged(mode, isOcrPage);
                    // isOcrEdit becomes true once any page is an OCR edit page, and it never goes
                    // back to false.
                    if (!isOcrEdit && !isOcrPage) {
                        continue;
                    }
                    isOcrEdit = true;
                }
            }
            // The result is reported at most once per manager. Later calls still update each
            // page's mode but do not report again.
            if (!mHasStatOCREditFinish) {
                OcrEditStats.reportResult(mode, allStats, isOcrEdit, mEditContext.getStatMap());
                mHasStatOCREditFinish = true;
            }
        } catch (Exception e) {
        }
    }

    private void onWindowActive() {
        // Activation is idempotent. The crash header, the recover count and the lifecycle resume
        // happen once until the active flag is cleared.
        if (mIsWindowActive) {
            return;
        }
        CrashSDKWrapper.addHeaderInfoSafe("document", String.valueOf(mEditContext.getImageCount()));
        CameraRecoverController.updateLastDocCount(mEditContext.getImageCount());
        mIsWindowActive = true;
        CyleRioLog.checkFormat("CyleRioWindow", "on window active");
        mWindowLifeCycleOwner.resume();
    }

    public static void copyRestoredText(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        manager.mWindow.evaluateWebVariable("window.embedRestoreWord.pageText",
                restoredStr -> {
                    try {
                        // The web variable returns a serialized value. The literals "null" and an
                        // empty quoted string both mean no text, so they show the empty tip
                        // instead of copying.
                        if (!TextUtils.isEmpty(restoredStr) && !"null".equals(restoredStr) && !"\"\"".equals(restoredStr)) {
                            ClipboardManager cm = (ClipboardManager) AppEnvironment.getContext()
                                    .getSystemService("clipboard");
                            ClipData clipData = ClipData.newPlainText("text", restoredStr);
                            cm.setPrimaryClip(clipData);
                            manager.mViewModel.getTips().show(ResourceUtil.getString(R.string.CyleRioWindowManager_05bd8d95));
                        } else {
                            manager.mViewModel.getTips().show(ResourceUtil.getString(R.string.CyleRioWindowManager_d021b176));
                        }
                    } catch (Exception e) {
                        manager.mViewModel.getTips().show(ResourceUtil.getString(R.string.CyleRioWindowManager_3f1e2204));
                    }
                });
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent event = EditStatHelper.exportChangeFilename;
        ThreadManager.post(2, () -> EditStatHelper.reportWordCopyClick(statMap));
    }

    private void switchContainer(String name, int switchState) {
        // Checks run in a fixed order, network first and then the limit. With no connection, the
        // limit tip is never shown, and the state and tab stay unchanged.
        if (!NetworkUtil.isConnected()) {
            mViewModel.getTips().show(ResourceUtil.getString(R.string.CyleRioWindowManager_c68d0f18));
        } else if (mEditContext.isLimitReached()) {
            mViewModel.getTips().show(ResourceUtil.getString(R.string.CyleRioWindowManager_2015a6e7));
        } else {
            // The previous switch state is read before the new one is written, because the
            // page-focus logic below depends on whether we are leaving the image tab (state 0).
            int switchState0 = mViewModel.getSwitchState().getValue();
            mViewModel.getSwitchState().setValue(switchState);
            mContainerSubject.switchTab(name);
            // Only a move away from the image tab re-syncs the page. Switching between two
            // non-image containers skips this step.
            if (switchState0 == 0) {
                // A selected index at or beyond the page count would point past the last page. For
                // example, with index 5 and 5 pages, the window is clamped to index 4 and no focus
                // notification is scheduled.
                if (mViewModel.getSelectedIndexLiveData().getValue() >= mViewModel.getPageViewModels().size()) {
                    mWindow.setImageIndex(mViewModel.getPageViewModels().size() - 1);
                    return;
                }
                scheduleSwitchPage(0);
            }
        }
    }
}
