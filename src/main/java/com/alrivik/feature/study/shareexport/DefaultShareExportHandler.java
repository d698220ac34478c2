/*
 * Runs the share and export panel for a scanned document: it chooses which export formats the
 * panel offers, runs a paid-feature check before each export, hands the export to an
 * IExportManager and reacts to its callbacks with previews, toasts, guide dialogs and stats. Most
 * state lives in a ShareExportViewModel taken from the request config, so setHandlerConfig must
 * run before the panel is shown or an export starts. Opening goes showShareExportDialog, login
 * check, checkBeforeExport, then showExportDialog, which opens either a plain ShareExportDialog
 * or, for auto-save scenes, prepareExportDialog once the data source's pending futures finish. An
 * export goes onResult, runExport (pay check), startExport and dispatchExport, and
 * handleExportCompletion runs after those futures. Saving to the asset store goes through
 * addAssetIfNeeded and an upload callback that writes the upload state back into the view model.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.ProgressData;
import com.bririlin.scank.feature.asset.upload.RetryCommand;
import com.bririlin.scank.request.RequestCallBack;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.study.appComment.AppCommentManager2;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayRequest;
import com.alrivik.feature.study.edit.pdfexport.ExportRequest;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.record.ExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import visual.stat.IntPair;
import visual.stat.StatParams;
import app.provider.AssetRepository;
import assetsave.AssetSaveHelper;
import app.cms6.CmsQueryBuilder;
import app.lorverex.item.NamedItem;
import app.support.MainThreadExecutor;
import app.common.dialog.ExportShareChannels;
import app.export2.ExportTypeParser;
import exportsource.ExportSourceFactory;
import app.exporttrace.ShareExportTrace;
import file.export.ExportConfig;
import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import pdf.export.tracing.PdfExportTracer;
import app.prefs2.SharedPrefs;
import app.ui.dialog.SaveDialogListener;
import app.ui.dialog.SavePathDialog;
import scanids.ScanMessageIds;
import app.scan.visualresult.ExportResultInfo;
import app.scan.visualresult.MeltaBexStat;
import app.scan.visualresult.ShareExportReporter;
import app.scan.visualresult.VisualResultStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import renneto.RenneToKeys;
import dialog2.TextDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 分享导出默认处理器，继承抽象处理器，实现具体的分享导出逻辑
 */

public class DefaultShareExportHandler extends AbsShareExportHandler<ShareExportDataSource, ShareExportRequestConfig> implements ExportViewListener {
    /**
     * Remote config that maps a biz name to a ';'-separated list of export formats.
     * showExportDialog reads only the first entry of its biz data list and uses the first item
     * whose bizName equals mBizName.
     */
    protected static final CmsQueryBuilder<ExportFormatsConfig> sExportFormatsConfig = new CmsQueryBuilder<>("cms_camera_export_formats_config", ExportFormatsConfig.class);
    /**
     * Remote config for the pay guides shown after a non-VIP JPEG export. It is read only through
     * findPayGuideFeatureItem.
     */
    protected static final CmsQueryBuilder<ExportPayGuideConfig> sExportPayGuideConfig = new CmsQueryBuilder<>("cms_camera_export_pay_guide_config", ExportPayGuideConfig.class);

    /**
     * Passed into the PDF preview request built in handleExportCompletion, together with a
     * PdfSettingListener that belongs to this handler.
     */
    protected PDFSettingConfig mPDFSettingConfig;
    /**
     * The sync flag from the most recent onResult call.
     */
    protected boolean mAutoSave2Cloud;
    /**
     * The select-all choice from the most recent onResult. The same value is passed to the data
     * source's setKeepRecord.
     */
    protected boolean mPageSelectAll = true;
    /**
     * Sent to the pay check in runExport as the page source.
     */
    protected String mSharePageType;
    /**
     * The (result type, export type) pair chosen in the panel, stored by onResult. It starts null,
     * and onFilesReady, onError, runExport and startExport read its fields directly, so they
     * depend on an earlier onResult. onHandleFinished treats null as "nothing was exported yet".
     */
    protected Pair<IExportManager.ExportResultType, IExportManager.ExportType> mExportType;
    /**
     * Entry label sent with the long-image preview, the PDF preview request and the auto-save
     * stat.
     */
    protected String mEntry = "default";
    /**
     * Passed to the pay request builder as its show-dialog flag.
     */
    protected boolean mFreeShare = true;
    protected boolean mFreeExport = true;
    //是否来自pdf水印引导
    protected boolean mGuideToPdfWater = false;
    protected String mLastConsumeAction;

    /**
     * 最终导出名称
     */
    protected String mExportFileName;
    /**
     * Set by startExport. runAfterMinimumDelay measures from it before the result toast is shown
     * in onFilesReady.
     */
    protected long mExportStartTime;

