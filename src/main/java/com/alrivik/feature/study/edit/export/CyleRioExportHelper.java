/*
 * Runs the export flow of the paper edit screen: statistics, login, the membership charge check
 * and then the export runnable. startExport waits for all filtered page saves, then reports
 * preparation time and whether this is the first export. prepareExportStats posts pre-charge
 * stats, then asks the handler to check login and run checkExportCharges. That method decides from
 * the pages whether the membership check applies, sometimes through a batch free-cost query shown
 * with a loading indicator, and its answer feeds exportAfterVipCheck. exportAfterVipCheck either
 * runs the export directly or picks a stat name and document type for the purchase check. The
 * static methods take the helper explicitly and read its private fields.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.ExportPreProcessRunnable;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.base.CMResolutionConfigManager;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.feature.study.shareexport.ExportFutureSource;
import com.alrivik.feature.study.shareexport.ShareExportBaseConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.context2.Logger2;
import imageedit.stat.OcrEditStats;
import paper.result.controller.CyleRioFacade;
import paper.edit.PaperScanTypeHelper;
import paper.edit.SvipConsumeCallback;
import app.support.MainThreadExecutor;

/**
 * 试卷编辑图片导出
 */
public class CyleRioExportHelper<Provider extends ExportFutureSource, Config extends ShareExportBaseConfig<Provider>> {

    private final CyleRioViewModel viewModel;
    private final CyleRioContext editContext;
    private final BaseExportHandler<Provider, Config> exportHandler;
    private final CameraSVIPHelper svipHelper;
    private final CyleRioFacade facade;


    public CyleRioExportHelper(@NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel,
            @NonNull CameraSVIPHelper svipHelper, @NonNull CyleRioFacade facade, @NonNull BaseExportHandler<Provider, Config> exportHandler) {
        this.editContext = editContext;
        this.exportHandler = exportHandler;
        this.svipHelper = svipHelper;
        this.viewModel = viewModel;
        this.facade = facade;
    }

    /**
     * 开始导出，统计
     */
    public void startExport() {
        // Futures.successfulAsList completes once every page future has finished, with failed ones
        // counted as completed, so the stat still fires if some saves fail.
        LinkedHashMap statuses = facade.getPageStatusesFiltered(true);
        ListenableFuture ingSaves = Futures.successfulAsList(new ArrayList<>(statuses.values()));
        long startTime = System.currentTimeMillis();
        // It counts as a first export when the "do_export" state is not yet 1. The state is set to
        // 1 right after, so later calls see 1 unless it is reset.
        boolean isFirstExport = editContext.getUserOptState("do_export") != 1;
        editContext.putUserOptState("do_export", 1);
        // The listener runs on the main thread after all saves settle. startTime is taken before
        // the wait, so prep_time includes the wait.
        ingSaves.addListener(() -> reportExportPrepared(this, startTime, isFirstExport), MainThreadExecutor.getInstance());
    }

    public static void reportExportPrepared(CyleRioExportHelper exportHelper, long startTime, boolean isFirstExport) {
        final long cost = System.currentTimeMillis() - startTime;
        final HashMap<String, String> params = exportHelper.editContext.buildExportParams(false);
        params.put("prep_time", String.valueOf(cost));
        // On repeat exports fir_exp is stored with a null value, so the key is present but empty.
        params.put("fir_exp", isFirstExport ? "1" : null);
        // The report is built here but sent on a worker thread through ExportPreProcessRunnable.
        ThreadManager.execute(new ExportPreProcessRunnable(params));
    }

