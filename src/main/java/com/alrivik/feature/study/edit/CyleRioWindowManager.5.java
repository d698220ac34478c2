package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.bririlin.browser.R;
import com.alrivik.business.stat.CustomEventStat;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.addmore.TakeMoreLauncher;
import com.alrivik.feature.study.edit.addmore.TaskTakeMoreLauncher;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.update.AnswerRemoveUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.PageFlagUpdate;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.edit.webloading.WebLoadingController;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.ContainerListener;
import editwindow.EditWindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import app.remover.RemoverResultRepository;
import app.scan.ScanDataHub;
import app.scan.ScanDataParameter;
import app.scan.detect.ScanFlowHelper;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {
    private final CyleRioContext mEditContext;
    private final WindowManager2 mWindowManager;
    private final CyleRioFacade mPagesManage;
    private final PaperPageUpdater mPageEdit;
    private final ConflictHelper mConflictHelper;
    private final CyleRioViewModel mViewModel;
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    private final TaskTakeMoreLauncher mSpecialTabCaptureMoreHelper;
    private final TakeMoreLauncher mCommonCaptureMoreHelper;
    @Deprecated
    private final SourceContextHelper mSourceContextHelper;
    private ScanDataHub mContainerSubject;
    private ResultEventListener mScanTabOcrJsEventHelper;
    private CyleRioWindow mWindow;
    private boolean mPreprocessInited = false;
    private BaseExportHandler<?, ?> mCurrentExportHandler;
    @Nullable
    private WebLoadingController mWeLoadingManager;

    private void showCaptureMore() {
        // Pages are preprocessed before they are read, so the count and last image below come from
        // the prepared list.
        if (!this.mPreprocessInited) {
            preprocessPages();
        }
        List<PagePreviewViewModel<PaperPageModel>> pages = this.mViewModel.getPages();
        int size = pages.size();
        // Continuing is refused once the page count reaches the shoot limit; with a limit of 20
        // and 20 pages, only a toast is shown and nothing is launched.
        if (this.mEditContext.getShootCount() - size <= 0) {
            String formatString = String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), Integer.valueOf(this.mEditContext.getShootCount()));
            ToastManager.getInstance().showCommonToast(formatString, 1);
            return;
        }
        String str = null;
        BaseImageAddHandler baseImageAddHandler = null;
        DelayedExportScheduler recoverExportFlagHelper = this.mRecoverExportFlagHelper;
        // The pending delayed export is cancelled on a background thread before the capture screen
        // opens, because the page set is about to change.
        ThreadManager.post(2, () -> DelayedExportScheduler.cancelOnContinueTake(recoverExportFlagHelper));
        if (pages.size() > 0) {
            // continue from the last page's back image if it has one, else from its main image
            PaperPageModel pageModel = pages.get(pages.size() - 1).getPageModel();
            RemoverResultRepository.RemoverResult result = pageModel.getBackPage();
            // The back image counts only when it has a result image; otherwise the main page is
            // used. With no pages, str stays null and the launcher starts without a previous
            // image.
            if (result == null || !result.hasResultImage()) {
                result = pageModel.getMainPage();
            }
            str = result.getResultImage();
        }
        TakeMoreLauncher launcher;
        // Book capture mode uses the special tab launcher and passes the capture mode as an extra;
        // every other mode uses the common launcher with a single book controller.
        if (this.mEditContext.isBookCaptureMode()) {
            this.mSpecialTabCaptureMoreHelper.putExtra("key_take_book_capture_mode", this.mEditContext.getCaptureModeValue());
            baseImageAddHandler = new BookCaptureController(this.mSourceContextHelper, this, this.mEditContext, this.mViewModel, this.mScanTabOcrJsEventHelper, this.mPagesManage);
            launcher = this.mSpecialTabCaptureMoreHelper;
        } else {
            baseImageAddHandler = new SingleBookCaptureController(this.mSourceContextHelper, this, this.mEditContext, this.mViewModel, this.mScanTabOcrJsEventHelper, this.mPagesManage);
            launcher = this.mCommonCaptureMoreHelper;
        }
        launcher.startContinueTake(str, size, baseImageAddHandler, true);
    }

    public static void bindWebJsEvents(CyleRioWindowManager this$0, ActionContract.ActionParams2 actionParams) {
        // The current page index is read from the web page, and the OCR translate opens with that
        // value; the click stat is reported on a background thread.
        this$0.mWindow.evaluateWebVariable("window.embedRestoreWord.curPageIndex", value -> openOcrTranslate(this$0, value));
        HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
        ThreadManager.post(2, () -> {
            EditStatHelper.reportWordTranslateClick(statParams);
        });
    }

    public static void reportFilterPreview(CyleRioWindowManager this$0, ActionContract.ActionParams2 actionParams) {
        FilterInfo2 filterInfo2 = this$0.getCurrentFilter();
        HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
        if (filterInfo2 != null) {
            statParams.put("select_filter", String.valueOf(filterInfo2.getType()));
            statParams.put("filter_tab", filterInfo2.getRawTitle());
        }
        StatEvent mEvent = StatEvent.create("page_visual_preview", "filter_recently", SpmUtils.joinWithDots("visual", "preview", "filter", "recently"));
        ThreadManager.post(2, new StatTaskRunnable(mEvent, statParams));
    }

    public static void reportBannerShown(CyleRioWindowManager this$0, Pair<Boolean, BannerUIData> pair) {
        BannerUIData uiData = pair.second;
        boolean isShowPage = pair.first.booleanValue();
        // Only a preview page gets the banner marked as shown for its id. The banner is added, and
        // loading turned on, only when the pair's first value is true.
        if (this$0.mViewModel.getFocusedPage() instanceof PagePreviewViewModel) {
            PagePreviewViewModel<PaperPageModel> previewPage = (PagePreviewViewModel) this$0.mViewModel.getFocusedPage();
            this$0.mViewModel.getBannerStore().markShown(previewPage.getPageModel().getId(), uiData.getType());
            if (isShowPage) {
                this$0.mViewModel.getBannerStore().add(uiData);
                previewPage.getLoadingLiveData().setValue(Boolean.TRUE);
            }
            HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
            // The stat map from the edit context gets extra keys here before the exposure is sent
            // on a worker thread.
            statParams.put("user_state", CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist"));
            if (uiData.getType() == BannerUIData.TYPE.HD_REPLACE) {
                StatEvent mStatParams2 = StatEvent.create("page_visual_preview", "query_blurry_replace_show", SpmUtils.joinWithDots("visual", "preview", "query_blurry_replace", "show"));
                ThreadManager.execute(() -> {
                    StatAgent.onExposure(mStatParams2, statParams);
                });
            } else if (uiData.getType() == BannerUIData.TYPE.DOUBLE_PAGE) {
                StatEvent mStatParams = StatEvent.create("page_visual_preview", "query_subfield_show", SpmUtils.joinWithDots("visual", "preview", "query_subfield", "show"));
                ThreadManager.execute(() -> {
                    StatAgent.onExposure(mStatParams, statParams);
                });
            } else if (uiData instanceof ClassifyBannerData) {
                StatEvent mStatParams3 = StatEvent.create("page_visual_preview", "query_tips_show", SpmUtils.joinWithDots("visual", "preview", "query_tips", "show"));
                statParams.put("query", uiData.getConfig().getQueryText());
                statParams.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                ThreadManager.execute(() -> {
                    StatAgent.onExposure(mStatParams3, statParams);
                });
            }
        }
    }

    static void notifyAllPagesUpdated(CyleRioWindowManager this$0, TranslateArgs args) {
        // The page count is read again on each pass, and each index is notified with the same
        // translate arguments.
        for (int i = 0; i < this$0.mViewModel.getPages().size(); i++) {
            this$0.mContainerSubject.notifyEditDataChanged(i, args);
        }
    }

    public static void refreshCurrentPage(CyleRioWindowManager this$0, Boolean aBoolean) {
        PagePreviewViewModel<PaperPageModel> pageModel = this$0.mViewModel.getCurrentPage();
        PaperPageModel page = null;
        if (pageModel != null) {
            page = pageModel.getPageModel();
        }
        if (page != null) {
            PageFlagUpdate.Builder builder = new PageFlagUpdate.Builder();
            builder.setNeedRefresh(false);
            // The update does not ask for a refresh, and the exit callback gets the current page
            // wrapper.
            builder.setPage(page, true);
            builder.setCallback(new ExitRequestCallback(this$0, pageModel));
            PageFlagUpdate update = builder.build();
            this$0.mPageEdit.submitUpdate(update);
        }
    }

    static void refreshPageItem(CyleRioWindowManager this$0, int i) {
        ScanDataParameter pageParam = this$0.buildPageItem(false, this$0.mViewModel.getPages().get(i));
        this$0.mContainerSubject.notifyPageArgsChanged(i, pageParam);
    }

    static void setAllPagesFlag(CyleRioWindowManager this$0, boolean z) {
        for (int i = 0; i < this$0.mViewModel.getPages().size(); i++) {
            this$0.mContainerSubject.notifyFlagChanged(i, z);
        }
    }

    public static void runImageOcrPreprocess(CyleRioWindowManager this$0, long startTime, DocOcrController pageOcrManager, List<PagePreviewViewModel<PaperPageModel>> pages, PagePreviewViewModel<PaperPageModel> targetPage, @Nullable float[] rotatePoint, @Nullable HashMap<String, String> removerParams, EditLoadingFlow flow) {
        System.currentTimeMillis();
        HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
        statParams.put("scene", "ocr");
        statParams.put("ev_ct", "paper_tech");
        CustomEventStat.send(null, 19999, "paper_image_preprocess_time", null, statParams);
        boolean successStarted = false;
        if (pages.size() > 0) {
            // The callback id joins the device id and the current time, so each preprocess run
            // gets a new id, and the result helper is reset to it before any page is started.
            String callbackId = UtdidProvider.getUtdid() + "_" + System.currentTimeMillis();
            pageOcrManager.getResultHelper().reset(callbackId);
            int totalCount = pages.size();
            // The total count is the full page count, not the number of pages that actually start,
            // so the ready callback depends on how the helper counts against it.
            pageOcrManager.getResultHelper().setTotalCount(totalCount);
            String preResultImage = null;
            String preResultType = null;
            // The image sent to OCR is chosen in order: the selected page, then the back page if
            // it has a result type or image, then the main page under the same test. The main page
            // is tried only when both image and type from earlier steps are empty.
            RemoverResultRepository.RemoverResult mainPage = targetPage.getPageModel().getSelectedPage();
            if (mainPage != null) {
                preResultImage = mainPage.getResultImage();
                preResultType = mainPage.getResultType();
            } else {
                mainPage = targetPage.getPageModel().getBackPage();
                if (mainPage != null && (mainPage.hasResultType() || mainPage.hasResultImage())) {
                    preResultImage = mainPage.getResultImage();
                    preResultType = mainPage.getResultType();
                }
            }
            if (TextUtils.isEmpty(preResultImage) && TextUtils.isEmpty(preResultType)) {
                mainPage = targetPage.getPageModel().getMainPage();
                if (mainPage != null && (mainPage.hasResultType() || mainPage.hasResultImage())) {
                    preResultImage = mainPage.getResultImage();
                    preResultType = mainPage.getResultType();
                }
            }
            int targetIndex = pages.indexOf(targetPage);
            if (!TextUtils.isEmpty(preResultImage) || !TextUtils.isEmpty(preResultType)) {
                // This task callback passes targetIndex as the target and isOtherPage true, unlike
                // the loop below, which passes false for the target page.
                pageOcrManager.registerTaskCallback((index, text, task) -> this$0.startWordOcr(pageOcrManager, pages, rotatePoint, removerParams, index, callbackId, totalCount, targetIndex, true, new WordHtmlCallback()));
                WebLoadingCallback webLoadingCallback = new WebLoadingCallback(flow);
                pageOcrManager.getResultHelper().setReadyCallback(webLoadingCallback);
                // A single-element array lets every per-page result lambda share and update one
                // counter; a plain local int could not be changed from inside the lambdas.
                int[] countHolder = new int[1];
                successStarted = false;
                // start with the target page, then the following pages, wrapping around
                for (int i2 = 0; i2 < totalCount; i2++) {
                    int targetIndexTemp = (i2 + targetIndex) % totalCount;
                    boolean isOtherPage = targetIndexTemp != targetIndex;
                    // Copies of the loop values are taken so the lambda captures values that are
                    // effectively final.
                    int targetIndexTemp2 = targetIndexTemp;
                    int[] countHolderTemp = countHolder;
                    if (this$0.startWordOcr(pageOcrManager, pages, rotatePoint, removerParams, targetIndexTemp2, callbackId, totalCount, targetIndex, isOtherPage,
                            (success, html) -> onWordOcrResult(this$0, targetIndexTemp, targetIndex, flow, countHolderTemp, totalCount, success, html))) {
                        successStarted = true;
                    } else if (targetIndexTemp2 == targetIndex) {
                        flow.showError();
                    }
                }
            }
        }
        // The error also shows when the page list is empty or no usable result image or type
        // exists, since OCR is then never started.
        if (!successStarted) {
            flow.showError();
        }
    }

    private ScanDataParameter buildPageItem(boolean pendingResult, PagePreviewViewModel<PaperPageModel> page) {
        // A null page gives a null parameter, which refreshPageItem then passes on to the
        // container.
        if (page == null) {
            return null;
        }
        ScanDataParameter data = new ScanDataParameter("paper");
        PaperPageModel pageModel = page.getPageModel();
        data.setPlaceholder(pageModel.getId());
        data.setFilter(pageModel.getMainPage().getResultImage());
        data.setQuery(pageModel.getMainPage().getResultType());
        if (pageModel.getInfo().getCropInfo() != null) {
            data.setCropRect(pageModel.getInfo().getCropInfo().getCropRect());
        }
        PaperFilterType filterType = pageModel.getInfo().getFilterType();
        // The filter type's genre is added only when the config has info for it; the handwriting
        // and watermark remover items are added only when those infos exist.
        CyleRioInfo aients = this.mEditContext.getContextConfig().getInfoFor(filterType.getType());
        data.setTarget(ScanFlowHelper.joinGenreIds(this.mEditContext.getContextConfig().getGenreIds()));
        ArrayList<String> items = new ArrayList<>();
        if (aients != null) {
            items.add(aients.getGenre());
        }
        if (pageModel.getInfo().getHandwriteInfo() != null) {
            items.add("handwriting_remover");
        }
        if (pageModel.getInfo().getWatermarkInfo() != null) {
            items.add("watermark_remover");
        }
        if (pageModel.getInfo().getEditDataHolder() != null) {
            data.setEditData(pageModel.getInfo().getEditDataHolder().getEditData());
        }
        data.setItems(items);
        // A pending result future is attached when the caller asks for one or when the page has
        // async info; either way the page is marked selected. Otherwise no future is set.
        if (pendingResult) {
            data.setPendingResult(CallbackToFutureAdapter.getFuture(new FutureResolver(this, page)));
            data.setSelected(true);
        } else if (pageModel.getInfo().getAsyncInfo() != null) {
            data.setPendingResult(CallbackToFutureAdapter.getFuture(new FutureResolver(this, page)));
            data.setSelected(true);
        }
        return data;
    }

    public static void toggleAnswerRemove(CyleRioWindowManager this$0, Boolean bool) {
        // The new state is the opposite of the current switch value; a null value counts as off,
        // so the first toggle turns the feature on.
        boolean isEnable = !(this$0.mViewModel.getSwitchState().getLiveData().getValue() == Boolean.TRUE);
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel1 = this$0.mViewModel.getCurrentPage();
        PaperPageModel pageModel = null;
        if (pagePreviewViewModel1 != null) {
            pageModel = pagePreviewViewModel1.getPageModel();
        }
        // When there is no current page, nothing happens: no stat is sent and no update is
        // submitted.
        if (pageModel != null) {
            HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
            statParams.put("switch", isEnable ? "1" : "0");
            StatEvent mStatParams2 = StatEvent.create("page_visual_preview", "toolbar_answer_remove", SpmUtils.joinWithDots("visual", "preview", "toolbar", "answer_remove"));
            ThreadManager.post(2, new StatReportTask5(mStatParams2, statParams));
            AnswerRemoveUpdate.Builder builder = new AnswerRemoveUpdate.Builder();
            builder.setEnabled(isEnable);
            builder.setNeedRefresh(true);
            builder.setPage(pageModel, true);
            builder.setConflictHelper(this$0.mConflictHelper);
            builder.setCallback(new CyleRioFlagCallback(this$0, isEnable));
            AnswerRemoveUpdate update = builder.build();
            this$0.mPageEdit.submitUpdate(update);
        }
    }

    public static boolean onExitDialogClick(CyleRioWindowManager this$0, boolean isReject, ProDialog4 dialog, int type, Object data) {
        // Confirming exit cancels any running export and releases web loading before the window is
        // dismissed. The view model is cleared and pages are flushed only after the exit stats,
        // which read the view model, have been sent.
        if (type == ProDialog4.ID_BUTTON_YES) {
            BaseExportHandler<?, ?> baseExportHandler = this$0.mCurrentExportHandler;
            if (baseExportHandler != null) {
                baseExportHandler.cancel();
            }
            WebLoadingController webLoadingController = this$0.mWeLoadingManager;
            if (webLoadingController != null) {
                webLoadingController.release();
            }
            this$0.mWindowManager.dismiss(isReject);
            this$0.mEditContext.putUserOptState("has_click_exit_conform", 1);
            StatAgent.onEvent(EditStatHelper.exitConfirm, EditStatHelper.buildExportStatParams(this$0.mEditContext.getStatParams(), this$0.mViewModel));
            this$0.statOcrEditFinish("exit");
            this$0.mViewModel.clear();
            this$0.mPagesManage.flush();
            this$0.mRecoverExportFlagHelper.finishEditing();
        } else if (type == ProDialog4.ID_BUTTON_NO) {
            StatAgent.onEvent(EditStatHelper.exitCancel, EditStatHelper.buildExportStatParams(this$0.mEditContext.getStatParams(), this$0.mViewModel));
        }
        // Returning false in every case leaves dialog handling to the caller.
        return false;
    }

    private class WindowCallback implements ShareDoneListener {
        @Override
        public void onFinished() {
            CyleRioWindowManager.onShareDismissed(CyleRioWindowManager.this);
        }
    }
}