    /**
     * Runs after an asset save and acts according to resolveHandleWay. The two panel ways return
     * false and do nothing. Every other way returns true, even when the item is null and nothing
     * is done.
     */
    private final AssetCallback mDirectJumpAssetTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem item) {
            if (resolveHandleWay() == HandleWay.PanelToHome || resolveHandleWay() == HandleWay.PanelToAsset) {
                return false;
            }
            if (item != null) {
                if (resolveHandleWay() == HandleWay.JumpAsset) {
                    // The name is copied now because the stat runs 500 ms later on thread 2, and a
                    // rename in between would otherwise change what gets reported.
                    final String currentExportFileName = mExportFileName;
                    ThreadManager.postDelayed(2, new ShareExportStatRunnable(DefaultShareExportHandler.this,
                            true, item, currentExportFileName), 500);
                } else if (resolveHandleWay() == HandleWay.JumpHome) {
                    ((HomepageFileTabLauncher)mOpenAssetHandler).openHomePage("main");
                } else if (resolveHandleWay() == HandleWay.JumpAssetPopWindow) {
                    onAssetSelected(item, mExportFileName);
                }
            }
            return true;
        }
    };
    /**
     * Acts only when the upload-visible flag was raised. It clears the flag so the stat fires once
     * per raise, then posts the stat one second later for a non-null item. It always returns
     * false.
     */
    private final AssetCallback mPartSelectTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem item) {
            Boolean b = mViewModel.getUploadVisible().getValue();
            CamExportLog.logDebug("ShareExportHandler", "getLastSaveItem: " + b);
            if (b) {
                mViewModel.getUploadVisible().setValue(false);
                final String currentExportFileName = mExportFileName;
                if (item != null) {
                    ThreadManager.postDelayed(2, new ShareExportStatRunnable(DefaultShareExportHandler.this,
                            true, item, currentExportFileName), 1000);
                }
            }
            return false;
        }
    };
    /**
     * Works like mPartSelectTask but is keyed on the VIP-visible flag instead of the
     * upload-visible flag.
     */
    private final AssetCallback mOpenAssetDetailTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem item) {
            Boolean b = mViewModel.getVipVisible().getValue();
            if (b) {
                mViewModel.getVipVisible().setValue(false);
                final String currentExportFileName = mExportFileName;
                if (item != null) {
                    ThreadManager.postDelayed(2, new ShareExportStatRunnable(DefaultShareExportHandler.this,
                            true, item, currentExportFileName), 1000);
                }
            }
            return false;
        }
    };
    /**
     * The second half of openAssetMovePageOrWait. When no asset existed yet, that method showed a
     * loading view and set downloadVisible to TRUE. Once the asset is ready, this task hides the
     * loading view, clears the flag and opens the move page. The identity check against
     * Boolean.TRUE also treats a null flag as not set.
     */
    private final AssetCallback mOpenAssetMoveTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem item) {
            Boolean b = mViewModel.getDownloadVisible().getValue();
            if (b == Boolean.TRUE) {
                if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                    dismissLoading();
                }
                mViewModel.getDownloadVisible().setValue(false);
                openAssetMove(DefaultShareExportHandler.this, item);
            }
            return false;
        }
    };
    /**
     * Replays a rename that applyNewFileName parked in the error-message live data because no
     * asset existed yet. The value is cleared afterwards so the rename is applied only once.
     */
    private final AssetCallback mChangeNameTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem item) {
            String newName = mViewModel.getErrorMessage().getValue();
            if (!TextUtils.isEmpty(newName)) {
                applyNewFileName(newName);
                mViewModel.getErrorMessage().postValue(null);
            }
            return false;
        }
    };

    /**
     * Replays an action parked in the pending-action live data after saving tags with both flags
     * false, then clears it so the action is not run a second time.
     */
    private final AssetCallback mModifyTagsTask = new AssetCallback() {
        @Override
        public boolean onAssetReady(AssetItem item) {
            Runnable pendingAction = mViewModel.getPendingAction().getValue();
            if (pendingAction != null) {
                saveTagsAndRun(false, false, pendingAction);
                mViewModel.getPendingAction().postValue(null);
            }
            return false;
        }
    };

    public static final String REQUEST_AUTONAME_API = "/api/photo/v1/suggest/name";
    /**
     * One stats object reused across exports. onResult resets it, startExport fills in the start
     * time and file name, and reportExportError fills in the error. Both reporters receive this
     * same instance.
     */
    protected ExportResultInfo mStatInfo;

    /**
     * The VisualResultStats fields are static, so they are reset here to keep a previous handler's
     * rename, auto-name or pay-entry state out of this session's stats.
     */
    public DefaultShareExportHandler(String name, boolean isIncognito) {
        super(name, isIncognito);
        mStatInfo = new ExportResultInfo();
        mStatInfo.page = name;
        VisualResultStats.hasChangeName = false;
        VisualResultStats.autoNameState = 0;
        VisualResultStats.payEntry = "";
    }

    /**
     * Runs task and returns true only when the item is non-null, days is above 0, more than days
     * full days have passed since showTime, and either tagFilter is empty or some selected tag's
     * text is a substring of it. Example: days 3 and showTime 0 (the stored default when the guide
     * was never shown) always counts as elapsed. days 0 or less turns the guide off.
     */
    private boolean tryShowPayGuide(ExportPayGuideConfig.ExportPayGuideConfigFeatureItem guideFeatureItem, long showTime, @NonNull Runnable task) {
        if (guideFeatureItem == null) {
            return false;
        }
        int days = guideFeatureItem.days;
        if (days > 0) {
            // The 24L literal makes the product a long. For days = 30 the result is 2,592,000,000
            // ms, which does not fit in an int.
            if ((System.currentTimeMillis() - showTime) > days * 24L * 60 * 60 * 1000) {
                String tagFilter = guideFeatureItem.tagFilter;
                List<ShareExportViewModel.TagItem> value = mViewModel.getCustomTags().getValue();
                //配置为空的话，默认满足
                if (TextUtils.isEmpty(tagFilter)) {
                    task.run();
                    return true;
                }
                if (value != null) {
                    //有命中的
                    for (ShareExportViewModel.TagItem tagItem : value) {
                        // This is a plain substring test. With the filter "invoice;receipt", the
                        // tag "receipt" matches, and so does any tag whose text appears anywhere
                        // inside the filter.
                        if (tagFilter.contains(tagItem.text)) {
                            task.run();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void initLoadingView() {
        super.initLoadingView();
        // The export-specific tip replaces the default one. exportProviders later shows it while
        // waiting on the pending futures.
        mLoadingToastTip = ResourceUtil.getString(R.string.sk_exporting___);
    }

    /**
     * Retries the last upload record from the view model. It hands back null when there is no
     * record or an upload is already running. Otherwise it sets WAIT_START, builds a RetryCommand
     * from the record's product and local fid, binds the upload callbacks and starts the retry.
     * The command goes to the callback at once, before the retry finishes.
     */
    @Override
    protected void loadAssetRecord(ValueCallback2<AssetIncreaseTaskRecord> callback) {
        AssetIncreaseTaskRecord ctx = mViewModel.getIncreaseTaskRecord().getValue();
        if (ctx == null) {
            callback.onReceiveValue(null);
            return;
        }
        if (mViewModel.getUploadState().getValue() == ShareExportViewModel.AssetUploadState.UPLOADING) {
            callback.onReceiveValue(null);
            return;
        }
        mViewModel.getUploadState().setValue(ShareExportViewModel.AssetUploadState.WAIT_START);
        RetryCommand command = new RetryCommand(ctx.getProduct(), ctx.getLocalFid());
        RetryRecordCallback retryCallback = new RetryRecordCallback(this, command);
        // With onlySaveAsset set to true, the retry also sends progress and success or failure
        // notifications. The VIP and Word flags are false, so the clickable panel is not shown.
        bindUploadCallback(command, false, false, true);
        command.setRetryCallback(retryCallback);
        AssetIncreaseManager.getInstance().retryTask(command);
        callback.onReceiveValue(command);
    }

    @Override
    protected boolean isIncognitoMode() {
        // Privacy mode counts as incognito, so every incognito check in this handler also skips
        // asset saving in privacy mode.
        return super.isIncognitoMode() || mHandlerConfig.isPrivacyMode();
    }

    /**
     * Called from setHandlerConfig and needs mViewModel and mHandlerConfig set. Each call appends
     * the five after-save tasks again and subscribes a new observer to every live data.
     */
    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        mTrace.putDimension("privacy_mode", String.valueOf(mHandlerConfig.isPrivacyMode()));
        mRunAfterSaveAssetTasks.add(mDirectJumpAssetTask);
        mRunAfterSaveAssetTasks.add(mChangeNameTask);
        mRunAfterSaveAssetTasks.add(mModifyTagsTask);
        mRunAfterSaveAssetTasks.add(mOpenAssetDetailTask);
        mRunAfterSaveAssetTasks.add(mOpenAssetMoveTask);
        mViewModel.getFileName().observeForever(new ExportFileNameObserver(this));
        // Reset is posted to the UI thread whenever cloud drive is off, privacy mode is on, or the
        // panel is in an asset scene.
        if (!mViewModel.getCloudDriveEnabled().getValue() || mHandlerConfig.isPrivacyMode() || mViewModel.isAssetScene()) {
            ThreadManager.runOnUiThread(new ResetExportStateTask(this));
        }
        mViewModel.getExitLiveData().subscribe(new HandleWayObserver(this));
        mViewModel.getRetryLiveData().subscribe(s -> onAssetSaveFinished(this, s));
        mViewModel.getToastLiveData().subscribe(new DefaultShareCompleteObserver(this));
        mViewModel.getScanLiveData().subscribe(new AssetPageObserver(this));
        mViewModel.getCloseLiveData().subscribe(new HomepageJumpObserver(this));
        mViewModel.getDeleteLiveData().subscribe(new Observer<Object>() {
            @Override
            public void onChanged(Object s) {
                openAssetMovePageOrWait(DefaultShareExportHandler.this);
                ThreadManager.post(2, new AutosaveModifyStatRunnable(DefaultShareExportHandler.this));
            }
        });
        mViewModel.getRefreshLiveData().subscribe(new CyleRioFolderObserver(this));
        mViewModel.getClearLiveData().subscribe(new TableAddClickObserver(this));
    }

    /**
     * The order matters: the config is bound first, then the export manager and view model are
     * taken from it, and only then does observeViewModel read them.
     */
    public void setHandlerConfig(ShareExportRequestConfig config) {
        Logger2.checkNotNull(config);
        Logger2.checkNotNull(config.getParser());
        bindHandlerConfig(config);
        mExportManager = config.getBody();
        mViewModel = mHandlerConfig.getParser().getViewModel();
        observeViewModel();
    }

    /** The paper edit window's name for setHandlerConfig. */
    public void setRequestConfig(ShareExportRequestConfig config) {
        setHandlerConfig(config);
    }

    /** The sign window's name for setHandlerConfig. */
    public void setup(ShareExportRequestConfig config) {
        setHandlerConfig(config);
    }

    /** The sign window's name for showShareExportDialog. */
    public void show() {
        showShareExportDialog();
    }

    /**
     * Without a data source this reports no change. Otherwise the data source compares against the
     * current export file name for the given result type.
     */
    protected boolean hasDataChanged(IExportManager.ExportResultType exportResultType) {
        return mHandlerConfig.getDataSource() != null && mHandlerConfig.getDataSource().isDataModified(mExportFileName, exportResultType);
    }

    @Override
    protected void onHandleFinished(boolean success, HandleWay handleWay, boolean useDefaultDialog) {
        super.onHandleFinished(success, handleWay, useDefaultDialog);
        boolean abandoned = false;
        if (success) {
            if (mViewModel.getCloudAvailable().getValue()) {
                if (mExportType == null) {
                    ProDialog3 dialog3 = new ProDialog3(AppContextHolder.getContext(), false, false);
                    dialog3.setDialogTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_51488f44));
                    dialog3.setMessageText(ResourceUtil.getString(R.string.DefaultShareExportHandler_aaf145a1));
                    dialog3.setButtonTexts(ResourceUtil.getString(R.string.DefaultShareExportHandler_200be69d), ResourceUtil.getString(R.string.DefaultShareExportHandler_7b51b169));
                    dialog3.setOnClickListener(new CameraExportDialogListener(this));
                    dialog3.show();
                    abandoned = true;
                }
            }
        }
        if (!abandoned) {
            boolean isSaving = isSaveInProgress();
            boolean needSaveTags = shouldSaveTags(joinSelectedTags());
            if (needSaveTags && isSaving) {
                // When both a save and a tag save are pending, the tags are saved first and the
                // upload runs in their completion action.
                saveTagsAndRun(true, true, () -> tryUploadAsset(success, handleWay));
            } else if (isSaving) {
                tryUploadAsset(success, handleWay);
            } else if (needSaveTags) {
                saveTagsAndRun(true, true, new HandleFinishRunnable(this, success, handleWay, useDefaultDialog));
            } else {
                if (success) {
                    handleExportResult(handleWay, useDefaultDialog);
                } else {
                    // A failed handle with nothing pending clears the cached export files.
                    clearFileCache();
                }
            }
        }
        ThreadManager.post(2, new AutoSaveStateRunnable(this));
    }

    /**
     * 检测通用小程序开关
     */
    protected void updateMiniProgramTab() {
        try {
            String id = CMSService.getInstance().getParamConfig("cms_camera_share_miniprogram_enable_tab", "");
            List<IExportManager.ExportResultType> list = mHandlerConfig.getParser().getAvailableResults();
            if (!mHandlerConfig.isPrivacyMode() && !TextUtils.isEmpty(id) && id.contains(mBizName + ";")) {
                list.remove(IExportManager.ExportResultType.SHARE_WX);
                if (!list.contains(IExportManager.ExportResultType.SHARE_MINIPROGRAM)) {
                    list.add(0, IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                }
            } else {
                list.remove(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                if (!list.contains(IExportManager.ExportResultType.SHARE_WX)) {
                    list.add(0, IExportManager.ExportResultType.SHARE_WX);
                }
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onFinish() {
        VisualResultStats.reportChangeNameClick(mBizName, mHandlerConfig.getHeaders());
    }

    @Override
    public void onFilesReady(String[] fileNames, ExportCallback.ExportParams exportResult) {
        reportExportStart();
        reportUsage(mExportType.first);
        mTrace.endShareExport(true, 0, "");
        // For cloud-drive exports only the loading view is hidden, with no toast, guide or
        // preview.
        if (mExportType.second == IExportManager.ExportType.CLOUD_DRIVE) {
            dismissLoading();
            return;
        }
        if (mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF
                || mExportType.first == IExportManager.ExportResultType.SHARE_PDF) {
            bindCurrentAsset();
            if (exportResult != null) {
                reportPdfFinalSize((int) exportResult.fileSize);
            }
        }
        // Marks the content as saved to cloud only for file exports, not for print, copy text or
        // share channels, and only when the cloud check box is on.
        if (mExportType.first != IExportManager.ExportResultType.PRINT
                && mExportType.first != IExportManager.ExportResultType.COPY_TEXT
                && !ExportShareChannels.isShareChannel(mExportType.first)
                && mViewModel.getCloudCheck().getValue()) {
            mHasSaveToCloud = true;
        }
        // A long image opens in the preview page using the first returned path. The loading view
        // is dismissed here because the method returns before the common dismissal at the end.
        if (mExportType.first == IExportManager.ExportResultType.LONG_JPEG
                && fileNames != null
                && fileNames.length > 0 && !TextUtils.isEmpty(fileNames[0])) {
            final String path = fileNames[0];
            LongImagePreviewContext context = new LongImagePreviewContext();
            context.setPageId(path);
            context.setFileName(mExportFileName);
            context.setSubtitle("asset_combine_pic");
            context.setEntry(mEntry);
            context.setBtnType(LongImagePreviewContext.BtnType.LOCAL);
            context.setPageEntry("share_table");
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LONG_IMAGE_PREVIEW, 0, 1, context);
            dismissLoading();
            return;
        } else if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK
                && fileNames != null && fileNames.length > 0) {
            final String path = fileNames[0];
            sendShareLinkTask(path, exportResult);
            return;
        }

        // For a non-VIP JPEG export, the image-to-PDF guide is tried first, and the Word form
        // guide is tried only if the first one was not shown. A missing last-shown time reads as
        // 0, which always counts as elapsed.
        if (mExportType.first == IExportManager.ExportResultType.JPEG && !ScanMemberManager.getInstance().isVip()) {
            ExportPayGuideConfig.ExportPayGuideConfigFeatureItem img2pdfGuideConfig = findPayGuideFeatureItem(ExportPayGuideConfig.Feature.Img2Pdf);
            if (!tryShowPayGuide(img2pdfGuideConfig, SharedPrefs.getLongIn(AppContextHolder.getContext(), "ShareExportConstants", "guide_img_to_pdf_showtime", 0L), new GuideToPdfTask(this))) {
                ExportPayGuideConfig.ExportPayGuideConfigFeatureItem img2Word = findPayGuideFeatureItem(ExportPayGuideConfig.Feature.Img2Wordform);
                tryShowPayGuide(img2Word, SharedPrefs.getLongIn(AppContextHolder.getContext(), "ShareExportConstants", "guide_img_to_wordform_showtime", 0L), new WordGuideDialogRunnable(this));
            }
        }
        if (mExportType.first == IExportManager.ExportResultType.PDF
                || mExportType.first == IExportManager.ExportResultType.PDF_TEXT
                || mExportType.first == IExportManager.ExportResultType.JPEG
                || mExportType.first == IExportManager.ExportResultType.WORD
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM_GUIDE
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT2
                || mExportType.first == IExportManager.ExportResultType.SHARE_WORD
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_WORD
                || mExportType.first == IExportManager.ExportResultType.EXCEL
                || mExportType.first == IExportManager.ExportResultType.EXCEL_FORM
                || mExportType.first == IExportManager.ExportResultType.EXCEL_FORM_DIRECT
                || mExportType.first == IExportManager.ExportResultType.EXCEL_FILE_DIRECT
                || mExportType.first == IExportManager.ExportResultType.SHARE_EXCEL
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || mExportType.first == IExportManager.ExportResultType.SHARE_PDF
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF
                || ExportShareChannels.isShareChannel(mExportType.first)) {
            AppCommentManager2.getInstance().onSceneTriggered("camera_shareexport");
        }
        if (ExportShareChannels.isShareChannel(mExportType.first)) {
            // The files of a share channel are ready and handed to it: the share succeeded.
            onShareSuccess(mHandlerConfig.getParser());
        }
        // Only download types and STANDARD_PDF get the save-path dialog, and it does nothing when
        // there are no paths.
        if (mExportType.first == IExportManager.ExportResultType.DOWNLOAD_WORD
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF
                || mExportType.first == IExportManager.ExportResultType.STANDARD_PDF) {
            showDownloadToast(mBizName, fileNames, mHandlerConfig.getHeaders());
        }
        if (exportResult != null) {
            // For gallery results, the plain guide dialog is used when cloud is available, privacy
            // mode is on, or image sharing is off for this biz. Otherwise the image share flow
            // starts.
            if (exportResult.openDialog == ExportCallback.OpenDialog.GALLERY) {
                if (mViewModel.getCloudAvailable().getValue() == Boolean.TRUE ||
                        mHandlerConfig.isPrivacyMode() ||
                        !ShareLinkConfig.isEnableImageShare(mBizName)) {
                    showGuideDialog(mBizName, fileNames, mHandlerConfig.getHeaders(), null);
                } else {
                    ShareParams shareParams = new ShareParams();
                    shareParams.bizName = mBizName;
                    shareParams.parentFid = mViewModel.getFileName().getValue();
                    shareParams.title = mViewModel.getExportPath().getValue();
                    shareParams.exportFormat = "image";
                    shareParams.source = "img";
                    try {
                        shareParams.entryPoint = mHandlerConfig.getHeaders().get("entry");
                    } catch (Exception ignore) {
                    }
                    shareParams.assetLiveData = mViewModel.getSelectedAsset();
                    shareParams.selectedLabels = mViewModel.getCustomTags().getValue();
                    AssetIncreaseTaskRecord record = mViewModel.getIncreaseTaskRecord().getValue();
                    if (record != null && record.getPicList() != null) {
                        shareParams.picList = record.getPicList();
                    }
                    shareParams.imageUrls = mHandlerConfig.getDataSource().getPageData().getImageUrls();
                    AssetItem item = mViewModel.getSelectedAsset().getValue();
                    // When the asset has no server fid yet, the share params are also posted to
                    // the upload handler live data before the share flow starts.
                    if (item == null || TextUtils.isEmpty(item.getFid())) {
                        mViewModel.getUploadHandler().postValue(shareParams);
                    }
                    startShareFlow(shareParams);

                }
            }
            // Auto-save adds only the first exported file to the asset store, with the export's
            // file name stored as the file type.
            if (exportResult.isAutoSave && exportResult.filePaths != null && exportResult.filePaths.length > 0) {
                TaskFile pagetFile = new TaskFile();
                pagetFile.filePath = exportResult.filePaths[0];
                pagetFile.fileType = exportResult.fileName;
                addFileToAsset(pagetFile, null);
            }
        }

        // This is the same as exportResult being non-null and either successful or set not to show
        // a dialog. A null result or a failed result that shows a dialog waits out the minimum
        // delay and then shows the result toast.
        if ((exportResult != null && exportResult.isSuccess) || (exportResult != null && !exportResult.isShowDialog)) {
            dismissLoading();
        } else {
            runAfterMinimumDelay(mExportStartTime, new ExportResultToastTask(this));
        }
    }

    @Override
    public void onResult(boolean sync, boolean selectAll, Pair<IExportManager.ExportResultType, IExportManager.ExportType> type) {
        CamExportLog.logDebug("ShareExportHandler", "onShareExport");
        mStatInfo.startTime = 0;
        mStatInfo.fileName = null;
        mStatInfo.exportType = null;
        mStatInfo.errCode = 0;
        mStatInfo.errMsg = null;
        IExportManager.ExportResultType exportResultType = type.first;
        clearPaidFeatureFlag(exportResultType);

        if (exportResultType == IExportManager.ExportResultType.WORD_FORM
                || exportResultType == IExportManager.ExportResultType.WORD_FORM_DIRECT
                || exportResultType == IExportManager.ExportResultType.WORD_FORM_DIRECT2
                || exportResultType == IExportManager.ExportResultType.WORD
                || exportResultType == IExportManager.ExportResultType.EXCEL
                || exportResultType == IExportManager.ExportResultType.EXCEL_FORM
                || exportResultType == IExportManager.ExportResultType.EXCEL_FORM_DIRECT
                || exportResultType == IExportManager.ExportResultType.DOWNLOAD_WORD
                || exportResultType == IExportManager.ExportResultType.SHARE_WORD
                || exportResultType == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || exportResultType == IExportManager.ExportResultType.SHARE_EXCEL) {
            // Example: a 501-page document exported to Excel shows the limit toast with 500 and
            // returns before mExportType is updated, so the earlier choice stays in place.
            if (mHandlerConfig.getDataSource() != null && mHandlerConfig.getDataSource().getCount() > 500) {
                dismissLoading();
                ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.DefaultShareExportHandler_f8c922b8), 500), 1);
                return;
            }
        }

        mAutoSave2Cloud = sync;
        mPageSelectAll = selectAll;
        mExportType = type;

        if (mHandlerConfig.getDataSource() != null) {
            mHandlerConfig.getDataSource().setKeepRecord(selectAll);
        }
        mStatInfo.exportType = type.first;
        // runExport reads mExportType, which is why it is assigned just above.
        // ExportResultTipRunnable runs only when the pay check lets the export go ahead.
        runExport(exportResultType, new ExportResultTipRunnable(this));
        saveExportDim();
    }

    /**
     * 是否应该使用云上传
     */
    protected boolean shouldUploadForExport(IExportManager.ExportResultType exportResultType, IExportManager.ExportType exportType) {
        if (exportType == IExportManager.ExportType.CLOUD_DRIVE) {
            return false;
        }
        return true;
    }

    /**
     * When there is no asset flow (cloud available, privacy mode, no auto-save or incognito), only
     * the local name and the view model change. Otherwise the asset is renamed: a local-only asset
     * is updated in the repository, an uploaded asset is renamed on the server, and with no asset
     * yet the name is parked for mChangeNameTask.
     */
    protected void applyNewFileName(String newFileName) {
        if (mViewModel.getCloudAvailable().getValue() || mHandlerConfig.isPrivacyMode() || !mHandlerConfig.isAutoSaveAsset() || isIncognitoMode()) {
            mExportFileName = newFileName;
            mViewModel.getFileName().postValue(newFileName);
        } else {
            //名称重定义前先loading
            runLoadingDelayed(ResourceUtil.getString(R.string.DefaultShareExportHandler_3eab72f5), 60 * 1000);
            AssetItem item = mViewModel.getSelectedAsset().getValue();
            if (item != null) {
                // An asset that has a local fid but no server fid is renamed through
                // AssetRepository keyed by its local fid, with no server call.
                if (TextUtils.isEmpty(item.getFid()) && !TextUtils.isEmpty(item.getLocalFid())) {
                    AssetRepository.INSTANCE.updateFidField(item.getLocalFid(), newFileName);
                    dismissLoading();
                    return;
                }
                JSONObject reqData = new JSONObject();
                reqData.put("fid", item.getFid());
                reqData.put("fileName", newFileName);
                // RenameExportCallback receives both the new name and the item, so the result can
                // be tied to the asset that was renamed.
                ModAssetInfoApi.modifyAssetInfo(reqData, new RenameExportCallback(this, newFileName, item));
            } else {
                mViewModel.getErrorMessage().postValue(newFileName);
            }
        }
    }

    @Override
    public void onMessage(boolean record, String recordName) {
        // Only a true record flag applies recordName as the new file name.
        if (record) {
            applyNewFileName(recordName);
        }
    }

    @Override
    public void onError(int errCode, String msg) {
        CamExportLog.logDebug("ShareExportHandler", "onError : " + errCode + " " + msg);
        dismissLoading();
        if (mExportType.first == IExportManager.ExportResultType.PC) {
            if (errCode == 32003) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_7f2e2a0b), 1);
            } else if (errCode != 107) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_bcd7f43a), 1);
            }
        } else if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK) {
            if (errCode != 107) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_43cecebe), 1);
            }
        } else if (mExportType.first == IExportManager.ExportResultType.STANDARD_PDF_BIND ||
                mExportType.first == IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
            //绑定类导出不弹出错误提示
        } else if (errCode == 110) {
            if (mExportType.first == IExportManager.ExportResultType.COPY_TEXT) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_9c23d2cf), 1);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_8602ddcc), 1);
            }
        } else if (errCode == 111) {
        } else if (errCode == 113) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_1e8f28f2), false, 1);
        } else if (!ExportShareChannels.isShareChannel(mExportType.first)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_0041e7aa), 1);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_7f5b1432), 1);
        }
        int errCode1 = 200000 + errCode;
        reportExportError(errCode1, msg);
        mTrace.endShareExport(false, errCode1, msg);
    }

    /**
     * The reporter runs on the background pool with the original page URLs and the page count.
     */
    protected void reportExportError(int errCode, String msg) {
        mStatInfo.errCode = errCode;
        mStatInfo.errMsg = msg;
        List<String> urls = mHandlerConfig.getDataSource().getPageData().getOriginUrls();
        int pageNum = mHandlerConfig.getDataSource().getPageData().pageCount;
        ThreadManager.execute(new ShareExportReporter(mStatInfo, urls, false, pageNum));
    }

    /**
     * Size of the exported PDF (ExportParams.fileSize), once its files are ready; the asset handler
     * closes its PDF export trace spans with it. Nothing by default.
     */
    protected void reportPdfFinalSize(int finalSize) {
    }

    /**
     * Reports the same data as reportExportStart's error counterpart, but with the start flag set
     * to true.
     */
    protected void reportExportStart() {
        List<String> urls = mHandlerConfig.getDataSource().getPageData().getOriginUrls();
        int pageNum = mHandlerConfig.getDataSource().getPageData().pageCount;
        ThreadManager.execute(new ShareExportReporter(mStatInfo, urls, true, pageNum));
    }


    /**
     * Needs a data source and an mExportType from onResult. SAVE_ASSET and cloud-only PDF exports
     * skip dispatchExport. In every case, handleExportCompletion runs once the data source's
     * pending futures finish, on the main-thread executor, or is posted to thread 2 when there are
     * none.
     */
    public void startExport() {
        if (mHandlerConfig.getDataSource() == null) {
            return;
        }
        mExportStartTime = System.currentTimeMillis();
        mStatInfo.startTime = mExportStartTime;
        mStatInfo.fileName = mExportFileName;
        mTrace.putDimension("filename", mExportFileName);

        // The explicit null check still guards the return, whatever checkNotNull does with a null
        // value.
        Logger2.checkNotNull(mExportManager);
        if (mExportManager == null) {
            return;
        }
        mTrace.recordShareExportType(mExportType.first);

        ListenableFuture<?> listListenableFuture = null;
        List<ListenableFuture<Object>> futures = ((ShareExportDataSource) mHandlerConfig.getDataSource()).getPendingFutures();
        if (futures != null && !futures.isEmpty()) {
            CamExportLog.logDebug("ShareExportHandler", "onShareExport futures size : " + futures);
            listListenableFuture = Futures.allAsList(futures);
        }
        // Example: a PDF export with the SVIP export switch on gives 1, and with manual save it
        // becomes cloud-only. Any other result type gives 0.
        int pdfSvipCmsEnable = (mExportType.first == IExportManager.ExportResultType.PDF) ? (PDFExportPreviewPresenter.isSvipExportTurnOn() ? 1 : 0) : 0;
        int saveAsset = mExportType.first == IExportManager.ExportResultType.SAVE_ASSET ? 1 : 0;
        //仅云端保存时不走本地导出
        boolean onlySaveCloud = (pdfSvipCmsEnable == 1 && mHandlerConfig.isManualSave())
                || mExportType.first == IExportManager.ExportResultType.ORIGIN_PIC_PDF;
        if (!onlySaveCloud && saveAsset == 0) {
            mExportManager.dispatchExport((ListenableFuture) listListenableFuture, mExportType.first, mExportType.second, mExportFileName, shouldUploadForExport(mExportType.first, mExportType.second), new DefaultExportContext(mHandlerConfig.getDataSource()), this, new WeakReference<>(this));
        }
        if (listListenableFuture != null) {
            // Futures.allAsList completes when every future succeeds or any one fails, and the
            // listener runs in either case.
            listListenableFuture.addListener(() -> handleExportCompletion(onlySaveCloud), MainThreadExecutor.getInstance());
        } else {
            boolean finalOnlySaveCloud = onlySaveCloud;
            ThreadManager.post(2, () -> handleExportCompletion(finalOnlySaveCloud));
        }
    }

    /**
     * When the flag is set, it builds the PDF preview request from the page images and the current
     * asset, attaches share params where sharing is allowed, and opens the preview. The later
     * steps run either way: auto-save when privacy mode and auto-save-asset are both off, and
     * loading dismissal for SAVE_ASSET.
     */
    private void handleExportCompletion(boolean dontRecursivelySave) {
        if (dontRecursivelySave) {
            List<String> imageUrls = mHandlerConfig.getDataSource().getPageData().getImageUrls();
            AssetIncreaseTaskRecord record = mViewModel.getIncreaseTaskRecord().getValue();
            AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
            String parentId = assetItem != null ? assetItem.getFid() : null;
            String subtitle = record != null ? record.getLocalFid() : null;
            ExportRequest request = new ExportRequest(mExportFileName);
            request.setCloudSync(mHandlerConfig.isPrivacyMode());
            request.addTags(imageUrls);
            request.setCallbackRef(new WeakReference<>(this));
            request.setShareHandlerRef(new WeakReference<>((ShareExporter) mExportManager));
            request.setSourceId("");
            // The export path carries the image count as text, so five page images give "5".
            request.setExportPath(imageUrls.size() + "");
            request.setBiz(mBizName);
            request.setSettingConfig(mPDFSettingConfig);
            request.setSettingListener(new PdfSettingListener(this));
            // Splitting is allowed only for the two cloud-drive export types and never in privacy
            // mode.
            request.setSplitEnabled((mExportType.second == IExportManager.ExportType.CLOUD_DRIVE || mExportType.second == IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE) && !mHandlerConfig.isPrivacyMode());
            request.setAutoSave(mGuideToPdfWater);
            request.putConfig(RenneToKeys.ENTRY, mEntry);
            request.setTitle(mHandlerConfig.sourceTag);
            request.setForceReload(true);
            request.setSubtitle(subtitle);
            request.setTag(parentId);
            request.setShareTarget(new PdfExportTracer(ShareExportTrace.currentTraceId, "camera_shareexport_trace", "shareExport"));
            // Share params are attached only when cloud is unavailable, privacy mode is off, and
            // PDF sharing is on for this biz. Otherwise the branch is left empty on purpose.
            if (mViewModel.getCloudAvailable().getValue() == Boolean.TRUE || mHandlerConfig.isPrivacyMode() || !ShareLinkConfig.isEnablePdfShare(mBizName)) {
                //云端和隐私模式不出现
            } else {
                //设置shareHandlerConfig
                ShareParams shareParams = new ShareParams();
                shareParams.bizName = mBizName;
                shareParams.parentFid = mViewModel.getFileName().getValue();
                shareParams.exportFormat = "pdf";
                shareParams.selectedLabels = mViewModel.getCustomTags().getValue();
                shareParams.assetLiveData = mViewModel.getSelectedAsset();
                shareParams.shareLiveData = mViewModel.getUploadHandler();
                shareParams.source = "pdf";
                shareParams.imageUrls = imageUrls;
                try {
                    shareParams.entryPoint = mHandlerConfig.getHeaders().get("entry");
                } catch (Exception ignore) {
                }
                AssetIncreaseTaskRecord ctx = mViewModel.getIncreaseTaskRecord().getValue();
                if (ctx != null && ctx.getPicList() != null) {
                    shareParams.picList = ctx.getPicList();
                }
                request.setShareHandler(shareParams);
            }
            onExportFileCount(imageUrls.size());
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_PDF_EXPORT_PREVIEW, 0, 0, request);
            dismissLoading();
            // Cleared after the request is sent so the next PDF export is not auto-saved.
            mGuideToPdfWater = false;
        }
        if (!mHandlerConfig.isPrivacyMode() && !mHandlerConfig.isAutoSaveAsset()) {
            addAssetIfNeeded(mHandlerConfig.getDataSource().getUploadRecord(), mExportType.first, false);
        }

        if (mExportType.first == IExportManager.ExportResultType.SAVE_ASSET) {
            dismissLoading();
        }
    }

    protected void onExportFileCount(int count) {
    }

    /**
     * 尝试自动保存文件，返回是否成功触发自动保存
     */
    public boolean addAssetIfNeeded(AssetIncreaseTaskRecord record, IExportManager.ExportResultType exportResultType, boolean forceAddRecord) {
        if (isIncognitoMode()) {
            CamExportLog.logInfo("add_asset", "not add asset ");
            return false;
        }
        boolean onlySaveAsset = false;
        boolean saveForVip = false;
        // For screen_recorder every PDF counts as a VIP save. For other biz names this holds only
        // while the SVIP PDF export switch is off.
        if ("screen_recorder".equals(mBizName)) {
            saveForVip = exportResultType == IExportManager.ExportResultType.PDF;
        } else {
            saveForVip = exportResultType == IExportManager.ExportResultType.PDF
                    && !PDFExportPreviewPresenter.isSvipExportTurnOn();
        }
        onlySaveAsset = exportResultType == IExportManager.ExportResultType.SAVE_ASSET;
        boolean saveAsWord = exportResultType == IExportManager.ExportResultType.WORD
                || exportResultType == IExportManager.ExportResultType.EXCEL
                || exportResultType == IExportManager.ExportResultType.EXCEL_FORM
                || exportResultType == IExportManager.ExportResultType.EXCEL_FORM_DIRECT;
        boolean dataHasModified = hasDataChanged(IExportManager.ExportResultType.SAVE_ASSET);
        CamExportLog.logInfo("add_asset", "onlySaveAsset: " + onlySaveAsset + " dataHasModified:" + dataHasModified);
        if (record == null || record.getPicList() == null || record.getPicList().isEmpty() || !dataHasModified) {
            CamExportLog.logInfo("add_asset", "pic_size empty or dataHasModified " + dataHasModified);
            if (onlySaveAsset) {
                ExportRecord previousSave = null;
                if (mHandlerConfig.getDataSource() != null) {
                    ShareRecordKey recordKey = ShareRecordKey.of(mHandlerConfig.getDataSource().getExportParams(), mExportFileName);
                    previousSave = ShareExportRecorder.getInstance().getAssetRecord(recordKey);
                }
                if (previousSave != null) {
                    AssetSaveHelper.Params saveParams = new AssetSaveHelper.Params();
                    saveParams.setFid(previousSave.getFileId());
                    saveParams.setParentId(previousSave.getParentId());
                    saveParams.setFileName(previousSave.getFileName());
                    saveParams.setEntry("share");
                    saveParams.setSource(ExportSourceFactory.fromBizName(mBizName));
                    saveParams.setOpenAfterSave(false);
                    saveParams.setShowToast(false);
                    saveParams.setShowDialog(false);
                    saveParams.setAlreadySaved(true);
                    saveParams.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                    AssetSaveHelper.save(saveParams);
                }
            }
            // Reaching this point with modified data means the record or its picture list was
            // missing, so the upload is marked as failed.
            if (dataHasModified) {
                mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
            }
            return false;
        }
        mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.WAIT_START);
        if (onlySaveAsset) {
            CamExportLog.logInfo("add_asset", "show asset save loading");
            showSaveLoading(false);
        }
        // The meeting folder is used only when the caller forces it, the parser asks for a forced
        // refresh, and no export is running. A cached folder id is used directly, and otherwise
        // the folder is queried first.
        if (forceAddRecord && mHandlerConfig.getParser().isForceRefresh() && !mHandlerConfig.getParser().isExporting()) {
            CamExportLog.logInfo("add_asset", "force update parent ");
            //保存到meeting目录下
            String parentId = QueryFixFolderApi.INSTANCE.meetingFid();
            if (!TextUtils.isEmpty(parentId)) {
                record.setParentId(parentId);
                addAssetUploadTask(record, saveForVip, saveAsWord, onlySaveAsset);
            } else {
                QueryFixFolderApi.INSTANCE.queryFolder("meeting", new ParentIdCallback(this, record, saveForVip, saveAsWord, onlySaveAsset));
            }
        } else {
            addAssetUploadTask(record, saveForVip, saveAsWord, onlySaveAsset);
        }
        return true;
    }

    /**
     * Keeps any callback the record already has, so the flags of the first binding stay in effect
     * for that record. The callback detaches itself and mAssetUploadRequestListener on both
     * success and failure. Progress reporting is added only for asset-only saves.
     */
    private void bindUploadCallback(AssetIncreaseTaskRecord record, boolean saveForVip, boolean saveAsWord, boolean onlySaveAsset) {
        if (record.getUploadCallBack() == null) {
            record.setUploadCallBack(mAssetUploadRequestListener = new RequestCallBack<AssetItem>() {
                @Override
                public void onSuccess(AssetItem data) {
                    mAssetUploadRequestListener = null;
                    record.setUploadCallBack(null);

                    // A folder binding that was requested before the upload finished is done once
                    // here with the new fid.
                    if (mWaitUpdateAsset && data != null) {
                        mWaitUpdateAsset = false;
                        bindAssetToFolder(data.getFid());
                    }

                    if (data != null) {
                        data.setParentId(record.getParentId());
                    }
                    if (saveForVip || saveAsWord) {
                        JSApiDocumentHandler.showClickablePanel("已为您加密上传文档助手/最近扫描",
                                "去查看",
                                FlutterUrlBuilder.buildHomeUrl("export_preview"),
                                "export_preview",
                                10000);
                    }
                    if (onlySaveAsset && data != null) {
                        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_ASSET_UPLOAD_SUCCESS, 0, 0, new StatParams(data.getTaskId(), data.getFid(), data.getFileName(), record.getProduct()));
                    } else if (onlySaveAsset) {
                        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_ASSET_UPLOAD_FAIL, 0, 0, null);
                    }
                    // The uploaded asset is recorded under the export params and the current file
                    // name, which lets a later SAVE_ASSET with unchanged data reuse it in
                    // addAssetIfNeeded.
                    if (mHandlerConfig.getDataSource() != null) {
                        ShareRecordKey recordKey = ShareRecordKey.of(mHandlerConfig.getDataSource().getExportParams(), mExportFileName);
                        ShareExportRecorder.getInstance().recordAsset(recordKey, data);
                    }
                    CamExportLog.logDebug("ShareExportHandler", "add asset onSuccess: " + mExportFileName);
                    mViewModel.getSelectedAsset().postValue(data);
                    // Only a whole upload counts as SUCCESS. A partial or null result ends as
                    // FAIL.
                    if (data != null && data.isWholeUpload()) {
                        mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.SUCCESS);
                    } else {
                        mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    mAssetUploadRequestListener = null;
                    record.setUploadCallBack(null);
                    if (onlySaveAsset) {
                        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_ASSET_UPLOAD_FAIL, 0, 0, null);
                    }
                    CamExportLog.logDebug("ShareExportHandler", "add asset onFailed: " + mExportFileName + " " + code + "  " + msg);
                    // A failure emits on the close live data, which observeViewModel routes to
                    // HomepageJumpObserver.
                    mViewModel.getCloseLiveData().emit(null);
                    mViewModel.getUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                }
            });
        }
        if (onlySaveAsset) {
            //进度上传
            record.setProgressData(new ValueCallback2() {
                @Override
                public void onReceiveValue(Object value) {
                    ProgressData data = (ProgressData) value;
                    if (data != null) {
                        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_ASSET_UPLOAD_PROGRESS, 0, 0, new IntPair(data.getUploadSize(), data.getTotal()));
                        // The listener removes itself once the uploaded size reaches the total,
                        // for example 10 of 10.
                        if (data.getUploadSize() == data.getTotal()) {
                            record.setProgressData(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * The callback is bound before the record reaches AssetIncreaseManager so no result can arrive
     * without a handler. The file name is read from the view model at this moment, and setValue
     * requires the main thread.
     */
    private void addAssetUploadTask(AssetIncreaseTaskRecord record, boolean saveForVip, boolean saveAsWord, boolean onlySaveAsset) {
        bindUploadCallback(record, saveForVip, saveAsWord, onlySaveAsset);
        CamExportLog.logDebug("ShareExportHandler", "add asset : " + mViewModel.getFileName().getValue());
        record.setFileName(mViewModel.getFileName().getValue());
        mViewModel.getIncreaseTaskRecord().setValue(record);
        mViewModel.getUploadState().setValue(ShareExportViewModel.AssetUploadState.UPLOADING);
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
    }

    /**
     * 显示资产保存loading
     */
    protected void showSaveLoading(boolean long_pic) {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_ASSET_SAVE_LOADING, 0, 0, long_pic ? "location_center" : "location_bottom");
    }

    @Override
    public void onCancel2() {

    }

    @Override
    public void runExport(IExportManager.ExportResultType result, Runnable runnable) {
        Logger2.checkNotNull(runnable);
        mTrace.startRightCheck();
        String pageType = null;
        if (mExportType.first == IExportManager.ExportResultType.PC) {
            if (result == IExportManager.ExportResultType.PDF) {
                pageType = "camera_sendpc_pdf";
            } else if (result == IExportManager.ExportResultType.WORD) {
                pageType = "camera_sendpc_word";
            } else if (result == IExportManager.ExportResultType.EXCEL) {
                pageType = "camera_sendpc_excel";
            } else {
                pageType = "";
            }
        } else if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK) {
            pageType = ExportSvipPayManager.getWebLinkPage(result);
        }
        ExportSvipPayRequest.ExportSvipPayRequestBuilder builder = new ExportSvipPayRequest.ExportSvipPayRequestBuilder(new ExportingStateCallback(this), new SvipPayResultCallback(this, runnable));
        builder.setRequestId(mBizName);
        builder.setScene(mHandlerConfig.sourceTag);
        builder.setExportResultType(result);
        // Passing null compares the data regardless of result type, and a change turns on auto
        // pay.
        builder.setAutoPay(hasDataChanged(null));
        builder.setIds(mConsumeActions);
        builder.setExtras(mHandlerConfig == null ? null : mHandlerConfig.getParams());
        builder.setShowDialog(mFreeShare);
        builder.setPageSource(mSharePageType);
        builder.setPageType(pageType);
        builder.setSource(ExportSvipPayManager.resolveCategory(mBizName, null));
        builder.setResultCallback(new AutoNameResultCallback());
        ExportSvipPayRequest request = builder.build();
        mSvipPayManager.checkExport(request);

    }

    protected void postShareTableStat(boolean openShareTable) {
        ThreadManager.execute(new ShareTableStatRunnable(this, openShareTable));
    }

    protected void saveExportDim() {
        ThreadManager.post(2, new SaveExportDimRunnable(this));
    }

    /**
     * Runs the action at once when cloud is available, privacy mode is on, or the name was already
     * changed, resetting the auto-name state to 0. When auto-naming or the tag view is on, it
     * first waits for the data source's pending futures with a loading view. Otherwise it runs the
     * action at once.
     */
    public void checkBeforeExport(Runnable actionAfterCheck) {
        Logger2.checkNotNull(actionAfterCheck);
        if (mViewModel.getCloudAvailable().getValue() || mHandlerConfig.isPrivacyMode() || mHasChangdFileName) {
            VisualResultStats.autoNameState = 0;
            actionAfterCheck.run();
            return;
        }
        if (isAutoNameEnabled() || isTagViewEnabled()) {
            exportProviders(mLoadingToastTip);
            DefaultShareExportRunnable runnable = new DefaultShareExportRunnable(this, actionAfterCheck);
            final MainThreadExecutor mainThreadExecutor = MainThreadExecutor.getInstance();
            mTrace.startDataPrepare();
            final long showDialogTime = System.currentTimeMillis();
            ListenableFuture<?> listenableFuture = null;
            List<ListenableFuture<Object>> futures = ((ShareExportDataSource) mHandlerConfig.getDataSource()).getPendingFutures();
            if (futures != null && !futures.isEmpty()) {
                listenableFuture = Futures.allAsList(futures);
            }
            // A future that is already done skips the listener, so data preparation ends here.
            // Otherwise TraceFinishRunnable receives the start time and ends it when the futures
            // finish.
            if (listenableFuture != null && !listenableFuture.isDone()) {
                listenableFuture.addListener(new TraceFinishRunnable(this, showDialogTime, runnable),
                        mainThreadExecutor);
            } else {
                mTrace.endDataPrepare();
                runnable.run();
            }
        } else {
            actionAfterCheck.run();
        }
    }

    public void showShareExportDialog() {
        // The trace session starts before the login check, so the whole opening flow falls inside
        // one session.
        CamExportLog.logDebug("ShareExportHandler", "showShareExportDialog");
        mTrace.beginSession(false);
        checkLogin(new ExportWayRunnable(this));
    }

    protected void showShareExportDialogInner(ShareExportConfig config) {
        CamExportLog.logDebug("ShareExportHandler", "showShareExportDialogInner");
        checkBeforeExport(() -> {
            showExportDialog(DefaultShareExportHandler.this, config);
        });
    }

    /**
     * Tries auto-save with a forced record and records a plain share export only when nothing was
     * saved outside an asset scene. It then fills in the cover, trims the format list and
     * synchronously asks for the panel to be shown, followed by the shown hooks.
     */
    private void prepareExportDialog(ShareExportConfig config) {
        if (!addAssetIfNeeded(mHandlerConfig.getDataSource().getUploadRecord(), null, true) && !mViewModel.isAssetScene()) {
            recordShareExport(mHandlerConfig.getDataSource().getExportParams());
        }
        NamedItem coverPath = mHandlerConfig.getDataSource().getCoverPath();
        if (coverPath != null) {
            mViewModel.getCoverPath().setValue(coverPath.getCoverPath());
            mViewModel.getCoverThumbPath().setValue(coverPath.getThumbPath());
            mViewModel.getExportPath().setValue(coverPath.getExportPath());
        }
        mViewModel.getPageCount().setValue(mHandlerConfig.getDataSource().getCount());
        // Example: 31 pages with the legacy option on turn it off and remove PART_EXPORT. Thirty
        // pages or fewer keep both.
        if (mHandlerConfig.getDataSource().getCount() > 30 && config.isLegacyEnabled()) {
            config.setLegacyEnabled(false);
            config.getAvailableResults().remove(IExportManager.ExportResultType.PART_EXPORT);
        }
        // SAVE_ASSET is never offered in this panel, and a page count of 0 or 1 also removes
        // LONG_JPEG.
        config.getAvailableResults().remove(IExportManager.ExportResultType.SAVE_ASSET);
        if (mViewModel.getPageCount().getValue() <= 1) {
            config.getAvailableResults().remove(IExportManager.ExportResultType.LONG_JPEG);
        }
        beforeShowExportPanel();
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SHOW_SHARE_EXPORT_PANEL, 0, 0, new Object[]{config, this});
        onWindowShown();
        onExportWindowOpened();
        // The auto-save stat names the meeting record folder because forced refresh is the same
        // condition under which addAssetIfNeeded saves there.
        if (mHandlerConfig.getParser().isForceRefresh() || mHandlerConfig.getParser().isExporting()) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    String bizName = mBizName;
                    String entry = mEntry;
                    Map<String, String> params = VisualResultStats.buildStatParams(bizName, null, null);
                    params.put("save_location", "meeting_record");
                    params.put("entry", entry);
                    StatAgent.onEvent(StatEvent.create("quark_scan_king", "share_export_autosave_show",
                            SpmUtils.buildSpm("visual", "scan_king", "share_export_autosave", "show")), params);
                }
            });
        }
    }

    protected void beforeShowExportPanel() {
    }

    /** Hook: the share export panel is showing (sent synchronously above). */
    public void onWindowShown() {
    }

    /** Hook: the share export panel window was opened. */
    protected void onExportWindowOpened() {
    }

    /** Hook: the user chose an export in the panel. */
    protected void onExportClick() {
    }

    /** Hook: a pre-export finished before the panel was shown. */
    protected void onPreExportDone() {
    }

    /** Whether the panel offers page selection. */
    public boolean isShowPageSelect() {
        return false;
    }

    /** Whether the result page is shown after an export of this type; yes by default. */
    protected boolean isResultPageNeeded(IExportManager.ExportResultType resultType, IExportManager.ExportType exportType) {
        return true;
    }

    /**
     * Drops the SAVE_ASSET record kept under the old name and, when an asset is given, records it
     * under the new name. Example: renaming "A" to "B" removes A's record and stores the asset
     * under B.
     */
    protected void recordSaveAsset(String recordName, String fileName, AssetItem assetItem) {
        ShareRecordKey recordKey = ShareRecordKey.of(mHandlerConfig.getDataSource().getExportParams(), recordName);
        ShareExportRecorder.getInstance().removeRecord(recordKey, IExportManager.ExportResultType.SAVE_ASSET);
        if (assetItem != null) {
            recordKey = ShareRecordKey.of(mHandlerConfig.getDataSource().getExportParams(), fileName);
            ShareExportRecorder.getInstance().recordAsset(recordKey, assetItem);
        }
    }

    /**
     * The static helpers give other classes in this package access to this handler's private
     * upload and navigation methods.
     */
    static void addAssetWithFlags(DefaultShareExportHandler handler, AssetIncreaseTaskRecord ctx, boolean saveToVip, boolean saveWord, boolean onlySaveAsset) {
        handler.addAssetUploadTask(ctx, saveToVip, saveWord, onlySaveAsset);
    }

    static void openAssetMove(DefaultShareExportHandler handler, AssetItem item) {
        handler.openAssetMovePage(item);
    }

    /**
     * With an asset already present, the move page opens at once. Otherwise it shows loading and
     * raises downloadVisible so mOpenAssetMoveTask opens the page after the save.
     */
    static void openAssetMovePageOrWait(DefaultShareExportHandler handler) {
        AssetItem item = handler.mViewModel.getSelectedAsset().getValue();
        CamExportLog.logDebug("ShareExportHandler", "openAssetMovePageOrWait: " + item);
        if (item != null) {
            handler.openAssetMovePage(item);
        } else {
            handler.runLoading(ResourceUtil.getString(R.string.sk_loading___));
            handler.mViewModel.getDownloadVisible().setValue(Boolean.TRUE);
        }
    }

    /**
     * The before-open message goes out first, then the meeting_record file tab opens and a global
     * event with the same tab source is sent to the Flutter layer.
     */
    private void openAssetMovePage(AssetItem item) {
        EventDispatcher.getInstance().sendEmptyMessage(ScanMessageIds.MSG_BEFORE_OPEN_ASSET);
        ((HomepageFileTabLauncher) mOpenAssetHandler).openFileTab("meeting_record");
        JSONObject params = new JSONObject();
        params.put("tabSource", "meeting_record");
        FlutterViewRegistry.getInstance().sendEvent("UCEVT_Global_OpenLatestPage", params.toJSONString());
    }

    /**
     * Finishes through the base class only, then uses the same four-way choice as
     * onHandleFinished, with upgradeAsset in place of the upload. With no save or tag work pending
     * it opens the latest page. A state stat is posted in every case.
     */
    public static void onAssetSaveFinished(DefaultShareExportHandler exportHandler, Object s) {
        exportHandler.callSuperFinishWithZenvaDex();
        boolean isSaving = exportHandler.isSaveInProgress();
        boolean needSaveTags = exportHandler.shouldSaveTags(exportHandler.joinSelectedTags());
        if (needSaveTags && isSaving) {
            exportHandler.saveTagsAndRun(true, true, () -> exportHandler.upgradeAsset());
        } else if (isSaving) {
            exportHandler.upgradeAsset();
        } else if (needSaveTags) {
            exportHandler.saveTagsAndRun(true, true, new ResetFlagRunnable(exportHandler));
        } else {
            exportHandler.openLatestPage(false);
        }
        ThreadManager.post(2, new ShareStateStatRunnable(exportHandler));
    }

    public static void showExportDialog(DefaultShareExportHandler exportHandler, ShareExportConfig config) {
        // Cancellation is checked here, again before waiting on futures, and again when they
        // finish, so a cancel at any of these points stops the panel from opening.
        boolean cancelled = exportHandler.mCancel.get();
        if (cancelled) return;
        exportHandler.updateMiniProgramTab();
        ListenableFuture<?> listListenableFuture = null;
        try {
            List<IExportManager.ExportResultType> exportResultTypes = exportHandler.mHandlerConfig.getParser().getAvailableResults();
            if (exportResultTypes != null) {
                List<ExportFormatsConfig.ExportFormatsConfigItem> formats = null;
                CMSData<ExportFormatsConfig> cmsData = sExportFormatsConfig.getCmsData();
                List<ExportFormatsConfig> bizDataList = cmsData != null ? cmsData.getBizDataList() : null;
                if (bizDataList != null && !bizDataList.isEmpty() && bizDataList.get(0) != null) {
                    formats = bizDataList.get(0).getList();
                }
                // The first format item whose biz name matches and whose formats are non-empty
                // replaces the whole list, and later items are ignored. Tokens that
                // ExportTypeParser cannot parse are skipped, so a config made only of unknown
                // tokens leaves the list empty.
                if (formats != null) {
                    for (int i = 0; i < formats.size(); i++) {
                        ExportFormatsConfig.ExportFormatsConfigItem item = formats.get(i);
                        if (item == null) continue;
                        if (!TextUtils.equals(exportHandler.mBizName, item.bizName)) continue;
                        if (TextUtils.isEmpty(item.formats)) continue;
                        exportResultTypes.clear();
                        String formats2 = item.formats;
                        String[] types = formats2.split(";");
                        for (String type : types) {
                            IExportManager.ExportResultType resultType = ExportTypeParser.parseExportType(type);
                            if (resultType != null) {
                                exportResultTypes.add(resultType);
                            }
                        }
                        break;
                    }
                }
                // PC types are removed when their switches are off, and both are always removed
                // when cloud is available or privacy mode is on.
                if (!ShareExportConstants.isPcExportEnabled()) {
                    exportResultTypes.remove(IExportManager.ExportResultType.PC);
                }
                if (!ShareExportConstants.isShareSendAsset()) {
                    exportResultTypes.remove(IExportManager.ExportResultType.PC_ASSET);
                }
                if (exportHandler.mViewModel.getCloudAvailable().getValue() || exportHandler.mHandlerConfig.isPrivacyMode()) {
                    exportResultTypes.remove(IExportManager.ExportResultType.PC);
                    exportResultTypes.remove(IExportManager.ExportResultType.PC_ASSET);
                }
                if (exportHandler.mHandlerConfig.getDataSource().getCount() == 1) {
                    exportResultTypes.remove(IExportManager.ExportResultType.LONG_JPEG);
                }
                // PART_EXPORT is added only if it is missing, the style switch is on, this is not
                // a cloud or privacy session, there is more than one page, the view model allows
                // it, and this is not an asset scene.
                if (!exportResultTypes.contains(IExportManager.ExportResultType.PART_EXPORT)
                        && ShareExportConstants.isExportStyleEnabled()
                        && !exportHandler.mViewModel.getCloudAvailable().getValue()
                        && !exportHandler.mHandlerConfig.isPrivacyMode()
                        && exportHandler.mHandlerConfig.getDataSource().getCount() > 1
                        && exportHandler.mViewModel.getPartExportEnabled().getValue()) {
                    if (!exportHandler.mViewModel.isAssetScene()) {
                        exportResultTypes.add(IExportManager.ExportResultType.PART_EXPORT);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // The name is captured here, so later exports and renames start from the name the panel
        // opened with.
        exportHandler.mExportFileName = exportHandler.mViewModel.getFileName().getValue();
        if (!exportHandler.mHandlerConfig.isAutoSaveAsset() || exportHandler.mHandlerConfig.isPrivacyMode()) {
            ShareExportDialog dialog = new ShareExportDialog(AppContextHolder.getContext(), config);
            dialog.setExportListener(exportHandler);
            dialog.setOnCancelListener(new DefaultShareCancelListener(exportHandler));
            dialog.show();
        } else {
            boolean cancelled1 = exportHandler.mCancel.get();
            if (cancelled1) return;
            List<ListenableFuture<Object>> dispatchers = ((ShareExportDataSource) exportHandler.mHandlerConfig.getDataSource()).getPendingFutures();
            if (dispatchers != null && !dispatchers.isEmpty()) {
                listListenableFuture = Futures.allAsList(dispatchers);
            }
            if (listListenableFuture != null && !listListenableFuture.isDone()) {
                //支持等待对话框
                exportHandler.exportProviders(exportHandler.mLoadingToastTip);
                listListenableFuture.addListener(() -> {
                    boolean cancelled2 = exportHandler.mCancel.get();
                    if (cancelled2) return;
                    exportHandler.dismissLoading();
                    exportHandler.prepareExportDialog(config);
                }, MainThreadExecutor.getInstance());
            } else {
                exportHandler.prepareExportDialog(config);
            }
        }
        // The trace is marked as done and the stat is posted right away, even when the panel is
        // still waiting on futures.
        exportHandler.mTrace.finishSuccess();
        exportHandler.postShareTableStat(exportHandler.mHandlerConfig.isAutoSaveAsset() && !exportHandler.mHandlerConfig.isPrivacyMode());
    }

    /**
     * Returns when there are no paths. Open file opens only the first path in the office viewer,
     * while open folder passes every path to the export folder page together with the
     * save-directory params.
     */
    public static void showDownloadToast(String bizName, String[] filePaths, Map<String, String> params) {
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        SavePathDialog dialog = new SavePathDialog(AppContextHolder.getContext());
        dialog.setListener(new SaveDialogListener() {
            @Override
            public void onOpenFile() {
                int style = OfficeConfigFactory.getToolbarStyle(2);
                JSApiDocumentHandler.openOfficeViewer(filePaths[0], bizName, style, "camera_export_doc", false);
                MeltaBexStat.reportDownloadPanelCheckClick(bizName, params);
            }

            @Override
            public void onOpenFolder() {
                ExportConfig config = new ExportConfig(ShareExportSaveDir.getSaveDir());
                config.addItems(Arrays.asList(filePaths));
                config.putParam("page_entry", "download_toast");
                config.putParam("route", ShareExportSaveDir.isDefaultSaveDir() ? "1" : "0");
                config.putParam("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                config.addParams(params);
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_EXPORT_FOLDER, 0, 0, config);
                MeltaBexStat.reportDownloadPanelContentClick(bizName, params);
            }
        });
        dialog.setSavePath(ShareExportSaveDir.getDisplaySaveDir());
        MeltaBexStat.reportDownloadPanelShow(bizName, params);
        dialog.show();
    }

    /**
     * The dialog closes on an outside touch. The listener receives the biz name, params and
     * optional callback for the button results.
     */
    public static void showGuideDialog(String bizName, String[] filePaths, Map<String, String> params, ValueCallback2<Boolean> cb) {
        TextDialog textDialog = new TextDialog(AppContextHolder.getContext());
        textDialog.setTitleText(ResourceUtil.getString(R.string.DefaultShareExportHandler_eb46be7d));
        textDialog.setMessageText(ResourceUtil.getString(R.string.DefaultShareExportHandler_991f9179));
        textDialog.setMessageMaxLines(3);
        textDialog.setDialogType(1879048193);
        textDialog.setButtonTexts(ResourceUtil.getString(R.string.DefaultShareExportHandler_df16f4a6), ResourceUtil.getString(R.string.DefaultShareExportHandler_99f80c19));
        textDialog.setOnClickListener(new GalleryGuideDialogListener(bizName, params, cb));
        textDialog.setCanceledOnTouchOutside(true);
        textDialog.show();
        MeltaBexStat.reportToastShow(bizName, params);
    }

    /**
     * Searches only the first biz data entry. The first biz item whose bizName contains mBizName
     * followed by ';' decides the result: its matching feature is returned, or null is returned
     * without checking later biz items.
     */
    private ExportPayGuideConfig.ExportPayGuideConfigFeatureItem findPayGuideFeatureItem(ExportPayGuideConfig.Feature feature) {
        CMSData<ExportPayGuideConfig> cmsData = sExportPayGuideConfig.getCmsData();
        if (cmsData == null) {
            return null;
        }
        List<ExportPayGuideConfig> guideConfigList = cmsData.getBizDataList();
        if (guideConfigList == null || guideConfigList.isEmpty()) {
            return null;
        }
        ExportPayGuideConfig guideConfig = guideConfigList.get(0);
        if (guideConfig == null) {
            return null;
        }
        List<ExportPayGuideConfig.ExportPayGuideConfigItem> bizItems = guideConfig.getList();
        if (bizItems != null) {
            for (int i = 0; i < bizItems.size(); i++) {
                ExportPayGuideConfig.ExportPayGuideConfigItem item = bizItems.get(i);
                if (!TextUtils.isEmpty(item.bizName)
                        && item.bizName.contains(mBizName + ";")) {
                    List<ExportPayGuideConfig.ExportPayGuideConfigFeatureItem> featureItems = item.configs;
                    if (featureItems != null) {
                        for (int j = 0; j < featureItems.size(); j++) {
                            ExportPayGuideConfig.ExportPayGuideConfigFeatureItem groupItem = featureItems.get(j);
                            if (groupItem != null) {
                                if (feature.is(groupItem.feature)) {
                                    return groupItem;
                                }
                            }
                        }
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 导出上下文，附带资产上传状态
     */
    private class DefaultExportContext implements ShareConfigProvider {
        private final ShareExportDataSource dataProvider;

        public DefaultExportContext(ShareExportDataSource dataProvider) {
            this.dataProvider = dataProvider;
        }

        @Override
        public boolean hasPendingFutures() {
            return dataProvider.hasPendingFutures();
        }

        @Override
        public <V> List<ListenableFuture<V>> getPendingFutures() {
            return dataProvider.getPendingFutures();
        }

        @Override
        @NonNull
        public AssetLiveDataHolder getExportOption() {
            AssetLiveDataHolder info = new AssetLiveDataHolder(mViewModel.getUploadState(), mViewModel.getSelectedAsset());
            info.setUploadRecord(mViewModel.getIncreaseTaskRecord());
            return info;
        }

        @Override
        @NonNull
        public ShareExportData getExportParams() {
            return dataProvider.getExportParams();
        }
    }

    // 直接调用父类实现，避免走子类重写
    private void callSuperFinishWithZenvaDex() {
        super.finishWithZenvaDex();
    }
}
