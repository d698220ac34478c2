package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;
import com.alrivik.feature.study.edit.crop.CropOutputInfo;
import com.alrivik.feature.study.edit.imgpreview.AddMorePage;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.OriginImageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCrop;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCurrentFlagOff;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCurrentFlagOn;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateSign;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.sign.edit.SignStrokeData;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.edit.webloading.WebLoadingController;
import com.alrivik.feature.study.home.toast.QrTipStatTask;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.dococr.OcrResultCallback;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.ContainerListener;
import editwindow.EditWindowListener;
import hdbanner.HdBannerData;
import imageedit.stat.OcrCreditTrace;
import pageimage.PageResults;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import removemark.DetectItem;
import removemark.DetectResult;
import app.scan.ScanDataHub;
import app.scan.ScanDataParameter;
import app.scan.StudyEditCallback;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.StudyKeys;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edit-window controller for paper pages. Most behaviour lives in static helpers that take the
 * manager as their first argument and reach into its private fields, so each helper can be bound
 * as a callback without a lambda capturing this.
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {

    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final ConflictDialogHandler mConflictHelper;
    private final PaperClassifyProcessor mClassifyManager;
    private final PaperPageUpdater mPageEdit;
    private final CyleRioFacade mPagesManage;
    @Deprecated
    private final CyleRioTaskProcessor mSourceContextHelper;
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();
    private CyleRioWindow mWindow;
    private ValueCallback2<SignEditData> mSignCacheCallback;
    private ValueCallback2<DetectResult> mRemoveMarkCacheCallback;
    private ScanDataHub mContainerSubject;

    /**
     * Share completion is forwarded to the static onShareFinished with the enclosing manager, so
     * the share listener holds no state of its own.
     */
    private class ShareDoneHandler implements ShareDoneListener {

        @Override
        public void onShareDone() {
            CyleRioWindowManager.onShareFinished(CyleRioWindowManager.this);
        }
    }

    /**
     * The incoming enabled argument is ignored: the next state is always the inverse of the
     * watermark LiveData, and a null value counts as off, so the first toggle turns it on.
     */
    public static void toggleWatermark(CyleRioWindowManager editWindow, Boolean enabled) {
        Boolean isWatermarkOpen = editWindow.mViewModel.getUiState().getWatermarkLiveData().getValue();
        boolean nextCheckState = !(isWatermarkOpen == Boolean.TRUE);
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = editWindow.mViewModel.getCurrentPageViewModel();
        PaperPageModel page = pagePreviewViewModel != null ? pagePreviewViewModel.getPageModel() : null;
        // Without a current page there is nothing to anchor the update to, so neither the stat nor
        // the update is sent.
        if (page == null) {
            return;
        }
        HashMap<String, String> statParams = editWindow.mEditContext.getStatMap();
        // getStatMap's map is written to directly here, so "switch" stays in whatever map the
        // context returns afterwards.
        statParams.put("switch", nextCheckState ? "1" : "0");
        StatEvent watermarkSwitchEvent = StatEvent.create("page_visual_preview",
                "toolbar_watermark",
                SpmUtils.joinWithDots("visual", "preview", "toolbar", "watermark"));
        ThreadManager.post(2, new StatReportTask3(watermarkSwitchEvent, statParams));
        PageUpdateWatermark.Builder updateSwitch = new PageUpdateWatermark.Builder();
        updateSwitch.setWatermarkOn(nextCheckState);
        // The switch is applied to every page, with the current page passed as the origin of the
        // request.
        updateSwitch.setApplyAll(true);
        updateSwitch.setPage(page, true);
        updateSwitch.setConflictHelper(editWindow.mConflictHelper);
        updateSwitch.setCallback(new ExportRequestCallback(editWindow, nextCheckState));
        PageUpdateWatermark update = updateSwitch.build();
        editWindow.mPageEdit.submitUpdate(update);
    }

    static void refreshPageState(CyleRioWindowManager editWindow, int pageIndex) {
        editWindow.refreshPageContainer(pageIndex);
    }

    static WebLoadingController getWebLoadingWindow(CyleRioWindowManager editWindow) {
        return editWindow.getWebLoadingManager();
    }

    /**
     * Returns false when no page variant carries an image or a type, and true once recognition has
     * been started. The callback is invoked by the controller, not here. pageIndex must be a valid
     * index into pages, or get throws.
     */
    private boolean startWordOcr(@NonNull DocOcrController ocrController,
                                 @NonNull List<PagePreviewViewModel<PaperPageModel>> pages, float[] points,
                                 HashMap<String, String> hashMap, int pageIndex, String sampleCount,
                                 int retainBlock, int paperColor, boolean isLine, OcrResultCallback callback) {
        PagePreviewViewModel<PaperPageModel> viewmodel = pages.get(pageIndex);
        PageResults.RemoverResult result = viewmodel.getPageModel().getSelectedPage();
        String resultImage = null;
        String resultType = null;
        if (null != result) {
            resultImage = result.getResultImage();
            resultType = result.getResultType();
        }

        // Fall back to the back page, then to the main page, when the selected page has no result
        if (TextUtils.isEmpty(resultImage)) {
            result = viewmodel.getPageModel().getBackPage();
            if (result != null && (result.hasResultType() || result.hasResultImage())) {
                resultImage = result.getResultImage();
                resultType = result.getResultType();
            }
        }
        // The main page is read without a null check, so any page that reaches this step must have
        // a main page. A type with no image is enough to skip this fallback.
        if (TextUtils.isEmpty(resultImage) && TextUtils.isEmpty(resultType)) {
            result = viewmodel.getPageModel().getMainPage();
            if (result.hasResultType() || result.hasResultImage()){
                resultImage = result.getResultImage();
                resultType = result.getResultType();
            }
        }
        if (TextUtils.isEmpty(resultImage) && TextUtils.isEmpty(resultType)) {
            return false;
        }
        // Tabs not listed keep the generic word entry scene.
        String entry_scene = "camera_word_entryscan";
        switch (mEditContext.getTabId()) {
            case "pictureword":
                entry_scene = "camera_wordform_entryscantab_word";
                break;
            case "ocrtranslate":
                entry_scene = "camera_translation_scan_word";
                break;
            case "table":
                entry_scene = "camera_table_entryscantab_word";
                break;
        }
        // The same points array is passed twice, once for each point argument.
        ocrController.recognizeWithSessionId(sampleCount,retainBlock,paperColor,pageIndex,resultImage,resultType,isLine,
                points,points,callback,hashMap,mEditContext.getTabId(),false,null,null,null,0,"word",entry_scene);
        return true;
    }

    /**
     * The enabled argument is unused. The mode flips from the current translate LiveData, and null
     * counts as not translating.
     */
    public static void toggleTranslateMode(CyleRioWindowManager editWindow, Boolean enabled) {
        if (editWindow.mEditContext.canTranslate()) {
            boolean isTranslate = editWindow.mViewModel.getUiState().getTranslateLiveData().getValue() == Boolean.TRUE;
            // postValue is asynchronous, so the LiveData is only updated after this method
            // returns. The flip is worked out once from isTranslate so that both posts agree.
            editWindow.mViewModel.getUiState().getTranslateModeLiveData().postValue(!isTranslate);
            //add stat
            {
                HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();
                HashMap<String, String> statParams = new HashMap<>();
                statParams.putAll(contextParams);
                // show_mode records the state before the flip: "1" when leaving translate mode,
                // "2" when entering it.
                statParams.put("show_mode", isTranslate ? "1" : "2");
                StatEvent winExportEvent = StatEvent.createWithType("page_visual_result",
                        "bottom_trans_click",
                        SpmUtils.joinWithDots("visual", "result", "bottom_trans", "click"),
                        "visual");
                StatAgent.onEvent(winExportEvent, statParams);
            }
            editWindow.mViewModel.getUiState().getTranslateLiveData().postValue(!isTranslate);
            editWindow.mViewModel.getEvents().getRefreshEvent().post(new Object());
            // When translate mode is being entered and the current page has no template yet,
            // default arguments are posted: automatic source to "zh", with the flag set to false.
            if (!isTranslate) {
                if (null != editWindow.mViewModel.getCurrentPageViewModel()) {
                    if (editWindow.mViewModel.getCurrentPageViewModel().getTemplateLiveData().getValue() == null) {
                        editWindow.mViewModel.getTranslateArgsLiveData().postValue(new TranslateArgs("auto", "zh", false));
                    }
                }
            }
        }
        // The toolbar translate stat is reported even when the context cannot translate.
        HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();
        ThreadManager.post(2, () -> {
            EditStatHelper.reportToolbarTranslate(contextParams);
        });
    }

    /**
     * Classify banners are forwarded to the view model. HD banners request an A3_HD original image
     * for the current page. Every banner then reports a click stat chosen by its type.
     */
    public static void onBannerClick(CyleRioWindowManager editWindow, BannerUIData data) {
        HashMap<String, String> statParams = editWindow.mEditContext.getStatMap();
        if (data instanceof ClassifyBannerData) {
            ClassifyBannerData classifyData = (ClassifyBannerData) data;
            editWindow.mViewModel.getClassifyBannerEvent().post(classifyData);
            if (classifyData.getClassifyResult().getType() == PaperClassify.QRCODE) {
                // query_from falls back to "shoot" when the context has no extra. The tip task
                // gets its own copy of the map because statParams is changed further down.
                statParams.put("query_from", (String) editWindow.mEditContext.getExtra(StudyKeys.QUERY_FROM, "shoot"));
                HashMap<String, String> tipParams = new HashMap<>(statParams);
                DrataTraResultItem.QRCodeType type = DrataTraResultItem.QRCodeType.QR_BAR;
                ThreadManager.execute(new QrTipStatTask(tipParams, "", type, "scan_tips"));
            }
        } else if (data instanceof HdBannerData) {
            PagePreviewViewModel<PaperPageModel> pageViewModel = editWindow.mViewModel.getCurrentPageViewModel();
            if (pageViewModel != null && pageViewModel.getPageModel() != null) {
                OriginImageRequest.Builder originBuilder = new OriginImageRequest.Builder();
                originBuilder.setOriginType(OriginImageType.A3_HD);
                originBuilder.setPage(pageViewModel.getPageModel(), true);
                originBuilder.setConflictHelper(editWindow.mConflictHelper);
                originBuilder.setCallback(new OriginImageCallback(editWindow));
                OriginImageRequest originRequest = originBuilder.build();
                editWindow.mPageEdit.submitUpdate(originRequest);
            }
        }
        // user_state is added after the copy for the QR tip, so only the click events below carry
        // it.
        statParams.put("user_state", CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist"));
        if (data.getType() == BannerUIData.TYPE.HD_REPLACE) {
            StatEvent event = StatEvent.create("page_visual_preview", "query_blurry_replace_click",
                    SpmUtils.joinWithDots("visual", "preview", "query_blurry_replace", "click"));
            // The lambdas capture statParams by reference, so they report the map as it stands
            // when they run on the stat thread.
            ThreadManager.post(2, () -> StatAgent.onEvent(event, statParams));
        } else if (data.getType() == BannerUIData.TYPE.DOUBLE_PAGE) {
            StatEvent event = StatEvent.create("page_visual_preview", "query_subfield_click",
                    SpmUtils.joinWithDots("visual", "preview", "query_subfield", "click"));
            ThreadManager.post(2, () -> StatAgent.onEvent(event, statParams));
        } else {
            StatEvent event = StatEvent.create("page_visual_preview", "query_tips_click",
                    SpmUtils.joinWithDots("visual", "preview", "query_tips", "click"));
            // For any banner type other than HD_REPLACE or DOUBLE_PAGE, getQueryInfo must be
            // non-null, or this line throws.
            statParams.put("query", data.getQueryInfo().getQuery());
            ThreadManager.post(2, () -> StatAgent.onEvent(event, statParams));
        }
        PagePreviewViewModel<PaperPageModel> currentPage = editWindow.mViewModel.getCurrentPageViewModel();
        if (currentPage != null) {
            currentPage.onBannerClicked(data.getType());
        }
    }

    static void applyPageIndex(CyleRioWindowManager editWindow, int pageIndex) {
        editWindow.replacePageAt(pageIndex);
    }

    public static void onReportSwitched(CyleRioWindowManager editWindow, Boolean enabled) {
        if (enabled == Boolean.TRUE) {
            HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();
            ThreadManager.post(2, new SwitchOnStatTask(contextParams));
        }
    }

    static void syncContainerState(CyleRioWindowManager editWindow) {
        editWindow.startReorder();
    }

    /**
     * The filter text is sent for each index in the page list, which can include the trailing
     * add-more page.
     */
    static void setContainerText(CyleRioWindowManager editWindow, String text) {
        for (int i = 0; i < editWindow.mViewModel.getPages().size(); i++) {
            editWindow.mContainerSubject.notifyFilterChanged(i, text);
        }
    }

    /**
     * The page holders are rebuilt from the facade. The visible list is a copy so that an add-more
     * entry can be appended without entering the list that gets saved.
     */
    public static void reloadPages(CyleRioWindowManager editWindow) {
        List<PagePreviewViewModel<PaperPageModel>> pageViewModels = editWindow.mPagesManage.createAllPageHolders(editWindow.mEditContext, editWindow.mWindowLifeCycleOwner);
        List<PagePreviewViewModel<PaperPageModel>> refreshPages = new ArrayList<>(pageViewModels);
        StudyEditCallback studyEditCallback = editWindow.mEditContext.getBannerListener();
        for (int i = 0; i < pageViewModels.size(); i++) {
            PagePreviewViewModel<PaperPageModel> viewModel = pageViewModels.get(i);
            // The callback can map a page's main result image to a new value by index. Blank
            // answers leave the image as it is. getMainPage is assumed non-null for every page.
            String newQuery = studyEditCallback.findItemValue(i, viewModel.getPageModel().getMainPage().getResultImage());
            if (!StringUtils2.isBlank(newQuery)) {
                viewModel.getPageModel().getMainPage().setResultImage(newQuery);
            }
        }
        // The add-more page is appended only when the run flag is clear.
        if (!editWindow.mEditContext.isRunFlagSet()) {
            refreshPages.add(new AddMorePage(editWindow.mWindowLifeCycleOwner));
        }
        // The index is reset before the new pages are set, so observers never see an old index
        // against the new list.
        editWindow.mViewModel.setCurrentIndex(0);
        editWindow.mViewModel.setPages(refreshPages);
        editWindow.mPagesManage.resetCache();
        // Only real pages are saved, never the add-more placeholder, and only after the cache has
        // been reset.
        editWindow.mSourceContextHelper.saveResults(pageViewModels, editWindow.mPagesManage);
    }

    static void setAllPageFlag(CyleRioWindowManager editWindow, boolean selected) {
        for (int i = 0; i < editWindow.mViewModel.getPages().size(); i++) {
            editWindow.mContainerSubject.notifySelectionChanged(i, selected);
        }
    }

    static void setAllPageVisible(CyleRioWindowManager editWindow, boolean visible) {
        for (int i = 0; i < editWindow.mViewModel.getPages().size(); i++) {
            editWindow.mContainerSubject.notifyVisibilityChanged(i, visible);
        }
    }

    static void rebuildContainerViews(CyleRioWindowManager editWindow, boolean enabled) {
        // The container is cleared with the current count and then rebuilt one item per page, in
        // order.
        editWindow.mContainerSubject.notifyCleared(editWindow.mViewModel.getPages().size());
        for (int i = 0; i < editWindow.mViewModel.getPages().size(); i++) {
            ScanDataParameter pageParam = editWindow.buildPageItem(enabled, editWindow.mViewModel.getPages().get(i));
            editWindow.mContainerSubject.notifyScanDataChanged(pageParam);
        }
    }

    /**
     * The cached sign callback is cleared first, so a result is consumed at most once, even when
     * it is not stroke data.
     */
    public static void onSignResult(CyleRioWindowManager editWindow, PagePreviewViewModel<PaperPageModel> pageViewModel, SignEditData signData) {
        editWindow.mSignCacheCallback = null;
        if (signData instanceof SignStrokeData) {
            SignStrokeData strokeData = (SignStrokeData) signData;
            PageUpdateSign.Builder signBuilder = new PageUpdateSign.Builder();
            signBuilder.strokes = strokeData.getStrokes();
            signBuilder.setPage(pageViewModel.getPageModel(), true);
            PageUpdateSign signUpdate = signBuilder.build();
            editWindow.mPageEdit.submitSign(signUpdate);
            editWindow.mEditContext.putUserOptState("has_sign", 1);

            // The index comes from LiveData and may be null. It is passed to refreshPageContainer
            // unchecked.
            Integer pageIndex = editWindow.mViewModel.getCurrentIndexLiveData().getValue();
            editWindow.refreshPageContainer(pageIndex);
        }
    }

    private void updateCurrentPageFlag(boolean selected) {
        PagePreviewViewModel<PaperPageModel> pageViewModel = mViewModel.getCurrentPageViewModel();
        if (pageViewModel == null) {
            return;
        }
        if (selected) {
            PageUpdateCurrentFlagOn.Builder selectBuilder = new PageUpdateCurrentFlagOn.Builder();
            selectBuilder.setPage(pageViewModel.getPageModel(), true);
            PageUpdateCurrentFlagOn select = selectBuilder.build();
            mPageEdit.submitUpdate(select);
        } else {
            PageUpdateCurrentFlagOff.Builder deleteBuilder = new PageUpdateCurrentFlagOff.Builder();
            deleteBuilder.setPage(pageViewModel.getPageModel(), true);
            PageUpdateCurrentFlagOff delete = deleteBuilder.build();
            mPageEdit.submitUpdate(delete);
        }
        // A state callback is registered after every flag update, whichever direction it took.
        registerStateCallback(new WindowStateCallback(this));
        //统计
        if (null != pageViewModel.getPageModel()) {
            if (selected) {
                // Credit tracing is reset with onInit when the flag is set and with onRedo when it
                // is cleared, keyed by page id.
                OcrCreditTrace.getInstance(pageViewModel.getPageModel().getId()).onInit();
            } else {
                OcrCreditTrace.getInstance(pageViewModel.getPageModel().getId()).onRedo();
            }

        }

    }


    /**
     * dom, paperPageModels and viewModels are read in parallel by index, so paperPageModels and
     * viewModels must be at least as long as dom. A crop-all entry wins over auto-border, and
     * auto-border pages are removed rather than cropped.
     */
    static void applyCropResults(CyleRioWindowManager editWindow, List<PagePreviewViewModel<PaperPageModel>> viewModels,
                                 List<PaperPageModel> paperPageModels, int index, List<CropOutputInfo> dom) {
        SparseArray<PaperPageModel> removePages = new SparseArray<PaperPageModel>();
        SparseArray<PaperPageModel> cutPages = new SparseArray<PaperPageModel>();
        for (int i = 0; i < dom.size(); i++) {
            CropOutputInfo domain = dom.get(i);
            PaperPageModel page = paperPageModels.get(i);
            if (domain.isCropAllPages()) {
                cutPages.put(i, page);
                continue;
            }
            if (domain.isAutoBorder()) {
                removePages.put(i, page);
                continue;
            }
            // Apart from crop-all, an entry is cropped only when it has apply-all scope and
            // expects a full page. Every other entry is skipped.
            if (!domain.isApplyAllScope() || domain.getNotReadyExpect() != CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                continue;
            }
            cutPages.put(i, page);
        }
        if (cutPages.size() > 0) {
            editWindow.mEditContext.putUserOptState("do_clip", 1);

            for (int i = 0; i < dom.size(); i++) {
                PaperPageModel domain = cutPages.get(i);
                PagePreviewViewModel<PaperPageModel> viewModel;
                if (domain != null) {
                    viewModel = viewModels.get(i);
                    CropOutputInfo output = dom.get(i);
                    PageUpdateCrop crop = null;
                    if (output.isApplyAllScope()) {
                        if (output.getNotReadyExpect() == CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                            PageUpdateCrop.Builder cropBuilder = new PageUpdateCrop.Builder();
                            // Normalised corners for the full page in clockwise order: (0,0),
                            // (1,0), (1,1), (0,1), with rotation 0.
                            cropBuilder.setCropRect(new CropRect(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 0));
                            cropBuilder.setPage(viewModel.getPageModel(), true);
                            crop = cropBuilder.build();
                        }
                    } else {
                        PageUpdateCrop.Builder cropBuilder = new PageUpdateCrop.Builder();
                        cropBuilder.setCropRect(new CropRect(output.getCropPoints(), 0));
                        cropBuilder.setPage(viewModel.getPageModel(), true);
                        Rotation2 rotation = new Rotation2(false, output.getRotation());
                        cropBuilder.setRotation(rotation);
                        crop = cropBuilder.build();
                    }
                    if (null != crop) {
                        editWindow.mPageEdit.submitCrop(crop);
                        // The container is told only when points exist, so a full-page crop with
                        // null points updates the page without notifying the view.
                        if (output.getCropPoints() != null) {
                            editWindow.mContainerSubject.notifyCropChanged(i, output.getCropPoints(), output.getRotation());
                        }
                    }
                }
            }
        }
        if (removePages.size() > 0) {
            editWindow.mEditContext.putUserOptState("has_delete_image_complete", 1);
            ArrayList<PaperPageModel> pages = new ArrayList<>();
            // Pages are removed in ascending index order. Each notifyPageRemoved(i) uses the
            // original index even though earlier removals have already shifted the list.
            for (int i = 0; i < dom.size(); i++) {
                PaperPageModel domain = removePages.get(i);
                if (domain != null) {
                    pages.add(domain);
                    editWindow.mClassifyManager.onPageRemoved(domain);
                    editWindow.mViewModel.removePageById(domain.getId());
                    if (editWindow.mViewModel.getPages().size() == 0) {
                        // Removing the last page exits the editor, but the loop and the group
                        // delete still run after that.
                        editWindow.exitEditor(false, false);
                    } else {
                        editWindow.mContainerSubject.notifyPageRemoved(i);
                    }
                }
            }
            DeletePagesRequest.Builder delBuilder = new DeletePagesRequest.Builder();
            delBuilder.setPages(pages);
            DeletePagesRequest delete = delBuilder.build();
            editWindow.mPagesManage.applyGroupUpdate(delete);
            // The window is given the image data from the view model as it stands after removal.
            editWindow.mWindow.setImageData(editWindow.mViewModel.getImageDataLiveData().getValue());
        }
        // The index is set straight away and also posted to the LiveData, so observers get it on
        // the main thread even when the caller passed an index the removals have made stale.
        editWindow.mViewModel.setCurrentIndex(index);
        editWindow.mViewModel.getCurrentIndexLiveData().postValue(index);
    }

    public static void onRemoveMarkResult(CyleRioWindowManager editWindow, PagePreviewViewModel<PaperPageModel> pageViewModel, DetectResult result) {
        // The cached callback is cleared before the result is checked, so an empty or failed
        // result still consumes it.
        editWindow.mRemoveMarkCacheCallback = null;
        if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
            if (result.isSuccess()) {
                // Only the first detected item is erased, at its x and y position.
                DetectItem item = result.getItems().get(0);
                StaticReplaceRequest.Builder cutBuilder = new StaticReplaceRequest.Builder();
                cutBuilder.setPage(pageViewModel.getPageModel(), true);
                cutBuilder.setReplace("erase", item.getX(), item.getY());
                StaticReplaceRequest remove = cutBuilder.build();
                editWindow.mPageEdit.submitUpdate(remove);
                editWindow.registerStateCallback(new WindowStateCallback(editWindow));
            }
        }
    }

    public static void onFilterClick(CyleRioWindowManager editWindow, ActionContract.ActionParams params) {
        // Selecting the filter also turns off the filter-enabled and original-contrast flags and
        // clears any earlier filter result.
        editWindow.mViewModel.getUiState().getFilterSelectedLiveData().setValue(Boolean.TRUE);
        editWindow.mViewModel.getUiState().getFilterEnabledLiveData().setValue(Boolean.FALSE);
        editWindow.mViewModel.getUiState().getOriginalContrastLiveData().setValue(Boolean.FALSE);
        editWindow.mViewModel.getFilterResultLiveData().setValue(null);

        //put stat

        HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();

        StatEvent winExportEvent = StatEvent.createWithType("page_visual_preview",
                "toolbar_filter_click",
                SpmUtils.joinWithDots("visual", "preview", "toolbar", "filter_click"), "visual");
        // User state is written into the context's stat map itself, not into a copy.
        EditStatHelper.addUserState(contextParams);
        StatAgent.onEvent(winExportEvent, contextParams);
    }

    /**
     * A switch opens multi-crop with true and a change opens it with false. The only difference
     * between the two is that flag.
     */
    public static void onPageIndexSwitched(CyleRioWindowManager editWindow, Integer currentIndex) {
        editWindow.openMultiCrop(true, currentIndex);
    }

    public static void onPageIndexChanged(CyleRioWindowManager editWindow, Integer currentIndex) {
        editWindow.openMultiCrop(false, currentIndex);
    }
}
