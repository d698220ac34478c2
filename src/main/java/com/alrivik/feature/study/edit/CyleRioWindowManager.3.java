package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.addmore.TakeMoreLauncher;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCancelListener;
import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.FilterResult;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReorderPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.bridge2.BridgeRegistry;
import app.camera.stat2.RaldeTecReporter;
import app.capture.CaptureItem;
import app.context2.AppContextHolder;
import common.DebugAssert;
import app.camera.brightness.ContainerListener;
import edit.EditSessionState;
import editwindow.EditWindowListener;
import event.EventDispatcher;
import event.MessageIds;
import app.study.ocreditor.OcrPelreTo;
import paper.result.controller.CyleRioFacade;
import app.study.update.OptionalResultUpdateModel;
import app.study.update.ResultUpdateModel;
import app.study.update.SimpleUpdateModel;
import app.study.progress.RetryProgressState;
import app.paper.split2.QcModeParams;
import app.reorder.ReorderCallback;
import app.reorder.ReorderContext;
import app.reorder.ReorderItem;
import app.scan.ScanDataHub;
import app.scan.ScanDataParameter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import renneto.RenneToKeys;
import app.paper.CyleRioStatReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * 试卷编辑窗口管理类，主要用于处理交互逻辑
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks,
        SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {

    private final CyleRioViewModel mViewModel;
    private final CyleRioContext mEditContext;
    private final ConflictDialogHandler mConflictHelper;
    private final CyleRioFacade mPagesManage;
    private final TakeMoreLauncher mCommonCaptureMoreHelper;
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    private ImageOCRWebPresenter mImageOCRWebManager;
    private boolean mPreprocessInited = false;
    private CyleRioWindow mWindow;
    private ReorderCallback mReorderCallbackCache;
    private ScanDataHub mContainerSubject;
    private AntiTheftCancelListener mIAntiTheftCallback;

    public static void handleExportResult(CyleRioWindowManager manager, int mLatestExportId, int requestId, EditLoadingFlow flow, int[] distinctExceptionSet, int size, boolean isSuccess, String errorMessage) {
        // Only the latest export request drives the loading flow, so a stale result cannot
        // override a newer one. The flag reset and the exporting=false post below still run for
        // every result.
        if (mLatestExportId == requestId){
            if (isSuccess) {
                flow.startLoad(WebLoadingFlow.State.START_LOAD_URL);
            } else {
                flow.showError();
            }
        }
        manager.mRecoverExportFlagHelper.scheduleFlagFour();
        manager.mViewModel.getExportingLiveData().postValue(false);
        // Only failures with a non-blank message are counted. distinctExceptionSet is a
        // one-element array used as a counter shared across the callbacks of one batch.
        if (!isSuccess && !StringUtils2.isBlank(errorMessage)) {
            distinctExceptionSet[0]++;
        }
        // 失败次数达到总数时提示错误
        if (distinctExceptionSet[0] == size) {
            flow.showError();
            ToastManager.getInstance().showToast(errorMessage, 1);
        }
    }

    public static void onDeleteReplaceClick(CyleRioWindowManager manager, DeleteConfirmDialog dialog, View v) {
        CyleRioContext editContext = manager.mEditContext;
        HashMap<String, String> map = new HashMap<>();
        map.putAll(editContext.getStatParams());
        map.put("query_from", editContext.getParam(RenneToKeys.QUERY_FROM, "shoot"));
        map.put("query_source", editContext.getParam(RenneToKeys.QUERY_SOURCE, "default"));
        StatAgent.reportClick(StatEvent.create("page_visual_preview", "delete_replace_click",
                SpmUtils.build("visual", "preview", "delete_replace", "click"), "visual"), map);
        manager.mViewModel.getReplaceLiveData().setValue(null);
        dialog.dismiss();
    }

    static void applyEditMode(CyleRioWindowManager manager, boolean isEdit) {
        manager.mEditContext.setEditMode(isEdit);
        ThreadManager.execute(new AutoCropSettingTask(isEdit));
    }

    public static void showDeleteReplaceDialog(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(AppContextHolder.getContext());
        CyleRioContext editContext = manager.mEditContext;
        HashMap<String, String> map = new HashMap<>();
        map.putAll(editContext.getStatParams());
        map.put("query_from", editContext.getParam(RenneToKeys.QUERY_FROM, "shoot"));
        map.put("query_source", editContext.getParam(RenneToKeys.QUERY_SOURCE, "default"));
        StatAgent.reportShow(StatEvent.create("page_visual_preview", "delete_replace_show",
                SpmUtils.build("visual", "preview", "delete_replace", "show"), "visual"), map);
        deleteConfirmDialog.setDialogType(1);
        // The roles are swapped on purpose: the negative button confirms delete, and the positive
        // button does delete-and-replace.
        deleteConfirmDialog.setNegativeClickListener(v -> onDeleteConfirmClick(manager, deleteConfirmDialog, v));
        deleteConfirmDialog.setPositiveClickListener(v -> onDeleteReplaceClick(manager, deleteConfirmDialog, v));
        deleteConfirmDialog.setCloseClickListener(new DismissClickListener(deleteConfirmDialog));
        deleteConfirmDialog.show();
    }

    static void setAntiTheftCallback(CyleRioWindowManager manager, AntiTheftCancelListener callback) {
        manager.mIAntiTheftCallback = callback;
    }

    public static void onBlockAgainClick(CyleRioWindowManager manager, RetryProgressState progressState) {
        // Re-entering batch mode adds a page through addPage with no conflict handler, since
        // isImmediately is false.
        manager.setBatchMode(true, false);
        CyleRioContext editContext = manager.mEditContext;
        StatAgent.reportClick(StatEvent.create("page_visual_preview", "block_again_click",
                SpmUtils.build("visual", "preview", "block_again", "click"), "visual"),
                QcModeParams.withDefaultQcMode(editContext));
    }

    private class WindowCallback implements ShareDoneListener {
        WindowCallback(ManagerAccess access) {}

        @Override
        public void onFinished() {
            CyleRioWindowManager.onShareDismissed(CyleRioWindowManager.this);
        }
    }

    // 打开排序页面，返回后同步删除与排序结果
    private void openReorderPage() {
        // Pages are preprocessed lazily, once, before the first reorder or retake.
        if (!mPreprocessInited) {
            preprocessPages();
        }
        HashMap<String, String> map = mEditContext.getStatParams();
        ThreadManager.post(2, new ReorderEntryStatTask(map));
        // The reorder callback is kept in a field because ReorderContext only gets a WeakReference
        // to it. Without this strong reference the anonymous callback could be collected before
        // the reorder window returns, and the result would be lost.
        mReorderCallbackCache = new ReorderCallback() {
            @Override
            public void onCancel() {
                CyleRioWindowManager.setReorderCallbackCache(CyleRioWindowManager.this, null);
            }

            @Override
            public void onReorderFinished(@NonNull List<ReorderItem> orderedItems, List<ReorderItem> deletedItems,
                    @NonNull List<ReorderItem> originItems) {
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                // Clear the cached callback first so the field is released on every path,
                // including the early close below.
                CyleRioWindowManager.setReorderCallbackCache(manager, null);
                boolean changed = true;
                boolean deleted;
                // A null or empty deletedItems means nothing was removed. Ids with no matching
                // preview are skipped, so the delete request may hold fewer pages than
                // deletedItems.
                if (deletedItems != null && deletedItems.size() > 0) {
                    ArrayList<PaperPageModel> deletedPages = new ArrayList<>();
                    for (ReorderItem item : deletedItems) {
                        PagePreviewViewModel<PaperPageModel> preview = CyleRioWindowManager.getViewModel(manager)
                                .findPreviewById(item.getId());
                        if (preview != null) {
                            deletedPages.add(preview.getPageModel());
                        }
                    }
                    DeletePagesRequest.Builder builder = new DeletePagesRequest.Builder();
                    builder.setPages(deletedPages);
                    DeletePagesRequest request = builder.build();
                    CyleRioWindowManager.getPagesManage(manager).applyGroupUpdate(request);
                    deleted = true;
                } else {
                    deleted = false;
                }
                // Page ids are read back from the view model after applyReorder, not from
                // orderedItems. This keeps the persisted order the same as what the view model now
                // shows.
                if (orderedItems.size() > 0) {
                    CyleRioWindowManager.getViewModel(manager).applyReorder(orderedItems);
                    ArrayList<String> pageIds = new ArrayList<>();
                    for (PagePreviewViewModel<PaperPageModel> preview : CyleRioWindowManager.getViewModel(manager)
                            .getPages()) {
                        pageIds.add(preview.getPageModel().getId());
                    }
                    ReorderPagesRequest.Builder builder = new ReorderPagesRequest.Builder();
                    builder.setPageIds(pageIds);
                    ReorderPagesRequest request = builder.build();
                    CyleRioWindowManager.getPagesManage(manager).applyUpdate(request);
                } else {
                    // An empty orderedItems counts as a change only if pages were deleted. This
                    // avoids a needless container resync.
                    changed = deleted;
                }
                // If every page was deleted, close the window instead of syncing an empty
                // container.
                if (CyleRioWindowManager.getViewModel(manager).getPages().size() == 0) {
                    CyleRioWindowManager.requestClose(manager, false, false);
                } else if (changed) {
                    CyleRioWindowManager.syncContainerPages(manager);
                }
            }
        };
        ReorderContext reorderContext = new ReorderContext();
        // Weak reference by design. mReorderCallbackCache must stay set until onCancel or
        // onReorderFinished clears it.
        reorderContext.setCallback(new WeakReference<>(mReorderCallbackCache));
        reorderContext.setDocumentId(mViewModel.getDocumentId());
        reorderContext.putParam("entry", mEditContext.getParam(RenneToKeys.ENTRY, "default"));
        String tab = mEditContext.getTabInfo().getTab();
        String subTab = mEditContext.getTabInfo().getSubTab();
        reorderContext.putParam("tab_type", tab);
        reorderContext.putParam("sub_tab", subTab);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_REORDER_WINDOW, 0, 0, reorderContext);
    }

    // 重拍指定页并替换
    private void retakePage(int index) {
        if (!mPreprocessInited) {
            preprocessPages();
        }
        List<PagePreviewViewModel<PaperPageModel>> pages = mViewModel.getPages();
        // An out-of-range index does nothing. The page reference is captured here and reused by
        // the capture callback, even if the page list changes meanwhile.
        if (index >= 0 && index < pages.size()) {
            PagePreviewViewModel<PaperPageModel> page = mViewModel.getPages().get(index);
            if (page == null) {
                return;
            }
            DebugAssert.check(mViewModel.getCurrentPageLiveData().getValue() != null);
            HashMap<String, String> map = mEditContext.getStatParams();
            ThreadManager.post(2, new RetakeStatTask(map));
            DelayedExportScheduler recoverExportFlagHelper = this.mRecoverExportFlagHelper;
            ThreadManager.post(2, () -> DelayedExportScheduler.recordFlag(recoverExportFlagHelper));
            mCommonCaptureMoreHelper.launch(new TaskCallback() {
                @Override
                public void onCancel() {}

                @Override
                public void onImagesTaken(List<CaptureItem> items, String source) {
                    // Retake replaces exactly one page, so any other count is rejected.
                    if (items.size() != 1) {
                        DebugAssert.fail("only take single image");
                        return;
                    }
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    // Filter priority: the page's applied filter, then its pending filter, then
                    // the configured default. The chosen filter falls back to the default if the
                    // config doesn't support it.
                    PaperFilterType filterType = new PaperFilterType(CyleRioWindowManager.getEditContext(manager)
                            .getFilterConfig().getDefaultFilter());
                    PagePreviewViewModel<PaperPageModel> targetPage = page;
                    if (targetPage.getFilterResultLiveData().getValue() != null) {
                        filterType = new PaperFilterType(((FilterResult) targetPage.getFilterResultLiveData()
                                .getValue()).getFilterType());
                    } else if (targetPage.getPendingFilterLiveData().getValue() != null) {
                        filterType = new PaperFilterType(((FilterResult) targetPage.getPendingFilterLiveData()
                                .getValue()).getFilterType());
                    }
                    PaperFilterType appliedFilter = !CyleRioWindowManager.getEditContext(manager).getFilterConfig()
                            .isSupported(filterType.getType())
                            ? new PaperFilterType(CyleRioWindowManager.getEditContext(manager).getFilterConfig()
                            .getDefaultFilter()) : filterType;
                    CaptureItem item = items.get(0);
                    PaperPageModel.Builder pageBuilder = (PaperPageModel.Builder) CyleRioWindowManager
                            .getPageModelCreator(manager)
                            .createPages(Collections.singletonList(item),
                                    CyleRioWindowManager.getPagesManage(manager).getDocumentInfo(), appliedFilter)
                            .get(item);
                    // createPages returns a map keyed by CaptureItem. A missing entry aborts the
                    // replace silently.
                    if (pageBuilder == null) {
                        return;
                    }
                    PaperPageModel newPage = pageBuilder.build();
                    ReplacePageRequest.Builder requestBuilder = new ReplacePageRequest.Builder();
                    requestBuilder.replace(targetPage.getPageModel(), newPage);
                    requestBuilder.setCallback(new ReplaceDoneCallback(this, source, items, index, page));
                    ReplacePageRequest request = requestBuilder.build();
                    CyleRioWindowManager.getPagesManage(manager).applyReplace(request);
                }

                @Override
                public void onShoot(CaptureItem item) {
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    RaldeTecReporter.reportTakeMore(
                            NorsaNixID.get(CyleRioWindowManager.getEditContext(manager).getTabId()),
                            CyleRioWindowManager.getEditContext(manager).getParam(RenneToKeys.ENTRY, "default"),
                            "default", "shoot",
                            CyleRioWindowManager.getEditContext(manager).getParam(StudyCameraWindowConfig.KEY_MODE,
                                    "normal"), 0);
                }

                @Override
                public void onPhotoPicked(List<CaptureItem> items) {
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    RaldeTecReporter.reportTakeMore(
                            NorsaNixID.get(CyleRioWindowManager.getEditContext(manager).getTabId()),
                            CyleRioWindowManager.getEditContext(manager).getParam(RenneToKeys.ENTRY, "default"),
                            "default", "photo",
                            CyleRioWindowManager.getEditContext(manager).getParam(StudyCameraWindowConfig.KEY_MODE,
                                    "normal"), 0);
                }
            }, true);
        }
    }

    private void setBatchMode(boolean isBatchMode, boolean isImmediately) {
        // Batch state is only set once the update succeeds, so a failed update leaves the UI in
        // its previous mode.
        Runnable onDone = () -> {
            mEditContext.setBatchSelected(isBatchMode);
            mViewModel.getTranslateState().getBatchModeLiveData().setValue(isBatchMode);
        };
        if (isBatchMode) {
            addPage(isImmediately, null, onDone);
        } else {
            PaperPageModel targetPage = null;
            // Only an immediate switch targets the current page and passes the conflict handler.
            // Otherwise the result is null and conflicts are not handled.
            if (isImmediately) {
                PagePreviewViewModel<PaperPageModel> current = mViewModel.getCurrentPreview();
                if (current != null) {
                    targetPage = current.getPageModel();
                }
            }
            ResultUpdateModel.Builder builder = new ResultUpdateModel.Builder();
            builder.setConflictHandler(isImmediately ? mConflictHelper : null);
            builder.setListener(new UpdateModelBuilder.Callback() {
                @Override
                public void onSuccess(@NonNull UpdateModelBuilder builder) {
                    onDone.run();
                }

                @Override
                public void onFailure(UpdateModelBuilder builder) {
                }
            });
            builder.setResult(targetPage);
            ResultUpdateModel model = new ResultUpdateModel(builder);
            mPagesManage.applyUpdate(model);
        }
    }

    public static void onImageProcessed(CyleRioWindowManager manager, Runnable runnable,
            PagePreviewViewModel pagePreview, PaperPageModel page, String originalPath,
            Bitmap bitmap, List items) {
        // The pending runnable is removed before the editing and interactive flags are reset, so
        // it cannot run after the editor has opened.
        ThreadManager.removeRunnable(runnable);
        pagePreview.getEditingLiveData().postValue(Boolean.FALSE);
        MutableLiveData interactiveData = pagePreview.getInteractiveLiveData();
        Boolean enabled = Boolean.TRUE;
        interactiveData.postValue(enabled);
        ImageCheckCallback callback = new ImageCheckCallback(manager, page);
        EditSessionState state = new EditSessionState(callback);
        state.setOriginalPath(originalPath);
        state.setBitmap(bitmap);
        state.setResultUrl(manager.mEditContext.getParam(RenneToKeys.ENTRY, "default"));
        state.setModes(items);
        state.setCropped(true);
        // Saved is true only when OCR is enabled and the banner value is not the same Boolean.TRUE
        // instance. A null banner value counts as not equal, so it yields true.
        state.setSaved(OcrPelreTo.isOcrEnabled() && manager.mViewModel.getBannerEnabledLiveData().getValue() != enabled);
        manager.startImageEditor(new BooleanMessageCallback(state));
    }

    static void requestClose(CyleRioWindowManager manager, boolean z, boolean z1) {
        manager.closeWindow(z, z1);
    }

    static void syncContainerPages(CyleRioWindowManager manager) {
        // The container is rebuilt from scratch in the view model's current order, with one item
        // per page.
        manager.mContainerSubject.reset(manager.mViewModel.getPages().size());
        for (int i = 0; i < manager.mViewModel.getPages().size(); i++) {
            ScanDataParameter item = manager.buildPageItem(true, manager.mViewModel.getPages().get(i));
            manager.mContainerSubject.add(item);
        }
    }

    public static void updateTranslatePanel(CyleRioWindowManager manager, Boolean visible) {
        if (manager.mEditContext.isTranslateEnabled()) {
            // Showing the panel resets the panel state, the result state and the selected page
            // before reporting. The valid flag counts as true when there is no result data.
            if (visible) {
                if (manager.mEditContext.isTranslateEnabled()) {
                    manager.mWindow.setTranslatePanelVisibility(true);
                    manager.mViewModel.getTranslateState().getTranslatePanelLiveData().setValue(false);
                    manager.mViewModel.getTranslateState().getTranslateResultLiveData().setValue(false);
                    manager.mViewModel.getSelectedPageLiveData().setValue(null);
                    manager.mViewModel.getTranslateState().getTranslateResultLiveData().setValue(false);
                    CyleRioStatReporter.reportTransSecondShow(
                            manager.mEditContext,
                            manager.mViewModel.getCurrentPreview() != null ? manager.mViewModel.getCurrentPreview().getPageModel() : null,
                            manager.mEditContext.getResultData() == null || manager.mEditContext.getResultData().isValid()
                    );
                }
            } else {
                if (manager.mEditContext.isTranslateEnabled()) {
                    manager.mWindow.setTranslatePanelVisibility(false);
                }
            }
        }
    }

    private void addPage(boolean isImmediately, @Nullable LinkedHashSet<String> ids, @Nullable Runnable onDone) {
        // The page count is capped at getShootCount(). Reaching it shows a tip with the limit, and
        // no update is made.
        if (mViewModel.getPages().size() >= mEditContext.getShootCount()) {
            mViewModel.getTipsLiveData().showTips(String.format(Locale.CHINA, ResourceUtil.getString(R.string.CyleRioWindowManager_07eb3c51), mEditContext.getShootCount()));
            return;
        }
        PaperPageModel dependent = null;
        if (isImmediately) {
            PagePreviewViewModel<PaperPageModel> current = mViewModel.getCurrentPreview();
            if (current != null) {
                dependent = current.getPageModel();
            }
        }
        // The start time is captured before the update so the block-show stat can measure how long
        // it took.
        long startTime = System.currentTimeMillis();
        OptionalResultUpdateModel.Builder builder = new OptionalResultUpdateModel.Builder();
        builder.setConflictHandler(isImmediately ? mConflictHelper : null);
        builder.setResult(dependent);
        builder.setListener(new UpdateModelBuilder.Callback() {
            @Override
            public void onSuccess(@NonNull UpdateModelBuilder builder) {
                if (onDone != null) {
                    onDone.run();
                }
                // The ids may be null. They are passed as given to the stat task.
                ThreadManager.post(2, new BlockShowTask(this, ids, startTime));
            }

            @Override
            public void onFailure(UpdateModelBuilder builder) {
            }
        });
        OptionalResultUpdateModel model = builder.build();
        mPagesManage.applyUpdate(model);
    }

    public static void onBlockCompleteClick(CyleRioWindowManager manager, RetryProgressState progressState) {
        if (progressState == null) {
            return;
        }
        // The payload is compared by reference against Boolean.TRUE. Only that instance triggers
        // the update, and null or FALSE do nothing.
        if (progressState.getPayload() == Boolean.TRUE) {
            SimpleUpdateModel.Builder builder = new SimpleUpdateModel.Builder();
            SimpleUpdateModel model = new SimpleUpdateModel(builder);
            manager.mPagesManage.applyUpdate(model);
            CyleRioContext editContext = manager.mEditContext;
            StatAgent.reportClick(StatEvent.create("page_visual_preview", "block_complete_click",
                    SpmUtils.build("visual", "preview", "block_complete", "click"), "visual"),
                    QcModeParams.withDefaultQcMode(editContext));
        }
    }

    static void setImageOCRWebManager(CyleRioWindowManager manager, ImageOCRWebPresenter manager2) {
        manager.mImageOCRWebManager = manager2;
    }

    static void onShareDismissed(CyleRioWindowManager manager) {
        manager.showCaptureMore();
    }

    public static void searchSelectedText(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        manager.mWindow.evaluateWebVariable("window.embedRestoreWord.pageText", pageText -> {
            try {
                // The web variable comes back as a JS-serialized string. "null" and "\"\"" mean no
                // text was recognised.
                if (TextUtils.isEmpty(pageText) || "null".equals(pageText) || "\"\"".equals(pageText)) {
                    manager.mViewModel.getErrorLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_4973b745));
                } else {
                    WebWindowParams webParams = new WebWindowParams();
                    webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    // A CMS value can replace the search URL. $query$ is substituted with the raw
                    // page text, without encoding.
                    String url = CMSService.getInstance().getParamConfig(
                            "cms_scan_word_tab_search_url",
                            "https://search.example/s?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&from=wm255691 &by=scan_wordtabi&q=$query$&uc_biz_str=OPT%3aW_ENTER_ANI%401%7cOPT%3aTOOLBAR_STYLE%401%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF"
                    ).replace("$query$", pageText);
                    webParams.channel = url;
                    BridgeRegistry.getBrowserBridge().openWindow(webParams, true);
                }
            } catch (Exception e) {
                manager.mViewModel.getErrorLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_faa615ff));
            }
        });
        HashMap<String, String> params2 = manager.mEditContext.getStatParams();
        // The click is reported on thread 2 whether or not the search opens.
        ThreadManager.post(2, () -> EditStatHelper.reportWordSearchClick(params2));
    }

    static void setReorderCallbackCache(CyleRioWindowManager manager, ReorderCallback callback) {
        manager.mReorderCallbackCache = callback;
    }

}