    /**
     * 点击导出位置，检查会员收费前的统计
     *
     * @param callback 检测完成后
     */
    public void prepareExportStats(ValueCallback<Boolean> callback) {
        // Any failure while building the stats is logged and swallowed, so the login and charge
        // check below still runs.
        try {
            List<PagePreviewViewModel<PaperPageModel>> pages = viewModel.getPageList();
            // The handler headers are copied into a new map, so adding keys leaves the config's
            // own map unchanged.
            HashMap<String, String> params = new HashMap<>(exportHandler.getHandlerConfig().getHeaders());
            params.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
            // Becomes 1 at the first page that OcrEditStats counts as an OCR-edited page, and the
            // loop stops there.
            int useOcrEdits = 0;
            if (!pages.isEmpty()) {
                try {
                    for (PagePreviewViewModel<PaperPageModel> page : pages) {
                        if (OcrEditStats.isOcrEditPage(page)) {
                            useOcrEdits = 1;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                    // a failed page check counts as not edited
                }
            }
            params.put("use_edited_image", useOcrEdits != 0 ? "1" : "0");
            HashMap<String, String> statParams = editContext.buildExportParams(false);
            EditStatHelper.addDocumentInfo(statParams, viewModel, editContext);
            statParams.put("is_all", "1");
            ThreadManager.post(2, new StatReportTask(statParams, params));
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
        // Runs whether or not the stats block threw. The charge check runs only through
        // checkLoginAndRun.
        exportHandler.checkLoginAndRun(exportHandler.getHandlerConfig(), () -> checkExportCharges(this, callback), true);
    }

    /**
     * Decides, page by page, whether the export goes through the membership check. The first page
     * that settles the question passes true and the method returns. Pages without a model, or
     * whose paper type has no filter, are skipped. If no page settles it, the types of pages whose
     * filter is selectable but carries a disable tip go to a batch free-cost query. If none are
     * gathered, the answer is false.
     */
    public static void checkExportCharges(CyleRioExportHelper exportHelper, ValueCallback callback) {
        // This runnable is what exportAfterVipCheck runs directly or hands to the purchase check.
        Runnable doExport = new SuccessCallbackRunnable(callback);
        Logger2.i(doExport);
        ValueCallback<Boolean> onResult = (allowExport) -> exportAfterVipCheck(exportHelper, doExport, allowExport);
        CyleRioViewModel viewModel = exportHelper.viewModel;
        List<PagePreviewViewModel<PaperPageModel>> pages = viewModel.getPageList();
        // One-element array so this method and filterCallback share whether the loading indicator
        // was shown.
        boolean[] loading = {false};
        CyleRioFilterManager filterManager = viewModel.getEditContext().getContextConfig();
        PaperSvipFreeCostManager costManager = viewModel.getFreeCostManager();
        BooleanResultCallback filterCallback = new BooleanResultCallback(exportHelper, loading, onResult);
        HashSet<Integer> filterTypes = new HashSet<>();
        for (PagePreviewViewModel<PaperPageModel> page : pages) {
            PaperPageModel pageModel = page.getPageModel();
            if (pageModel == null) {
                continue;
            }
            CaptureModeConfig config = CMResolutionConfigManager.getInstance().getConfig(pageModel.getCaptureMode());
            // A capture mode whose config needs no charge at export answers true at once.
            // exportAfterVipCheck treats such pages as the ultraclear case.
            if (config != null && !config.needsCharge(CaptureModeConfig.ChargesTiming.EXPORT)) {
                filterCallback.onReceiveValue(true);
                return;
            }
            int type = PaperScanTypeHelper.getPaperImageType(pageModel);
            FilterInfo2 filter = filterManager.findFilter(type);
            if (filter == null) {
                continue;
            }
            if (!filter.isSelectable() || filter.hasDisableTip()) {
                String key = PaperScanTypeHelper.getCameraEventName(pageModel.getPageState().hasRemoveHandwrite(),
                        pageModel.getPageState().hasRemoveWatermark(), pageModel.getPageState().hasRemoveAnswer());
                // A non-selectable or tipped filter still answers true when the page used
                // handwriting, watermark or answer removal, which gives a non-empty event name.
                if (!TextUtils.isEmpty(key)) {
                    filterCallback.onReceiveValue(true);
                    return;
                }
                // Only selectable filters that carry a tip go to the batch query. A non-selectable
                // filter without removal edits adds nothing.
                if (filter.isSelectable() && filter.hasDisableTip()) {
                    filterTypes.add(type);
                }
            } else {
                // A selectable filter without a disable tip answers true immediately.
                filterCallback.onReceiveValue(true);
                return;
            }
        }
        if (!filterTypes.isEmpty()) {
            PaperSvipFreeCostManager.ChargeFlag flag = new PaperSvipFreeCostManager.ChargeFlag();
            // The batch result arrives on the main thread through SvipConsumeCallback, which is
            // given the same filterCallback.
            ListenableFuture<PaperSvipFreeCostManager.ConsumeResult> resultFuture = costManager.checkFreeCostBatch(filterTypes, flag);
            resultFuture.addListener(new SvipConsumeCallback(resultFuture, filterCallback), MainThreadExecutor.getInstance());
            // The loading indicator is shown only when the cost manager set flag.triggered during
            // the call. The listener may fire after this line.
            loading[0] = !filterTypes.isEmpty() && flag.triggered;
        } else {
            filterCallback.onReceiveValue(false);
        }
        if (loading[0]) {
            exportHelper.exportHandler.runLoading(ResourceUtil.getString(R.string.CyleRioExportHandleHelper_72fe62c6));
        }
    }

    /**
     * Only Boolean.TRUE, compared by reference, leads to the purchase check. An autoboxed true
     * matches, while false or null runs the export at once.
     */
    public static void exportAfterVipCheck(CyleRioExportHelper exportHelper, Runnable doExport, Boolean result) {
        if (result == Boolean.TRUE) {
            CyleRioViewModel viewModel = exportHelper.viewModel;
            List<PagePreviewViewModel<PaperPageModel>> pages = viewModel.getPageList();
            CyleRioFilterManager filterManager = viewModel.getEditContext().getContextConfig();
            // Insertion-ordered set of candidate stat names. Duplicates collapse, so two pages
            // with the same hint count once.
            Collection<String> scanTypes = new LinkedHashSet<>();
            boolean isUlt = false;
            for (PagePreviewViewModel<PaperPageModel> page : pages) {
                PaperPageModel pageModel = page.getPageModel();
                if (pageModel == null) {
                    continue;
                }
                CaptureModeConfig config = CMResolutionConfigManager.getInstance().getConfig(pageModel.getCaptureMode());
                if (config != null && !config.needsCharge(CaptureModeConfig.ChargesTiming.EXPORT)) {
                    // Set if any page's capture mode needs no export charge. It is used only when
                    // no filter name was collected.
                    isUlt = true;
                }
                // This step uses the preview image's type, not the paper type that
                // checkExportCharges uses.
                PaperImage image = page.getPreviewImageLiveData().getValue();
                if (image == null) {
                    continue;
                }
                FilterInfo2 filter = filterManager.findFilter(image.getType());
                if (filter == null) {
                    continue;
                }
                // Names are collected only while the set holds at most one entry. For example, a
                // page with hint "x" then a page with hint "y" gives two entries, and the stat
                // name falls back to camera_scan_filter.
                if (scanTypes.size() <= 1) {
                    if (filter.isSelectable() && !TextUtils.isEmpty(filter.getHintText())) {
                        scanTypes.add(filter.getHintText());
                    }
                    String key = PaperScanTypeHelper.getCameraEventName(pageModel.getPageState().hasRemoveHandwrite(),
                            pageModel.getPageState().hasRemoveWatermark(), pageModel.getPageState().hasRemoveAnswer());
                    if (!TextUtils.isEmpty(key)) {
                        scanTypes.add(key);
                    }
                }
            }
            String statName = "camera_scan_filter";
            // One distinct name becomes the stat name, and two or more give camera_scan_filter.
            // With none collected, an ultraclear page gives camera_ultraclear.
            if (!scanTypes.isEmpty()) {
                if (scanTypes.size() > 1) {
                    statName = "camera_scan_filter";
                } else {
                    statName = new ArrayList<>(scanTypes).get(0);
                }
            } else if (isUlt) {
                statName = "camera_ultraclear";
            }
            // The tab id then rewrites the name. Handwriting removal on the three test-paper tabs
            // becomes papererase. The word and table tabs get their own handwrite, watermark and
            // filter names, and the translation tab gets only handwrite and watermark names.
            if (NorsaNixID.TEST_PAPER_SCAN.getUniqueTabId().equals(viewModel.getEditContext().getTabId()) && "camera_scan_handwrite".equals(statName) ||
                    NorsaNixID.TEST_PAPER_BEAUTY.getUniqueTabId().equals(viewModel.getEditContext().getTabId()) && "camera_scan_handwrite".equals(statName) ||
                    NorsaNixID.TEST_PAPER_REMOVER_ANSWER.getUniqueTabId().equals(viewModel.getEditContext().getTabId()) && "camera_scan_handwrite".equals(statName)) {
                statName = "camera_scan_papererase";
            } else if (NorsaNixID.PICTURE_WORD.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                if ("camera_scan_handwrite".equals(statName)) {
                    statName = "camera_wordform_entryscantab_handwrite";
                } else if ("camera_scan_watermark".equals(statName)) {
                    statName = "camera_wordform_entryscantab_watermark";
                } else if ("camera_scan_filter".equals(statName)) {
                    statName = "camera_wordform_entryscantab_filter";
                }
            } else if (NorsaNixID.TABLE.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                if ("camera_scan_handwrite".equals(statName)) {
                    statName = "camera_table_entryscantab_handwrite";
                } else if ("camera_scan_watermark".equals(statName)) {
                    statName = "camera_table_entryscantab_watermark";
                } else if ("camera_scan_filter".equals(statName)) {
                    statName = "camera_table_entryscantab_filter";
                }
            } else if (NorsaNixID.STUDY_TRANSLATION.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                if ("camera_scan_handwrite".equals(statName)) {
                    statName = "camera_translation_scan_handwrite";
                } else if ("camera_scan_watermark".equals(statName)) {
                    statName = "camera_translation_scan_watermark";
                }
            } else if ("camera_paper_removeans_entrytab".equals(statName)) {
                if (NorsaNixID.PAPER_SCAN.getUniqueTabId().equals(viewModel.getEditContext().getTabId()) ||
                        NorsaNixID.PAPER.getUniqueTabId().equals(viewModel.getEditContext().getTabId()) ||
                        NorsaNixID.SCAN_BOOK.getUniqueTabId().equals(viewModel.getEditContext().getTabId()) ||
                        NorsaNixID.SCREEN_RECORDER.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                    statName = "camera_scan_removeans_entryscan";
                } else if (!NorsaNixID.TEST_PAPER_REMOVER_ANSWER.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                    statName = "camera_paper_removeans_entryscan";
                }
            }
            // The document type follows the same tab ids: wordform, table, translation, and scan
            // for every other tab.
            String docType;
            if (NorsaNixID.PICTURE_WORD.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                docType = "wordform";
            } else if (NorsaNixID.TABLE.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                docType = "table";
            } else if (NorsaNixID.STUDY_TRANSLATION.getUniqueTabId().equals(viewModel.getEditContext().getTabId())) {
                docType = "translation";
            } else {
                docType = "scan";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("multi_combine", exportHelper.editContext.isMultiCombine() ? "1" : "0");
            // The export runnable is handed to SvipCheckCallback instead of being run here.
            SvipCheckCallback checkCallback = new SvipCheckCallback(doExport);
            exportHelper.svipHelper.checkAndOpenPurchase(statName, docType, params, checkCallback);
        } else {
            doExport.run();
        }
    }

    /**
     * Hides the loading indicator only if checkExportCharges showed it, tells the view model that
     * checking ended, then passes the result on. A null callback would throw here.
     */
    public static void finishExportCheck(CyleRioExportHelper exportHelper, boolean[] loading, ValueCallback callback, Boolean result) {
        if (loading[0]) {
            exportHelper.exportHandler.dismissLoading();
        }
        exportHelper.viewModel.onExportCheckFinished();
        callback.onReceiveValue(result);
    }

    /**
     * Sends the login-window export event, using the edit context params merged with the handler
     * headers.
     */
    public void reportExportStatDefault() {
        HashMap<String, String> params = editContext.buildExportParams(false);
        EditStatHelper.mergeParams(params, exportHandler.getHandlerConfig().getHeaders());
        StatAgent.onEvent(EditStatHelper.exportLogginWindow, params);
    }

    /**
     * Sends the same event with the same params as reportExportStatDefault.
     */
    public void reportExportStat(boolean refSave) {
        HashMap<String, String> params = editContext.buildExportParams(false);
        EditStatHelper.mergeParams(params, exportHandler.getHandlerConfig().getHeaders());
        StatAgent.onEvent(EditStatHelper.exportLogginWindow, params);
    }

}
