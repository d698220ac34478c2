/*
 * Drives the PDF export preview window. The constructor either starts an export at once or hands
 * an already recorded share-export result to the caller's callback, then binds handlers to the
 * view model's events (back, share, download, cloud, settings, sign, watermark, compress,
 * conversions). doExportPdf is the shared path for share, download, share-URL and local-file
 * requests: it turns the page list and each page's signature objects into a PicturesPDFRequest,
 * applies the chosen compression, adds a corner watermark for non-members on local exports, and
 * caches the produced file in mWaterMarkPDFFile, which is reused until the view model reports a
 * sign, content, compress or VIP change. Helper classes reach the presenter's state through its
 * static accessors, and dialogs opened here go into a static weak-reference list so resetState can
 * close them.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.BindPdfAssetApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.CameraStorageStat;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftListCallback;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.base.DefaultImageCache;
import com.alrivik.feature.study.edit.crop.BackToMeltaBexHelper;
import com.alrivik.feature.study.edit.export.ExportDetectStrategy;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.edit.pdfexport.cms.PreviewExportUrlCmsData;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.edit.pdfexport.formchange.PDFAllToolsDialog;
import com.alrivik.feature.study.edit.pdfexport.widget.PreviewItemModel;
import com.alrivik.feature.study.edit.pdfexport.widget.PreviewItemProvider;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignPageData;
import com.alrivik.feature.study.edit.sign.edit.SignPageSelection;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.detector.image.SavePdfTask;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.draw.PDFJpegObject;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.pdf.setting.PDFSettingParams;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.ExportData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExporter;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.record.ShareRecordKey;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import login.LoginListener;
import login.LoginManager;
import event.EventCenter;
import app.camera.asset.SelsaRaRecord;
import appenv.AppEnvironment;
import assetsave.AssetSaveRequest;
import app.asset.upload.FlutterUrlBuilder;
import compressdialog.CompressPopDialog;
import app.fileshare.FileShare;
import app.file2.FileUtils3;
import ui.camera.guide.ExportGuidePdfWaterDialog;
import cms.CmsUtil;
import app.glide.GlideApp;
import imagesize.ImageSizeReader;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import app.pdfimage2.PdfImageCollection;
import pdf.export.tracing.ExportTracker;
import pdf.export.tracing.PdfExportTracer;
import pdf.export.tracing.ShareSink;
import pdf.export.tracing.ShareTracker;
import pdf.export.tracing.TraceSink;
import app.prefs2.SharedPrefs;
import sharemessage.ShareEventIds;
import app.remover.SignObject;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class PDFExportPreviewPresenter extends CyleRioWindow2 {
    /**
     * Static, so every presenter shares this list. It only holds weak references, so dialogs are
     * never kept alive by it, and resetState skips any that have been collected.
     */
    private static final List<WeakReference<Dialog>> mDialogRefList = new ArrayList<>();
    /**
     * Static, so shared by every presenter: saveLocalFiles adds each path it saves and nothing in
     * this class removes one, so a given path is saved locally at most once while the process
     * lives.
     */
    private static final List<String> mSaveLocalFilePaths = new ArrayList<>();
    /**
     * Set to true by onExportDone and by onDestroy; nothing in this class sets it back to false.
     */
    private volatile boolean isHasExport = false;
    /**
     * Cleared in compress mode and while the settings page is open; onWindowActive turns it back
     * on, except in compress mode, where it stays off.
     */
    private volatile boolean shouldListenVipCallback = true;
    /**
     * Assigned a NoOpExportCallback at the end of the constructor.
     */
    private ExportCallback mCacheCallback;
    /**
     * mHasPdfChange records whether the last rebuild in doExportPdf came from a compress or sign
     * change; savePdfAsset uses it to choose between binding the existing asset and building a new
     * PDF. mHasSavePdfAsset makes savePdfAsset act only once.
     */
    private boolean mHasPdfChange, mHasShowSvipPurchaseDialog, mHasSavePdfAsset;
    private PDFExportPreviewWindow mWindow;
    /**
     * Held here because the sign context registers it only through a WeakReference; this field is
     * the strong reference that keeps it reachable until it fires and clears itself.
     */
    private ValueCallback2<SignEditData> mCacheSignCallback;
    private final CameraSVIPHelper mSVIPHelper;
    private final ExportRequest mPreviewContext;
    private final PdfExportViewModel mViewModel;
    private final PDFExportPreviewToolsHelper mHelper;
    private final BackToMeltaBexHelper mBackToMeltaBexHelper;
    /**
     * Taken from the export request when it has one; every use casts it to PdfExportTracer.
     */
    private TraceSink mTrace;
    /**
     * The last watermark chosen on the anti-theft page, applied again when that page reopens.
     */
    private WatermarkConfig mCachedAntiTheftItem;
    /**
     * Kept for the same reason as mCacheSignCallback: the anti-theft context receives only a
     * WeakReference to it.
     */
    private AntiTheftListCallback mWaterMarkCallback;
    /**
     * The PDF from the last non-cloud export. doExportPdf hands it back without rebuilding while
     * it is non-empty and no change flag is set; a cloud export sets it to null, so the next local
     * export builds its own file.
     */
    private String[] mWaterMarkPDFFile;
    /**
     * The upload callback of the PDF asset task built in PDFExportPreviewPresenter$17; it is
     * stored here while the upload runs and set to null on success or on failure.
     */
    private RequestCallBack<AssetItem> requestCallBack;
    private ExportGuidePdfWaterDialog mGuideToPdfWaterDialog;
    public static final int DEFAULT_VALUE = 0;

    public PDFExportPreviewPresenter(@NonNull WindowManager2 windowManager, PdfExportViewModel viewModel, ExportRequest previewContext) {
        super(windowManager);
        // The SVIP helper is tied to the pdf_preview page and requires the network; onBuySvip
        // shows a toast when the purchase check fails for lack of network.
        CameraSVIPHelper.Builder2 svipBuilder = new CameraSVIPHelper.Builder2("pdf_preview");
        svipBuilder.setRequireNetwork(true);
        mSVIPHelper = svipBuilder.build();
        mPreviewContext = previewContext;
        mViewModel = viewModel;
        String entry = "pdf_preview";
        // PDF-to-Word takes precedence: a request that is both in Word mode and in compress mode
        // gets the pdf_word entry.
        if (previewContext.isPdfToWord()) {
            entry = "pdf_word";
        } else if (previewContext.isCompressMode()) {
            entry = "pdf_compress";
        }
        mBackToMeltaBexHelper = new BackToMeltaBexHelper(previewContext.getBiz(), entry);
        mHelper = new PDFExportPreviewToolsHelper(previewContext, viewModel, getLifecycleOwner(), this);
        if (mPreviewContext.getTrace() != null) {
            mTrace = mPreviewContext.getTrace();
        }
        ExportStateManager exportManager = null;
        // The share exporter is held weakly; when the reference is missing or already collected,
        // exportManager stays null and neither the pre-check nor the recorded-result lookup runs.
        WeakReference<ShareExporter> shareExporterRef = mPreviewContext.getShareExporterRef();
        if (shareExporterRef != null) {
            ShareExporter shareExporter = shareExporterRef.get();
            if (shareExporter != null) {
                exportManager = shareExporter.getEditExporter();
            }
        }
        final ExportStateManager finalExportManager = exportManager;
        List<String> paths = mPreviewContext.getSharePaths();
        // Each share path is paired with null; the same ExportData is the pre-check input and part
        // of the record key below, so both see the same paths.
        ExportData exportData = new ExportData();
        if (paths != null) {
            for (String p : paths) {
                exportData.pairs.add(new Pair<>(p, null));
            }
        }
        boolean shareExportAvailable = false;
        if (finalExportManager != null) {
            finalExportManager.preCheck(exportData, mViewModel.getExportTitle());
            // Only a value of exactly Boolean.TRUE counts; a null or false pre-check result leaves
            // the share export unavailable.
            shareExportAvailable = finalExportManager.getPreCheckResult().getValue() == Boolean.TRUE;
        }
        // With no usable share export and no target size, the PDF is built at once through
        // PresenterExportCallback. Otherwise no export starts here: the caller's callback, if
        // still alive, gets the recorded task for this data, title and file type, or null and null
        // when none is found. For example a target size of 500000 takes the second branch even
        // when the pre-check failed.
        if (!shareExportAvailable && mPreviewContext.getTargetSize() <= 0) {
            doExportPdf(new PresenterExportCallback(this, finalExportManager, exportData), false, null, mViewModel.getExportTitle());
        } else {
            if (mPreviewContext.getExportCallbackRef() != null) {
                ExportCallback callback = mPreviewContext.getExportCallbackRef().get();
                if (callback != null) {
                    ExportDetectStrategy.ExportTask task = null;
                    if (finalExportManager != null) {
                        ShareRecordKey echoKey = ShareRecordKey.of(exportData, mViewModel.getExportTitle());
                        task = ShareExportRecorder.getInstance()
                                .getResult(echoKey, finalExportManager.fileType);
                    }
                    if (task != null) {
                        callback.onFilesReady(task.paths, task.callback);
                    } else {
                        callback.onFilesReady(null, null);
                    }
                }
            }
        }
        // Each view-model event is routed to a static handler with this presenter passed in; these
        // observers follow getLifecycleOwner().
        mViewModel.getBackLiveData().observe(getLifecycleOwner(), v -> onBackToMeltaBex(this, v));
        mViewModel.getBuySvipLiveData().observe(getLifecycleOwner(), v -> onBuySvip(this, v));
        mViewModel.getCloudLiveData().observe(getLifecycleOwner(), v -> onCloudClick(this, v));
        mViewModel.getSaveToCloudLiveData().observe(getLifecycleOwner(), v -> onSaveToCloud(this, v));
        mViewModel.getExportLiveData().observe(getLifecycleOwner(), v -> onExportClick(this, v));
        mViewModel.getDownloadEvent().observe(getLifecycleOwner(), v -> downloadPdf(this));
        mViewModel.getCompressPopLiveData().observe(getLifecycleOwner(), new CompressPopObserver(this));
        mViewModel.getPdfSettingLiveData().observe(getLifecycleOwner(), v -> onPdfSettingClick(this, v));
        mViewModel.getSignLiveData().observe(getLifecycleOwner(), v -> onSignClick(this, v));
        mViewModel.getWatermarkLiveData().observe(getLifecycleOwner(), v -> onWatermarkClick(this, v));
        mViewModel.getCompressStatusLiveData().observe(getLifecycleOwner(), new CompressStatusObserver(this));
        if (mPreviewContext.isPdfToWord()) {
            mViewModel.getAllToolsShowLiveData().setValue(null);
        }
        // Every emission after observing opens a new all-tools dialog, with the flag set to true;
        // the value set above is not replayed. The share button posts null, so null still opens it.
        mViewModel.getAllToolsShowLiveData().observeEvent(getLifecycleOwner(), value -> showPdfAllToolsDialog(true));
        mViewModel.getAllToolsLiveData().observe(getLifecycleOwner(), v -> onAllToolsClick(this, v));
        mViewModel.getLiveData().observe(getLifecycleOwner(), v -> exportToWord(this, v));
        mViewModel.getExcelExportLiveData().observe(getLifecycleOwner(), v -> exportToExcel(this, v));
        // These last observers follow mWindowLifeCycleOwner instead of getLifecycleOwner().
        mViewModel.getPicExportLiveData().observe(mWindowLifeCycleOwner, v -> onPicClick(this, v));
        mViewModel.getLongPicExportLiveData().observe(mWindowLifeCycleOwner, v -> onLongPicClick(this, v));
        mViewModel.getToolClickLiveData().observe(mWindowLifeCycleOwner, mHelper::onToolClicked);
        // The bottom bar's page manager button opens the same page manager as its tool entry.
        mViewModel.getPageManageEvent().observe(mWindowLifeCycleOwner, v -> mHelper.onToolClicked("id_page_manager"));
        // The flag is turned off here for compress mode, and onWindowActive does not turn it back
        // on in that mode.
        if (mPreviewContext.isCompressMode()) {
            shouldListenVipCallback = false;
        }
        mCacheCallback = new NoOpExportCallback(this);
    }

    private void runAfterLogin(LoginListener listener) {
        // When logged out, the login UI is requested through SHOW_LOGIN with the scan-document
        // account scene and the listener is registered with LoginManager to run after login; when
        // logged in, the listener runs at once on the calling thread.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            List<Object> params = new ArrayList<>();
            params.add(Boolean.FALSE);
            params.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.AccountScene.CAMERA_SCAN_DOCUMENT, AccountDefine.AccountAction.OTHERS));
            params.add("2");
            EventDispatcher.getInstance()
                    .dispatch(MessageIds.SHOW_LOGIN, 0, 0, params);
            LoginManager.getInstance().requestLogin(listener);
        } else {
            listener.onLogin();
        }
    }

    /**
     * The all-tools button opens the dialog with false, while the path through
     * getAllToolsShowLiveData opens it with true; the click statistic is sent on thread 2.
     */
    public static void onAllToolsClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 params) {
        presenter.showPdfAllToolsDialog(false);
        ThreadManager.runOnThread(2, new PDFExportPreviewPresenter$4(presenter));
    }

    public static void onPicClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 params) {
        // The click statistic is queued before the tool runs and the success statistic right after
        // onToolClicked returns, so success is reported whatever the tool does afterwards.
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                ScanPdfStatHelper.sendPdfToPicClick(presenter.mPreviewContext.getBiz(), presenter.mPreviewContext.isFromMeltaBex());
            }
        });
        presenter.mHelper.onToolClicked("id_pick_image");
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                ScanPdfStatHelper.sendPdfToPicSuccess(presenter.mPreviewContext.getBiz(), presenter.mPreviewContext.isFromMeltaBex());
            }
        });
    }

    public static void onLongPicClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 params) {
        // Only the click statistic is sent for the long picture; no success statistic follows.
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                ScanPdfStatHelper.sendPdfToLongPicClick(presenter.mPreviewContext.getBiz(), presenter.mPreviewContext.isFromMeltaBex());
            }
        });
        presenter.mHelper.onToolClicked("id_pick_longimage");
    }

    static void toggleWindowVisibility(PDFExportPreviewPresenter presenter) {
        // Does nothing until setWindow has been called. If the preview is the current window it is
        // popped with false, otherwise the window manager switches back to it.
        if (presenter.mWindow != null) {
            AbsWindow window = presenter.mWindowManager.getCurrentWindow();
            if (window == presenter.mWindow) {
                presenter.mWindowManager.popWindow(false);
            } else {
                presenter.mWindowManager.switchToWindow(presenter.mWindow);
            }
        }
    }

    public static void exitWindow(PDFExportPreviewPresenter presenter) {
        // Same steps as toggleWindowVisibility; onBackToMeltaBex passes it as the completion of
        // its upload.
        if (presenter.mWindow != null) {
            AbsWindow window = presenter.mWindowManager.getCurrentWindow();
            if (window == presenter.mWindow) {
                presenter.mWindowManager.popWindow(false);
            } else {
                presenter.mWindowManager.switchToWindow(presenter.mWindow);
            }
        }
    }

    public static void exportToExcel(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 params) {
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                ScanPdfStatHelper.sendPdfToExcelClick(presenter.mPreviewContext.getBiz(), presenter.mPreviewContext.isFromMeltaBex());
            }
        });
        List<String> paths = presenter.mHelper.getConvertImagePaths();
        // The conversion is limited to 500 page images: with 501 the toast shows the limit and
        // nothing else happens, with 500 the user must be logged in before ExcelLoginListener gets
        // the paths.
        if (paths.size() > 500) {
            ToastManager.getInstance().showToast(
                    String.format(ResourceUtil
                                    .getString(R.string.PDFExportPreviewPresenter_ef01c250),
                            500), Toast.LENGTH_SHORT);
        } else {
            presenter.runAfterLogin(new ExcelLoginListener(presenter, paths));
        }
    }

    public static void exportToWord(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 params) {
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                ScanPdfStatHelper.sendPdfToWordClick(presenter.mPreviewContext.getBiz(), presenter.mPreviewContext.isFromMeltaBex());
            }
        });
        List<String> paths = presenter.mHelper.getConvertImagePaths();
        // Same 500-page limit as exportToExcel, with its own message; the Word conversion
        // continues through ExportLoginListener after login.
        if (paths.size() > 500) {
            ToastManager.getInstance().showToast(
                    String.format(ResourceUtil
                                    .getString(R.string.PDFExportPreviewPresenter_2d9a5edf),
                            500), Toast.LENGTH_SHORT);
        } else {
            presenter.runAfterLogin(new ExportLoginListener(presenter, paths));
        }
    }

    public static void onPdfSettingClick(PDFExportPreviewPresenter presenter, Boolean show) {
        // Only Boolean.TRUE asks the settings page to warn on load; null and false do not.
        boolean warnOnLoad = show == Boolean.TRUE;
        // Membership is read once here, before the settings page opens, and handed to the listener
        // together with the presenter.
        boolean isMember = CameraMemberHelper.isMemberValid();
        PDFSettingConfig config = presenter.mViewModel.getSettingConfigLiveData().getValue();
        // At COMPRESS_LOW the current config object is switched to compress in place; the LiveData
        // is not set again, so its observers get no notice of this change.
        if (presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW) {
            if (config != null) {
                config.compress = true;
            }
        }
        PDFSettingParams params = new PDFSettingParams();
        params.setConfig(config);
        params.setWarnOnLoad(warnOnLoad);
        params.setEnableVip(presenter.mPreviewContext.isEnableVip());
        params.setSource(presenter.mPreviewContext.getBiz());
        params.setTraceless(presenter.mPreviewContext.isPrivacy());
        params.setCallback(new PreviewSettingListener(presenter, isMember));
        // VIP callbacks are ignored while the settings page is open; onWindowActive turns them
        // back on when the preview is active again, unless in compress mode.
        presenter.shouldListenVipCallback = false;
        EventDispatcher.getInstance().dispatch(MessageIds.SHOW_PDF_SETTING, 0, 0, params);
        HashMap<String, String> map = new HashMap<>(PdfStatReporter.buildCommonParams(presenter.mPreviewContext));
        StatAgent.commit(StatEvent.create("page_visual_scanpdf", "pdf_setting_click",
                SpmUtils.joinWithDots("visual", "scanpdf", "pdf_setting", "click"), "visual"), map);
    }

    public static void onSaveToCloud(final PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // The entry is share, or pic_preview_pdf when the preview came from the image picker.
        String entry = "share";
        if ("image_picker".equals(presenter.mPreviewContext.getBiz())) {
            entry = "pic_preview_pdf";
        }
        AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
        builder.setFileName(presenter.mPreviewContext.getFileName());
        builder.setParentId("0");
        builder.setTitle(presenter.mViewModel.getExportTitle());
        builder.setEntry(entry);
        builder.setFormat(presenter.mPreviewContext.getFileFormat());
        // The asset is saved under parent 0 with auto upload on, and the member level is passed as
        // its numeric string.
        builder.setAutoUpload(true);
        builder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        AssetSaveRequest.save(builder);
        // After the save request, the more-edit click statistic is sent on thread 2.
        ThreadManager.runOnThread(2, new Runnable() {

            @Override
            public void run() {
                reportMoreEditClick(presenter);
            }
        });
    }

    public static void onCloudClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // The cloud home opens with export_preview as entry, or pic_preview_pdf for the image
        // picker.
        String entry = "export_preview";
        if ("image_picker".equals(presenter.mPreviewContext.getBiz())) {
            entry = "pic_preview_pdf";
        }
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_CLOUD_HOME, 0, 0, FlutterUrlBuilder.buildHomeUrl(entry));
        HashMap<String, String> map = new HashMap<>(PdfStatReporter.buildCommonParams(presenter.mPreviewContext));
        // Two events named bottombar_open_cloud are committed: this one with the scanpdf.bottombar
        // spm, and one from reportBottomBarCloud on thread 2 with the bottombar.more_edit spm.
        StatAgent.commit(StatEvent.create("page_visual_scanpdf", "bottombar_open_cloud",
                SpmUtils.joinWithDots("visual", "scanpdf", "bottombar", "open_cloud"), "visual"), map);
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                reportBottomBarCloud(presenter);
            }
        });

    }

    public static void reportBottomBarCloud(PDFExportPreviewPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(PdfStatReporter.buildCommonParams(presenter.mPreviewContext));
        StatAgent.commit(StatEvent.create("page_visual_scanpdf", "bottombar_open_cloud",
                SpmUtils.joinWithDots("visual", "bottombar", "more_edit", "open_cloud"), "visual"), map);
    }

    public static void reportMoreEditClick(PDFExportPreviewPresenter presenter) {
        HashMap<String, String> map = new HashMap<>(PdfStatReporter.buildCommonParams(presenter.mPreviewContext));
        StatAgent.commit(StatEvent.create("page_visual_scanpdf", "more_edit_click",
                SpmUtils.joinWithDots("visual", "scanpdf", "more_edit", "click"), "visual"), map);
    }

    public static void onExportClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // The watermark guide shows only to non-VIP users who have not yet seen it for this
        // request, and only when the request forces it or the configured interval has passed. When
        // it shows, no export starts here; the dialog's listener decides what follows.
        if (!ScanMemberManager.getInstance().isVip()
                && (presenter.mPreviewContext.isForceShowWatermarkGuide() || presenter.shouldShowGuideDialog())
                && !presenter.mPreviewContext.hasShownWatermarkGuide()) {
            presenter.mGuideToPdfWaterDialog = new ExportGuidePdfWaterDialog(AppEnvironment.getAppContext());
            presenter.mGuideToPdfWaterDialog.loadImage("http://cdn.example/file/1684482947732_4046972152_4297_pdf_water.png");
            presenter.mGuideToPdfWaterDialog.setOnClickListener(new ExportPreviewDialogListener(presenter));
            presenter.mGuideToPdfWaterDialog.show();
            PdfStatReporter.reportWatermarkShow(presenter.mPreviewContext);
            presenter.mPreviewContext.setWatermarkGuideShown(true);
            long now = System.currentTimeMillis();
            int guideFlag = ShareExportConstants.unsetValue;
            // shouldShowGuideDialog measures its interval from this stored time.
            SharedPrefs.putLongIn(AppEnvironment.getAppContext(), "ShareExportConstants", "guide_pdf_water_showtime", now);
        } else {
            // Without the guide, the export starts behind the storage permission request, and the
            // share statistic is reported with the current settings.
            presenter.requestStoragePermissionAndExport();
            PdfStatReporter.reportShare(presenter.mPreviewContext, presenter.mViewModel.getSettingConfigLiveData().getValue(), presenter.mViewModel);
        }
    }

    // The guide shows again once the configured number of days has passed since it was last shown
    private boolean shouldShowGuideDialog() {
        long now = System.currentTimeMillis();
        int guideFlag = ShareExportConstants.unsetValue;
        long showTime = SharedPrefs.getLongIn(AppEnvironment.getAppContext(), "ShareExportConstants", "guide_pdf_water_showtime", 0L);
        int days = ShareExportConstants.getPdfWaterDays();
        // For example with 3 days the limit is 259200000 ms; a guide never shown reads 0 as its
        // time, so it shows as soon as the days are positive, while 0 or fewer days turns the
        // guide off.
        return days > 0 && (now - showTime > days * 24 * 60 * 60 * 1000L);
    }

    static boolean shouldShowGuide(PDFExportPreviewPresenter presenter) {
        return presenter.shouldShowGuideDialog();
    }

    public static void onSignClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // Nothing opens when the page list is null, but the sign-click statistic below is still
        // sent.
        List<PreviewItemModel> models = presenter.mViewModel.getPageListLiveData().getValue();
        if (models != null) {
            MultiSignNameContext mSignNameContext = new MultiSignNameContext();
            mSignNameContext.setFromPdf(true);
            mSignNameContext.setImageCache(new DefaultImageCache());
            PreviewItemProvider provider = new PreviewItemProvider(
                    presenter.mViewModel,
                    presenter.mPreviewContext);
            mSignNameContext.setItemProvider(provider);
            List<SignPageData> pageDataList = new ArrayList<>();
            // Each page carries its title, cache location and its current signature objects as
            // strokes, so the sign window starts from what is already placed.
            for (PreviewItemModel itemModel : models) {
                SignPageData data = new SignPageData();
                data.setName(itemModel.getTitle());
                // The sign window's image cache loads each page by its label (the page's cache id).
                data.setLabel(itemModel.getCacheId());
                data.setCachePath(itemModel.getCachePath());
                data.setStrokes(itemModel.getPages().getValue());
                pageDataList.add(data);
            }
            // The sign window opens at the page that is first visible in the preview; this needs
            // setWindow to have been called.
            mSignNameContext.setPages(presenter.mWindow.getFirstVisibleItem(), pageDataList);
            // One-shot: the callback clears its field when it fires. A SignPageSelection replaces
            // the pages' signature objects and the sign result and sets the sign-changed flag, so
            // the next doExportPdf builds a new PDF instead of reusing the cached one.
            presenter.mCacheSignCallback = new ValueCallback2<SignEditData>() {
                @Override
                public void onReceiveValue(SignEditData value) {
                    presenter.mCacheSignCallback = null;
                    if (value instanceof SignPageSelection) {
                        SignPageSelection selection = (SignPageSelection) value;
                        presenter.mViewModel.getSignPageLiveData()
                                .setValue(selection.getPages());
                        presenter.mViewModel.setSignResult(selection.getSignObjects());
                        presenter.mViewModel.setSignChanged(true);
                    }
                }
            };

            mSignNameContext.setPageCount(pageDataList.size());
            mSignNameContext.setSource("pdf_preview");
            mSignNameContext.setEntry("pdf_preview");
            mSignNameContext.setSvipPage("camera_pdf_sign", "PDF");
            // Registered by WeakReference only, which is why mCacheSignCallback holds it.
            mSignNameContext.registerCallback(SignPageSelection.class, new WeakReference<>(presenter.mCacheSignCallback));
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_MULTI_SIGN, 0, 0, mSignNameContext);
        }
        ExportRequest previewContext = presenter.mPreviewContext;
        ThreadManager.runInBackground(new PdfSignClickTask(previewContext));
    }

    public static void onBuySvip(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // The sub-entry is checked first, then the pdf_origin biz; a sub-entry matching none of
        // the four names leaves the pair null and falls through to the checks below, as does a
        // request with neither.
        Pair<String, String> pageAndModule = null;
        ExportRequest previewContext = presenter.mPreviewContext;
        if (previewContext != null && !StringUtils2.isEmpty(previewContext.getSubEntry())) {
            if (StringUtils2.isEqual("table", presenter.mPreviewContext.getSubEntry())) {
                pageAndModule = new Pair<>("camera_table_entryscantab_exportpdf", "table");
            } else if (StringUtils2.isEqual("pictureword", presenter.mPreviewContext.getSubEntry())) {
                pageAndModule = new Pair<>("camera_wordform_entryscantab_exportpdf", "wordform");
            } else if (StringUtils2.isEqual("ocrtranslate", presenter.mPreviewContext.getSubEntry())) {
                pageAndModule = new Pair<>("camera_translation_scan_exportpdf", "translation");
            } else if (StringUtils2.isEqual("assets_detail", presenter.mPreviewContext.getSubEntry())) {
                pageAndModule = new Pair<>("file_detail_exportpdf", "file_detail");
            }
        } else if (StringUtils2.isEqual("pdf_origin", presenter.mPreviewContext.getBiz())) {
            pageAndModule = new Pair<>("camera_picpdf_export_watermark", "best_pdf");
        }
        // Fallback order: extract, then merge, then the biz; for example biz scan_book gives
        // camera_scan_exportpdf with module scan, and an unknown biz gives the meltabex pair.
        if (pageAndModule == null) {
            if (presenter.mPreviewContext.isExtractPdf()) {
                pageAndModule = new Pair<>("camera_pdf_extractpdf", "PDF");
            } else if (presenter.mPreviewContext.isMergePdf()) {
                pageAndModule = new Pair<>("camera_pdf_merge", "PDF");
            } else {
                String biz = presenter.mPreviewContext.getBiz();
                if ("word".equals(biz)) {
                    pageAndModule = new Pair<>("camera_word_exportpdf", "word");
                } else if ("excel".equals(biz)) {
                    pageAndModule = new Pair<>("camera_table_exportpdf", "table");
                } else if ("scan_document".equals(biz) || "scan_book".equals(biz) || "screen_recorder".equals(biz) || "pay_wipe_write_scan".equals(biz)) {
                    pageAndModule = new Pair<>("camera_scan_exportpdf", "scan");
                } else {
                    pageAndModule = new Pair<>("camera_meltabex_exportpdf", "meltabex");
                }
            }
        }
        // A missing network only shows a toast; any other result closes the guide, which also
        // marks a VIP change when membership is now valid.
        presenter.mSVIPHelper.checkAndOpenPurchase(pageAndModule.first, pageAndModule.second, null, result -> {
            if (result.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, Toast.LENGTH_LONG);
            } else {
                presenter.dismissGuideDialog();
            }
        });
        PdfStatReporter.reportBuySvip(presenter.mPreviewContext);
    }

    /**
     * Uses the same sub-entry and pdf_origin checks as onBuySvip, but pdf_origin maps to its
     * afterphoto variant and every other case, an unmatched sub-entry included, returns
     * camera_afterphoto_exportpdf; extract, merge and biz are not consulted.
     */
    static String getSvipEntry(PDFExportPreviewPresenter presenter) {
        ExportRequest previewContext = presenter.mPreviewContext;
        if (previewContext != null && !StringUtils2.isEmpty(previewContext.getSubEntry())) {
            if (StringUtils2.isEqual("table", presenter.mPreviewContext.getSubEntry())) {
                return "camera_table_entryscantab_exportpdf";
            }
            if (StringUtils2.isEqual("pictureword", presenter.mPreviewContext.getSubEntry())) {
                return "camera_wordform_entryscantab_exportpdf";
            }
            if (StringUtils2.isEqual("ocrtranslate", presenter.mPreviewContext.getSubEntry())) {
                return "camera_translation_scan_exportpdf";
            }
            if (StringUtils2.isEqual("assets_detail", presenter.mPreviewContext.getSubEntry())) {
                return "file_detail_exportpdf";
            }
        } else if (StringUtils2.isEqual("pdf_origin", presenter.mPreviewContext.getBiz())) {
            return "camera_picpdf_export_watermark_afterphoto";
        }
        return "camera_afterphoto_exportpdf";
    }

    /**
     * Scene names for the same cases as getSvipEntry; anything unmatched gives PDF.
     */
    static String getSvipScene(PDFExportPreviewPresenter presenter) {
        ExportRequest previewContext = presenter.mPreviewContext;
        if (previewContext != null && !StringUtils2.isEmpty(previewContext.getSubEntry())) {
            String subEntry = presenter.mPreviewContext.getSubEntry();
            String table = "table";
            if (StringUtils2.isEqual("table", subEntry)) {
                return table;
            }
            if (StringUtils2.isEqual("pictureword", presenter.mPreviewContext.getSubEntry())) {
                return "wordform";
            }
            if (StringUtils2.isEqual("ocrtranslate", presenter.mPreviewContext.getSubEntry())) {
                return "translation";
            }
            if (StringUtils2.isEqual("assets_detail", presenter.mPreviewContext.getSubEntry())) {
                return "file_detail";
            }
        } else if (StringUtils2.isEqual("pdf_origin", presenter.mPreviewContext.getBiz())) {
            return "best_pdf";
        }
        return "PDF";
    }

    public static void onWatermarkClick(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // Nothing happens when the page list is null.
        List<PreviewItemModel> models = presenter.mViewModel.getPageListLiveData().getValue();
        if (models != null) {
            List<SelsaRaRecord> records = new ArrayList<>();
            for (PreviewItemModel itemModel : models) {
                SelsaRaRecord record = new SelsaRaRecord();
                // Each record is named by the resolved cache path of the page's cache id.
                record.setName(CacheItem.resolvePath(itemModel.getCacheId()));
                records.add(record);
            }

            // Kept in mWaterMarkCallback because the context below receives only a WeakReference
            // to it.
            presenter.mWaterMarkCallback = new AntiTheftResultCallback(presenter, models);

            AntiTheftContext antiTheftContext = new AntiTheftContext();
            antiTheftContext.setItems(records);
            antiTheftContext.setMode("callback");
            antiTheftContext.setBiz(presenter.mPreviewContext.getBiz());
            antiTheftContext.setEntry(presenter.mPreviewContext.getAntiTheftEntry());
            String antiTheftTitle = ResourceUtil
                    .getString(R.string.sk_asset_watermark_text);
            antiTheftContext.setText(antiTheftTitle);
            // The title is a new random UUID on each opening.
            antiTheftContext.setTitle(UUID.randomUUID().toString());
            antiTheftContext.setCallback(new WeakReference<>(presenter.mWaterMarkCallback));
            // A watermark chosen earlier in this preview is applied again, so the page reopens
            // with it.
            if (presenter.mCachedAntiTheftItem != null) {
                antiTheftContext.applyConfig(presenter.mCachedAntiTheftItem);
            }
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_ANTI_THEFT_WATERMARK, 0, 0, antiTheftContext);
        }
    }

    public static void onSettingConfigChanged(PDFExportPreviewPresenter presenter, boolean vipPress, PDFSettingConfig config) {
        // A null config leaves the settings as they are; when vipPress is false the guide is
        // closed, which also marks a VIP change if membership is now valid.
        if (config != null) {
            presenter.mViewModel.updateSettingConfig(config);
        }
        if (!vipPress) {
            presenter.dismissGuideDialog();
        }
    }

    public static void resetState() {
        // Static and shared: dialogs opened by every presenter are checked, and only those still
        // showing are dismissed.
        for (WeakReference<Dialog> dialogRef : mDialogRefList) {
            if (dialogRef != null && dialogRef.get() != null) {
                if (dialogRef.get().isShowing()) {
                    dialogRef.get().dismiss();
                }
            }
        }
    }

    static void dismissGuide(PDFExportPreviewPresenter presenter) {
        presenter.dismissGuideDialog();
    }

    private void dismissGuideDialog() {
        // The dismissal is posted to thread 2, so the dialog may still be on screen when this
        // method returns.
        ThreadManager.runOnThread(2, new Runnable() {
            @Override
            public void run() {
                if (mGuideToPdfWaterDialog != null) {
                    if (mGuideToPdfWaterDialog.isShowing()) {
                        mGuideToPdfWaterDialog.dismiss();
                    }
                }
            }
        });
        // Checked right away: if membership is now valid, the VIP-changed flag makes the next
        // doExportPdf rebuild, and that build gets no corner watermark because it is added only
        // for non-members.
        if (CameraMemberHelper.isMemberValid()) {
            mViewModel.setVipChanged(true);
        }
    }

    static void onCompressStatusChanged(PDFExportPreviewPresenter presenter, final CompressStatus compressStatus) {
        ExportRequest previewContext = presenter.mPreviewContext;
        // The completion statistic with the new status is sent in the background.
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                PdfStatReporter.reportCompressPopClick(previewContext, "complete", compressStatus);
            }
        });
        // The previous status is read before it is replaced, for the change check below.
        CompressStatus lastStatus = presenter.mPreviewContext.getCompressStatus();
        presenter.mPreviewContext.setCompressStatus(compressStatus);
        PDFSettingConfig config = presenter.mViewModel.getSettingConfigLiveData().getValue();
        if (config != null) {
            // The config object is updated in place: compress is on for every status except
            // ORIGIN.
            config.compress = compressStatus != CompressStatus.ORIGIN;
        }
        // The compress-changed flag is set when the status really changes, except from NOT_SET to
        // ORIGIN, since neither of those sets quality compression in doExportPdf. For example
        // NOT_SET to COMPRESS_LOW marks a change, while NOT_SET to ORIGIN and COMPRESS_LOW to
        // COMPRESS_LOW do not.
        if (lastStatus != compressStatus && (lastStatus != CompressStatus.NOT_SET
                || compressStatus != CompressStatus.ORIGIN)) {
            presenter.mViewModel.setCompressChanged(true);
        }
        // Any compressed choice gets a confirmation toast; ORIGIN does not.
        if (compressStatus != CompressStatus.ORIGIN) {
            ToastManager.getInstance().showToast(ResourceUtil
                    .getString(R.string.PDFExportPreviewPresenter_dd4c6ec8), Toast.LENGTH_SHORT);
        }
    }

    public static void showCompressPop(final PDFExportPreviewPresenter presenter,
                                       Boolean magic) {
        // The Boolean is unboxed, so it must not be null; false opens nothing.
        if (magic) {
            CompressPopDialog compressPopDialog = new CompressPopDialog(presenter.mWindowManager.getContext());
            // Tracked weakly so resetState can close it.
            mDialogRefList.add(new WeakReference<Dialog>(compressPopDialog));
            List<String> paths = presenter.mHelper.getImagePaths();

            // The uncompressed estimate is the sum of the image file sizes; with no images it is 0
            // and only the fixed additions below remain.
            long originSize = 0;
            for (String path : paths) {
                long size = 0;
                size = FileUtils3.fileSize(path);
                originSize += size;
            }
            // Each estimate adds 1024 bytes to a share of the image total: all of it for normal,
            // half for medium, 0.8 for low.
            long normalSize = originSize + 1024;
            long mediumSize = (long) (originSize * 0.5) + 1024;
            long lowSize = (long) (originSize * 0.8) + 1024;

            // Non-members get extra bytes on each estimate, plus 543 per page on the normal one.
            // For example 3 pages totalling 2000000 bytes give normal 2152828, medium 1064395 and
            // low 1624395.
            if (!CameraMemberHelper.isMemberValid()) {
                normalSize += 150175 + paths.size() * 543L;
                mediumSize += 63371;
                lowSize += 23371;
            }

            // A positive target smaller than the normal estimate replaces all three: a target of
            // 1000000 gives normal 1000000, medium 500000 and low 800000. A target at or above the
            // normal estimate leaves them as computed.
            if (presenter.mPreviewContext.getTargetSize() > 0
                    && presenter.mPreviewContext.getTargetSize() < normalSize) {
                normalSize = presenter.mPreviewContext.getTargetSize();
                mediumSize = (long) (presenter.mPreviewContext.getTargetSize() * 0.5);
                lowSize = (long) (presenter.mPreviewContext.getTargetSize() * 0.8);
            }
            CompressStatus currentStatus = presenter.mPreviewContext.getCompressStatus();
            // An unset status is shown with COMPRESS_MIDDLE selected; the request's own status is
            // not changed here.
            if (currentStatus == CompressStatus.NOT_SET) {
                currentStatus = CompressStatus.COMPRESS_MIDDLE;
            }
            compressPopDialog.setSizes(normalSize, lowSize, mediumSize, currentStatus);
            compressPopDialog.setCompressListener(new CompressListener(presenter));
            compressPopDialog.show();
            ExportRequest previewContext = presenter.mPreviewContext;
            ThreadManager.runInBackground(new CompressPopShowTask(previewContext));
        }
    }

    public static void onBackToMeltaBex(PDFExportPreviewPresenter presenter, ActionContract.ActionParams2 p) {
        // Only a preview opened from MeltaBex whose helper allows going back uploads its images;
        // any other back press just exits the window.
        if (presenter.mPreviewContext.isFromMeltaBex() &&
                presenter.mBackToMeltaBexHelper.canBackToMeltaBex()) {
            List<String> images = presenter.mHelper.getImagePaths();
            AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_scan");
            record.setParentId("0");
            String title = presenter.mViewModel.getExportTitle();
            // Titles of 30 characters or more are cut to their first 29, so a 35-character title
            // and a 30-character title both end up with 29.
            if (!TextUtils.isEmpty(title) && title.length() >= 30) {
                title = title.substring(0, 29);
            }
            record.setFileName(title);
            // With no images the record is null and is still passed to checkLoginAndUpload;
            // otherwise the pictures are numbered from 1 in list order.
            if (images.isEmpty()) {
                record = null;
            } else {
                int i = 1;
                List<AssetsPictureRecord> list = new ArrayList<>();
                for (String filePath : images) {
                    AssetsPictureRecord picture = new AssetsPictureRecord();
                    picture.setOriginPath(filePath);
                    picture.setResultPath(filePath);
                    picture.setOrder(i++);
                    list.add(picture);
                }
                record.setPicList(list);
            }
            // exitWindow is the completion the helper runs once it is done.
            presenter.mBackToMeltaBexHelper.checkLoginAndUpload(record, presenter.mPreviewContext.getShareUrl(), () -> exitWindow(presenter));
        } else {
            presenter.onWindowExitEvent(false);
        }
    }

    static void savePdfAsset(PDFExportPreviewPresenter presenter) {
        // Acts at most once per presenter: both branches that do something set mHasSavePdfAsset.
        if (!presenter.mHasSavePdfAsset) {
            String assetFid = presenter.mPreviewContext.getAssetFid();
            String assetUrl = presenter.mPreviewContext.getAssetUrl();
            // Without a PDF change, a save-to-asset request that already has an asset fid or url
            // only binds that asset under the export title, and a request that is not
            // save-to-asset does nothing and leaves the flag unset, so a later call checks again.
            // A PDF change, or a save-to-asset request with neither fid nor url, builds a new PDF
            // below.
            if (!presenter.mHasPdfChange
                    && (!presenter.mPreviewContext.isSaveToAsset() || !TextUtils.isEmpty(assetFid) || !TextUtils.isEmpty(assetUrl))) {
                if (presenter.mPreviewContext.isSaveToAsset()) {
                    presenter.mHasSavePdfAsset = true;
                    BindPdfAssetApi.INSTANCE.bindPdfAsset(assetFid, assetUrl, presenter.mViewModel.getExportTitle(), null);
                }
            } else {
                presenter.mHasSavePdfAsset = true;
                SavePdfCallback assetCallback = new SavePdfCallback(presenter);
                // The file name is a random UUID without dashes, 32 hex characters, and the PDF is
                // written to tmp_cache under the app's cache directory.
                String fileName = UUID.randomUUID().toString().replace("-", "");
                List<String> picturesPath = new ArrayList<>();
                PicturesPDFRequest request = new PicturesPDFRequest();
                List<PreviewItemModel> models = presenter.mViewModel.getPageListLiveData().getValue();
                // The page and signature handling matches doExportPdf, where the geometry is
                // described; the page list must not be null here.
                for (int i = 0; i < models.size(); ++i) {
                    PreviewItemModel itemModel = models.get(i);
                    final String pagePath = CyleRioUtils.resolveCacheText(itemModel.getCachePath());
                    if (FileUtils3.exists(pagePath)) {
                        picturesPath.add(pagePath);
                        List<SignObject> signObjectList = itemModel.getPages().getValue();
                        if (signObjectList != null) {
                            final PdfImageCollection collection = new PdfImageCollection();
                            for (SignObject object : signObjectList) {
                                PDFJpegObject jpegObject;
                                int rotate = Math.round(object.getRotation());
                                if (rotate % 360 != 0) {
                                    String originImage = presenter.mViewModel.getRotatedImagePath(new PdfExportViewModel.ImageRotateKey(object
                                            .getFilePath(), rotate));
                                    if (TextUtils.isEmpty(originImage)) {
                                        originImage = presenter.mViewModel.rotateImage(object.getBitmap(), object.getFilePath(), rotate);
                                    }
                                    if (TextUtils.isEmpty(originImage)) {
                                        continue;
                                    }
                                    int[] sizes = ImageSizeReader.readSize(pagePath);
                                    if (sizes[0] == 0 || sizes[1] == 0) {
                                        continue;
                                    }
                                    float signObjectWidth = object.getWidth2() * object.getScale();
                                    float signObjectHeight = object.getHeight2() * object.getScale();
                                    float left = object.getX() - signObjectWidth / 2;
                                    float top = object.getY() - signObjectHeight / 2;
                                    RectF rectF = new RectF(left, top, left + signObjectWidth,
                                            top + signObjectHeight);
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(sizes[0], sizes[1]);
                                    matrix.mapRect(rectF);
                                    matrix.reset();
                                    matrix.postRotate(rotate, rectF.centerX(), rectF.centerY());
                                    matrix.postScale(1.0f / sizes[0], 1.0f / sizes[1]);
                                    matrix.mapRect(rectF);

                                    jpegObject = new PDFJpegObject();
                                    jpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                                    jpegObject.path = originImage;
                                    jpegObject.x = rectF.left;
                                    jpegObject.y = rectF.top;
                                    jpegObject.width = rectF.width();
                                    jpegObject.height = rectF.height();
                                } else {
                                    jpegObject = new PDFJpegObject();
                                    jpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                                    jpegObject.path = object.getFilePath();
                                    jpegObject.width = object.getWidth2() * object.getScale();
                                    jpegObject.height = object.getHeight2() * object.getScale();
                                    jpegObject.x = object.getX() - jpegObject.width / 2;
                                    jpegObject.y = object.getY() - jpegObject.height / 2;
                                }
                                collection.add(jpegObject);
                            }
                            request.withDrawCanvas(i, collection);
                        }
                    }
                }
                String saveDir = new File(AppEnvironment.getApplication().getCacheDir().getAbsolutePath(), "tmp_cache")
                        .getAbsolutePath();
                request
                        .setBiz(presenter.mPreviewContext.getBiz())
                        .setScaleType(1)
                        .setSaveFileTitle(fileName + ".pdf")
                        .setSaveDir(saveDir)
                        .withSettingConfig(presenter.mViewModel.getSettingConfigLiveData().getValue())
                        .setImageFilePath(picturesPath);
                if (presenter.mPreviewContext.needForceDecode()) {
                    request.setForceDecode(true);
                }
                // Same compression rules as doExportPdf.
                if (presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW
                        || presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_MIDDLE) {
                    request.setQualityCompress(true);
                    float qualityPercent = 0.5f;
                    if (presenter.mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW) {
                        qualityPercent = 0.5f;
                    } else {
                        qualityPercent = 0.8f;
                    }
                    if (presenter.mPreviewContext.getTargetSize() > 0) {
                        long originSize = 0;
                        for (String string : presenter.mHelper.getImagePaths()) {
                            originSize += FileUtils3.fileSize(string);
                        }
                        long targetSize;
                        if (presenter.mPreviewContext.getTargetSize() < originSize) {
                            targetSize = presenter.mPreviewContext.getTargetSize();
                        } else {
                            targetSize = originSize;
                        }
                        targetSize *= qualityPercent;
                        float compressQuality = (float) targetSize / originSize;
                        if (compressQuality < 1) {
                            request.setQualityFactor(compressQuality);
                        }
                    } else {
                        request.setQualityFactor(qualityPercent);
                    }
                }
                ExportTracker exportTracker = new ExportTracker();
                exportTracker.putPdfExportInfo(presenter.mPreviewContext);
                exportTracker.putRequestInfo(request);
                request.setExportTrace(exportTracker);
                // The result reaches SavePdfCallback through PicturesPdfResultCallback.
                PDFExportProcessor.exportPdf(request, new PicturesPdfResultCallback(assetCallback));
            }
        }
    }

    static void bindOrDeletePdf(PDFExportPreviewPresenter presenter, String fid, String path) {
        // An empty fid means the upload gave no asset id: the local PDF is deleted and any
        // exception from that is dropped. Otherwise the fid is bound under the export title, and
        // PathBooleanCallback carries the path on to PDFExportPreviewPresenter$18$1, which deletes
        // it.
        if (TextUtils.isEmpty(fid)) {
            try {
                FileUtils3.delete(path);
            } catch (Exception e) {
            }
        } else {
            BindPdfAssetApi.INSTANCE.bindPdfAsset(fid, null, presenter.mViewModel.getExportTitle(), new PathBooleanCallback(presenter, path));
        }
    }

    static void saveLocalFiles(PDFExportPreviewPresenter presenter, String[] paths) {
        for (String path : paths) {
            // The static list makes each path saved once per process; a repeated path is skipped
            // without notice.
            List<String> savedPaths = mSaveLocalFilePaths;
            if (!savedPaths.contains(path)) {
                savedPaths.add(path);
                String[] parts;
                String title;
                // The title is the last path segment up to its first dot: /x/Report.v2.pdf gives
                // Report. An empty or null path, or a name such as .pdf whose part before the dot
                // is empty, falls back to PDF_ plus the current time in milliseconds.
                if (!TextUtils.isEmpty(path) && (parts = path.split("/")) != null && parts.length > 0) {
                    title = parts[parts.length - 1];
                    if (title != null && title.contains(".")) {
                        String[] nameParts = title.split("\\.");
                        if (nameParts != null && nameParts.length > 0) {
                            title = nameParts[0];
                        }
                    }
                } else {
                    title = "";
                }
                if (TextUtils.isEmpty(title)) {
                    title = "PDF_" + System.currentTimeMillis();
                }
                ExportToastCallback saveCallback = new ExportToastCallback(presenter);
                // Each new path is saved by a background SavePdfTask with its own
                // ExportToastCallback.
                ThreadManager.runInBackground(new SavePdfTask(title, path, saveCallback));
            }
        }
    }

    static void startExport(PDFExportPreviewPresenter presenter) {
        presenter.requestStoragePermissionAndExport();
    }

    static void downloadPdf(PDFExportPreviewPresenter presenter) {
        // needReport is read before the permission request, and the permission result is reported
        // only when it was true.
        PdfExportStatistics.logDownloadClick(presenter.mPreviewContext);
        final boolean needReport = CameraStorageStat.checkCameraStoragePermission("download");
        PermissionsUtil.requestStoragePermissionForScene(value -> {
            if (needReport) {
                CameraStorageStat.reportCameraStorageFinish(value, "download");
            }
            // The loading text appears only when doExportPdf started a new build; a reused cached
            // PDF goes straight to ExportDownloadCallback without it.
            if (value && presenter.doExportPdf(new ExportDownloadCallback(presenter), false, null, presenter.mViewModel.getExportTitle())) {
                presenter.mViewModel.getLoadingLiveData()
                        .setValue(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_8103a35c));
            }
        }, null, StorageScene.CAMERA);
    }

    private void requestStoragePermissionAndExport() {
        // The share tracker starts at the click and follows the whole flow: doExportPdf marks its
        // export start, and a refused permission finishes it as failed.
        ShareTracker shareTracker = new ShareTracker();
        final ShareSink tracker = shareTracker;
        shareTracker.startShareClick(mPreviewContext);
        final boolean needReport = CameraStorageStat.checkCameraStoragePermission("share");
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (needReport) {
                    CameraStorageStat.reportCameraStorageFinish(value, "share");
                }
                if (value) {
                    // The loading text shows only when a new build started; a cached file reaches
                    // ExportShareCallback at once.
                    if (doExportPdf(new ExportShareCallback(PDFExportPreviewPresenter.this, tracker), false, tracker, mViewModel.getExportTitle())) {
                        mViewModel.getLoadingLiveData().setValue(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_d6032f31));
                    }
                } else {
                    ((ShareTracker) tracker).finishShareProcess(false, "storage permission failed");
                }
            }
        };
        PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
        // The permission request is forced, with Camera_ExportPdf as its source.
        builder.setForceRequest(true);
        builder.setSource("Camera_ExportPdf");
        PermissionsUtil.requestStoragePermissionForScene(callback, new PermissionDialogConfig(builder), StorageScene.CAMERA);
    }

    private void shareFilesNow(String[] paths, ShareSink tracker) {
        // Every path is shared as application/pdf. The paths are joined with no separator for the
        // share_paths tag, so /a.pdf and /b.pdf become /a.pdf/b.pdf.
        ArrayList<FileShare.ShareItem> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String filePath : paths) {
            FileShare.ShareItem item = new FileShare.ShareItem();
            item.path = filePath;
            item.mimeType = "application/pdf";
            items.add(item);
            sb.append(filePath);
        }
        String filesStr = sb.toString();
        // The tracker passed in must be a ShareTracker, since it is cast without a check.
        ShareTracker shareTracker = (ShareTracker) tracker;
        shareTracker.putTag("share_paths", filesStr);
        shareTracker.startShareOut();
        FileShare.share(items, new ShareResultCallback(shareTracker));
        // postValue clears the loading indicator from any thread.
        mViewModel.getLoadingLiveData().postValue(null);
    }

    /**
     * Returns true when a new build was started and false when the cached file was handed back at
     * once; callers show a loading text only for true. cloud skips the non-member watermark and
     * keeps the result out of the cache.
     */
    private boolean doExportPdf(ExportCallback callback, boolean cloud, ShareSink tracker, String title) {
        if (mTrace != null) {
            ((PdfExportTracer) mTrace).startPdfExport();
        }
        if (tracker != null) {
            ((ShareTracker) tracker).startExport();
        }
        // A new PDF is built when there is no cached file or when any of the sign, content,
        // compress or VIP flags is set.
        if (mWaterMarkPDFFile == null || mWaterMarkPDFFile.length <= 0 || mViewModel.isSignChanged() || mViewModel.isContentChanged() ||
                mViewModel.isCompressChanged() || mViewModel.isVipChanged()) {
            // Read before the flags are cleared below; savePdfAsset relies on it.
            mHasPdfChange = mViewModel.isCompressChanged() || mViewModel.isSignChanged();
            // The flags are cleared before the build runs, so changes made while it runs are seen
            // by the next call.
            mViewModel.setCompressChanged(false);
            mViewModel.setContentChanged(false);
            mViewModel.setSignChanged(false);
            mViewModel.setVipChanged(false);
            if (mTrace != null) {
                ((PdfExportTracer) mTrace).startParamPrepare();
            }
            List<String> picturesPath = new ArrayList<>();
            PicturesPDFRequest request = new PicturesPDFRequest();
            List<PreviewItemModel> models = mViewModel.getPageListLiveData().getValue();
            // Pages whose cache file no longer exists are left out of the image list; signature
            // collections are keyed by the page's index in the model list.
            for (int i = 0; i < models.size(); ++i) {
                PreviewItemModel itemModel = models.get(i);
                final String pagePath = CyleRioUtils.resolveCacheText(itemModel.getCachePath());
                if (FileUtils3.exists(pagePath)) {
                    picturesPath.add(pagePath);
                    List<SignObject> signObjectList = itemModel.getPages().getValue();
                    if (signObjectList != null) {
                        final PdfImageCollection collection = new PdfImageCollection();
                        for (SignObject object : signObjectList) {
                            PDFJpegObject jpegObject;
                            // Rotation is rounded to whole degrees; a multiple of 360, such as 0
                            // or 360, takes the plain branch, while -90 takes the rotated one.
                            int rotate = Math.round(object.getRotation());
                            if (rotate % 360 != 0) {
                                // A rotated copy of the signature image is looked up by path and
                                // angle and made from its bitmap when missing; a signature whose
                                // copy still cannot be made is skipped.
                                String originImage = mViewModel.getRotatedImagePath(new PdfExportViewModel.ImageRotateKey(object
                                        .getFilePath(), rotate));
                                if (TextUtils.isEmpty(originImage)) {
                                    originImage = mViewModel.rotateImage(object.getBitmap(), object.getFilePath(), rotate);
                                }
                                if (TextUtils.isEmpty(originImage)) {
                                    continue;
                                }
                                // The page's pixel size is needed to rotate in true proportions;
                                // if either side reads 0 the signature is skipped.
                                int[] sizes = ImageSizeReader.readSize(pagePath);
                                if (sizes[0] == 0 || sizes[1] == 0) {
                                    continue;
                                }
                                // The signature's x and y are its centre, and its size is width2
                                // and height2 times scale, all in fractions of the page size; this
                                // rect is its unrotated box.
                                float signObjectWidth = object.getWidth2() * object.getScale();
                                float signObjectHeight = object.getHeight2() * object.getScale();
                                float left = object.getX() - signObjectWidth / 2;
                                float top = object.getY() - signObjectHeight / 2;
                                RectF rectF = new RectF(left, top, left + signObjectWidth,
                                        top + signObjectHeight);
                                Matrix matrix = new Matrix();
                                // Scaled to pixels, rotated about its centre, then scaled back,
                                // the rect becomes the bounding box of the rotated signature in
                                // page fractions. For example on a 1000 by 2000 page a 0.2 by 0.05
                                // signature centred at 0.5, 0.5 is 200 by 100 pixels; turned 90
                                // degrees it is 100 by 200, so the box is 0.1 by 0.1 with its
                                // corner at 0.45, 0.45.
                                matrix.postScale(sizes[0], sizes[1]);
                                matrix.mapRect(rectF);
                                matrix.reset();
                                matrix.postRotate(rotate, rectF.centerX(), rectF.centerY());
                                matrix.postScale(1.0f / sizes[0], 1.0f / sizes[1]);
                                matrix.mapRect(rectF);

                                // The rotated copy is drawn into that box, in image coordinates.
                                jpegObject = new PDFJpegObject();
                                jpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                                jpegObject.path = originImage;
                                jpegObject.x = rectF.left;
                                jpegObject.y = rectF.top;
                                jpegObject.width = rectF.width();
                                jpegObject.height = rectF.height();
                            } else {
                                // Unrotated signatures are drawn at their own size, with the
                                // top-left corner taken from the centre.
                                jpegObject = new PDFJpegObject();
                                jpegObject.coordinateType = PDFJpegObject.CoordinateType.IMAGE;
                                jpegObject.path = object.getFilePath();
                                jpegObject.width = object.getWidth2() * object.getScale();
                                jpegObject.height = object.getHeight2() * object.getScale();
                                jpegObject.x = object.getX() - jpegObject.width / 2;
                                jpegObject.y = object.getY() - jpegObject.height / 2;
                            }
                            collection.add(jpegObject);
                        }
                        request.withDrawCanvas(i, collection);
                    }
                }
            }
            // The output file is the given title with .pdf appended; unlike savePdfAsset, no save
            // directory is set here.
            request
                    .setBiz(mPreviewContext.getBiz())
                    .setScaleType(1)
                    .setSaveFileTitle(title + ".pdf")
                    .withSettingConfig(mViewModel.getSettingConfigLiveData().getValue())
                    .setImageFilePath(picturesPath);
            if (mPreviewContext.needForceDecode()) {
                request.setForceDecode(true);
            }
            // Only COMPRESS_LOW and COMPRESS_MIDDLE compress, at 0.5 and 0.8 quality; ORIGIN and
            // NOT_SET leave the images as they are.
            if (mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW || mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_MIDDLE) {
                request.setQualityCompress(true);
                float qualityPercent = 0.5f;
                if (mPreviewContext.getCompressStatus() == CompressStatus.COMPRESS_LOW) {
                    qualityPercent = 0.5f;
                } else {
                    qualityPercent = 0.8f;
                }
                // With a target size the factor is the smaller of target and original total, times
                // the quality, over the original total, and it is set only below 1. For example
                // 4000000 bytes of images, a 3000000 target and COMPRESS_MIDDLE give 2400000 and a
                // factor of 0.6. Images totalling 0 bytes give NaN, which fails the check, so no
                // factor is set.
                if (mPreviewContext.getTargetSize() > 0) {
                    long originSize = 0;
                    for (String string : mHelper.getImagePaths()) {
                        originSize += FileUtils3.fileSize(string);
                    }
                    long targetSize;
                    if (mPreviewContext.getTargetSize() < originSize) {
                        targetSize = mPreviewContext.getTargetSize();
                    } else {
                        targetSize = originSize;
                    }
                    targetSize *= qualityPercent;
                    float compressQuality = (float) targetSize / originSize;
                    if (compressQuality < 1) {
                        request.setQualityFactor(compressQuality);
                    }
                } else {
                    request.setQualityFactor(qualityPercent);
                }
            }

            if (mTrace != null) {
                PdfExportTracer exportTracer = (PdfExportTracer) mTrace;
                // Any exception while reading request values for the trace is dropped, so tracing
                // cannot stop the export.
                try {
                    exportTracer.addParam("scaleType", String.valueOf(request.getScaleType()));
                    exportTracer.addParam("fileName", request.getSaveFileTitle());
                    exportTracer.addParam("saveDir", request.getSaveDir());
                    exportTracer.addParam("paperSizeType", String.valueOf(request.getPageSizeType()));
                    exportTracer.addParam("paperSize", request.getPageSize()[0] + "-" + request.getPageSize()[1]);
                    exportTracer.addParam("pageNumStyle", String.valueOf(request.getPageNumberStyle()));
                    exportTracer.addParam("compress", String.valueOf(request.needQualityCompress()));
                    if (request.getImageFilePath() != null) {
                        exportTracer.addParam("pic_number", String.valueOf(request.getImageFilePath().size()));
                    }
                } catch (Exception e) {
                }
                ((PdfExportTracer) mTrace).recordParamPrepare();
                ((PdfExportTracer) mTrace).startExport();
            }
            // The share tracker gets the request details and becomes the request's simple trace.
            if (tracker != null) {
                ((ShareTracker) tracker).putRequestInfo(request);
                request.setSimpleTrace(tracker);
            }
            ExportTracker exportTracker = new ExportTracker();
            exportTracker.putPdfExportInfo(mPreviewContext);
            exportTracker.putRequestInfo(request);
            request.setExportTrace(exportTracker);
            // Non-members on a local export get a corner watermark; its image comes from the CMS
            // export URL when one is configured, else from a bundled drawable, and the image's
            // width-to-height ratio is passed with it.
            if (!CameraMemberHelper.isMemberValid() && !cloud) {
                Pair<String, String> urls = getPreviewExportUrls();
                if (urls != null && !TextUtils.isEmpty(urls.second)) {
                    // The Glide load is asynchronous: the export begins only when the image
                    // arrives or fails, after doExportPdf has already returned true. Results on
                    // this path go to PdfResultCallback or PdfResultReceiver with a PdfBuildTask,
                    // not to the inline handler below.
                    GlideApp.with(AppEnvironment.getApplication())
                            .asBitmap()
                            .load(urls.second)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    float rate = resource.getWidth() * 1f / resource.getHeight();
                                    request.withRightBottomWatermark(resource, rate, 0.06f, 0.074f, 0.01f);
                                    PDFExportProcessor.exportPdf(request, new PdfResultCallback(new PdfBuildTask(PDFExportPreviewPresenter.this), callback));
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // On a failed load the bundled image is used instead, and the
                                    // share tracker's export start is marked again before
                                    // exporting.
                                    super.onLoadFailed(errorDrawable);
                                    Bitmap bitmap = BitmapFactory.decodeResource(AppEnvironment.getResources(),
                                            R.drawable.icon_quark_mark);
                                    float rate = bitmap.getWidth() * 1f / bitmap.getHeight();
                                    request.withRightBottomWatermark(bitmap, rate, 0.06f, 0.074f, 0.01f);
                                    if (tracker != null) {
                                        ((ShareTracker) tracker).startExport();
                                    }
                                    PDFExportProcessor.exportPdf(request, new PdfResultReceiver(new PdfBuildTask(PDFExportPreviewPresenter.this), callback));
                                }
                            });
                } else {
                    // With no export URL configured the bundled image is decoded and the export
                    // starts at once.
                    Bitmap bitmap = BitmapFactory.decodeResource(AppEnvironment.getResources(), R.drawable.icon_quark_mark);
                    float rate = bitmap.getWidth() * 1f / bitmap.getHeight();
                    request.withRightBottomWatermark(bitmap, rate, 0.06f, 0.074f, 0.01f);
                    PDFExportProcessor.exportPdf(request, result -> {
                        if (mTrace != null) {
                            ((PdfExportTracer) mTrace).finishExport(result);
                            ((PdfExportTracer) mTrace).onExportEnd(result.getCode() == 0, "");
                        }
                        // Code 0 is success: the path is cached as the watermarked file before the
                        // callback gets it; any other code goes to onError with the result's
                        // message.
                        if (result.getCode() == 0) {
                            mWaterMarkPDFFile = new String[]{result.getPDFFilePath()};
                            callback.onFilesReady(mWaterMarkPDFFile, null);
                        } else {
                            callback.onError(result.getCode(), result.getMessage());
                        }
                    });
                }
            } else {
                // Members and cloud exports are built without a watermark.
                PDFExportProcessor.exportPdf(request, result -> {
                    if (mTrace != null) {
                        ((PdfExportTracer) mTrace).finishExport(result);
                        ((PdfExportTracer) mTrace).onExportEnd(result.getCode() == 0, result.getMessage());
                    }
                    if (result.getCode() == 0) {
                        String[] files = new String[]{result.getPDFFilePath()};
                        // A cloud export has no watermark: a later local export must not reuse it.
                        mWaterMarkPDFFile = cloud ? null : files;
                        callback.onFilesReady(files, null);
                    } else {
                        callback.onError(result.getCode(), result.getMessage());
                    }
                });
            }
        } else {
            // Nothing changed since the last build: the traces record a success with the existing
            // file, and the cached paths go straight to the callback.
            TraceSink trace = mTrace;
            if (trace != null) {
                ((PdfExportTracer) trace).onExportEnd(true, "has file");
            }
            if (tracker != null) {
                ((ShareTracker) tracker).finishExport(true, "file exists");
            }
            callback.onFilesReady(mWaterMarkPDFFile, null);
            // false tells the caller that no build was started, so no loading text is shown.
            return false;
        }

        return true;
    }

    public void ensureShareUrl(ValueCallback2<String> callback) {
        // A known share URL is returned at once without exporting.
        if (!TextUtils.isEmpty(mPreviewContext.getShareUrl())) {
            callback.onReceiveValue(mPreviewContext.getShareUrl());
            return;
        }
        // Otherwise the loading text is set and the PDF is built as a cloud export, with
        // ExportResultHandler taking the result.
        mViewModel.getLoadingLiveData().setValue(ResourceUtil.getString(R.string.PDFExportPreviewPresenter_49a49a4a));
        doExportPdf(new ExportResultHandler(this, callback), true, null, mViewModel.getExportTitle());
    }

    /**
     * The cloud URL of the exported PDF, for the Word/Excel conversions after login: the same as
     * ensureShareUrl.
     */
    public void requestExportFile(ValueCallback2<String> callback) {
        ensureShareUrl(callback);
    }

    /**
     * Builds the PDF locally (no cloud upload) and gives its path to the callback, or null when
     * the export fails.
     */
    public void requestPdfFile(ValueCallback2<String> callback) {
        // Uses the non-cloud path, so for non-members the file carries the corner watermark and
        // becomes the cached file.
        doExportPdf(new LocalPdfHandler(callback), false, null, mViewModel.getExportTitle());
    }

    public static Pair<String, String> getPreviewExportUrls() {
        // Only the first entry of the camera_pdf_preview_export_res config is used; a missing
        // config or an empty list gives null. doExportPdf uses only the second value, the export
        // URL.
        CMSData<PreviewExportUrlCmsData> cmsData =
                CMSService.getInstance().getDataConfig("camera_pdf_preview_export_res",
                        PreviewExportUrlCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            PreviewExportUrlCmsData urlCmsData = cmsData.getBizDataList().get(0);
            String previewUrl = urlCmsData.previewUrl;
            String exportUrl = urlCmsData.exportUrl;
            return new Pair<>(previewUrl, exportUrl);
        }
        return null;
    }

    static void shareExportFiles(PDFExportPreviewPresenter presenter, String[] paths, ShareSink tracker) {
        // Nothing is shared unless the first path exists; the array must hold at least one path.
        if (paths != null && FileUtils3.exists(paths[0])) {
            AbsShareExportHandler.ShareParams shareParams = presenter.mPreviewContext.getShareParams();
            // With no asset LiveData the files go straight to the system share. With one, a file
            // path that is a valid URL gets the local path as remoteUrl and is dispatched;
            // otherwise the first file's size in bytes is stored as sourceTime and a pending
            // result from PathResolver is attached before dispatching.
            if (shareParams.assetLiveData == null) {
                presenter.shareFilesNow(paths, tracker);
            } else if (URLUtil.isValidUrl(shareParams.filePath)) {
                shareParams.remoteUrl = paths[0];
                presenter.dispatchShareParams(shareParams);
            } else {
                shareParams.sourceTime = FileUtils3.fileSize(paths[0]);
                shareParams.pendingResult = CallbackToFutureAdapter.getFuture(new PathResolver(presenter, shareParams, paths));
                shareParams.remoteUrl = paths[0];
                presenter.dispatchShareParams(shareParams);
            }
        }
    }

    static void shareFilesDirect(final PDFExportPreviewPresenter presenter, final String[] paths, final ShareSink tracker) {
        // Skips the checks of shareExportFiles and shares the paths at once.
        presenter.shareFilesNow(paths, tracker);
    }

    private void dispatchShareParams(AbsShareExportHandler.ShareParams shareParams) {
        // Expects assetLiveData to be set. While its value is still null and a share LiveData
        // exists, the params are posted there and the loading state is left as it is; otherwise
        // loading is cleared and the share panel opens.
        if (shareParams.assetLiveData.getValue() == null && shareParams.shareLiveData != null) {
            shareParams.shareLiveData.postValue(shareParams);
            return;
        }
        mViewModel.getLoadingLiveData().postValue(null);
        EventDispatcher.getInstance().dispatch(ShareEventIds.SHARE_PANEL, 0, 0, shareParams);
    }

    private void showPdfAllToolsDialog(boolean magic) {
        // A new dialog is built on every call; its weak reference joins the static list for
        // resetState, and the show statistic is sent in the background.
        AbsProDialog dialog = new PDFAllToolsDialog(mWindowManager.getContext(), mViewModel, magic);
        dialog.show();
        mDialogRefList.add(new WeakReference<Dialog>(dialog));
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                PDFExportPreviewPresenter presenter = PDFExportPreviewPresenter.this;
                ScanPdfStatHelper.sendPdfAllToolsShow(getPreviewContext(presenter).getBiz(), getPreviewContext(presenter).isFromMeltaBex());
            }
        });
    }

    /**
     * What the PDF result callbacks of the watermarked export reach this presenter through.
     */
    public static final class PdfBuildTask {
        public final PDFExportPreviewPresenter presenter;

        PdfBuildTask(PDFExportPreviewPresenter presenter) {
            this.presenter = presenter;
        }
    }

    static ExportGuidePdfWaterDialog getGuideDialog(PDFExportPreviewPresenter presenter) {
        return presenter.mGuideToPdfWaterDialog;
    }

    static ExportRequest getPreviewContext(PDFExportPreviewPresenter presenter) {
        return presenter.mPreviewContext;
    }

    static CameraSVIPHelper getSVIPHelper(PDFExportPreviewPresenter presenter) {
        return presenter.mSVIPHelper;
    }

    static TraceSink getTrace(PDFExportPreviewPresenter presenter) {
        return presenter.mTrace;
    }

    static PdfExportViewModel getViewModel(PDFExportPreviewPresenter presenter) {
        return presenter.mViewModel;
    }

    /** Marks that the files of an export arrived (ExportShareCallback, ExportDownloadCallback). */
    static void onExportDone(PDFExportPreviewPresenter presenter) {
        presenter.isHasExport = true;
    }

    static String[] getWaterMarkPDFFile(PDFExportPreviewPresenter presenter) {
        return presenter.mWaterMarkPDFFile;
    }

    static RequestCallBack getRequestCallBack(PDFExportPreviewPresenter presenter) {
        return presenter.requestCallBack;
    }

    /**
     * The PDF export SVIP switch, on unless cms_paper_export_pdf_svip_enable says otherwise (the
     * same switch PdfExportObserver reads).
     */
    public static boolean isSvipExportTurnOn() {
        return "1".equals(CmsUtil.getParamConfig("cms_paper_export_pdf_svip_enable", "1"));
    }

    /**
     * SVIP bought from the watermark guide: the guide closes (which marks the VIP change, so the
     * PDF is rebuilt without the watermark) and the export goes on.
     */
    static void onSvipPaySuccess(PDFExportPreviewPresenter presenter) {
        presenter.dismissGuideDialog();
        presenter.requestStoragePermissionAndExport();
    }

    /**
     * The level chosen in the compress pop is applied, then the export starts with it.
     */
    static void startCompressExport(PDFExportPreviewPresenter presenter, CompressStatus status) {
        // Applied first, so the new status and the compress-changed flag are in place before the
        // export reads them.
        onCompressStatusChanged(presenter, status);
        presenter.requestStoragePermissionAndExport();
    }

    /**
     * A watermark chosen on the anti-theft page: kept so the page reopens with it, and the content
     * is marked changed so the next export rebuilds the PDF. Ends the loading the callback started.
     */
    static void onAntiTheftResult(PDFExportPreviewPresenter presenter, WatermarkConfig config) {
        presenter.mCachedAntiTheftItem = config;
        presenter.mViewModel.setContentChanged(true);
        presenter.mViewModel.setLoading(false);
    }

    /**
     * True once an anti-theft watermark was chosen in this preview.
     */
    static boolean isWatermarkEnabled(PDFExportPreviewPresenter presenter) {
        return presenter.mCachedAntiTheftItem != null;
    }

    static void setCachedAntiTheftItem(PDFExportPreviewPresenter presenter, WatermarkConfig cachedAntiTheftItem) {
        presenter.mCachedAntiTheftItem = cachedAntiTheftItem;
    }

    static void setGuideDialog(PDFExportPreviewPresenter presenter, ExportGuidePdfWaterDialog guideDialog) {
        presenter.mGuideToPdfWaterDialog = guideDialog;
    }

    static void setWaterMarkPDFFile(PDFExportPreviewPresenter presenter, String[] waterMarkPDFFile) {
        presenter.mWaterMarkPDFFile = waterMarkPDFFile;
    }

    static void setRequestCallBack(PDFExportPreviewPresenter presenter, RequestCallBack requestCallBack) {
        presenter.requestCallBack = requestCallBack;
    }

    static IExportManager.ExportSource getExportSource(PDFExportPreviewPresenter presenter) {
        // Null when the request has no exporter reference or the exporter was already collected.
        WeakReference<ShareExporter> reference = presenter.mPreviewContext.getShareExporterRef();
        IExportManager.ExportSource source = null;
        if (reference != null) {
            ShareExporter shareExporter = presenter.mPreviewContext.getShareExporterRef().get();
            if (shareExporter != null) {
                source = shareExporter.getExportSource();
            }
        }
        return source;
    }

    public void setWindow(PDFExportPreviewWindow window) {
        mWindow = window;
    }

    @Override
    protected void onWindowActive() {
        super.onWindowActive();
        // Turns VIP callbacks back on each time the window becomes active, except in compress
        // mode.
        if (!mPreviewContext.isCompressMode()) {
            shouldListenVipCallback = true;
        }
    }

    public void onEvent(int messageId) {
        // On login the guide closes, which marks a VIP change if the account is a member, and the
        // current membership is posted for the view.
        if (messageId == NotificationIds.LOGIN_SUCCESS) {
            dismissGuideDialog();
            mViewModel.getVipStateLiveData().postValue(CameraMemberHelper.isMemberValid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also set when an export finishes (onExportDone).
        isHasExport = true;
        // Removes the SVIP helper from the event listeners and releases the view model's bitmaps,
        // so nothing may use them after this.
        EventCenter.getInstance().removeListener(mSVIPHelper);
        mViewModel.recycleBitmaps();
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        super.onWindowExitEvent(immediately);
        // If the caller's settings listener is still alive, it gets this preview's final settings
        // on exit.
        if (mPreviewContext.getSettingListenerRef() != null && mPreviewContext.getSettingListenerRef()
                .get() != null) {
            mPreviewContext.getSettingListenerRef().get()
                    .onSettingChanged(mViewModel.getSettingConfigLiveData().getValue());
        }
    }


    /**
     * Export callback of ensureShareUrl: hands the first exported path (or null) to the callback.
     */
    /**
     * Hands the first exported file path to the callback; errors give null.
     */
    static final class LocalPdfHandler implements ExportCallback {
        final ValueCallback2<String> callback;

        LocalPdfHandler(ValueCallback2<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onUploadStatus(FileUploadRecord fileUploadRecord, int errorCode, String errorMessage) {
        }

        @Override
        public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int errorCode, String uploadId, int progress) {
        }

        @Override
        public void onFilesReady(String[] paths, ExportCallback.ExportParams params) {
            callback.onReceiveValue(paths != null && paths.length > 0 ? paths[0] : null);
        }

        @Override
        public void onExportCancelled() {
        }

        @Override
        public void onExportResult(IExportManager.ExportResultType resultType, Object result) {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            callback.onReceiveValue(null);
        }
    }

    /**
     * Used by ensureShareUrl: exported paths and errors are moved to thread 2 through
     * ExportPathRunnable and ExportFailureRunnable, while upload, cancel and result notifications
     * are ignored.
     */
    static final class ExportResultHandler implements ExportCallback {
        final PDFExportPreviewPresenter presenter;
        final ValueCallback2<String> callback;

        ExportResultHandler(PDFExportPreviewPresenter presenter, ValueCallback2<String> callback) {
            this.presenter = presenter;
            this.callback = callback;
        }

        @Override
        public void onUploadStatus(FileUploadRecord fileUploadRecord, int errorCode, String errorMessage) {

        }

        @Override
        public void onUploadStatusWithType(FileUploadRecord fileUploadRecord, int errorCode, String uploadId, int progress) {

        }

        @Override
        public void onFilesReady(String[] paths, ExportCallback.ExportParams params) {
            ThreadManager.runOnThread(2,
                    new ExportPathRunnable(this, paths, callback));
        }

        @Override
        public void onExportCancelled() {

        }

        @Override
        public void onExportResult(IExportManager.ExportResultType resultType, Object result) {

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            ThreadManager.runOnThread(2, new ExportFailureRunnable(this, callback));
        }
    }
}
