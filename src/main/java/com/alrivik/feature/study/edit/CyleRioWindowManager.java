/*
 * Runs the paper edit window: it turns the window's and view model's events into page edits,
 * container updates, exports, OCR flows and stat reports. The constructor ties everything to one
 * shared CyleRioContext and CyleRioViewModel. It then registers dozens of view-model observers,
 * most of which call a static handler here that takes the manager as its first argument.
 * Single-page edits such as crop, filter, watermark and signature go to
 * PaperPageUpdater.submitUpdate, while structural changes such as delete, reorder, replace and
 * batch results go to CyleRioFacade.applyUpdate or applyGroupUpdate. After such a change the
 * ScanDataHub is notified so its image, word, excel and pdf tabs match the view model's page list.
 * Page-manage actions first run preprocessPages once, guarded by mPreprocessInited, and
 * onWindowStateChange drives the LifecycleDispatcher that owns the observers and tears everything
 * down on state 13.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.Nullable;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.addmore.TakeMoreLauncher;
import com.alrivik.feature.study.edit.addmore.TaskTakeMoreLauncher;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCancelListener;
import com.alrivik.feature.study.edit.classify.PaperClassifyProcessor;
import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.export.PaperShareExportHandler;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.edit.SignEditData;
import com.alrivik.feature.study.edit.sign.edit.SignMessageListener;
import com.alrivik.feature.study.edit.task.CyleRioTaskRunner;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingConfig;
import com.alrivik.feature.study.edit.webloading.WebLoadingController;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import app.camera.brightness.ContainerListener;
import app.contour.ContourDetectTask;
import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;
import recent.RecentlyManager;
import app.reorder.ReorderCallback;
import app.scan.ScanDataHub;
import app.paper.PaperTranslatePresenter;
import androidx.annotation.NonNull;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.qieditorui.QIEditUIMode;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.PagesSessionListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.detector.AutoZoomDetector;
import com.alrivik.feature.study.main.detector.CameraQSRealTimeDetector;
import com.alrivik.feature.study.main.detector.render.QuadrilateralRender;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.shareexport.ShareDoneListener;
import com.alrivik.feature.study.shareexport.ShareExportConfig;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.crop.CyleRioCropProvider;
import app.cylerio.pages.DataManager;
import app.cylerio.pages.PageCropProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import app.scan.ScanContainerTracer;
import app.scan.ScanDataList;
import app.scan.StudyEditCallback;
import app.support.MainThreadExecutor;
import scan.wama.WalleHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import androidx.lifecycle.MutableLiveData;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter;
import com.alrivik.feature.study.edit.result.FilterResult;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.update.DeletePagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReorderPagesRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;
import app.bridge2.BridgeRegistry;
import raldetec.RaldeTecReporter;
import app.capture.CaptureItem;
import app.context2.AppContextHolder;
import appcommon.DebugAssert;
import edit.EditSessionState;
import editwindow.EditWindowListener;
import message.EventDispatcher;
import message.MessageIds;
import app.study.ocreditor.OcrPelreTo;
import app.study.update.OptionalResultUpdateModel;
import app.study.update.ResultUpdateModel;
import app.study.update.SimpleUpdateModel;
import app.study.progress.RetryProgressState;
import app.paper.split2.QcModeParams;
import app.reorder.ReorderContext;
import app.reorder.ReorderItem;
import app.scan.ScanDataParameter;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import renneto.RenneToKeys;
import app.paper.CyleRioStatReporter;
import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Locale;
import android.util.SparseArray;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.crop.CropOutputInfo;
import com.alrivik.feature.study.edit.imgpreview.AddMorePage;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.OriginImageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCrop;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCurrentFlagOff;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCurrentFlagOn;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateSignature;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.sign.edit.SignStrokeData;
import com.alrivik.feature.study.home.toast.QrTipStatTask;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResultItem;
import com.alrivik.feature.study.main.dococr.DocOcrController;
import com.alrivik.feature.study.main.dococr.OcrResultCallback;
import ui.banner.TimedBannerUIData;
import imageedit.stat.OcrCreditTrace;
import detect.DetectItem;
import android.util.Pair;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.alrivik.business.stat.CustomEventStat;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateRemoveAnswer;
import com.alrivik.feature.study.edit.result.domain.model.update.PageFlagUpdate;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.ui.prodialog.ProDialog4;
import app.remover.RemoverResultRepository;
import app.scan.detect.ScanFlowHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.crop.CropContextImpl;
import com.alrivik.feature.study.edit.crop.CropState2;
import com.alrivik.feature.study.edit.crop.CropStatistics;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.feature.study.edit.crop.IMultiCropListener;
import com.alrivik.feature.study.edit.export.ChatExportHandler;
import com.alrivik.feature.study.edit.export.CyleRioExportPresenter;
import com.alrivik.feature.study.edit.export.CyleRioExportProvider;
import com.alrivik.feature.study.edit.export.RenvaLinDataSource;
import com.alrivik.feature.study.edit.export.PaperShareExportHandler2;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCrop;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AssetShareExportConfig;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareExportRequestConfig;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.ui.prodialog.ProDialog3;
import export.ExportParams;
import paper.task2.PaperReadyCheck;
import recent.RecentlyManagerImpl;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.edit.result.domain.model.update.TranslateUpdate;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.URLUtil;
import appenv.AppEnvironment;
import edit.EditResult;
import app.paper.result.PaperResultFactory;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.ucweb.common.util.network.NetworkUtil;
import detect.DetectResult;
import imageedit.stat.OcrEditListener;
import imageedit.stat.OcrEditStats;
import app.remover.RemoverResultRepository.RemoverResult;
import app.scan3.ScanTaskBuilder;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.google.common.util.concurrent.Futures;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.task.process.PreOcrChecker;
import com.alrivik.feature.study.main.resultpage.ScanWordFullscreenExitTask;
import java.util.LinkedHashMap;
import logging.Logger;
import app.study.ocreditor.RequestParams2;
import org.json.JSONArray;
import org.json.JSONObject;
import paper.collect.PaperCollectHelper;
import imageocr.jsevent.PaperEvent;
import statkit.SpmHelper;
import android.os.Message;
import android.view.KeyEvent;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.selsara.upload.AssetKeepAliveService;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingView;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingWindowDialogImpl;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.domain.model.update.PlainPageUpdate;
import com.alrivik.feature.study.edit.webloading.CyleRioWebLoadingPresenter;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.feature.study.edit.webloading.WebLoadingView.Style;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindowDialogImpl;
import com.alrivik.feature.study.main.StudySignal;
import imageocr.jsevent.JsEventHelper;
import com.alrivik.feature.study.main.resultpage.ListChangeTask;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import app.camera.brightness.BarStateListener;
import app.context2.Logger2;
import event.EventCenter;

/**
 * The class implements the window, container, sign, key-provider and web-loading callbacks itself.
 * That lets it hand itself to the objects it builds: as the window callbacks in bindWindow, as the
 * key provider of the OCR page helper and as the config of the WebLoadingController.
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker, CyleRioDelegate, RecentlyManager.Listener {

    public static final String TAG = "paper_edit";
    /**
     * A one-shot flag read by scheduleSwitchPage. When it is set, the next switch-page
     * notification is posted with no delay and the flag is cleared, so only that one notification
     * skips the usual 1000 ms wait.
     */
    public static boolean sNotifyNoDelayNextTime = false;
    public static String PAPER_DETECT_MODE_ID = "common_multi_detect";
    /**
     * Holds the same number that startWordExport and onWordTabClick use as the page limit when the
     * CMS key doc_scan_max_ocr_count is missing or is not an integer.
     */
    public static final int MAX_OCR_COUNT = 500;
    private final WindowManager2 mWindowManager;
    private final CyleRioViewModel mViewModel;
    /**
     * The facade over the context's paper data. Structural changes go through its applyUpdate and
     * applyGroupUpdate, page-status futures for OCR and export come from it, and flush is called
     * on every exit path.
     */
    private final CyleRioFacade mPagesManage;
    private PaperTranslatePresenter mTranslateManager;
    /**
     * A second updater over the same paper data. Each single-page edit request is sent through
     * submitUpdate, and checkPageReady and checkPageSaved return the futures that the page tasks
     * and container items wait on.
     */
    private final PaperPageUpdater mPageEdit;
    @Deprecated
    private final CyleRioTaskProcessor mSourceContextHelper;
    private final CameraSVIPHelper mSVIPHelper;
    private final CyleRioTaskRunner mCorrectAnimationManager;
    private final PaperClassifyProcessor mClassifyManager;
    private final ContourDetectTask mFilterGuideManager;
    private final CyleRioScreenSnapshotManager mScreenSnapshotManager;
    private final RecentlyManager mRecentlyManager;
    private final TakeMoreLauncher mCommonCaptureMoreHelper;
    private final TaskTakeMoreLauncher mSpecialTabCaptureMoreHelper;
    /**
     * Scheduler for the recovery and export flags. Its pending work is cancelled on a background
     * thread before any capture starts, and finishEditing runs on every close path, both with and
     * without the exit dialog.
     */
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    /**
     * Passed to update builders only when the edit concerns the current page "immediately".
     * Builders given null, such as a non-immediate batch update or addPage, get no conflict
     * handling.
     */
    private final ConflictDialogHandler mConflictHelper;
    private final CyleRioContext mEditContext;
    private final PreviewResultBinder mFilterSelectObserver;

    /**
     * First-click flags kept for the life of the window. Each word, excel, pdf or export stat
     * reads its flag into first_time and then sets it false, so later clicks in the same window
     * report false.
     */
    private final EditStatHelper.DisplayFlags mFirstTimeClickState = new EditStatHelper.DisplayFlags();
    /**
     * Built on the first plain export in startExport and reused afterwards. Only its request
     * headers are refreshed on each later export.
     */
    private PaperShareExportHandler mShareExportHandler;
    private final ShareExportHandler mExportFileManager;
    private CyleRioWindow mWindow;
    /**
     * The last page for which onImageIndexChanged started classify, filter-guide and correction
     * tasks. Comparing against it keeps a repeated index event for the same page from restarting
     * them.
     */
    private PagePreviewViewModel<PaperPageModel> mLastImageContext;
    /**
     * Set by preprocessPages as soon as it starts, even while it still waits for the ready check.
     * This stops the many callers that guard on it from running it a second time.
     */
    private boolean mPreprocessInited = false;
    /**
     * The export handler started most recently by startExport. It is cancelled when the editor
     * closes, when the exit dialog is confirmed and when the window is destroyed.
     */
    private BaseExportHandler<?, ?> mCurrentExportHandler;
    /**
     * Tracks whether the lifecycle dispatcher was resumed, so repeated active or inactive window
     * states do not call resume or pause twice.
     */
    private boolean mIsWindowActive;
    /**
     * Holds the reorder callback strongly, because ReorderContext is given only a WeakReference to
     * it. Without this field the callback could be collected before the reorder page returns. It
     * is cleared on cancel and on result.
     */
    private ReorderCallback mReorderCallbackCache;
    /**
     * A strong reference for the eraser result callback, whose ScanTaskBuilder receives only a
     * WeakReference. It is cleared when the result arrives and when the window is destroyed.
     */
    private ValueCallback2<DetectResult> mRemoveMarkCacheCallback;
    /**
     * A strong reference for the sign editor callback, which SignNameContext holds weakly.
     * onSignResult clears it, and openSignName reads whether it is null to set the debug flag.
     */
    private ValueCallback2<SignEditData> mSignCacheCallback;
    private RestoreWordOcrManager mRestoreWordOcrManager;
    /**
     * The OCR manager for the word, excel and pdf tabs. It is taken from the context's filter
     * callback when one exists, otherwise it is created in the constructor; its page helper is
     * registered with the container as the "word" controller.
     */
    private PaperScanOcrManager mScanTabOcrManager;
    private com.alrivik.feature.study.main.resultpage.ResultEventListener mScanTabOcrJsEventHelper;
    private com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter mImageOCRWebManager;
    /**
     * Kept strongly because AntiTheftContext receives only a WeakReference. openAntiTheftWindow
     * asserts that it is null before setting a new one.
     */
    private AntiTheftCancelListener mIAntiTheftCallback;

    /**
     * The hub that mirrors the view model's pages to the image, word, excel and pdf containers.
     * The methods here call its notify* methods with page indexes after each change.
     */
    private ScanDataHub mContainerSubject;
    /**
     * Reads the selected index when it runs, not when it is posted, so a delayed post always
     * reports the page that is focused at that moment.
     */
    private final Runnable mNotifySwitchPageRunnable = new Runnable() {
        @Override
        public void run() {
            CyleRioWindowManager manager = CyleRioWindowManager.this;
            CyleRioWindowManager.getContainerSubject(manager).notifyPageFocus(CyleRioWindowManager.getViewModel(manager).getSelectedIndexLiveData().getValue());
        }
    };

    /**
     * Makes OcrEditStats.reportResult run at most once per window, whichever of exit, export or
     * word comes first. Later calls still update the per-page traces.
     */
    private boolean mHasStatOCREditFinish = false;
    /**
     * Built lazily by getWebLoadingManager on first use, and released when the exit dialog is
     * confirmed.
     */
    private @Nullable
    WebLoadingController mWeLoadingManager;
    /**
     * The lifecycle owner for nearly every observer registered in the constructor. onWindowCreate,
     * onWindowActive and onWindowStateChange call create, resume, pause and destroy on it.
     */
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();

    /**
     * Wires the window in a fixed order. The context gets the lifecycle dispatcher first. Next
     * come the facade with its split observer, the export-file builder, the SVIP helper, the
     * page-task helpers, the recently-used filters and both capture-more launchers. The observers
     * are registered after that. The ScanDataHub is set up last, because it needs the OCR manager,
     * which may come from the context's filter callback.
     */
    public CyleRioWindowManager(@NonNull CyleRioContext edit, @NonNull CyleRioViewModel viewModel, @NonNull WindowManager2 windowManager) {
        CyleRioWindowManager self = this;
        // 基础属性存储
        this.mEditContext = edit;
        // This call must come before the observers below that use
        // mEditContext.getLifecycleOwner(), since those take their owner from the context.
        edit.setLifecycleOwner(mWindowLifeCycleOwner);
        this.mViewModel = viewModel;
        this.mWindowManager = windowManager;
        this.mPagesManage = new CyleRioFacade(edit.getPaperData());
        // Only split events change the view model here. Pages the facade reports for a SPLIT scene
        // are removed from or inserted into the view model, and the container is rebuilt only when
        // the view model reports a change. Reorder, replace and release events are ignored.
        class PagesObserver implements PagesManageObserver, PagesSessionListener {
            @Override
            public void onPagesDeleted(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> current) {
                // Stays false unless the event is a split and the view model actually removed one
                // of the ids, so a plain delete does not rebuild the container.
                boolean isDealed = false;
                if (event != null && event.scene == PagesManageListener.SCENE.SPLIT) {
                    // The ids of all pages in the event. For a split that drops pages a and b,
                    // removePagesByIds receives {a, b}; duplicate ids collapse in the set.
                    HashSet<String> ids = new HashSet<>();
                    for (PaperPage page : current) {
                        ids.add(page.getId());
                    }
                    isDealed = CyleRioWindowManager.getViewModel(self).removePagesByIds(ids);
                }
                // The container is rebuilt only after a successful split removal. Other deletions
                // leave it untouched here.
                if (isDealed)
                    CyleRioWindowManager.refreshAfterSplit(self);
            }

            @Override
            public void onPagesInserted(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> current) {
                boolean isDealed = false;
                if (event != null && event.scene == PagesManageListener.SCENE.SPLIT) {
                    ArrayList<PagePreviewViewModel<PaperPageModel>> added = new ArrayList<>();
                    for (PaperPage docPage : current) {
                        // Each inserted page gets a new preview view model tied to the window's
                        // lifecycle dispatcher, so its observers stop together with the window.
                        PagePreviewViewModel<PaperPageModel> pageViewModel = new PagePreviewViewModel<>(CyleRioWindowManager.getEditContext(self),
                                CyleRioWindowManager.getWindowLifeCycleOwner(self));
                        pageViewModel.bindPage(docPage);
                        added.add(pageViewModel);
                    }
                    // The pages go after the page named by event.name at event.position. A false
                    // result means the view model could not place them.
                    isDealed = CyleRioWindowManager.getViewModel(self).insertPagesAfter(event.name, event.position, added);
                }
                // A split the view model took rebuilds the whole container. Any other insert, or a
                // split it rejected, only tells the container that the facade's current pages
                // changed.
                if (isDealed)
                    CyleRioWindowManager.refreshAfterSplit(self);
                else
                    CyleRioWindowManager.getContainerSubject(self).notifyPagesUpdated(current);
            }

            @Override
            public void onPagesReordered(PagesManageListener.PagesManageEvent evt, List list) {
                // do nothing
            }

            @Override
            public void onPageReplaced(PagesManageListener.PagesManageEvent evt, PaperPage oldPage, PaperPage newPage) {
                // do nothing
            }

            @Override
            public void onRelease() {
                // do nothing
            }
        }
        // Observer callbacks are delivered on the main thread executor, where the view model and
        // the container are touched.
        this.mPagesManage.runTask(new PagesObserver(), MainThreadExecutor.getInstance());
        // Built over the same paper data as the facade, so both see the same pages.
        this.mPageEdit = new PaperPageUpdater(edit.getPaperData());
        this.mSourceContextHelper = new CyleRioTaskProcessor(this.mPagesManage, this.mEditContext);
        this.mRecoverExportFlagHelper = new DelayedExportScheduler(this.mEditContext, this.mPagesManage);
        // The export-file manager is built once here. startExport hands it to each share request
        // as its body.
        ShareExportHandler.ShareExportBuilder builder = new ShareExportHandler.ShareExportBuilder();
        builder.setLoader(this.mPagesManage);
        String path;
        // The cloud save folder depends on the tab. scan_book and screen_recorder have their own
        // folders, the five paper-like tabs share the paper folder, and scan_document and every
        // unknown tab use the scan folder.
        switch (this.mEditContext.getTabId()) {
            case "scan_document":
                path = "/" + ResourceUtil.getString(R.string.sk_paper_scan_cloud_save_path);
                break;
            case "screen_recorder":
                path = "/" + ResourceUtil.getString(R.string.sk_screen_recorder);
                break;
            case "scan_book":
                path = "/" + ResourceUtil.getString(R.string.sk_scan_book);
                break;
            case "paper":
            case "homework_beautify":
            case "test_paper_scan":
            case "mistake_record":
            case "remove_answer":
                path = "/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path);
                break;
            default:
                path = "/" + ResourceUtil.getString(R.string.sk_paper_scan_cloud_save_path);
        }
        // The folder name gets a leading slash before buildCloudPath turns it into the cloud path.
        builder.setFileName(CloudDriveExportUploader.buildCloudPath(path));
        // Saving to the cloud is enabled only when the new PDF API is on.
        builder.setEnabled(CyleRioViewModel.isNewPdfApi());
        builder.setOwner(self.mWindowLifeCycleOwner);
        builder.setExtra(EditTypeUtil.getCategoryKey(self.mEditContext.getTabId()));
        builder.setTag(self.mEditContext.getTabId());
        builder.setShareParam(new ShareExportConfig());
        // The same export type list that the share config uses later, so both offer the same
        // formats.
        builder.setResultTypes(self.getExportTypes());
        this.mExportFileManager = builder.build();
        CameraSVIPHelper.Builder2 cameraSVIPHelperBuilder = new CameraSVIPHelper.Builder2("paper");
        cameraSVIPHelperBuilder.setVipLiveData(viewModel.getVipLiveData());
        cameraSVIPHelperBuilder.setRequireNetwork(true);
        cameraSVIPHelperBuilder.setListener(new CameraSVIPHelper.PageTypeListener() {
            @Override
            public void onPageTypeSelected(String id) {
                if (CyleRioWindowManager.getEditContext(self).getPaperData() != null) {
                    CyleRioWindowManager.getEditContext(self).getPaperData().getClass();
                }
            }
        });
        this.mSVIPHelper = cameraSVIPHelperBuilder.build();
        this.mCorrectAnimationManager = new CyleRioTaskRunner(self.mEditContext);
        this.mClassifyManager = new PaperClassifyProcessor(self.mEditContext, viewModel);
        this.mFilterGuideManager = new ContourDetectTask(self.mEditContext);
        this.mScreenSnapshotManager = new CyleRioScreenSnapshotManager(viewModel, self.mWindowLifeCycleOwner);
        // The recently-used filters are loaded synchronously. This manager is registered as their
        // listener, and the current items are posted at once, so the filter panel starts with
        // them.
        RecentlyManagerImpl manager = new RecentlyManagerImpl(self.mEditContext.getTabId(), self.mEditContext.getContextConfig());
        this.mRecentlyManager = manager;
        manager.load();
        manager.register(self);
        this.mViewModel.getRecentlyUsedFiltersLiveData().postValue(manager.getItems());
        // The launcher used in book capture mode. It is keyed by the tab's NorsaNixID and limited
        // to the context's shoot count.
        this.mSpecialTabCaptureMoreHelper = new TaskTakeMoreLauncher(NorsaNixID.get(this.mEditContext.getTabId()), self.mEditContext.getShootCount());
        // The option defaults to false when the context does not set AI_MODE.
        boolean isAIMode = (boolean) self.mEditContext.getOption(RenneToKeys.AI_MODE, false);
        // The launcher for every other capture. It opens the file picker, has no watermark and
        // uses the shoot-count limit text as its title.
        TakeMoreHelper takeMoreHelper = new TakeMoreHelper(0, self.mEditContext.getShootCount(), true, isAIMode);
        takeMoreHelper.setEnableFilePicker(true);
        takeMoreHelper.setEnableWatermark(false);
        takeMoreHelper.setHintText("scan_document");
        String hint = ResourceUtil.getString(R.string.paper_scan_shoot_count_limit);
        takeMoreHelper.setPicTitle(hint);
        boolean enableRTL;
        // Real-time detection is used only when the is_use_walle_realtime flag is on for the
        // module and the module reports ready. screen_recorder checks the screen_detect module,
        // and every other tab checks the module WalleHelper names.
        switch (self.mEditContext.getTabId()) {
            case "screen_recorder":
                String module1 = "screen_detect";
                enableRTL = WalleHelper.getBooleanConfig("is_use_walle_realtime", module1, false) && WalleServiceProxy.getInstance().moduleReady(module1);
                break;
            default:
                String module = WalleHelper.getRealtimeModuleName();
                enableRTL = WalleHelper.getBooleanConfig("is_use_walle_realtime", module, false) && WalleServiceProxy.getInstance().moduleReady(module);
        }
        String detectType = EditTypeUtil.getDetectType(self.mEditContext.getTabId());
        Class<QuadrilateralRender> render = QuadrilateralRender.class;
        // With real-time detection off, the detector class is null and only the quad render class
        // is passed.
        if (!enableRTL) {
            //兜底模式
            takeMoreHelper.setDetector(detectType, null, render);
        } else {
            Class detector;
            // default shares the paper case, so every tab except screen_recorder gets
            // CameraQSRealTimeDetector. screen_recorder gets AutoZoomDetector.
            switch (self.mEditContext.getTabId()) {
                default:
                case "paper":
                    detector = CameraQSRealTimeDetector.class;
                    break;
                case "screen_recorder":
                    detector = AutoZoomDetector.class;
                    break;
            }
            takeMoreHelper.setDetector(detectType, detector, render);
        }
        this.mCommonCaptureMoreHelper = takeMoreHelper;
        this.mConflictHelper = new ConflictDialogHandler(self.mEditContext, self.mViewModel);
        // The status bar listener is added to the lifecycle dispatcher, so it follows the window's
        // lifecycle.
        self.addStatusBarStyleListener(self.mSourceContextHelper);
        // The delete action and the delete-page event both open the delete-or-replace dialog. The
        // action's parameters are not used by it.
        self.mViewModel.getDeleteActionLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> showDeleteReplaceDialog(self, value));
        self.mViewModel.getSaveActionLiveData().observeEvent(self.mWindowLifeCycleOwner, new CyleRioObserver(self));
        self.mViewModel.getExitEvent().observeEvent(self.mWindowLifeCycleOwner, new WindowStateObserver(self));
        self.mViewModel.getSectionEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onMulticolSegmentClick(self, value));
        self.mViewModel.getPageChangeEvent().observeEvent(self.mWindowLifeCycleOwner, self::onPageChange);
        self.mViewModel.getDataLoadedEvent().observeEvent(self.mWindowLifeCycleOwner, new PdfExportObserver());
        self.mViewModel.getPreviewEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onPreviewShow(self, value));
        self.mViewModel.getSwitchEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onReportSwitched(self, value));
        self.mViewModel.getTranslateActionLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> toggleTranslatePanel(self, value));
        self.mViewModel.getFilterActionLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> onFilterClick(self, value));
        // a tap on a page's load-failure tip loads the failed pages again
        self.mViewModel.getRetryFilterEvent().observeEvent(self.mWindowLifeCycleOwner, value -> self.mPagesManage.getPageStatusesFiltered(true));
        self.mViewModel.getStateEvent().observe(self.mWindowLifeCycleOwner, value -> onStateEvent(self, value));
        self.mViewModel.getBannerPairLiveData().observe(self.mWindowLifeCycleOwner, value -> reportBannerShown(self, value));
        self.mViewModel.getBannerHideLiveData().observe(self.mWindowLifeCycleOwner, value -> handleBannerClose(self, value));
        self.mViewModel.getToastEvent().observeEvent(self.mWindowLifeCycleOwner, text -> ToastManager.getInstance().showToast(text, Toast.LENGTH_SHORT));
        this.mFilterSelectObserver = new PreviewResultBinder(self.mViewModel);
        self.mViewModel.getPageIndexEvent().observe(self.mWindowLifeCycleOwner, value -> onPageIndexChanged(self, value));
        self.mViewModel.getResultDataLiveData().observe(self.mWindowLifeCycleOwner, value -> applyResultData(self, value));
        self.mViewModel.getDoneEvent().observeEvent(self.mWindowLifeCycleOwner, value -> startExport(self, value));
        self.mViewModel.getOpenMosaicEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditMode(Collections.singletonList(QIEditUIMode.MOSAIC)));
        self.mViewModel.getOpenTextEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditMode(Collections.singletonList(QIEditUIMode.TEXT)));
        self.mViewModel.getRecoverEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onRecoverEvent(self, value));
        self.mViewModel.getRecordEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onRecordEvent(self, value));
        self.mViewModel.getSwitchTabEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onWordFormClick(self, value));
        self.mViewModel.getMosaicEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditMode(Collections.singletonList(QIEditUIMode.MOSAIC)));
        self.mViewModel.getTextEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditMode(Collections.singletonList(QIEditUIMode.TEXT)));
        self.mViewModel.getGraffitiEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> self.openEditMode(Collections.singletonList(QIEditUIMode.GRAFFITI)));
        // The OCR event opens the editor with several tools, which openEditMode reports as a full
        // picture edit rather than as one tool.
        self.mViewModel.getOcrEvent().observeEvent(self.mWindowLifeCycleOwner, unused -> {
            ArrayList<QIEditUIMode> toolList = new ArrayList<>();
            toolList.add(QIEditUIMode.GRAFFITI);
            toolList.add(QIEditUIMode.TEXT);
            // Mosaic is added only when the context config has no value for key 13, so graffiti
            // and text are always offered and mosaic sometimes.
            if (self.mEditContext.getContextConfig().getValue(13) == null)
                toolList.add(QIEditUIMode.MOSAIC);
            self.openEditMode(toolList);
        });
        self.mViewModel.getLoadEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onLoadEvent(self, value));
        self.mViewModel.sessionLiveData.observeEvent(self.mWindowLifeCycleOwner, value -> onSessionChanged(self, value));
        self.mViewModel.getTranslateFlagEvent().observeEvent(self.mWindowLifeCycleOwner, value -> updateTranslatePanel(self, value));
        self.mViewModel.getClearEvent().observeEvent(self.mWindowLifeCycleOwner, value -> self.handleClear());
        self.mViewModel.deletePageEvent.observeEvent(self.mWindowLifeCycleOwner, unused -> showDeleteReplaceDialog(self, null));
        self.mViewModel.getSelectedIndexLiveData().observe(self.mWindowLifeCycleOwner, value -> onImageIndexChanged(self, value));
        self.mViewModel.getPageStateEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onPageStateEvent(self, value));
        self.mViewModel.getSignEvent().getPages().observe(self.mWindowLifeCycleOwner, value -> onSignPages(self, value));
        self.mViewModel.getSignEvent().getResults().observe(self.mWindowLifeCycleOwner, value -> onSignResults(self, value));
        self.mViewModel.getSelectLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> self.updateCurrentPageFlag(value));
        // From here the observers take their owner from the context. After the call at the top of
        // the constructor, that is the lifecycle dispatcher that was set on it.
        self.mViewModel.getCaptureEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onMenuItemClick(self, value));
        self.mViewModel.getRotateEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onRotateEvent(self, value));
        self.mViewModel.getCropActionLiveData().observeEvent(self.mEditContext.getLifecycleOwner(), new CyleRioObserver(self));
        self.mViewModel.watermarkFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> toggleWatermark(self, value));
        self.mViewModel.translateModeFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> toggleTranslateMode(self, value));
        self.mViewModel.editableLiveData.observeEvent(self.mEditContext.getLifecycleOwner(), value -> applyEditMode(self, value));
        self.mViewModel.handwriteFlag.observeEvent(self.mEditContext.getLifecycleOwner(), value -> toggleHandwrite(self, value));
        // A successful classify result closes the editor at once, with no delay and no confirm
        // dialog, and then notifies flag eight. An unsuccessful result leaves the window open.
        self.mViewModel.getClassifyLiveData().observeEvent(self.mEditContext.getLifecycleOwner(), value -> {
            if (self.mClassifyManager.classify(value, self.mViewModel.getCurrentPaperPage(), self.mViewModel.getPageList().size(), self).success) {
                self.exitEditor(false, false);
                self.mRecoverExportFlagHelper.notifyFlagEight();
            }
        });
        // Swipes only report a page turn with its direction. The page change itself arrives
        // through the selected-index observer.
        self.mViewModel.getRightSwipeEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> {
            HashMap<String, String> params = self.mEditContext.getStatParams();
            params.put("direction", "right");
            EditStatHelper.reportTurnPages(params);
        });
        self.mViewModel.getLeftSwipeEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> {
            HashMap<String, String> params = self.mEditContext.getStatParams();
            params.put("direction", "left");
            EditStatHelper.reportTurnPages(params);
        });
        self.mViewModel.getFilterAppliedEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> self.changeFilter(value));
        // Clearing the selection resets the current page's selected value to null. It does nothing
        // when no paper page is current.
        self.mViewModel.getClearSelectionEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> {
            PagePreviewViewModel<PaperPageModel> vm = self.mViewModel.getCurrentPaperPage();
            if (vm != null) {
                vm.getSelectedLiveData().setValue(null);
            }
        });
        self.mViewModel.getUiState().getFilterSelectedLiveData().observe(self.mEditContext.getLifecycleOwner(), value -> onRecentFilterClick(self, value));
        self.mViewModel.getFilterDoneEvent().observeEvent(self.mEditContext.getLifecycleOwner(), value -> onFilterDoneEvent(self, value));
        self.mViewModel.getRequireHandwriteEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> toggleHandwrite(self, true));
        self.mViewModel.getRequireHandwriteOffEvent().observeEvent(self.mEditContext.getLifecycleOwner(), unused -> toggleHandwrite(self, false));
        self.mViewModel.getDisplayEvent().observeEvent(self.mEditContext.getLifecycleOwner(), state -> self.handleDisplay(state));
        // This observer has no lifecycle owner, so the shown code never detaches it. The image
        // OCR web page posts each edit result (name, value) here; it is saved on the current page.
        self.mViewModel.getRequestParamsLiveData().observeEventForever(value -> {
            self.saveImageOcrEdit(value);
        });
        self.mViewModel.getRestoreEvent().observeEvent(self.mWindowLifeCycleOwner, value -> restoreCurrentPageIndex(self, value));
        self.mViewModel.getPageCountEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onPageCountEvent(self, value));
        self.mViewModel.getSaveStateEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onSaveStateEvent(self, value));
        self.mViewModel.getLoadingEvent().observe(self.mWindowLifeCycleOwner, value -> onLoadingEvent(self, value));
        self.mViewModel.getFullPageEvent().getStatusEvent().observeEvent(self.mWindowLifeCycleOwner, value -> onFullPageStatus(self, value));
        self.mViewModel.getAnimEvent().observe(self.mWindowLifeCycleOwner, value -> onAnimEvent(self, value));
        self.mViewModel.getHintEvent().observe(self.mWindowLifeCycleOwner, value -> onHintEvent(self, value));
        // Handwrite mode is on only for Boolean.TRUE. A false or null value turns it off.
        self.mViewModel.getFlagEvent().observe(self.mWindowLifeCycleOwner, value -> self.mEditContext.setHandwriteMode(value == Boolean.TRUE));
        // This handler calls mWindow, which is set only in bindWindow.
        self.mViewModel.getPanelTypeLiveData().observe(self.mWindowLifeCycleOwner, value -> self.mWindow.setBottomPanelType(value));
        self.mViewModel.getSignActionLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> openSignName(self, value));
        self.mViewModel.getPaintActionLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> openPaintWindow(self, value));
        self.mViewModel.getWatermarkActionLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> openAntiTheftWindow(self, value));
        self.mViewModel.getPaperEventLiveData().observeEvent(self.mWindowLifeCycleOwner, value -> applyImageOcrState(self, value));
        self.mViewModel.getProgressHolder().getPrimaryUpdates().observeEvent(self.mWindowLifeCycleOwner, value -> onBlockCompleteClick(self, value));
        self.mViewModel.getProgressHolder().getSecondaryUpdates().observeEvent(self.mWindowLifeCycleOwner, value -> onBlockAgainClick(self, value));
        // The view model reads its pages from the facade's editor session. onSessionChanged later
        // rebinds it when the session changes.
        self.mViewModel.bindSession(self.mPagesManage.getEditor());
        self.mViewModel.attachWindowManager(self, self.mViewModel);
        // Format type 0 (image) or a multi-combine session shows images first, so preprocessing
        // starts now instead of on the first page-manage action.
        if (self.mEditContext.getFormatType() == 0 || self.mEditContext.isMultiCombine())
            self.initImageMode();
        self.mViewModel.getRequestWordEvent().observeEvent(self.mWindowLifeCycleOwner, value -> startWordExport(self, value));
        // The hub is created after the observers. Handlers that use it, such as
        // mNotifySwitchPageRunnable, run only after the constructor returns.
        this.mContainerSubject = new ScanDataHub();
        // The image controller is registered only when the context has paper data. Without it the
        // image tab has no controller.
        if (mEditContext.getPaperData() != null)
            this.mContainerSubject.registerController("image", mEditContext.getPaperData());
        // The switch state keeps the visible container: 0 image, 1 word, 2 excel, 3 pdf, which
        // matches the switchTab calls below and in switchContainer.
        this.mViewModel.getSwitchState().postValue(edit.getFormatType());
        // Without a banner listener from the context, an empty ScanDataList stands in, so the
        // calls below need no null checks.
        StudyEditCallback callback = edit.getBannerListener();
        if (callback == null) {
            callback = new ScanDataList();
        }
        // When the context supplies a filter callback, its OCR manager is used as it is, and the
        // tracer and page loading below are skipped.
        if (edit.getFilterCallback() != null) {
            this.mScanTabOcrManager = edit.getFilterCallback().getCropState();
        } else {
            this.mScanTabOcrManager = new PaperScanOcrManager();
            // The tracer carries the tab id under both tab_id and dim_0, and is also stored on the
            // context for later scans.
            ScanContainerTracer tracer = new ScanContainerTracer();
            tracer.put("tab_id", this.mEditContext.getTabId());
            tracer.put("dim_0", this.mEditContext.getTabId());
            this.mScanTabOcrManager.setOcrCallback(tracer);
            this.mScanTabOcrManager.setListener(callback);
            DataManager pageHelper = this.mScanTabOcrManager.getPageHelper();
            this.mViewModel.getPageList().size();
            pageHelper.getClass();
            // The page helper loads the view model's current pages for this tab before the
            // container observes it.
            this.mScanTabOcrManager.getPageHelper().loadPages(this.mEditContext.getTabId(), this.mViewModel.getPageList(), this.mEditContext.getContextConfig());
            this.mEditContext.setScanTracer(tracer);
        }
        // The page helper observes the container and is registered as the "word" controller. Word,
        // excel and pdf data therefore all come from it.
        this.mContainerSubject.addObserver(this.mScanTabOcrManager.getPageHelper());
        this.mContainerSubject.setListener(this.mEditContext.getCameraHelper());
        this.mContainerSubject.registerController("word", this.mScanTabOcrManager.getPageHelper());
        this.mContainerSubject.addProvider(callback);
        // The helper asks this manager for its key, which getKey derives from the switch state.
        this.mScanTabOcrManager.getPageHelper().setKeyProvider(self);
        this.mScanTabOcrManager.setViewModel(self.mViewModel);
        ((WebResultJsEventHelper) this.mScanTabOcrManager.getHelper()).setSessionTag("paperscan_scantab");
        // The helper is cast to WebResultJsEventHelper wherever this manager uses it. The line
        // above tags its session as paperscan_scantab.
        this.mScanTabOcrJsEventHelper = this.mScanTabOcrManager.getHelper();
        // Format types 1, 2 and 3 open the word, excel or pdf tab. Any other value keeps the
        // default tab.
        switch (this.mEditContext.getFormatType()) {
            case 1:
                this.mContainerSubject.switchTab("word");
                break;
            case 2:
                this.mContainerSubject.switchTab("excel");
                break;
            case 3:
                this.mContainerSubject.switchTab("pdf");
                break;
        }
        // For every page, the banner callback is first told the page's main result image and type,
        // but only when the callback is on page 0. Then each page's readiness future, if it has
        // one, runs DisplayUpdateTask with that page's index on the ThreadManager executor.
        List<PagePreviewViewModel<PaperPageModel>> pages = this.mViewModel.getPageList();
        // Read once before the loop, so the banner callback's position is not read again for each
        // page.
        boolean isFirstPage = callback.getCurrentPage() == 0;
        for (int i = 0; i < pages.size(); i++) {
            PagePreviewViewModel<PaperPageModel> vm = pages.get(i);
            if (isFirstPage) {
                callback.onItemEdited(vm.getPageModel().getMainPage().getResultImage(), vm.getPageModel().getMainPage().getResultType());
            }
            ListenableFuture<Boolean> future = this.mPageEdit.checkPageReady(vm);
            if (future != null) {
                future.addListener(new DisplayUpdateTask(vm, callback, i), ThreadManager.getExecutor());
            }
        }
        // The image tab crops through the view model's pages and the facade's futures.
        CyleRioCropProvider service = new CyleRioCropProvider();
        service.setViewModel(self.mViewModel);
        service.setFutureProvider(self.mPagesManage);
        // The word, excel and pdf tabs share one PageCropProvider backed by the OCR page helper.
        // Crop errors go to the OCR JS helper.
        this.mContainerSubject.registerManipulator("image", service);
        PageCropProvider crp = new PageCropProvider();
        crp.setPageRepository(self.mScanTabOcrManager.getPageHelper());
        crp.setErrorListener(self.mScanTabOcrManager.getJsHelper());
        this.mContainerSubject.registerManipulator("word", crp);
        this.mContainerSubject.registerManipulator("excel", crp);
        this.mContainerSubject.registerManipulator("pdf", crp);
        // Created last, because the translate presenter takes this manager and the lifecycle
        // dispatcher, which are now fully set up.
        this.mTranslateManager = new PaperTranslatePresenter(self.mViewModel, self, self.mWindowLifeCycleOwner);
    }

    /**
     * Handles completion of one page's word OCR started by runImageOcrPreprocess. mLatestExportId
     * is the finished page's index and requestId the target page's index, so only the target
     * page's result moves the loading flow to loading the URL or to an error. Every call clears
     * the exporting flag and schedules flag four. distinctExceptionSet[0] is shared by all pages
     * and counts failures that came with a message. For example, with 3 pages, two failures with
     * text and one success leave it at 2, so no toast is shown.
     */
    public static void handleExportResult(CyleRioWindowManager manager, int mLatestExportId, int requestId, EditLoadingFlow flow, int[] distinctExceptionSet, int size, boolean isSuccess, String errorMessage) {
        if (mLatestExportId == requestId){
            if (isSuccess) {
                flow.updateState(WebLoadingFlow.State.START_LOAD_URL);
            } else {
                flow.showError();
            }
        }
        manager.mRecoverExportFlagHelper.scheduleFlagFour();
        manager.mViewModel.getIsExportingLiveData().postValue(false);
        // A failure without a message is not counted, so a run where every page failed silently
        // never reaches the toast below.
        if (!isSuccess && !StringUtils2.isBlank(errorMessage)) {
            distinctExceptionSet[0]++;
        }
        // 失败次数达到总数时提示错误
        if (distinctExceptionSet[0] == size) {
            // When every page failed with a message, the flow shows its error. The last page's
            // message is toasted with duration 1, which is Toast.LENGTH_LONG.
            flow.showError();
            ToastManager.getInstance().showToast(errorMessage, 1);
        }
    }

    /**
     * The dialog's positive button asks for a replace. The click is reported with query_from and
     * query_source, which default to shoot and default.
     */
    public static void onDeleteReplaceClick(CyleRioWindowManager manager, DeleteConfirmDialog dialog, View v) {
        CyleRioContext editContext = manager.mEditContext;
        HashMap<String, String> map = new HashMap<>();
        map.putAll(editContext.getStatParams());
        map.put("query_from", editContext.getParam(RenneToKeys.QUERY_FROM, "shoot"));
        map.put("query_source", editContext.getParam(RenneToKeys.QUERY_SOURCE, "default"));
        StatAgent.reportClick(StatEvent.create("page_visual_preview", "delete_replace_click",
                SpmUtils.build("visual", "preview", "delete_replace", "click"), "visual"), map);
        // Setting the replace action with no payload is how the replace is requested. This manager
        // registers no observer for it.
        manager.mViewModel.getReplaceActionLiveData().setValue(null);
        dialog.dismiss();
    }

    /**
     * Besides the edit mode on the context, the auto-crop setting task runs on a background
     * executor. The multi-crop page's AUTO_CORRECT setting also arrives here.
     */
    static void applyEditMode(CyleRioWindowManager manager, boolean isEdit) {
        manager.mEditContext.setEditMode(isEdit);
        ThreadManager.execute(new AutoCropSettingTask(isEdit));
    }

    /**
     * The negative button deletes the current page, the positive button replaces it, and the close
     * button only dismisses. The show stat is sent before the dialog opens.
     */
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
        // deleteCurrentPage dismisses the dialog itself after starting the delete.
        deleteConfirmDialog.setNegativeClickListener(v -> deleteCurrentPage(manager, deleteConfirmDialog, v));
        deleteConfirmDialog.setPositiveClickListener(v -> onDeleteReplaceClick(manager, deleteConfirmDialog, v));
        deleteConfirmDialog.setCloseClickListener(new DismissClickListener(deleteConfirmDialog));
        deleteConfirmDialog.show();
    }

    static void setAntiTheftCallback(CyleRioWindowManager manager, AntiTheftCancelListener callback) {
        manager.mIAntiTheftCallback = callback;
    }

    /**
     * Turns batch mode on for the retry progress. The update is not tied to the current page, so
     * it goes through addPage with no page and no conflict handler.
     */
    public static void onBlockAgainClick(CyleRioWindowManager manager, RetryProgressState progressState) {
        manager.setBatchMode(true, false);
        CyleRioContext editContext = manager.mEditContext;
        StatAgent.reportClick(StatEvent.create("page_visual_preview", "block_again_click",
                SpmUtils.build("visual", "preview", "block_again", "click"), "visual"),
                QcModeParams.withDefaultQcMode(editContext));
    }

    // 打开排序页面，返回后同步删除与排序结果
    private void openReorderPage() {
        // Page-manage actions need preprocessing first. Here, as in the other callers, the flag
        // makes it run only once per window.
        if (!mPreprocessInited) {
            preprocessPages();
        }
        HashMap<String, String> map = mEditContext.getStatParams();
        // The open-page stat goes to thread 2, so the message to open the reorder window is not
        // delayed by it.
        ThreadManager.post(2, new StatReportTask4(map));
        // The callback is kept in a field because ReorderContext receives only a WeakReference to
        // it. Both of its methods clear the field again.
        mReorderCallbackCache = new ReorderCallback() {
            @Override
            public void onCancel() {
                CyleRioWindowManager.setReorderCallbackCache(CyleRioWindowManager.this, null);
            }

            @Override
            public void onResult(@NonNull List<ReorderItem> orderedItems, List<ReorderItem> deletedItems,
                    @NonNull List<ReorderItem> originItems) {
                // Deletions are applied first, then the order. Deleted items whose ids no longer
                // match a preview are skipped, and the remaining pages go to the facade as one
                // group delete.
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                CyleRioWindowManager.setReorderCallbackCache(manager, null);
                // Starts true. When there are no ordered items it becomes whatever deleted is, so
                // an unchanged list does not rebuild the container.
                boolean changed = true;
                boolean deleted;
                if (deletedItems != null && deletedItems.size() > 0) {
                    ArrayList<PaperPageModel> deletedPages = new ArrayList<>();
                    for (ReorderItem item : deletedItems) {
                        PagePreviewViewModel<PaperPageModel> preview = CyleRioWindowManager.getViewModel(manager)
                                .findPreviewById(item.getItemId());
                        if (preview != null) {
                            deletedPages.add(preview.getPageModel());
                        }
                    }
                    DeletePagesRequest.Builder2 builder = new DeletePagesRequest.Builder2();
                    builder.setPages(deletedPages);
                    DeletePagesRequest request = builder.build();
                    CyleRioWindowManager.getPagesManage(manager).applyGroupUpdate(request);
                    deleted = true;
                } else {
                    deleted = false;
                }
                // The view model is reordered first. The ids are then read back from its pages, so
                // the facade receives exactly the view model's resulting order.
                if (orderedItems.size() > 0) {
                    CyleRioWindowManager.getViewModel(manager).reorderPages(orderedItems);
                    ArrayList<String> pageIds = new ArrayList<>();
                    for (PagePreviewViewModel<PaperPageModel> preview : CyleRioWindowManager.getViewModel(manager)
                            .getPages()) {
                        pageIds.add(preview.getPageModel().getId());
                    }
                    ReorderPagesRequest.Builder2 builder = new ReorderPagesRequest.Builder2();
                    builder.setOrder(pageIds);
                    ReorderPagesRequest request = builder.build();
                    CyleRioWindowManager.getPagesManage(manager).applyUpdate(request);
                } else {
                    // With no ordered items, only a deletion counts as a change.
                    changed = deleted;
                }
                // If every page was deleted, the editor closes directly, with no delay and no exit
                // dialog. Otherwise the container is rebuilt only when something changed.
                if (CyleRioWindowManager.getViewModel(manager).getPages().size() == 0) {
                    CyleRioWindowManager.requestClose(manager, false, false);
                } else if (changed) {
                    CyleRioWindowManager.syncContainerPages(manager);
                }
            }
        };
        ReorderContext reorderContext = new ReorderContext();
        // The weak reference matches the field above. Without the field, a collected callback
        // would drop the result.
        reorderContext.setListener(new WeakReference<>(mReorderCallbackCache));
        // Entry, tab and sub-tab params come from the context, and entry defaults to "default".
        reorderContext.setDocumentId(mViewModel.getDocumentId());
        reorderContext.putParam("entry", mEditContext.getParam(RenneToKeys.ENTRY, "default"));
        String tab = mEditContext.getNorsaNix().getTab();
        String subTab = mEditContext.getNorsaNix().getSubTab();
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
        // An index outside the page list does nothing, and so does a null page at that index.
        if (index >= 0 && index < pages.size()) {
            PagePreviewViewModel<PaperPageModel> page = mViewModel.getPages().get(index);
            if (page == null) {
                return;
            }
            // Only a debug check that a current page exists; the retake goes on either way.
            DebugAssert.check(mViewModel.getCurrentPage() != null);
            HashMap<String, String> map = mEditContext.getStatParams();
            ThreadManager.post(2, new StatReportTaskV(map));
            DelayedExportScheduler recoverExportFlagHelper = this.mRecoverExportFlagHelper;
            // Pending recovery and export work is cancelled on thread 2 before the camera opens.
            // showCaptureMore does the same.
            ThreadManager.post(2, () -> DelayedExportScheduler.cancelAll(recoverExportFlagHelper));
            // The retake opens the common launcher even in book capture mode, and only one image
            // is expected back.
            mCommonCaptureMoreHelper.startTake(new TaskCallback() {
                @Override
                public void onReset() {}

                @Override
                public void onListUpdate(List<CaptureItem> items, String source) {
                    // A capture with more or fewer than one image is rejected with a debug
                    // failure, and the page stays as it was.
                    if (items.size() != 1) {
                        DebugAssert.fail("only take single image");
                        return;
                    }
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    // The filter for the new image starts as the config's current type. The page's
                    // applied filter result wins over that, and its pending filter is used when no
                    // result exists.
                    PaperFilterType filterType = new PaperFilterType(CyleRioWindowManager.getEditContext(manager)
                            .getContextConfig().getCurrentType());
                    PagePreviewViewModel<PaperPageModel> targetPage = page;
                    if (targetPage.getFilterResultLiveData().getValue() != null) {
                        filterType = new PaperFilterType(((FilterResult) targetPage.getFilterResultLiveData()
                                .getValue()).getFilterType());
                    } else if (targetPage.getPendingFilterLiveData().getValue() != null) {
                        filterType = new PaperFilterType(((FilterResult) targetPage.getPendingFilterLiveData()
                                .getValue()).getFilterType());
                    }
                    // A filter the config no longer has falls back to the current type. For
                    // example, a page that used type 8 when 8 is no longer configured gets the
                    // current type.
                    PaperFilterType appliedFilter = !CyleRioWindowManager.getEditContext(manager).getContextConfig()
                            .hasType(filterType.getType())
                            ? new PaperFilterType(CyleRioWindowManager.getEditContext(manager).getContextConfig()
                            .getCurrentType()) : filterType;
                    CaptureItem item = items.get(0);
                    // Builds the new page model from the single capture against the facade's page
                    // store. A null wrapper means nothing could be built, and the old page is
                    // kept.
                    PaperPageModel.PageModelWrapper pageBuilder = (PaperPageModel.PageModelWrapper) CyleRioWindowManager
                            .getSourceContextHelper(manager)
                            .createResultBuilders(Collections.singletonList(item),
                                    CyleRioWindowManager.getPagesManage(manager).getPageStore(), appliedFilter)
                            .get(item);
                    if (pageBuilder == null) {
                        return;
                    }
                    PaperPageModel newPage = pageBuilder.build();
                    // The replace request swaps the old page model for the new one. The listener
                    // gets the source, the captured items, the index and the old preview.
                    ReplacePageRequest.Builder2 requestBuilder = new ReplacePageRequest.Builder2();
                    requestBuilder.setPages(targetPage.getPageModel(), newPage);
                    requestBuilder.setListener(new PaperUpdateListener(new ReplaceTaskCallback(manager), source, items, index, page));
                    ReplacePageRequest request = requestBuilder.build();
                    CyleRioWindowManager.getPagesManage(manager).applyUpdate(request);
                }

                @Override
                public void onItemSelected(CaptureItem item) {
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    // A single shot is reported as "shoot" with the QC mode, which defaults to
                    // "normal".
                    RaldeTecReporter.reportTakeMore(
                            NorsaNixID.get(CyleRioWindowManager.getEditContext(manager).getTabId()),
                            CyleRioWindowManager.getEditContext(manager).getParam(RenneToKeys.ENTRY, "default"),
                            "default", "shoot",
                            CyleRioWindowManager.getEditContext(manager).getParam(StudyCameraWindowConfig.QC_MODE,
                                    "normal"), 0);
                }

                @Override
                public void onItemsChanged(List<CaptureItem> items) {
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    // A changed item list is reported the same way, but as "photo".
                    RaldeTecReporter.reportTakeMore(
                            NorsaNixID.get(CyleRioWindowManager.getEditContext(manager).getTabId()),
                            CyleRioWindowManager.getEditContext(manager).getParam(RenneToKeys.ENTRY, "default"),
                            "default", "photo",
                            CyleRioWindowManager.getEditContext(manager).getParam(StudyCameraWindowConfig.QC_MODE,
                                    "normal"), 0);
                }
            }, true);
        }
    }

    /**
     * Turning batch on adds a page through addPage, and turning it off applies a
     * ResultUpdateModel. In both cases the context's batch flag and the translate batch LiveData
     * change only when the update completes. If addPage stops at the shoot-count limit, onDone
     * never runs and both flags keep their old values.
     */
    private void setBatchMode(boolean isBatchMode, boolean isImmediately) {
        Runnable onDone = () -> {
            mEditContext.setBatchSelected(isBatchMode);
            mViewModel.getTranslateState().getBatchModeLiveData().setValue(isBatchMode);
        };
        if (isBatchMode) {
            addPage(isImmediately, null, onDone);
        } else {
            PaperPageModel targetPage = null;
            // Only an immediate switch ties the update to the current page. Otherwise the result
            // page is null and no conflict handler is set.
            if (isImmediately) {
                PagePreviewViewModel<PaperPageModel> current = mViewModel.getCurrentPaperPage();
                if (current != null) {
                    targetPage = current.getPageModel();
                }
            }
            ResultUpdateModel.Builder2 builder = new ResultUpdateModel.Builder2();
            builder.setConflictHandler(isImmediately ? mConflictHelper : null);
            builder.setListener(new UpdateModelBuilder.ConfigListener() {
                @Override
                public void onCompleted(@NonNull UpdateModelBuilder builder) {
                    onDone.run();
                }

                @Override
                public void onPrepared(@NonNull UpdateModelBuilder builder) {
                }
            });
            builder.setResult(targetPage);
            ResultUpdateModel model = new ResultUpdateModel(builder);
            mPagesManage.applyUpdate(model);
        }
    }

    /**
     * Called once an edited image is ready. It cancels the pending loading runnable, clears the
     * editing flag and makes the page interactive again. It then builds an EditSessionState for
     * the page and opens it once the page-animation check answers.
     */
    public static void onImageProcessed(CyleRioWindowManager manager, Runnable runnable,
            PagePreviewViewModel pagePreview, PaperPageModel page, String originalPath,
            Bitmap bitmap, List items) {
        // Removing the runnable stops the delayed loading state if the image came back within its
        // delay.
        ThreadManager.removeRunnable(runnable);
        pagePreview.getEditingLiveData().postValue(Boolean.FALSE);
        MutableLiveData interactiveData = pagePreview.getInteractiveLiveData();
        Boolean enabled = Boolean.TRUE;
        interactiveData.postValue(enabled);
        ImageCheckCallback callback = new ImageCheckCallback(manager, page);
        EditSessionState state = new EditSessionState(callback);
        state.setOriginalPath(originalPath);
        state.setBitmap(bitmap);
        // The session's result URL is filled with the ENTRY param, which defaults to "default".
        state.setResultUrl(manager.mEditContext.getParam(RenneToKeys.ENTRY, "default"));
        state.setModes(items);
        state.setCropped(true);
        // Saving is on only when OCR is enabled and the banner-enabled value is not Boolean.TRUE;
        // a false or null value both count.
        state.setSaved(OcrPelreTo.isOcrEnabled() && manager.mViewModel.getBannerEnabledLiveData().getValue() != enabled);
        // BooleanMessageCallback receives whether the page animation ran.
        manager.queryPageAnimEnabled(new BooleanMessageCallback(state));
    }

    /**
     * A plain forwarder to exitEditor. With z1 false the window closes without the confirm dialog.
     */
    static void requestClose(CyleRioWindowManager manager, boolean closeWithDelay, boolean z1) {
        manager.exitEditor(closeWithDelay, z1);
    }

    /**
     * Rebuilds the whole container: it is cleared down to the current page count, then each page
     * is sent again with a pending-result future and marked selected.
     */
    static void syncContainerPages(CyleRioWindowManager manager) {
        manager.mContainerSubject.notifyCleared(manager.mViewModel.getPages().size());
        for (int i = 0; i < manager.mViewModel.getPages().size(); i++) {
            // Passing true gives every item a future for its result, even for pages without async
            // info.
            ScanDataParameter item = manager.buildPageItem(true, manager.mViewModel.getPages().get(i));
            manager.mContainerSubject.notifyScanDataChanged(item);
        }
    }

    /**
     * Does anything only when translate is enabled. A true value shows the translate panel, resets
     * the panel, result and selected-page values and reports the second-level show. A false value
     * hides the panel.
     */
    public static void updateTranslatePanel(CyleRioWindowManager manager, Boolean visible) {
        if (manager.mEditContext.isTranslateEnabled()) {
            if (visible) {
                if (manager.mEditContext.isTranslateEnabled()) {
                    manager.mWindow.setTranslatePanelVisibility(true);
                    // Panel and result flags are reset to false each time the panel opens, so it
                    // starts collapsed.
                    manager.mViewModel.getTranslateState().getTranslatePanelLiveData().setValue(false);
                    manager.mViewModel.getTranslateState().getTranslateResultLiveData().setValue(false);
                    manager.mViewModel.getSelectedPageLiveData().setValue(null);
                    manager.mViewModel.getTranslateState().getTranslateResultLiveData().setValue(false);
                    // The last argument is true when there is no result data or the stored data is
                    // valid.
                    CyleRioStatReporter.reportTransSecondShow(
                            manager.mEditContext,
                            manager.mViewModel.getCurrentPaperPage() != null ? manager.mViewModel.getCurrentPaperPage().getPageModel() : null,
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

    /**
     * Adds a page through an OptionalResultUpdateModel. When the pages already fill the shoot
     * count, a tip with the limit is shown instead, and neither onDone nor the block-show task
     * runs. For example, with a shoot count of 20 and 20 pages, only the tip appears.
     */
    private void addPage(boolean isImmediately, @Nullable LinkedHashSet<String> ids, @Nullable Runnable onDone) {
        if (mViewModel.getPages().size() >= mEditContext.getShootCount()) {
            mViewModel.getTipTextLiveData().setValue(String.format(Locale.CHINA, ResourceUtil.getString(R.string.CyleRioWindowManager_07eb3c51), mEditContext.getShootCount()));
            return;
        }
        PaperPageModel dependent = null;
        // Only an immediate add depends on the current page, and only then does the conflict
        // handler apply.
        if (isImmediately) {
            PagePreviewViewModel<PaperPageModel> current = mViewModel.getCurrentPaperPage();
            if (current != null) {
                dependent = current.getPageModel();
            }
        }
        // Taken before the update, so BlockShowTask receives the time from the start of the
        // request.
        long startTime = System.currentTimeMillis();
        OptionalResultUpdateModel.Builder2 builder = new OptionalResultUpdateModel.Builder2();
        builder.setConflictHandler(isImmediately ? mConflictHelper : null);
        builder.setResult(dependent);
        builder.setListener(new UpdateModelBuilder.ConfigListener() {
            @Override
            public void onCompleted(@NonNull UpdateModelBuilder builder) {
                if (onDone != null) {
                    onDone.run();
                }
                // After onDone, the block-show task goes to thread 2 with the ids to add and the
                // start time. It reaches this manager through SplitHost.
                ThreadManager.post(2, new BlockShowTask(new SplitHost(CyleRioWindowManager.this), ids, startTime));
            }

            @Override
            public void onPrepared(@NonNull UpdateModelBuilder builder) {
            }
        });
        OptionalResultUpdateModel model = builder.build();
        mPagesManage.applyUpdate(model);
    }

    /**
     * Acts only when the retry payload is Boolean.TRUE. It then applies an empty SimpleUpdateModel
     * to the facade and reports the click; a null state or any other payload is ignored.
     */
    public static void onBlockCompleteClick(CyleRioWindowManager manager, RetryProgressState progressState) {
        if (progressState == null) {
            return;
        }
        if (progressState.getPayload() == Boolean.TRUE) {
            SimpleUpdateModel.Builder2 builder = new SimpleUpdateModel.Builder2();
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

    static ImageOCRWebPresenter getImageOCRWebManager(CyleRioWindowManager manager) {
        return manager.mImageOCRWebManager;
    }

    /** The window manager this edit window was opened with. */
    static WindowManager2 getHost(CyleRioWindowManager manager) {
        return manager.mWindowManager;
    }

    /**
     * Used both when sharing finishes (WindowCallback) and for the crop page's add-more action.
     * Both open capture more.
     */
    static void onShareDismissed(CyleRioWindowManager manager) {
        manager.showCaptureMore();
    }

    /**
     * Reads the page text from the word web page. An empty result, the literal null or an empty
     * JSON string shows a tip. Any other text is URL-encoded into the search URL from CMS and
     * opened in a web window.
     */
    public static void searchSelectedText(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        // The result comes back asynchronously from the web page, and the stat at the end is
        // posted without waiting for it.
        manager.mWindow.evaluateWebVariable("window.embedRestoreWord.pageText", pageText -> {
            try {
                // evaluateWebVariable returns a JSON-like string, so "null" and a pair of quotes
                // stand for no text.
                if (TextUtils.isEmpty(pageText) || "null".equals(pageText) || "\"\"".equals(pageText)) {
                    manager.mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_4973b745));
                } else {
                    WebWindowParams webParams = new WebWindowParams();
                    webParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    // A CMS value can replace the search URL. $query$ is substituted with the
                    // URL-encoded page text.
                    String url = CMSService.getInstance().getParamConfig(
                            "cms_scan_word_tab_search_url",
                            "https://search.example/s?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&from=wm255691 &by=scan_wordtabi&q=$query$&uc_biz_str=OPT%3aW_ENTER_ANI%401%7cOPT%3aTOOLBAR_STYLE%401%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF"
                    ).replace("$query$", URLEncoder.encode(pageText, "UTF-8"));
                    webParams.channel = url;
                    // Encoding errors and any other exception in this block show the error tip in
                    // the catch below.
                    BridgeRegistry.getBrowserBridge().openWebWindow(webParams, true);
                }
            } catch (Exception e) {
                manager.mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_faa615ff));
            }
        });
        HashMap<String, String> params2 = manager.mEditContext.getStatParams();
        ThreadManager.post(2, () -> EditStatHelper.reportWordSearchClick(params2));
    }

    static void setReorderCallbackCache(CyleRioWindowManager manager, ReorderCallback callback) {
        manager.mReorderCallbackCache = callback;
    }

    /**
     * The argument is not read. The next state is the inverse of the watermark LiveData, so a null
     * or false value turns the watermark on. Nothing happens, not even the stat, when there is no
     * current page.
     */
    public static void toggleWatermark(CyleRioWindowManager editWindow, Boolean enabled) {
        Boolean isWatermarkOpen = editWindow.mViewModel.getWatermarkEnabledLiveData().getValue();
        boolean nextCheckState = !(isWatermarkOpen == Boolean.TRUE);
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = editWindow.mViewModel.getCurrentPageViewModel();
        PaperPageModel page = pagePreviewViewModel != null ? pagePreviewViewModel.getPageModel() : null;
        if (page == null) {
            return;
        }
        // The switch param records the state being set, "1" for on and "0" for off.
        HashMap<String, String> statParams = editWindow.mEditContext.getStatMap();
        statParams.put("switch", nextCheckState ? "1" : "0");
        StatEvent watermarkSwitchEvent = StatEvent.create("page_visual_preview",
                "toolbar_watermark",
                SpmUtils.joinWithDots("visual", "preview", "toolbar", "watermark"));
        ThreadManager.post(2, new StatReportTask3(watermarkSwitchEvent, statParams));
        PageUpdateWatermark.Builder2 updateSwitch = new PageUpdateWatermark.Builder2();
        updateSwitch.setWatermark(nextCheckState);
        // The watermark change applies to every page, though the request is anchored on the
        // current page.
        updateSwitch.setApplyAll(true);
        updateSwitch.setPage(page, true);
        updateSwitch.setConflictHelper(editWindow.mConflictHelper);
        // The callback receives the state that was requested.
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
     * Starts word OCR for one page and returns whether it started. The image is taken from the
     * selected page's result, then the back page, then the main page. runImageOcrPreprocess passes
     * its session callback id as sampleCount, the page total as retainBlock and the target page
     * index as paperColor.
     */
    private boolean startWordOcr(@NonNull DocOcrController ocrController,
                                 @NonNull List<PagePreviewViewModel<PaperPageModel>> pages, float[] points,
                                 HashMap<String, String> hashMap, int pageIndex, String sampleCount,
                                 int retainBlock, int paperColor, boolean isLine, OcrResultCallback callback) {
        PagePreviewViewModel<PaperPageModel> viewmodel = pages.get(pageIndex);
        RemoverResult result = viewmodel.getPageModel().getSelectedPage();
        // Both values start null. With no selected page, the empty checks below move straight on
        // to the back page.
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
        // The main page is used only when neither an image nor a type was found so far. A back
        // page with just a type is kept.
        if (TextUtils.isEmpty(resultImage) && TextUtils.isEmpty(resultType)) {
            result = viewmodel.getPageModel().getMainPage();
            if (result.hasResultType() || result.hasResultImage()){
                resultImage = result.getResultImage();
                resultType = result.getResultType();
            }
        }
        // False tells the caller this page could not start. runImageOcrPreprocess shows an error
        // when that happens for the target page.
        if (TextUtils.isEmpty(resultImage) && TextUtils.isEmpty(resultType)) {
            return false;
        }
        // The entry scene depends on the tab: pictureword, ocrtranslate and table have their own
        // scene, and every other tab uses the default.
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
        // The same points array is passed for both corner arguments, and "word" is the result
        // type.
        ocrController.recognizeWithSessionId(sampleCount,retainBlock,paperColor,pageIndex,resultImage,resultType,isLine,
                points,points,callback,hashMap,mEditContext.getTabId(),false,null,null,null,0,"word",entry_scene);
        return true;
    }

    /**
     * Toggles translate mode when translate is enabled. The mode and flag LiveData are both set to
     * the inverse of the current translate flag, and a refresh is posted. When turning it on and
     * the current page has no template, default TranslateArgs are posted, which applyResultData
     * then applies. The toolbar stat at the end is sent even when translate is disabled.
     */
    public static void toggleTranslateMode(CyleRioWindowManager editWindow, Boolean enabled) {
        if (editWindow.mEditContext.isTranslateEnabled()) {
            // Read before the posts below. postValue is asynchronous, so every later check uses
            // this snapshot.
            boolean isTranslate = editWindow.mViewModel.getUiState().getTranslateLiveData().getValue() == Boolean.TRUE;
            editWindow.mViewModel.getUiState().getTranslateModeLiveData().postValue(!isTranslate);
            //add stat
            {
                HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();
                HashMap<String, String> statParams = new HashMap<>();
                statParams.putAll(contextParams);
                // show_mode is "1" when turning translate off and "2" when turning it on.
                statParams.put("show_mode", isTranslate ? "1" : "2");
                StatEvent winExportEvent = StatEvent.createWithType("page_visual_result",
                        "bottom_trans_click",
                        SpmUtils.joinWithDots("visual", "result", "bottom_trans", "click"),
                        "visual");
                StatAgent.onEvent(winExportEvent, statParams);
            }
            // Posted after the mode, so both flip in the same direction.
            editWindow.mViewModel.getUiState().getTranslateLiveData().postValue(!isTranslate);
            editWindow.mViewModel.getRefreshLiveData().post(Boolean.TRUE);
            // Only the switch to translate posts default args, and only when the page has no
            // template yet.
            if (!isTranslate) {
                if (null != editWindow.mViewModel.getCurrentPageViewModel()) {
                    if (editWindow.mViewModel.getCurrentPageViewModel().getTemplateLiveData().getValue() == null) {
                        editWindow.mViewModel.getResultDataLiveData().postValue(new TranslateArgs("auto", "zh", false));
                    }
                }
            }
        }
        // Outside the enabled check, so the toolbar click is reported whether or not translate is
        // enabled.
        HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();
        ThreadManager.post(2, () -> {
            EditStatHelper.reportToolbarTranslate(contextParams);
        });
    }

    /**
     * Handles a banner click. A classify banner posts its data to the classify LiveData, whose
     * observer may close the editor. A timed banner asks for an A3_HD origin image of the current
     * page. Every click is reported by banner type, and the clicked banner is then dismissed on
     * the current page.
     */
    public static void onBannerClick(CyleRioWindowManager editWindow, BannerUIData data) {
        HashMap<String, String> statParams = editWindow.mEditContext.getStatMap();
        if (data instanceof ClassifyBannerData) {
            ClassifyBannerData classifyData = (ClassifyBannerData) data;
            editWindow.mViewModel.getClassifyLiveData().post(classifyData);
            // A QR-code classification also sends the scan-tips stat, with query_from defaulting
            // to shoot, on a background executor.
            if (classifyData.getClassifyResult().getClassify() == PaperClassify.QRCODE) {
                statParams.put("query_from", (String) editWindow.mEditContext.getParam(RenneToKeys.QUERY_FROM, "shoot"));
                HashMap<String, String> tipParams = new HashMap<>(statParams);
                DrataTraResultItem.QRCodeType type = DrataTraResultItem.QRCodeType.QR_BAR;
                ThreadManager.execute(new QrTipStatTask(tipParams, "", type, "scan_tips"));
            }
        } else if (data instanceof TimedBannerUIData) {
            // The HD origin request needs both a current page and its model. Without them only the
            // stat and the dismiss run.
            PagePreviewViewModel<PaperPageModel> pageViewModel = editWindow.mViewModel.getCurrentPageViewModel();
            if (pageViewModel != null && pageViewModel.getPageModel() != null) {
                OriginImageRequest.Builder2 originBuilder = new OriginImageRequest.Builder2();
                originBuilder.setImageType(OriginImageType.A3_HD);
                originBuilder.setPage(pageViewModel.getPageModel(), true);
                originBuilder.setConflictHelper(editWindow.mConflictHelper);
                originBuilder.setCallback(new CyleRioRequestCallback2(editWindow));
                OriginImageRequest originRequest = originBuilder.build();
                editWindow.mPageEdit.submitUpdate(originRequest);
            }
        }
        // user_state is sign_in, loginless or tourist, depending on the login state.
        statParams.put("user_state", CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist"));
        if (data.getType() == BannerUIData.TYPE.HD_REPLACE) {
            StatEvent event = StatEvent.create("page_visual_preview", "query_blurry_replace_click",
                    SpmUtils.joinWithDots("visual", "preview", "query_blurry_replace", "click"));
            ThreadManager.post(2, () -> StatAgent.onEvent(event, statParams));
        } else if (data.getType() == BannerUIData.TYPE.DOUBLE_PAGE) {
            StatEvent event = StatEvent.create("page_visual_preview", "query_subfield_click",
                    SpmUtils.joinWithDots("visual", "preview", "query_subfield", "click"));
            ThreadManager.post(2, () -> StatAgent.onEvent(event, statParams));
        } else {
            StatEvent event = StatEvent.create("page_visual_preview", "query_tips_click",
                    SpmUtils.joinWithDots("visual", "preview", "query_tips", "click"));
            // For any banner type other than HD_REPLACE or DOUBLE_PAGE, getConfig must be
            // non-null, or this line throws.
            statParams.put("query", data.getConfig().getQuery());
            ThreadManager.post(2, () -> StatAgent.onEvent(event, statParams));
        }
        // The banner is dismissed on whichever page is current after the click, which may differ
        // from the page that showed it if the classify flow changed pages.
        PagePreviewViewModel<PaperPageModel> currentPage = editWindow.mViewModel.getCurrentPageViewModel();
        if (currentPage != null) {
            currentPage.dismissBanner(data.getType());
        }
    }

    /**
     * Used by the crop page's replace action; it retakes the page at that index.
     */
    static void applyPageIndex(CyleRioWindowManager editWindow, int pageIndex) {
        editWindow.retakePage(pageIndex);
    }

    /**
     * Only a switch to on is reported; a false or null value sends nothing.
     */
    public static void onReportSwitched(CyleRioWindowManager editWindow, Boolean enabled) {
        if (enabled == Boolean.TRUE) {
            HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();
            ThreadManager.post(2, new SwitchOnStatTask(contextParams));
        }
    }

    /**
     * Used by the crop page's reorder action; it opens the reorder page.
     */
    static void syncContainerState(CyleRioWindowManager editWindow) {
        editWindow.openReorderPage();
    }

    /**
     * Sends the same filter text to every container index from 0 to the page count minus 1.
     */
    static void setContainerText(CyleRioWindowManager editWindow, String text) {
        for (int i = 0; i < editWindow.mViewModel.getPages().size(); i++) {
            editWindow.mContainerSubject.notifyFilterChanged(i, text);
        }
    }

    /**
     * Rebuilds all page holders from the facade. It applies replacement images from the banner
     * callback, appends the add-more page unless the run flag is set, resets to page 0 and saves
     * the rebuilt results.
     */
    public static void reloadPages(CyleRioWindowManager editWindow) {
        List<PagePreviewViewModel<PaperPageModel>> pageViewModels = editWindow.mPagesManage.createAllPageHolders(editWindow.mEditContext, editWindow.mWindowLifeCycleOwner);
        List<PagePreviewViewModelBase<PaperPageModel>> refreshPages = new ArrayList<>(pageViewModels);
        // As in the constructor, an empty ScanDataList stands in when the context has no banner
        // listener.
        StudyEditCallback studyEditCallback = editWindow.mEditContext.getBannerListener();
        if (studyEditCallback == null) {
            studyEditCallback = new ScanDataList();
        }
        for (int i = 0; i < pageViewModels.size(); i++) {
            PagePreviewViewModel<PaperPageModel> viewModel = pageViewModels.get(i);
            // A non-blank value from the callback for index i replaces that page's main result
            // image. A blank value keeps the current image.
            String newQuery = studyEditCallback.findItemValue(i, viewModel.getPageModel().getMainPage().getResultImage());
            if (!StringUtils2.isBlank(newQuery)) {
                viewModel.getPageModel().getMainPage().setResultImage(newQuery);
            }
        }
        // The add-more page is appended only to the list given to the view model. pageViewModels,
        // which is saved below, holds only the paper pages.
        if (!editWindow.mEditContext.isRunFlagSet()) {
            refreshPages.add(new AddMorePage(editWindow.mWindowLifeCycleOwner));
        }
        // The index is reset to 0 before the pages are set, so the new list is never shown at an
        // index from the old one.
        editWindow.mViewModel.setPageIndex(0);
        editWindow.mViewModel.setPages(refreshPages);
        // The cache is reset after the view model has the new pages.
        editWindow.mPagesManage.resetCache();
        editWindow.mSourceContextHelper.saveResults(pageViewModels, editWindow.mPagesManage);
    }

    /**
     * Sets the selection flag of every container index to the same value.
     */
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

    /**
     * The same rebuild as syncContainerPages, except the caller chooses whether every item gets a
     * pending-result future.
     */
    static void rebuildContainerViews(CyleRioWindowManager editWindow, boolean enabled) {
        editWindow.mContainerSubject.notifyCleared(editWindow.mViewModel.getPages().size());
        for (int i = 0; i < editWindow.mViewModel.getPages().size(); i++) {
            ScanDataParameter pageParam = editWindow.buildPageItem(enabled, editWindow.mViewModel.getPages().get(i));
            editWindow.mContainerSubject.notifyScanDataChanged(pageParam);
        }
    }

    /**
     * Applies a signature result to the page the editor was opened for. Only stroke data is
     * applied. Once it is, the has_sign state is set, which buildPrivilegeMap later reads, and
     * that page's container item is rebuilt.
     */
    public static void onSignResult(CyleRioWindowManager editWindow, PagePreviewViewModel<PaperPageModel> pageViewModel, SignEditData signData) {
        // The callback is one-shot: the strong reference is dropped before the result is handled.
        editWindow.mSignCacheCallback = null;
        if (signData instanceof SignStrokeData) {
            SignStrokeData strokeData = (SignStrokeData) signData;
            PageUpdateSignature.Builder2 signBuilder = new PageUpdateSignature.Builder2();
            signBuilder.signObjects = strokeData.getStrokes();
            signBuilder.setPage(pageViewModel.getPageModel(), true);
            PageUpdateSignature signUpdate = signBuilder.build();
            editWindow.mPageEdit.submitUpdate(signUpdate);
            // A has_sign value of 1 adds SIGN_NAME and SCAN_SIGN to the export privilege params.
            editWindow.mEditContext.putUserOptState("has_sign", 1);

            // The container is refreshed at the selected index, which is the page being shown now.
            Integer pageIndex = editWindow.mViewModel.getSelectedIndexLiveData().getValue();
            editWindow.refreshPageContainer(pageIndex);
        }
    }

    /**
     * Turns the selected flag on for the pages with these ids (multi-combine: BaseImageAddHandler
     * selects every page it added), as updateCurrentPageFlag(true) does for the current page.
     */
    public void selectPages(LinkedHashSet<String> pageIds) {
        PageUpdateCurrentFlagOn.Builder selectBuilder = new PageUpdateCurrentFlagOn.Builder();
        selectBuilder.setIds(pageIds);
        PageUpdateCurrentFlagOn select = selectBuilder.build();
        mPageEdit.submitUpdate(select);
    }

    /**
     * Turns the current page's flag on or off, then asks for the current index to refresh the
     * window state. The OCR credit trace of that page is restarted when the flag is turned on and
     * marked redone when it is turned off.
     */
    private void updateCurrentPageFlag(boolean selected) {
        PagePreviewViewModel<PaperPageModel> pageViewModel = mViewModel.getCurrentPageViewModel();
        if (pageViewModel == null) {
            return;
        }
        // Only the current page is affected. selectPages does the same for a set of page ids.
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
        // In the word, excel and pdf modes the index comes from the web page, so the refresh may
        // run after this method returns.
        requestValue(new WindowStateCallback(this));
        //统计
        if (null != pageViewModel.getPageModel()) {
            // onInit when selecting and onRedo when clearing, keyed by the page id.
            if (selected) {
                OcrCreditTrace.getInstance(pageViewModel.getPageModel().getId()).onInit();
            } else {
                OcrCreditTrace.getInstance(pageViewModel.getPageModel().getId()).onRedo();
            }

        }

    }


    /**
     * Applies the multi-crop page's results. Each output is sorted into one of two groups, pages
     * to crop or pages to remove, and any page that matches neither is left unchanged. Crops go
     * through PaperPageUpdater and removals through one group delete on the facade. Finally the
     * page index and selection move to the given index.
     */
    static void applyCropResults(CyleRioWindowManager editWindow, List<PagePreviewViewModel<PaperPageModel>> viewModels,
                                 List<PaperPageModel> paperPageModels, int index, List<CropOutputInfo> dom) {
        // Both arrays are keyed by output index, so the second pass can visit the pages in
        // ascending order.
        SparseArray<PaperPageModel> removePages = new SparseArray<PaperPageModel>();
        SparseArray<PaperPageModel> cutPages = new SparseArray<PaperPageModel>();
        // Outputs and page models are read at the same index, so dom and paperPageModels must line
        // up one to one.
        for (int i = 0; i < dom.size(); i++) {
            CropOutputInfo domain = dom.get(i);
            PaperPageModel page = paperPageModels.get(i);
            // A crop-all output is always cropped and never considered for removal.
            if (domain.isCropAllPages()) {
                cutPages.put(i, page);
                continue;
            }
            // An auto-border output that is not crop-all marks the page for removal.
            if (domain.isAutoBorder()) {
                removePages.put(i, page);
                continue;
            }
            // Any other output is cropped only when it applies to the whole scope and expects a
            // full page; every other output is skipped.
            if (!domain.isApplyAllScope() || domain.getNotReadyExpect() != CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                continue;
            }
            cutPages.put(i, page);
        }
        if (cutPages.size() > 0) {
            // do_clip is recorded once for the whole batch, not once per page.
            editWindow.mEditContext.putUserOptState("do_clip", 1);

            for (int i = 0; i < dom.size(); i++) {
                PaperPageModel domain = cutPages.get(i);
                PagePreviewViewModel<PaperPageModel> viewModel;
                if (domain != null) {
                    viewModel = viewModels.get(i);
                    CropOutputInfo output = dom.get(i);
                    PageUpdateCrop crop = null;
                    // An all-scope output crops only when it expects a full page. Otherwise crop
                    // stays null and nothing is submitted for it.
                    if (output.isApplyAllScope()) {
                        if (output.getNotReadyExpect() == CropOutputInfo.NotReadyExpect.FULL_PAGE) {
                            PageUpdateCrop.Builder cropBuilder = new PageUpdateCrop.Builder();
                            // The whole-page quad, the same one used as OCR corners elsewhere in
                            // this file, with no rotation.
                            cropBuilder.setCropRect(new CropRect(new float[]{0, 0, 1, 0, 1, 1, 0, 1}, 0));
                            cropBuilder.setPage(viewModel.getPageModel(), true);
                            crop = cropBuilder.build();
                        }
                    } else {
                        // A crop-all output that is not all-scope uses its own points and
                        // rotation.
                        PageUpdateCrop.Builder cropBuilder = new PageUpdateCrop.Builder();
                        cropBuilder.setCropRect(new CropRect(output.getCropPoints(), 0));
                        cropBuilder.setPage(viewModel.getPageModel(), true);
                        Rotation2 rotation = new Rotation2(false, output.getRotation());
                        cropBuilder.setRotation(rotation);
                        crop = cropBuilder.build();
                    }
                    // The container is told about a crop only when one was submitted and the
                    // output has points. For a whole-page crop with no output points, only the
                    // page model changes.
                    if (null != crop) {
                        editWindow.mPageEdit.submitUpdate(crop);
                        if (output.getCropPoints() != null) {
                            editWindow.mContainerSubject.notifyCropChanged(i, output.getCropPoints(), output.getRotation());
                        }
                    }
                }
            }
        }
        // Removed pages are also dropped from the classify nodes and from the view model, one by
        // one, before a single group delete reaches the facade.
        if (removePages.size() > 0) {
            editWindow.mEditContext.putUserOptState("has_delete_image_complete", 1);
            ArrayList<PaperPageModel> pages = new ArrayList<>();
            // Pages are removed in ascending index order. Each notifyPageRemoved call subtracts
            // the pages already removed, since earlier removals have shifted the list.
            for (int i = 0; i < dom.size(); i++) {
                PaperPageModel domain = removePages.get(i);
                if (domain != null) {
                    pages.add(domain);
                    editWindow.mClassifyManager.removeNode(domain);
                    editWindow.mViewModel.removePageById(domain.getId());
                    // When the last page has just been removed, the editor closes without delay or
                    // dialog, and the container is not notified for that page.
                    if (editWindow.mViewModel.getPages().size() == 0) {
                        editWindow.exitEditor(false, false);
                    } else {
                        // For example, removing outputs 1 and 3 sends notifyPageRemoved(1) and
                        // then notifyPageRemoved(3 - 2 + 1 = 2).
                        editWindow.mContainerSubject.notifyPageRemoved(i - pages.size() + 1);
                    }
                }
            }
            // One group delete covers every removed page.
            DeletePagesRequest.Builder2 delBuilder = new DeletePagesRequest.Builder2();
            delBuilder.setPages(pages);
            DeletePagesRequest delete = delBuilder.build();
            editWindow.mPagesManage.applyGroupUpdate(delete);
            // The window gets the view model's remaining pages after the removals.
            editWindow.mWindow.setImageData(editWindow.mViewModel.getPagesLiveData().getValue());
        }
        // The index is set on the view model directly, and the selection LiveData is posted, so
        // its observers run on a later main-thread pass.
        editWindow.mViewModel.setPageIndex(index);
        editWindow.mViewModel.getSelectedIndexLiveData().postValue(index);
    }

    /**
     * Applies the eraser result to the page it was opened for. Only a successful result with at
     * least one item changes the page, and only the first item is used.
     */
    public static void onRemoveMarkResult(CyleRioWindowManager editWindow, PagePreviewViewModel<PaperPageModel> pageViewModel, DetectResult result) {
        // The callback is one-shot: the strong reference is cleared before the result is read.
        editWindow.mRemoveMarkCacheCallback = null;
        if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
            if (result.isSuccess()) {
                DetectItem item = result.getItems().get(0);
                StaticReplaceRequest.Builder2 cutBuilder = new StaticReplaceRequest.Builder2();
                cutBuilder.setPage(pageViewModel.getPageModel(), true);
                // The page's image is replaced with the erased result, identified by the item's
                // cache id and result URL.
                cutBuilder.setTarget(StaticReplaceRequest.Tag.ERASE, item.getCacheId(), item.getResultUrl());
                StaticReplaceRequest remove = cutBuilder.build();
                editWindow.mPageEdit.submitUpdate(remove);
                // The window state is refreshed for the current index, read from the web page in
                // the word, excel and pdf modes.
                editWindow.requestValue(new WindowStateCallback(editWindow));
            }
        }
    }

    /**
     * Opens the filter panel. It marks filter selection on, turns off filtering and compare, and
     * clears the last filter result, so the panel starts without a preview.
     */
    public static void onFilterClick(CyleRioWindowManager editWindow, ActionContract.ActionParams2 params) {
        // Setting this also fires onRecentFilterClick through its observer, which reports the
        // filter_recently stat.
        editWindow.mViewModel.getUiState().getFilterSelectedLiveData().setValue(Boolean.TRUE);
        editWindow.mViewModel.getFilterEnabledLiveData().setValue(Boolean.FALSE);
        editWindow.mViewModel.getCompareLiveData().setValue(Boolean.FALSE);
        editWindow.mViewModel.getFilterResultLiveData().setValue(null);

        //put stat

        HashMap<String, String> contextParams = editWindow.mEditContext.getStatMap();

        StatEvent winExportEvent = StatEvent.createWithType("page_visual_preview",
                "toolbar_filter_click",
                SpmUtils.joinWithDots("visual", "preview", "toolbar", "filter_click"), "visual");
        EditStatHelper.addUserState(contextParams);
        StatAgent.onEvent(winExportEvent, contextParams);
    }

    /**
     * first = true opens the page-manage variant of the crop page, with multi-crop enabled.
     */
    public static void onPageIndexSwitched(CyleRioWindowManager editWindow, Integer currentIndex) {
        editWindow.openMultiCrop(true, currentIndex);
    }

    /**
     * The page-index event opens the plain second-edit crop page for that index.
     */
    public static void onPageIndexChanged(CyleRioWindowManager editWindow, Integer currentIndex) {
        editWindow.openMultiCrop(false, currentIndex);
    }

    /**
     * Opens the camera to add more pages. When the pages already fill the shoot count, a toast
     * with the limit is shown instead. The last page's image is passed as the previous image. Book
     * capture mode uses the special launcher with BookCaptureController, and any other mode uses
     * the common launcher.
     */
    private void showCaptureMore() {
        if (!this.mPreprocessInited) {
            preprocessPages();
        }
        List<PagePreviewViewModel<PaperPageModel>> pages = this.mViewModel.getPages();
        int size = pages.size();
        // For example, a shoot count of 30 with 30 pages leaves room for 0 more, so only the toast
        // appears.
        if (this.mEditContext.getShootCount() - size <= 0) {
            String formatString = String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), Integer.valueOf(this.mEditContext.getShootCount()));
            ToastManager.getInstance().showCommonToast(formatString, 1);
            return;
        }
        // Stays null when there are no pages, so the launcher starts without a previous image.
        String previousImage = null;
        BaseImageAddHandler baseImageAddHandler = null;
        DelayedExportScheduler recoverExportFlagHelper = this.mRecoverExportFlagHelper;
        // Pending recovery and export work is cancelled on thread 2 before the capture starts.
        ThreadManager.post(2, () -> DelayedExportScheduler.cancelAll(recoverExportFlagHelper));
        if (pages.size() > 0) {
            // continue from the last page's back image if it has one, else from its main image
            PaperPageModel pageModel = pages.get(pages.size() - 1).getPageModel();
            RemoverResultRepository.RemoverResult result = pageModel.getBackPage();
            // The back image counts only when it has a result image; otherwise the main page is
            // used. With no pages, previousImage stays null and the launcher starts without a previous
            // image.
            if (result == null || !result.hasResultImage()) {
                result = pageModel.getMainPage();
            }
            previousImage = result.getResultImage();
        }
        TakeMoreLauncher launcher;
        // In book capture mode the capture mode value goes to the launcher as an extra, and
        // BookCaptureController adds the new pages.
        if (this.mEditContext.isBookCaptureMode()) {
            this.mSpecialTabCaptureMoreHelper.putExtra("key_take_book_capture_mode", this.mEditContext.getCaptureModeValue());
            baseImageAddHandler = new BookCaptureController(this.mSourceContextHelper, this, this.mEditContext, this.mViewModel, this.mScanTabOcrJsEventHelper, this.mPagesManage);
            launcher = this.mSpecialTabCaptureMoreHelper;
        } else {
            baseImageAddHandler = new SingleBookCaptureController(this.mSourceContextHelper, this, this.mEditContext, this.mViewModel, this.mScanTabOcrJsEventHelper, this.mPagesManage);
            launcher = this.mCommonCaptureMoreHelper;
        }
        // size is the number of pages already taken, which the launcher counts toward the limit.
        launcher.startContinueTake(previousImage, size, baseImageAddHandler, true);
    }

    /**
     * Reads the current page index from the word web page and opens OCR translate for it. The
     * click stat is posted without waiting for the index.
     */
    public static void bindWebJsEvents(CyleRioWindowManager this$0, ActionContract.ActionParams2 actionParams) {
        this$0.mWindow.evaluateWebVariable("window.embedRestoreWord.curPageIndex", value -> openOcrTranslate(this$0, value));
        HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
        ThreadManager.post(2, () -> {
            EditStatHelper.reportWordTranslateClick(statParams);
        });
    }

    /**
     * Reports the recent-filter preview. When there is a current filter, its type and raw title
     * are added.
     */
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

    /**
     * Handles a shown banner, only when the current page is a paper page. The banner type is saved
     * for that page id, and when pair.first is true the banner is shown and the page's loading
     * flag is set. An exposure stat goes out for HD-replace, double-page and classify banners;
     * other banner types are not reported.
     */
    public static void reportBannerShown(CyleRioWindowManager this$0, Pair<Boolean, BannerUIData> pair) {
        BannerUIData uiData = pair.second;
        boolean isShowPage = pair.first.booleanValue();
        if (this$0.mViewModel.getCurrentPage() instanceof PagePreviewViewModel) {
            PagePreviewViewModel<PaperPageModel> previewPage = (PagePreviewViewModel) this$0.mViewModel.getCurrentPage();
            // saveTypeIfPresent is keyed by page id, so each page keeps its own banner type.
            this$0.mViewModel.getBannerController().saveTypeIfPresent(previewPage.getPageModel().getId(), uiData.getType());
            if (isShowPage) {
                this$0.mViewModel.getBannerShowLiveData().setValue(uiData);
                previewPage.getLoadingLiveData().setValue(Boolean.TRUE);
            }
            HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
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
                // Classify exposures also carry the query text and the member level.
                StatEvent mStatParams3 = StatEvent.create("page_visual_preview", "query_tips_show", SpmUtils.joinWithDots("visual", "preview", "query_tips", "show"));
                statParams.put("query", uiData.getConfig().getQueryText());
                statParams.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
                ThreadManager.execute(() -> {
                    StatAgent.onExposure(mStatParams3, statParams);
                });
            }
        }
    }

    /**
     * Sends the same translate args to every container index.
     */
    static void notifyAllPagesUpdated(CyleRioWindowManager this$0, TranslateArgs args) {
        for (int i = 0; i < this$0.mViewModel.getPages().size(); i++) {
            this$0.mContainerSubject.notifyEditDataChanged(i, args);
        }
    }

    /**
     * Submits a flag update for the current page without refreshing it. ExitRequestCallback
     * receives the preview once the request completes.
     */
    public static void refreshCurrentPage(CyleRioWindowManager this$0, Boolean aBoolean) {
        PagePreviewViewModel<PaperPageModel> pageModel = this$0.mViewModel.getCurrentPaperPage();
        PaperPageModel page = null;
        if (pageModel != null) {
            page = pageModel.getPageModel();
        }
        if (page != null) {
            PageFlagUpdate.Builder builder = new PageFlagUpdate.Builder();
            // needRefresh false keeps the page from being reprocessed by this update.
            builder.setNeedRefresh(false);
            builder.setPage(page, true);
            builder.setCallback(new ExitRequestCallback(this$0, pageModel));
            PageFlagUpdate update = builder.build();
            this$0.mPageEdit.submitUpdate(update);
        }
    }

    /**
     * Rebuilds one container item. It passes false, so the item gets a pending-result future only
     * when the page has async info.
     */
    static void refreshPageItem(CyleRioWindowManager this$0, int i) {
        ScanDataParameter pageParam = this$0.buildPageItem(false, this$0.mViewModel.getPages().get(i));
        this$0.mContainerSubject.notifyPageArgsChanged(i, pageParam);
    }

    /**
     * Sets the flag of every container index to the same value.
     */
    static void setAllPagesFlag(CyleRioWindowManager this$0, boolean pageFlag) {
        for (int i = 0; i < this$0.mViewModel.getPages().size(); i++) {
            this$0.mContainerSubject.notifyFlagChanged(i, pageFlag);
        }
    }

    /**
     * Runs once every page status future has completed. It sends the preprocess stat, resets the
     * OCR JS helper with a fresh callback id and the page total, and picks the target page's
     * image. It then starts word OCR for all pages, beginning at the target page. The loading flow
     * shows an error when no page could start.
     */
    public static void runImageOcrPreprocess(CyleRioWindowManager this$0, long startTime, DocOcrController pageOcrManager, List<PagePreviewViewModel<PaperPageModel>> pages, PagePreviewViewModel<PaperPageModel> targetPage, @Nullable float[] rotatePoint, @Nullable HashMap<String, String> removerParams, EditLoadingFlow flow) {
        System.currentTimeMillis();
        HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
        statParams.put("scene", "ocr");
        statParams.put("ev_ct", "paper_tech");
        // The preprocess stat carries scene ocr and ev_ct paper_tech on top of the context's stat
        // params.
        CustomEventStat.send(null, 19999, "paper_image_preprocess_time", null, statParams);
        boolean successStarted = false;
        if (pages.size() > 0) {
            // The device id plus the current time makes this run's callback id. It tags every
            // page's OCR so the helper can tell runs apart.
            String callbackId = UtdidProvider.getUtdid() + "_" + System.currentTimeMillis();
            ((WebResultJsEventHelper) pageOcrManager.getHelper()).reset(callbackId);
            // The helper expects this many page results.
            int totalCount = pages.size();
            ((WebResultJsEventHelper) pageOcrManager.getHelper()).setTotalCount(totalCount);
            String preResultImage = null;
            String preResultType = null;
            // Unlike startWordOcr, the back page is tried only when there is no selected page at
            // all. A selected page with empty results goes straight to the main-page check below.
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
            // The target's position in the page list. It is used both as the first page to OCR and
            // as the index whose result drives the flow.
            int targetIndex = pages.indexOf(targetPage);
            // Without any image or type on the target page, no OCR starts and the flow shows its
            // error at the end.
            if (!TextUtils.isEmpty(preResultImage) || !TextUtils.isEmpty(preResultType)) {
                // The registered listener starts OCR again for whatever index the controller asks
                // for, with isLine true and a callback that ignores the result.
                pageOcrManager.registerListener((index, text, task) -> this$0.startWordOcr(pageOcrManager, pages, rotatePoint, removerParams, index, callbackId, totalCount, targetIndex, true, new EmptyDocOcrCallback()));
                WebLoadingCallback webLoadingCallback = new WebLoadingCallback(flow);
                ((WebResultJsEventHelper) pageOcrManager.getHelper()).setReadyCallback(webLoadingCallback);
                // The failure counter is shared by every page's handleExportResult through this
                // one-element array.
                int[] countHolder = new int[1];
                successStarted = false;
                // start with the target page, then the following pages, wrapping around
                for (int offset = 0; offset < totalCount; offset++) {
                    // The wrap order starts at the target page. For example, with 4 pages and
                    // target 2, the pages start as 2, 3, 0, 1.
                    int targetIndexTemp = (offset + targetIndex) % totalCount;
                    // Only the target page passes false as isLine; every other page passes true.
                    boolean isOtherPage = targetIndexTemp != targetIndex;
                    int targetIndexTemp2 = targetIndexTemp;
                    int[] countHolderTemp = countHolder;
                    if (this$0.startWordOcr(pageOcrManager, pages, rotatePoint, removerParams, targetIndexTemp2, callbackId, totalCount, targetIndex, isOtherPage,
                            (success, html) -> handleExportResult(this$0, targetIndexTemp, targetIndex, flow, countHolderTemp, totalCount, success, html))) {
                        successStarted = true;
                    } else if (targetIndexTemp2 == targetIndex) {
                        flow.showError();
                    }
                }
            }
        }
        // Covers both an empty page list and a target page with no image.
        if (!successStarted) {
            flow.showError();
        }
    }

    /**
     * Builds the container item for one page and returns null for a null page. The main result
     * image is set as the filter and the main result type as the query. The item carries the crop
     * rect from the paper status, the genre ids of every config as the target, and an item list:
     * the genre of the page's filter config, plus handwriting_remover and watermark_remover when
     * those results exist.
     */
    private ScanDataParameter buildPageItem(boolean pendingResult, PagePreviewViewModel<PaperPageModel> page) {
        if (page == null) {
            return null;
        }
        // Every item built here has the type "paper".
        ScanDataParameter data = new ScanDataParameter("paper");
        PaperPageModel pageModel = page.getPageModel();
        // The page id identifies the item in the container.
        data.setPlaceholder(pageModel.getId());
        data.setFilter(pageModel.getMainPage().getResultImage());
        data.setQuery(pageModel.getMainPage().getResultType());
        if (pageModel.getInfo().getPaperStatus() != null) {
            data.setCropRect(pageModel.getInfo().getPaperStatus().getRect());
        }
        // A filter type that the config does not know adds no genre to the items.
        PaperFilterType filterType = pageModel.getInfo().getFilterType();
        CyleRioInfo aients = this.mEditContext.getContextConfig().getInfoFor(filterType.getType());
        // The target lists the genres of all configs, not only the page's.
        data.setTarget(ScanFlowHelper.joinGenreIds(this.mEditContext.getContextConfig().getConfigs()));
        ArrayList<String> items = new ArrayList<>();
        if (aients != null) {
            items.add(aients.getGenre());
        }
        // handwriting_remover is listed when the page has a crop result, and watermark_remover
        // when it has a layout.
        if (pageModel.getInfo().getCropResult() != null) {
            items.add("handwriting_remover");
        }
        if (pageModel.getInfo().getLayout() != null) {
            items.add("watermark_remover");
        }
        if (pageModel.getInfo().getCropArea() != null) {
            data.setEditData(pageModel.getInfo().getCropArea().getTranslateArgs());
        }
        data.setItems(items);
        // A forced pending result, or a page with async info, gets a future that resolves through
        // FutureResolver and is marked selected. Otherwise the item has neither.
        if (pendingResult) {
            data.setPendingResult(CallbackToFutureAdapter.getFuture(new FutureResolver(this, page)));
            data.setSelected(true);
        } else if (pageModel.getInfo().getAsyncInfo() != null) {
            data.setPendingResult(CallbackToFutureAdapter.getFuture(new FutureResolver(this, page)));
            data.setSelected(true);
        }
        return data;
    }

    /**
     * The argument is not read. Answer removal flips from the panel's answer LiveData, so a null
     * value turns it on. Nothing happens, not even the stat, when there is no current page.
     */
    public static void toggleAnswerRemove(CyleRioWindowManager this$0, Boolean bool) {
        boolean isEnable = !(this$0.mViewModel.getPanelState().getAnswerLiveData().getValue() == Boolean.TRUE);
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel1 = this$0.mViewModel.getCurrentPaperPage();
        PaperPageModel pageModel = null;
        if (pagePreviewViewModel1 != null) {
            pageModel = pagePreviewViewModel1.getPageModel();
        }
        if (pageModel != null) {
            HashMap<String, String> statParams = this$0.mEditContext.getStatParams();
            statParams.put("switch", isEnable ? "1" : "0");
            StatEvent mStatParams2 = StatEvent.create("page_visual_preview", "toolbar_answer_remove", SpmUtils.joinWithDots("visual", "preview", "toolbar", "answer_remove"));
            ThreadManager.post(2, new StatReportTask5(mStatParams2, statParams));
            PageUpdateRemoveAnswer.Builder builder = new PageUpdateRemoveAnswer.Builder();
            builder.setRemoveAnswer(isEnable);
            builder.setRefresh(true);
            builder.setPage(pageModel, true);
            builder.setConflictHelper(this$0.mConflictHelper);
            // The callback receives the state that was requested.
            builder.setCallback(new CyleRioFlagCallback(this$0, isEnable));
            PageUpdateRemoveAnswer update = builder.build();
            this$0.mPageEdit.submitUpdate(update);
        }
    }

    /**
     * Handles the exit confirm dialog. Yes cancels the export, releases the web loading, dismisses
     * the window and records the confirm, then clears the pages and finishes editing. No only
     * reports the cancel. It returns false for every button.
     */
    public static boolean onExitDialogClick(CyleRioWindowManager this$0, boolean isReject, ProDialog4 dialog, int type, Object data) {
        if (type == ProDialog4.ID_BUTTON_YES) {
            BaseExportHandler<?, ?> baseExportHandler = this$0.mCurrentExportHandler;
            if (baseExportHandler != null) {
                baseExportHandler.cancel();
            }
            WebLoadingController webLoadingController = this$0.mWeLoadingManager;
            if (webLoadingController != null) {
                webLoadingController.release();
            }
            // isReject is passed through to the window manager's dismiss.
            this$0.mWindowManager.dismissWindow(isReject);
            // On destroy, this state becomes the ck_exit value "1" of the exit stat.
            this$0.mEditContext.putUserOptState("has_click_exit_conform", 1);
            StatAgent.onEvent(EditStatHelper.exitConfirm, EditStatHelper.buildExportStatParams(this$0.mEditContext.getStatParams(), this$0.mViewModel));
            // Records the OCR edit stats as an exit, unless an export or word OCR already reported
            // them.
            this$0.statOcrEditFinish("exit");
            this$0.mViewModel.clearPages();
            this$0.mPagesManage.flush();
            this$0.mRecoverExportFlagHelper.finishEditing();
        } else if (type == ProDialog4.ID_BUTTON_NO) {
            // Cancelling leaves the window open; only the stat is sent.
            StatAgent.onEvent(EditStatHelper.exitCancel, EditStatHelper.buildExportStatParams(this$0.mEditContext.getStatParams(), this$0.mViewModel));
        }
        return false;
    }

    /**
     * Starts an export. A share info with scene add_extra_pic goes through
     * CyleRioExportPresenter.beginAddAsset, and scene add_asset through PaperShareExportHandler2.
     * A share info with any other scene returns without exporting. Without a share info, the plain
     * share export runs with a handler built once and reused.
     */
    public static void startExport(CyleRioWindowManager self, ActionContract.ActionParams2 params) {
        ExportParams exportParams = self.mEditContext.getShareInfo();
        AccountDefine.LoginEntry entry = AccountDefine.LoginEntry.CAMERA_SCAN_DOCUMENT;
        if (exportParams != null) {
            if ("add_extra_pic".equals(exportParams.scene)) {
                HashMap<String, String> statParams = new HashMap<>();
                // Export stats are initialised before buildExportParams reads them. The same order
                // is kept in all three paths.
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
                requestBuilder.setAccount(entry);
                // The data source writes to the tab's assets directory.
                requestBuilder.setProvider(new RenvaLinDataSource(self.mEditContext, self.mViewModel, self.mRecoverExportFlagHelper, self.mPagesManage, EditTypeUtil.getAssetsDir(self.mEditContext.getTabId())));
                requestBuilder.setTracker(loadingConfig);
                requestBuilder.setExportInfo(self.mEditContext.getShareInfo());
                requestBuilder.setMultiCombine(self.mEditContext.isMultiCombine());
                AssetShareExportConfig requestConfig = requestBuilder.build();
                // The share info's source is set to the assets directory after the request config
                // has been built from it.
                if (self.mEditContext.getShareInfo() != null) {
                    self.mEditContext.getShareInfo().source = EditTypeUtil.getAssetsDir(self.mEditContext.getTabId());
                }
                CyleRioExportPresenter handler = new CyleRioExportPresenter(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage, self.mWindowManager);
                handler.bindHandlerConfig(requestConfig);
                handler.beginAddAsset();
                self.mCurrentExportHandler = handler;
            } else if ("add_asset".equals(exportParams.scene)) {
                // The add-asset path builds its own share config and uses the same export-file
                // manager and privilege params as a plain export.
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
                shareExportConfigBuilder.setFileName(self.mViewModel.getExportNameLiveData().getValue());
                // The newer share style is used when ShareExportUtils enables it.
                shareExportConfigBuilder.setStyleType(ShareExportUtils.isNewShareStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL);
                ShareExportConfig shareConfig = shareExportConfigBuilder.build();
                ShareExportRequestConfig.Builder2 requestBuilder = new ShareExportRequestConfig.Builder2();
                requestBuilder.setHeaders(statParams);
                requestBuilder.setAccount(entry);
                requestBuilder.setParser(shareConfig);
                requestBuilder.setDataProvider(new CyleRioExportProvider(self.mEditContext, self.mViewModel, self.mRecoverExportFlagHelper, self.mPagesManage, EditTypeUtil.getAssetsDir(self.mEditContext.getTabId())));
                requestBuilder.setTracker(loadingConfig);
                requestBuilder.setMultiCombine(self.mEditContext.isMultiCombine());
                // The body is the export-file manager built in the constructor, which also handles
                // the cloud upload settings.
                requestBuilder.setBody(self.mExportFileManager);
                // The privilege params describe the filter in use and whether a signature was
                // added.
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
            // Any share info, with or without a known scene, ends here.
            return;
        }
        HashMap<String, String> statParams = new HashMap<>();
        self.mEditContext.initExportStats(self.mViewModel);
        statParams.putAll(self.mEditContext.buildExportParams(false));
        // The handler and its config are built only on the first plain export. Later exports reuse
        // them and refresh only the headers.
        if (self.mShareExportHandler == null) {
            String assetsDir = EditTypeUtil.getAssetsDir(self.mEditContext.getTabId());
            // The long-image selector dialog appears only for screen-record assets outside a
            // multi-combine session.
            boolean showLongImageSelector = TextUtils.equals(assetsDir, "assets_screen_record") && !self.mEditContext.isMultiCombine();
            ShareExportConfig.ShareExportConfigBuilder shareExportConfigBuilder = new ShareExportConfig.ShareExportConfigBuilder();
            shareExportConfigBuilder.setExportName(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image));
            shareExportConfigBuilder.setFileName(self.mViewModel.getExportNameLiveData().getValue());
            ResourceUtil.getString(R.string.camera_export_login_scan);
            shareExportConfigBuilder.setResultTypes(self.getExportTypes());
            shareExportConfigBuilder.setAutoExport(true);
            // The preview is shown only in a multi-combine session.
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
            requestBuilder.setAccount(entry);
            requestBuilder.setParser(shareConfig);
            requestBuilder.setDataProvider(new CyleRioExportProvider(self.mEditContext, self.mViewModel, self.mRecoverExportFlagHelper, self.mPagesManage, assetsDir));
            requestBuilder.setTracker(loadingConfig);
            requestBuilder.setMultiCombine(self.mEditContext.isMultiCombine());
            requestBuilder.setBody(self.mExportFileManager);
            requestBuilder.setParams(self.buildPrivilegeMap());
            // When the share finishes, WindowCallback opens capture more.
            requestBuilder.setListener(self.new WindowCallback());
            requestBuilder.setTabId(self.mEditContext.getTabId());
            ShareExportRequestConfig handlerConfig = requestBuilder.build();
            // When the context has a result callback, the chat handler forwards each upload result
            // to it. The callback is checked again at delivery, in case it was cleared in between.
            if (self.mEditContext.getResultCallback() != null) {
                ChatExportHandler handler = new ChatExportHandler(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage);
                self.mShareExportHandler = handler;
                handler.setUploadCallback(results -> {
                    if (self.mEditContext.getResultCallback() != null) {
                        self.mEditContext.getResultCallback().onReceiveValue(results);
                    }
                });
            } else {
                self.mShareExportHandler = new PaperShareExportHandler(self.mEditContext, self.mViewModel, self.mSVIPHelper, self.mPagesManage);
            }
            self.mShareExportHandler.setRequestConfig(handlerConfig);
        }
        // The pages are recorded as recently used before the export starts.
        List<PagePreviewViewModel<PaperPageModel>> pagePreviewModels = self.mViewModel.getPaperPages();
        ((RecentlyManagerImpl) self.mRecentlyManager).recordPages(pagePreviewModels);
        // The headers are replaced on every export, because the stat params change between exports
        // while the handler is reused.
        ShareExportRequestConfig curHandlerConfig = (ShareExportRequestConfig) self.mShareExportHandler.getHandlerConfig();
        curHandlerConfig.setHeaders(statParams);
        // Multi-combine exports save automatically.
        self.mShareExportHandler.setAutoSaveFlag(self.mEditContext.isMultiCombine());
        self.mShareExportHandler.startExport();
        // Kept so that exit and destroy can cancel this export.
        self.mCurrentExportHandler = self.mShareExportHandler;
        // Records the OCR edit stats as an export, unless they were already reported.
        self.statOcrEditFinish("export");
    }

    /**
     * The argument is not read. The next handwrite state is the inverse of the handwrite LiveData,
     * so both the require-on and require-off events flip it from the current state. Nothing
     * happens when there is no current page.
     */
    public static void toggleHandwrite(CyleRioWindowManager self, Boolean params) {
        boolean availableVal = !(self.mViewModel.getUiState().getHandwriteLiveData().getValue() == Boolean.TRUE);
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = self.mViewModel.getCurrentPaperPage();
        PaperPageModel pageModel = pagePreviewViewModel != null ? pagePreviewViewModel.getPageModel() : null;
        if (pageModel != null) {
            HashMap<String, String> statParams = self.mEditContext.getStatParams();
            statParams.put("switch", availableVal ? "1" : "0");
            StatEvent toolbarEvent = StatEvent.of("page_visual_preview", "toolbar_handwrite", SpmUtils.joinWithDots("visual", "preview", "toolbar", "handwrite"));
            ThreadManager.post(2, new StatReportTask2(toolbarEvent, statParams));
            PageUpdateHandwrite.Builder2 handwriteBuilder = new PageUpdateHandwrite.Builder2();
            handwriteBuilder.setHandwrite(availableVal);
            handwriteBuilder.setFlag(true);
            handwriteBuilder.setPage(pageModel, true);
            handwriteBuilder.setConflictHelper(self.mConflictHelper);
            // The callback receives the state that was requested.
            handwriteBuilder.setCallback(new CyleRioModeCallback(self, availableVal));
            PageUpdateHandwrite pageUpdate = handwriteBuilder.build();
            self.mPageEdit.submitUpdate(pageUpdate);
        }
    }

    /**
     * Switches to the pdf container (state 3) and reports the click. first_time comes from
     * showSign, which is then cleared.
     */
    public static void exportAllPagesAsPdf(CyleRioWindowManager self, Boolean params) {
        self.switchContainer("pdf", 3);
        HashMap<String, String> statParams = self.mEditContext.getStatParams();
        // Read before the report is posted, and cleared after it, so the posted stat keeps the
        // first-click value.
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

    /**
     * Opens the multi-crop page for the paper page at pageIndex, and does nothing when the index
     * is out of range. A first open uses CropContextImpl with multi-crop enabled and reports
     * page-manage. Other opens use a plain context and report a second edit. The listener maps the
     * crop page's results and actions back onto this manager.
     */
    private void openMultiCrop(boolean first, int pageIndex) {
        if (!mPreprocessInited) {
            preprocessPages();
        }
        List<PagePreviewViewModel<PaperPageModel>> pagePreviewModels = mViewModel.getPaperPages();
        PagePreviewViewModel<PaperPageModel> pageModel = null;
        if (pageIndex >= 0 && pageIndex < pagePreviewModels.size()) {
            pageModel = pagePreviewModels.get(pageIndex);
        }
        if (pageModel == null) {
            return;
        }
        // The page models are extracted once. onConfirm and onPageChanged later index this list by
        // page, not the current view model list.
        List<PaperPageModel> pages = CyleRioUtils.extractImageResults(pagePreviewModels);
        // Crop futures come from whichever container tab is current, so word, excel and pdf crops
        // use the PageCropProvider.
        List<ListenableFuture<CropState2>> futures = mContainerSubject.getCurrentManipulator().getCropItems();
        DefaultMultiCropContext cropContext;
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
        // The context's page count holds the page index. onConfirm reads it back as count to find
        // its page and output.
        cropContext.setPageCount(pageIndex);
        // The crop page's auto-correct switch starts from the context's setting.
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
                // count must be a valid index into both lists; for example, count 2 needs at least
                // 3 pages and 3 outputs.
                if (pages != null && pages.size() > count && info.size() > count && count >= 0) {
                    PaperPageModel pageModel = pages.get(count);
                    CropOutputInfo outputInfo = info.get(count);
                    boolean result = false;
                    if (outputInfo.isCropAllPages()) {
                        PageUpdateCrop.Builder builder = new PageUpdateCrop.Builder();
                        builder.setCropRect(new CropRect(outputInfo.getCropPoints(), 0));
                        builder.setPage(pageModel, true);
                        builder.setRotation(new Rotation2(false, outputInfo.getRotation()));
                        PageUpdateCrop update = builder.build();
                        // canSubmit only checks the update; nothing is submitted here.
                        result = getPageEdit(CyleRioWindowManager.this).canSubmit(update);
                    }
                    // The dialog appears only for a plain confirm, when action is null. Add-more,
                    // replace and reorder never show it.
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
        // The crop page is opened on the UI thread, because startCrop touches the container and
        // the window.
        ThreadManager.runOnUiThread(() -> {
            startCrop(CyleRioWindowManager.this, finalPageModel, finalCropContext, pageIndex);
        });
    }

    /**
     * Opens topic formatting once the pages are saved. It reports the click, shows loading and
     * asks for all page statuses. reportPaperEraseInfo runs now if saving is done, or later on the
     * main thread once it is.
     */
    public static void openTopicFormat(CyleRioWindowManager self, ActionContract.ActionParams2 params) {
        HashMap<String, String> reportMap = self.mEditContext.getStatParams();
        StatEvent statEvent = StatEvent.of("page_visual_preview", "toolbar_topic_format", SpmUtils.joinWithDots("visual", "preview", "toolbar", "topic_format"));
        ThreadManager.post(2, new StatReportRetryTask(statEvent, reportMap));
        // The loading shown here is not hidden by this method.
        self.mViewModel.getLoadingLiveData().postValue(Boolean.TRUE);
        self.mPagesManage.getPageStatusesFiltered(true);
        ListenableFuture<?> saveStatus = self.mPagesManage.getSaveStatus();
        if (saveStatus.isDone()) {
            self.reportPaperEraseInfo();
        } else {
            saveStatus.addListener(() -> self.reportPaperEraseInfo(), MainThreadExecutor.getInstance());
        }
    }

    /**
     * Starts page preprocessing. With no ready check, or one that reports not ready, the cleanup
     * task runs at once. Otherwise the ready check decides, and the task runs in its callback.
     * While it waits, a text and the loading state are shown and the callback hides them again.
     */
    private void preprocessPages() {
        PaperReadyCheck readyCheck = mPagesManage.getRecoverInfo();
        CyleRioCleanupTask pageModelInitTask = new CyleRioCleanupTask(this);
        Runnable initTask = pageModelInitTask;
        if (readyCheck == null || !readyCheck.isReady()) {
            initTask.run();
        } else {
            // 使用final类型数组，便于在内部类中修改是否是等待中的状态标记
            final boolean[] waitingForReady = new boolean[]{false};
            // The flag is the value checkReady returns, and the callback clears it. True after the
            // call means the task has not run yet.
            waitingForReady[0] = readyCheck.checkReady(ready -> {
                initTask.run();
                waitingForReady[0] = false;
                mViewModel.getLoadingLiveData().setValue(Boolean.FALSE);
            });
            if (waitingForReady[0]) {
                mViewModel.postText(ResourceUtil.getString(R.string.CyleRioWindowManager_8252aade));
                mViewModel.getLoadingLiveData().setValue(Boolean.TRUE);
            }
        }
        // The facade gets the ready check as its task handler even when it is null.
        mPagesManage.setTaskHandler(readyCheck);
        // Set before any waiting task has run, so callers do not start preprocessing again while
        // it is pending.
        mPreprocessInited = true;
    }

    /**
     * Ignored while pages are being saved; otherwise the exit dialog is shown.
     */
    public static void handleBack(CyleRioWindowManager self, ActionContract.ActionParams2 params) {
        if (!self.mViewModel.isSaving()) {
            self.exitEditor(true, true);
        }
    }

    /**
     * With param false, the window closes directly: the export is cancelled, the pages are cleared
     * and flushed, editing is finished and the window closed, with or without delay. With param
     * true, a confirm dialog is shown unless one is already pending.
     */
    private void exitEditor(boolean delay, boolean param) {
        if (!param) {
            if (mCurrentExportHandler != null) {
                mCurrentExportHandler.cancel();
            }
            mViewModel.clearPages();
            mPagesManage.flush();
            mRecoverExportFlagHelper.finishEditing();
            mWindowManager.closeWindow(delay);
        } else {
            // pendingFlag is set while the dialog is up and cleared on dismiss, so repeated back
            // presses open only one dialog.
            if (mEditContext.pendingFlag) {
                return;
            }
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.CyleRioWindowManager_6221cdd0));
            dialog.setMessageText(ResourceUtil.getString(R.string.PaperEditWindowManager_51c9e6e6));
            // The dialog cannot be cancelled by touching outside it; only its buttons close it.
            dialog.setNotCancelable();
            dialog.setButtonStyle(3);
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.CyleRioWindowManager_2b8aecec),
                    ResourceUtil.getString(R.string.CyleRioWindowManager_d54b8a94));
            dialog.show();
            mEditContext.pendingFlag = true;
            // The dialog listener receives the delay that applies when the user confirms.
            dialog.setOnClickListener(new CyleRioDialogClickListener(this, delay));
            dialog.setOnDismissListener(dialog1 -> mEditContext.pendingFlag = false);
        }
    }

    /**
     * Opens the crop page for one page. If the preview bitmap is cached, it becomes the crop
     * page's image, together with any quad the container already knows. Without a bitmap,
     * START_CROP is dispatched at once; with one, the page is opened only after the page-animation
     * check.
     */
    public static void startCrop(CyleRioWindowManager manager, PagePreviewViewModel previewModel, DefaultMultiCropContext cropContext, int index)
    {
        // The preview bitmap, if cached, is fetched through PreviewCacheResolver.
        Future previewFuture = CallbackToFutureAdapter.getFuture(new PreviewCacheResolver(previewModel));
        String s = null;
        Bitmap bitmap = null;
        try {
            // Waits at most 500 microseconds. A timeout or any failure leaves the bitmap null, and
            // the crop starts without it.
            Object token = previewFuture.get(500, TimeUnit.MICROSECONDS);
            bitmap = (Bitmap) token;
        } catch (Exception ignored)
        {
        }
        // One page at a time; the crop page closes on finish when cropping is enabled in camera
        // settings.
        cropContext.setMaxCount(1);
        cropContext.setBitmap(bitmap);
        cropContext.setCloseOnFinish(CameraSettings.isCropEnabled());
        cropContext.setPageName(manager.mEditContext.getTabId());
        cropContext.setSubtitle(manager.mEditContext.getNorsaNix()!=null?manager.mEditContext.getNorsaNix().getSubTab():s);
        cropContext.setTitle(manager.mEditContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"));
        cropContext.setHint(manager.mEditContext.getConfig(RenneToKeys.CAPTURE_MODE, "shoot"));
        cropContext.setFileName((String) manager.mEditContext.getConfig(RenneToKeys.FILE_NAME, manager.mEditContext.getConfig(RenneToKeys.FILE_NAME, "default")));
        cropContext.setExtras(manager.mEditContext.getStatParams());

        // Without a bitmap there is no centre-image transition to run, so the message is sent
        // directly.
        if (bitmap==null)
        {
            EventDispatcher.getInstance().dispatch(MessageIds.START_CROP, 0, 0, cropContext);
        }
        else
        {
            // reuse the quad already known for this page, if any
            if(manager.mContainerSubject.getCurrentManipulator() != null) {
                // The quad for this index from the current tab's manipulator, when one exists.
                float[] quad = manager.mContainerSubject.getCurrentManipulator().getPoints(index);
                if (quad != null) {
                    cropContext.setQuad(quad);
                }
            }
            // MultiCropCallback receives whether the page animation ran.
            manager.queryPageAnimEnabled(new MultiCropCallback(cropContext));
        }

    }

    /**
     * Applies an edit result to a page. A network URL in the title with a non-empty URL replaces
     * the page with that pair. A bitmap is saved as a temporary JPEG, cached, and the cache key
     * used instead. With neither, nothing changes. Both paths rebuild the selected container item.
     */
    public static void replacePageImage(CyleRioWindowManager manager, EditResult editResult, PaperPageModel pageModel)
    {
        if (URLUtil.isNetworkUrl(editResult.getTitle()) && !TextUtils.isEmpty(editResult.getUrl()))
        {
            StaticReplaceRequest.Builder2 b = new StaticReplaceRequest.Builder2();
            // The tag local_edit marks this replacement as an edit made on the device.
            b.setTarget("local_edit", editResult.getUrl(), editResult.getTitle());
            b.setPage(pageModel, true);
            final StaticReplaceRequest request = b.build();
            manager.mPageEdit.submitUpdate(request);
            manager.refreshPageContainer(manager.mViewModel.getSelectedIndexLiveData().getValue());
        }
        else if (editResult.getBitmap()!=null)
        {
            // The temporary file is created under the "common" business folder.
            String filepath = TempImageSaver.forBusiness("common").newTempFilePathWithExt("jpeg");
            // Compressed at quality 0.9, and the returned path is the one actually written.
            filepath = ProImageUtils.saveCompressedToPath(editResult.getBitmap(), filepath, 0.9f);
            CacheItem.SmartImageCache cache = new CacheItem.SmartImageCache();
            cache.setPath(filepath);
            CacheManager.getInstance().getCacher().put(cache);
            StaticReplaceRequest.Builder2 b = new StaticReplaceRequest.Builder2();
            // Only the cache key is given, with no URL, since the image exists only locally.
            b.setTarget("local_edit", cache.getKey(), null);
            b.setPage(pageModel, true);
            // Only the bitmap path attaches a callback.
            b.setCallback(new EmptyEditRequestCallback(manager));
            final StaticReplaceRequest request = b.build();
            manager.mPageEdit.submitUpdate(request);
            // The container item rebuilt is the selected one, which may not be the page edited if
            // the selection moved.
            manager.refreshPageContainer(manager.mViewModel.getSelectedIndexLiveData().getValue());
        }
    }

    /**
     * Rebuilds the container item at selected with a pending-result future. The index must be
     * valid for getPageList.
     */
    private void refreshPageContainer(int selected)
    {
        PagePreviewViewModel<PaperPageModel> currentModel = mViewModel.getPageList().get(selected);
        ScanDataParameter pageItem = buildPageItem(true, currentModel);
        mContainerSubject.notifyPageArgsChanged(selected, pageItem);
    }

    /**
     * The argument is not read. The click is reported, and the page task is run. When it completes
     * on the main thread, in translate mode, the page's pending image is set from its back page.
     */
    public static void toggleOriginalContrast(CyleRioWindowManager manager, Boolean value)
    {
        PagePreviewViewModel<PaperPageModel> previewModel = manager.mViewModel.getCurrentPaperPage();
        if (previewModel != null) {
            HashMap<String, String> map = manager.mEditContext.getStatParams();
            StatEvent exportEvent = EditStatHelper.exportChangeFilename;
            StatEvent contrastEvent = StatEvent.create("page_visual_preview", "original_contrast_click",
                    SpmUtils.joinWithDots("visual", "preview", "original_contrast", "click"));
            ThreadManager.post(2, () -> StatAgent.onEvent(contrastEvent, map));

            PaperPageModel pageModel = previewModel.getPageModel();
            // Captured now. The listener uses the back page as it was at the click.
            RemoverResultRepository.RemoverResult backPage = pageModel.getBackPage();
            manager.mSourceContextHelper.runPageTask(previewModel).addListener(() -> {
                // Read when the task completes, not at the click, so a mode change in between
                // decides the outcome.
                boolean state = manager.mViewModel.getUiState().getTranslateModeLiveData().getValue() == Boolean.TRUE;
                if (state) {
                    // the page may have changed while the source was loading
                    if (manager.mViewModel.getCurrentPage()==previewModel && backPage!=null && backPage.hasResultImage()) {
                        PaperImage aff = PaperResultFactory.create(1, backPage);
                        previewModel.getPendingImageLiveData().setValue(aff);
                    }
                }
            }, MainThreadExecutor.getInstance());

        }
    }

    /**
     * Opens the sign editor for the current page. getLanguagePair must return a non-empty first
     * value, which is the image path. The page's existing signs are passed as pending sources, and
     * the result comes back through the cached callback to onSignResult.
     */
    public static void openSignName(CyleRioWindowManager manager, ActionContract.ActionParams2 action)
    {
        PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPaperPage();
        Pair<String, String> pair = manager.getLanguagePair(model);
        // Without a current page or an image path, nothing opens and no stat is sent.
        if (pair == null || TextUtils.isEmpty(pair.first)) {
            return;
        }
        SignLayer signLayer = model.getPageModel().getInfo().getPaperStyle();
        model.getPageModel().getInfo().getPaperStyle();
        SignNameContext spec = new SignNameContext();
        spec.setEntryId(manager.mEditContext.getSessionId());
        spec.setResultReady(manager.mEditContext.isResultReady());
        spec.setPageName(model.getPageModel().getId());
        spec.setTitle(pair.first);
        spec.putConfig(RenneToKeys.DEFAULT_VALUE, manager.mEditContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"));
        spec.putConfig(RenneToKeys.CAPTURE_MODE, model.getPageModel().getPaperId());
        spec.putConfig(RenneToKeys.FILE_NAME, manager.mEditContext.getConfig(RenneToKeys.FILE_NAME, "default"));
        spec.setSignSource("scan_document");
        spec.setMultiSelect(true);
        spec.setAutoSave(manager.mEditContext.isAutoSave());
        if (signLayer != null && signLayer.getSigns() != null) {
            spec.setPendingSources(new ArrayList<>(signLayer.getSigns()));
        }
        spec.setTag(manager.mEditContext.getNorsaNix()!=null?manager.mEditContext.getNorsaNix().getSubTab():null);
        // The step index is the context's image count.
        spec.setStepIndex(manager.mEditContext.getImageCount());
        // Debug mode is enabled only when no sign callback is pending from an earlier open.
        AppEnvironment.setDebugEnabled(manager.mSignCacheCallback == null);
        HashMap<String, String> map = manager.mEditContext.getStatParams();
        map = EditStatHelper.addSourceId(map, model.getPageModel());
        map = EditStatHelper.addDocumentInfo(map, manager.mViewModel, manager.mEditContext);
        map.put("is_all", "0");
        StatAgent.onEvent(EditStatHelper.toolbarSign, map);
        // 构建缓存回调
        manager.mSignCacheCallback = signData -> onSignResult(manager, model, signData);
        // The editor gets a weak reference, so the strong reference in the field keeps the
        // callback alive.
        spec.setEditor(SignStrokeData.class, new WeakReference<>(manager.mSignCacheCallback));
        // SignNameConfirmCallback opens the editor once the animation check answers.
        manager.queryPageAnimEnabled(new SignNameConfirmCallback(spec));
    }

    /**
     * Opens OCR translate for the page at the index the web page returned. The selected page's
     * result type is used when it has an image, else the back page's. Any parse error, missing
     * page or missing path shows a tip instead.
     */
    public static void openOcrTranslate(CyleRioWindowManager manager, String position)
    {
        try {
            // A non-numeric index throws and falls through to the tip below.
            int index = Integer.valueOf(position);
            PagePreviewViewModel<PaperPageModel> previewModel = manager.mViewModel.getPageList().get(index);
            if (previewModel != null) {
                String mainImagePath = null;
                RemoverResultRepository.RemoverResult selectedPage = previewModel.getPageModel().getSelectedPage();
                // The image check decides which result is used, but the value taken is the result
                // type.
                if (selectedPage!=null && selectedPage.getResultImage()!=null)
                {
                    mainImagePath = selectedPage.getResultType();
                }
                else
                {
                    RemoverResultRepository.RemoverResult backPage = previewModel.getPageModel().getBackPage();
                    if (backPage!=null && backPage.getResultImage()!=null)
                    {
                        mainImagePath = backPage.getResultType();
                    }
                }
                if (!TextUtils.isEmpty(mainImagePath))
                {
                    String addr = CMSService.getInstance().getParamConfig(
                            "cms_scan_word_tab_translate_url",
                            "http://www.app-link.example?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22replace%22%3A0%2C%22reuse%22%3A1%2C%22qc_type%22%3A%22native%22%2C%22url%22%3A%22https%3A%2F%2Fpages.web-app.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26history%3D1%26trytab%3Dmit-ocr-trans%26subtab%3Dmit-ocr-trans%26language%3Dzh%252Cen%26photo%3D$imgurl$%26qc_mode%3Dnormal%26startfrom%3Dcamera%22%7D");
                    WebWindowParams params = new WebWindowParams();
                    params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    // The path is URL-encoded twice before it replaces $imgurl$ in the CMS
                    // address.
                    params.channel = addr.replace("$imgurl$", URLEncoder.encode(URLEncoder.encode(mainImagePath, "UTF-8"), "UTF-8"));
                    // It returns right after dispatching, so the tip below runs only when no page
                    // could be opened.
                    EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                    return;
                }

            }
        } catch (Exception ignored)
        {

        }
        String tip = ResourceUtil.getString(R.string.CyleRioWindowManager_050bbb4f);
        manager.mViewModel.getTipTextLiveData().setValue(tip);
    }

    /**
     * Toggles the level-2 page-edit panel. If the page-edit items are showing, they are hidden and
     * the translate flag is set. Otherwise they are shown; the translate panel is hidden in
     * translate mode and the watermark and answer panels are turned off. The adjustment click is
     * reported either way.
     */
    public static void toggleTranslatePanel(CyleRioWindowManager manager, ActionContract.ActionParams2 action)
    {
        // Compared by reference with the shared item list, so only that exact list counts as open.
        if (manager.mViewModel.getLevel2ItemsLiveData().getValue()  == Level2BottomPanel.pageEditItems ) {
            manager.mViewModel.getPanelState().getTranslateLiveData().setValue(true);
            manager.mViewModel.getPanelState().getLevel2LiveData().setValue(Boolean.FALSE);
            manager.mViewModel.getPanelState().getMulticolLiveData().setValue(Boolean.FALSE);
            manager.mViewModel.getLevel2ItemsLiveData().setValue(null);
        }
        else {
            manager.mViewModel.getPanelState().getTranslateLiveData().setValue(false);
            manager.mViewModel.getPanelState().getLevel2LiveData().setValue(Boolean.TRUE);
            manager.mViewModel.getPanelState().getMulticolLiveData().setValue(false);
            // In translate mode, opening the panel also hides the translate panel.
            if (manager.mEditContext.isTranslateMode()) {
                manager.mWindow.setTranslatePanelVisibility(false);
            }
            manager.mViewModel.getPanelState().getWatermarkLiveData().postValue(false);
            manager.mViewModel.getPanelState().getAnswerLiveData().postValue(false);
            // The items are set last, after the other panel flags.
            manager.mViewModel.getLevel2ItemsLiveData().setValue(Level2BottomPanel.pageEditItems);
        }
        HashMap<String, String> map = manager.mEditContext.getStatParams();
        StatEvent exportEvent = EditStatHelper.exportChangeFilename;
        StatEvent adjustEvent = StatEvent.createWithSource("page_visual_preview", "toolbar_page_adjustment",
                SpmUtils.joinWithDots("visual", "preview", "toolbar", "page_adjustment"), "visual");
        EditStatHelper.addUserState(map);
        StatAgent.onEvent(adjustEvent, map);
    }

    /**
     * Returns the filter of the current page's primary image, or of its fallback image when there
     * is no primary one. It returns null when there is no paper page or neither image exists.
     */
    private FilterInfo2 getCurrentFilter(){
        //获取当前页面图片的滤镜类型
        if (mViewModel.getCurrentPaperPage()!=null){
            PaperImage image = mViewModel.getCurrentPaperPage().getPrimaryImage();
            if (image==null){
                image = mViewModel.getCurrentPaperPage().getFallbackImage();
            }
            if (image != null){
                return mEditContext.getContextConfig().findFilter(image.getType());
            }
        }
        return null;
    }

    /**
     * The resolver for a page's image future. It commits the page and completes the completer once
     * the page is ready, on the main thread. The returned null is the future's debug tag.
     */
    public static Object resolvePageImage(CyleRioWindowManager manager, PagePreviewViewModel<PaperPageModel> pageView, CallbackToFutureAdapter.Completer completer)
    {
        // The page is committed first, so its readiness future reflects the committed state.
        manager.mPageEdit.commitPage(pageView);
        manager.mPageEdit.checkPageReady(pageView).addListener(new PageReadyCallback(manager, pageView, completer), MainThreadExecutor.getInstance());
        return null;
    }

    /**
     * Applies new translate args to the current page. When stored result data exists, a change of
     * source or target language is reported with the old and new values. The args are then stored
     * on the context and sent as a silent, auto-replacing translate update.
     */
    public static void applyResultData(CyleRioWindowManager manager, TranslateArgs translateArgs)
    {
        if (translateArgs != null)
        {
            TranslateArgs resultData = manager.mEditContext.getResultData();
            if (resultData != null) {
                PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPaperPage();
                PaperPageModel page = model != null ? model.getPageModel() : null;
                // Only a change is reported. Equal languages, compared ignoring case, send
                // nothing.
                if (!StringUtils2.equalsIgnoreCaseLength(resultData.getSourceLang(), translateArgs.getSourceLang()))
                {
                    String oldLang = resultData.getSourceLang();
                    String newLang = translateArgs.getSourceLang();
                    HashMap<String, String> arg = new HashMap<>();
                    arg.putAll(manager.mEditContext.getStatParams());
                    arg.put("source_lang", oldLang);
                    arg.put("new_source_lang", newLang);
                    if (page != null && page.getMainPage() != null) {
                        arg.put("pic_url", page.getMainPage().getResultImage());
                    }
                    StatEvent event = StatEvent.createWithSource("page_visual_result", "source_language_click",
                            SpmUtils.joinWithDots("visual", "result", "source_language", "click"), "visual");
                    StatAgent.onEvent(event, arg);
                }

                // The target language is checked on its own, so changing both sends two stats.
                if (!StringUtils2.equalsIgnoreCaseLength(resultData.getTargetLang(), translateArgs.getTargetLang()))
                {
                    String oldLang = resultData.getTargetLang();
                    String newLang = translateArgs.getTargetLang();
                    HashMap<String, String> arg = new HashMap<>();
                    arg.putAll(manager.mEditContext.getStatParams());
                    arg.put("target_lang", oldLang);
                    arg.put("new_target_lang", newLang);
                    if (page != null && page.getMainPage()!=null) {

                        arg.put("pic_url", page.getMainPage().getResultImage());
                    }
                    StatEvent event = StatEvent.createWithSource("page_visual_result", "target_language_click",
                            SpmUtils.joinWithDots("visual", "result", "target_language", "click"), "visual");
                    StatAgent.onEvent(event, arg);
                }
            }
        }
        if (translateArgs != null)
        {
            // Stored on the context even when there is no current page to update.
            manager.mEditContext.setTranslateArgs(translateArgs);
            PagePreviewViewModel<PaperPageModel> currentPage = manager.mViewModel.getCurrentPaperPage();
            PaperPageModel page = currentPage != null ? currentPage.getPageModel() : null;
            if (page != null) {
                // The page's previous args are passed to the callback together with the new ones.
                TranslateArgs old = ((ExpectPageStateReader) page.getPageState()).getTranslate();
                TranslateUpdate.Builder2 b = new TranslateUpdate.Builder2();
                // Auto-replace and silent are both set, so the page is updated without an extra
                // prompt.
                b.setAutoReplace(true);
                b.setSilent(true);
                b.setTranslateArgs(translateArgs);
                b.setPage(page, true);
                b.setConflictHelper(manager.mConflictHelper);
                b.setCallback(new CyleRioRequestCallback(manager, currentPage, translateArgs, old));
                final TranslateUpdate request = new TranslateUpdate(b);
                manager.mPageEdit.submitUpdate(request);
            }

        }
    }

    // maps the current filter type and sign state to privilege stat params
    private Map<String, String> buildPrivilegeMap() {
        // Returns an empty map when there is no context. Otherwise the map gets a function key and
        // a privilege key only when each has entries.
        Map<String, String> privilegeMap = new HashMap<>();
        if (this.mEditContext != null) {
            List<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
            CameraPrivilegeConsumer.Function f;
            // The switch is on the @PaperImageType of the context. Any value not listed maps to
            // no function, so only the sign entries can appear.
            switch (this.mEditContext.getImageType()){
                case 0x00000040:
                    f = CameraPrivilegeConsumer.Function.REMOVE_WATERMARK_FILTER;
                    break;
                case 0x00000100:
                    f = CameraPrivilegeConsumer.Function.TONER_SAVE_FILTER;
                    break;
                case 0x00000004:
                    f = CameraPrivilegeConsumer.Function.BLACK_FILTER;
                    break;
                case 0x00000010:
                    f = CameraPrivilegeConsumer.Function.BRIGHTEN_FILTER;
                    break;
                case 0x00000008:
                    f = CameraPrivilegeConsumer.Function.ENHANCE_FILTER;
                    break;
                case 0x00000080:
                    f = CameraPrivilegeConsumer.Function.DE_SCREEN_FILTER;
                    break;
                case 0x00000400:
                    f = CameraPrivilegeConsumer.Function.WIPE_WRITE;
                    break;
                case 0x00000000:
                    f = CameraPrivilegeConsumer.Function.ORIGIN_FILTER;
                    break;
                default:
                    f = null;
                    break;
            }
            // Unlisted image types add no function.
            if (f!=null)
            {
                functions.add(f);
            }
            // 有签名使用权限
            if (this.mEditContext.getUserOptState("has_sign") == 1) {
                functions.add(CameraPrivilegeConsumer.Function.SIGN_NAME);
            }
            List<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
            if (this.mEditContext.getUserOptState("has_sign") == 1) {
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_SIGN);
            }
            // Only image types 0x40 and 0x400 add a privilege of their own.
            if (this.mEditContext.getImageType() == 0x00000040){
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_WATERMARK);
            }
            if (this.mEditContext.getImageType() == 0x00000400){
                privileges.add(CameraPrivilegeConsumer.Privilege.SCAN_HANDWRITE);
            }
            if (functions.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // i counts down from the size while the index counts up, so the entries are joined
                // in list order. For example, two entries give "first,second".
                for (int i = functions.size(); i > 0; i--) {
                    CameraPrivilegeConsumer.Function function = functions.get(functions.size() - i);
                    sb.append(function.toString());
                    if (i - 1 > 0) {
                        sb.append(",");
                    }
                }
                privilegeMap.put("function", sb.toString());
            }
            // Privileges are joined the same way under "privilege".
            if (privileges.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = privileges.size(); i > 0; i--) {
                    CameraPrivilegeConsumer.Privilege privilege = privileges.get(privileges.size() - i);
                    sb.append(privilege.toString());
                    if (i - 1 > 0) {
                        sb.append(",");
                    }
                }
                privilegeMap.put("privilege", sb.toString());
            }
        }
        return privilegeMap;
    }
    /**
     * Static access to the private method below, for helpers outside this class.
     */
    @Nullable
    static Pair<String, String> getLanguagePair(CyleRioWindowManager manager, PagePreviewViewModel<PaperPageModel> model) {
        return manager.getLanguagePair(model);
    }

    /**
     * Despite the name, returns an image path and a second path for the page. The crop page's
     * result image and type are used first, then the last page's, then the fallback image's file
     * and thumbnail path. It returns null without a model or a fallback image, even if a crop page
     * exists.
     */
    @Nullable
    private Pair<String, String> getLanguagePair(PagePreviewViewModel<PaperPageModel> model)
    {
        if (model == null) {
            return null;
        }
        // A page with no fallback image is treated as not loaded yet.
        PaperImage orh = model.getFallbackImageLiveData().getValue();
        if (orh==null)
            return null;
        PaperPageModel page = model.getPageModel();
        RemoverResultRepository.RemoverResult crop = page.getCropPage();
        RemoverResultRepository.RemoverResult show = page.getLastPage();
        String imagePath = null;
        String s2 = null;
        if (crop!=null)
        {
            imagePath = crop.getResultImage();
            s2 = crop.getResultType();
        }
        else if (show!=null)
        {
            imagePath = show.getResultImage();
            s2 = show.getResultType();
        }
        else
        {
            imagePath = orh.getFilePath();
            s2 = orh.getThumbnailPath();
        }
        return new Pair<>(imagePath, s2);
    }

    /**
     * Switches to the excel container (state 2) and reports the click. first_time comes from
     * showToolbar, which is then cleared.
     */
    public static void exportExcel(CyleRioWindowManager manager, Boolean value)
    {
        manager.switchContainer("excel", 2);
        HashMap<String, String> arg = manager.mEditContext.getStatParams();
        CyleRioViewModel model = manager.mViewModel;
        CyleRioContext context = manager.mEditContext;
        boolean b = manager.mFirstTimeClickState.showToolbar;
        HashMap<String, String> statArgs = EditStatHelper.addDocumentInfo(arg, model, context);
        statArgs.put("is_all", "1");
        statArgs.put("first_time", String.valueOf(b) );
        ThreadManager.post(2, () -> EditStatHelper.reportExcelTabClick(statArgs));
        manager.mFirstTimeClickState.showToolbar = false;
    }

    /**
     * Reports the top bar's clear-all click with the current page's source id. The position
     * argument is not read.
     */
    public static void reportPageStat(CyleRioWindowManager manager, Integer position)
    {
        PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPaperPage();
        if (model != null) {
            PaperPageModel page = model.getPageModel();
            HashMap<String, String> args = manager.mEditContext.getStatParams();
            args = EditStatHelper.addSourceId(args, page);
            EditStatHelper.reportTopbarClearAll(args);
        }
    }

    /**
     * Toggles the level-2 image-edit panel the same way toggleTranslatePanel toggles page editing.
     * If the image-edit items are showing they are hidden; otherwise they are shown, the translate
     * panel is hidden in translate mode and the hint and flag views are turned off.
     */
    public static void toggleLevel2Panel(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        // Compared by reference with the shared item list.
        if (manager.mViewModel.getLevel2ItemsLiveData().getValue() == Level2BottomPanel.imageEditItems) {
            manager.mViewModel.getEditToolBarState().getPanelVisible().setValue(Boolean.TRUE);
            manager.mViewModel.getEditToolBarState().getOverlayVisible().setValue(Boolean.FALSE);
            manager.mViewModel.getEditToolBarState().getPanelShown().setValue(Boolean.FALSE);
            manager.mViewModel.getLevel2ItemsLiveData().setValue(null);
        } else {
            manager.mViewModel.getEditToolBarState().getPanelVisible().setValue(Boolean.FALSE);
            manager.mViewModel.getEditToolBarState().getOverlayVisible().setValue(Boolean.FALSE);
            manager.mViewModel.getEditToolBarState().getPanelShown().setValue(Boolean.TRUE);
            // Translate mode hides its panel while the image tools are open.
            if (manager.mEditContext.isTranslateMode()) {
                manager.mWindow.setTranslatePanelVisibility(false);
            }
            manager.mViewModel.getEditToolBarState().getHintVisible().postValue(Boolean.FALSE);
            manager.mViewModel.getEditToolBarState().getFlagVisible().postValue(Boolean.FALSE);
            manager.mViewModel.getLevel2ItemsLiveData().setValue(Level2BottomPanel.imageEditItems);
        }
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent event = EditStatHelper.exportChangeFilename;
        StatEvent statEvent = StatEvent.createWithCategory("page_visual_preview", "toolbar_img_edit_click", SpmUtils.joinWithDots("visual", "preview", "toolbar", "img_edit_click"), "visual");
        EditStatHelper.addUserState(statMap);
        StatAgent.onEvent(statEvent, statMap);
    }

    /**
     * Closes the banner on the current page, when that page is a paper page, and reports the close
     * by banner type. A null banner is still passed to closeBanner but sends no stat.
     */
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
                // Tip banners report a close only when they have a config to read the query from.
                if (data.getConfig() != null) {
                    StatEvent statEvent1 = StatEvent.create("page_visual_preview", "query_tips_close", SpmUtils.joinWithDots("visual", "preview", "query_tips", "close"));
                    statMap.put("query", data.getConfig().getQuery());
                    ThreadManager.post(2, () -> StatAgent.onEvent(statEvent1, statMap));
                }
            }
        }
    }

    /**
     * Opens the eraser for the current page. It needs a crop page and an image path, taken from
     * the crop page or else from the fallback image, and logs an error otherwise. The result comes
     * back through the cached callback to onRemoveMarkResult.
     */
    public static void openPaintWindow(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        PagePreviewViewModel<PaperPageModel> pageViewModel = manager.mViewModel.getCurrentPageViewModel();
        if (pageViewModel != null) {
            // A page without a crop page logs an error and opens nothing.
            RemoverResult finalPage = pageViewModel.getPageModel().getCropPage();
            if (finalPage != null) {
                String filePath = finalPage.getResultImage();
                String thumbnailPath = finalPage.getResultType();
                // An empty crop-page path falls back to the fallback image's file and thumbnail.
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
                // Set before the task is built, because the builder receives only a weak reference
                // to it.
                manager.mRemoveMarkCacheCallback = value -> onRemoveMarkResult(manager, pageViewModel, value);
                ScanTaskBuilder builder = new ScanTaskBuilder();
                builder.setMode(manager.mEditContext.getTabId());
                builder.setDocName(filePath);
                // scan_book keeps its own page title; every other tab uses "filter".
                builder.setPageTitle(manager.mEditContext.getTabId().equals("scan_book") ? "scan_book" : "filter");
                builder.setCameraMode("camera_scan_eraser");
                builder.setCustomName(filePath);
                builder.setPreviewPath(thumbnailPath);
                builder.setSummary(manager.mEditContext.getSessionId());
                builder.setExtra(pageViewModel.getPageModel().getId());
                builder.setListener(new WeakReference<>(manager.mRemoveMarkCacheCallback));
                builder.putConfig(StudyCameraWindowConfig.QC_MODE, manager.mEditContext.getConfig(StudyCameraWindowConfig.QC_MODE, null));
                builder.putConfig(RenneToKeys.CAMERA_MODE, manager.mEditContext.getConfig(RenneToKeys.CAMERA_MODE, "shoot"));
                builder.putConfig(RenneToKeys.ERASER_TYPE, "default");
                builder.putConfig(RenneToKeys.TAG, manager.mEditContext.getConfig(RenneToKeys.TAG, "default"));
                builder.setEnhanced(true);
                // MessageOnReceiveValue opens the eraser once the animation check answers.
                manager.queryPageAnimEnabled(new MessageOnReceiveValue(builder));
            } else {
                CyleRioLog.logError("paper_edit", "open paint window error, without valid static image ");
            }
        }
    }

    /**
     * Starts restore-word OCR on every page. The current page must exist and have a model, or the
     * flow shows an error. One image path and one thumbnail are gathered per page, and orderIndex
     * records where the current page falls. A fresh RestoreWordOcrManager then runs the OCR.
     */
    public static void startRestoreWordOcr(final CyleRioWindowManager manager, EditLoadingFlow loadingFlow) {
        PagePreviewViewModel<PaperPageModel> activePageViewModel = null;
        int orderIndex = 0;
        List<PagePreviewViewModel<PaperPageModel>> pageViewModels = manager.mViewModel.getPageViewModels();
        PagePreviewViewModel<PaperPageModel> model = manager.mViewModel.getCurrentPageViewModel();
        // The model check rejects a page whose data has not loaded yet.
        if (model == null || model.getModelLiveData().getValue() == null) {
            loadingFlow.showError();
            return;
        } else {
            activePageViewModel = model;
        }
        ArrayList<String> orderedCrop = new ArrayList<>();
        ArrayList<String> orderedCropThumb = new ArrayList<>();
        // Each page adds exactly one entry to both lists, so orderIndex equals the current page's
        // position.
        for (int pageIndex = 0; pageIndex < pageViewModels.size(); pageIndex++) {
            PagePreviewViewModel<PaperPageModel> viewModel = pageViewModels.get(pageIndex);
            RemoverResult finalPage = viewModel.getPageModel().getSelectedPage();
            // The selected page counts only when it has a result image.
            if (null != finalPage && finalPage.getResultImage() != null) {
                orderedCrop.add(finalPage.getResultImage());
                orderedCropThumb.add(finalPage.getResultType());
                if (activePageViewModel == viewModel) {
                    orderIndex = orderedCrop.size() - 1;
                }
            } else {
                // The back page counts when it has either an image or a type. Otherwise the main
                // page is used, even if it is empty.
                finalPage = viewModel.getPageModel().getBackPage();
                if (null != finalPage && (finalPage.hasResultImage() || finalPage.hasResultType())) {
                    orderedCrop.add(finalPage.getResultImage());
                    orderedCropThumb.add(finalPage.getResultType());
                } else {
                    finalPage = viewModel.getPageModel().getMainPage();
                    orderedCrop.add(finalPage.getResultImage());
                    orderedCropThumb.add(finalPage.getResultType());
                }
                if (activePageViewModel == viewModel) {
                    orderIndex = orderedCrop.size() - 1;
                }
            }
        }

        // Empty only when there are no pages, since every page adds an entry.
        if (orderedCropThumb.isEmpty()) {
            loadingFlow.showError();
        } else {
            // Thumbnails are passed only when the CMS key is "1", which is also its default; any
            // other value passes null.
            List<String> thumbnailPaths = "1".equals(CMSService.getInstance().getParamConfig("cd_doc_result_doc_request_opt", "1")) ? orderedCropThumb : null;
            // The whole-page quad, passed twice as the corner arguments.
            float[] result = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            {
                // A new OCR manager is created on every call with caching disabled. Any earlier
                // instance held in the field is released and replaced.
                if (manager.mRestoreWordOcrManager != null) {
                    ((WebResultJsEventHelper) manager.mRestoreWordOcrManager.getHelper()).release();
                }
                manager.mRestoreWordOcrManager = new RestoreWordOcrManager();
                ((WebResultJsEventHelper) manager.mRestoreWordOcrManager.getHelper()).setSessionTag("paperscan_restoreword");
                // Caching is turned off for this manager.
                manager.mRestoreWordOcrManager.setEnableCache(false);
            }
            ((WebResultJsEventHelper) manager.mRestoreWordOcrManager.getHelper()).setReadyCallback(new WebLoadingCallback(loadingFlow));
            // The OCR reports its loading state to the view model's loading LiveData and its
            // result to RestoreOcrCallback.
            manager.mRestoreWordOcrManager.startOcr(manager.mViewModel.getLoadingStateLiveData(), result, result, orderedCrop, orderIndex, new RestoreOcrCallback(manager, loadingFlow), "camera_wordform_entryscan", true, thumbnailPaths);
        }
    }

    /**
     * The export formats are listed in the order the share sheet receives them. PC is inserted
     * before print only when PC export is enabled.
     */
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

    /**
     * Switches to the word container (state 1) and reports the click. first_time comes from
     * showFilterGuide, which is then cleared. onWordTabClick uses the same flag.
     */
    public static void onWordFormClick(CyleRioWindowManager manager, Boolean value) {
        manager.switchContainer("word", 1);
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        HashMap<String, String> wordStatMap = EditStatHelper.addDocumentInfo(statMap, manager.mViewModel, manager.mEditContext);
        // Shares its flag with onWordTabClick, so whichever runs first reports first_time as true.
        boolean isFirstTimeClickWord = manager.mFirstTimeClickState.showFilterGuide;
        wordStatMap.put("is_all", "1");
        wordStatMap.put("first_time", String.valueOf(isFirstTimeClickWord));
        ThreadManager.post(2, () -> EditStatHelper.reportWordTabClick(wordStatMap));
        manager.mFirstTimeClickState.showFilterGuide = false;
    }

    /**
     * Opens the anti-theft watermark window for the current page. It needs a path from
     * getLanguagePair that resolves to a non-empty cache text. The page's existing watermark
     * config is applied, and the result comes back through the cached AntiTheftListener.
     */
    public static void openAntiTheftWindow(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        PagePreviewViewModel<PaperPageModel> pageViewModel = manager.mViewModel.getCurrentPageViewModel();
        if (pageViewModel != null) {
            Pair<String, String> pair = manager.getLanguagePair(pageViewModel);
            // A null pair or an empty resolved text opens nothing.
            if (pair == null) {
                return;
            }
            String text = CyleRioUtils.resolveCacheText(pair.first);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Only a debug check that no earlier watermark callback is pending. A new listener
            // replaces it either way.
            DebugAssert.check(manager.mIAntiTheftCallback == null);
            manager.mIAntiTheftCallback = new AntiTheftListener(manager, pageViewModel);
            AntiTheftLayer antiTheftPage = pageViewModel.getPageModel().getInfo().getPaperConfig();
            WatermarkConfig watermarkConfig = antiTheftPage != null ? antiTheftPage.getWatermark() : null;
            NorsaNixID id = manager.mEditContext.getNorsaNix();
            AntiTheftContext context = new AntiTheftContext();
            context.setText(ResourceUtil.getString(R.string.sk_asset_watermark_text));
            context.addItem(text);
            // The context holds the listener weakly; the field keeps it alive.
            context.setCallbackRef(new WeakReference<>(manager.mIAntiTheftCallback));
            context.setTag(manager.mEditContext.getConfig(RenneToKeys.TAG, "default"));
            context.setTip("document");
            // Without a NorsaNixID, both labels default to scan_document.
            context.setLabels(id != null ? id.getTab() : "scan_document",
                    id != null ? id.getSubTab() : "scan_document");
            context.setTitle(manager.mEditContext.getSessionId());
            context.setUseAltWindow(manager.mEditContext.isUseAltWindow());
            context.setRepeat(true);
            // A page that already has a watermark config opens with it applied.
            if (watermarkConfig != null) {
                context.applyConfig(watermarkConfig);
            }
            HashMap<String, String> statMap = EditStatHelper.addDocumentInfo(
                    EditStatHelper.addSourceId(manager.mEditContext.getStatMap(), pageViewModel.getPageModel()),
                    manager.mViewModel, manager.mEditContext);
            statMap.put("is_all", "0");
            ThreadManager.post(2, new StatReportRunnable(statMap));
            // AntiTheftCallback opens the window once the animation check answers.
            manager.queryPageAnimEnabled(new AntiTheftCallback(context));
        }
    }

    /**
     * Returns to the image tab (state 0), runs preprocessing on first use and reports the
     * picture-tab click.
     */
    public static void onPreviewShow(CyleRioWindowManager manager, Boolean value) {
        // Set synchronously, so getKey and requestValue read image mode at once.
        manager.mViewModel.getSwitchState().setValue(0);
        manager.mContainerSubject.switchTab("image");
        if (!manager.mPreprocessInited) {
            manager.preprocessPages();
        }
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent event = EditStatHelper.exportChangeFilename;
        ThreadManager.post(2, () -> EditStatHelper.reportPictureTabClick(statMap));
    }

    /**
     * The controller is built on first use, with a 10-second timeout. This manager is its config,
     * supplying the loading data and loading window.
     */
    private WebLoadingController getWebLoadingManager() {
        // Needs mWindow, so the first call must come after bindWindow.
        if (mWeLoadingManager == null) {
            WebLoadingController.Builder2 builder = new WebLoadingController.Builder2(mWindow.getContext());
            builder.setTimeout(10L, TimeUnit.SECONDS);
            builder.setConfig(this);
            builder.setWindowManager(mWindowManager);
            mWeLoadingManager = builder.build();
        }
        return mWeLoadingManager;
    }

    /**
     * Posts the focus notification for the selected page, and only in image mode (switch state 0).
     * Any pending notification is removed first, so only the latest runs. The one-shot
     * sNotifyNoDelayNextTime turns the delay to 0.
     */
    private void scheduleSwitchPage(long interval) {
        if (mViewModel.getSwitchState() != null && mViewModel.getSwitchState().getValue() != 0) {
            return;
        }
        if (sNotifyNoDelayNextTime) {
            sNotifyNoDelayNextTime = false;
            interval = 0L;
        }
        // Removing before posting keeps quick page changes from notifying the container more than
        // once.
        ThreadManager.removeRunnable(mNotifySwitchPageRunnable);
        ThreadManager.postDelayed(mNotifySwitchPageRunnable, interval);
    }

    public static void onRecentFilterClick(CyleRioWindowManager manager, Boolean value) {
        if (value == Boolean.TRUE) {
            FilterInfo2 filterInfo = manager.getCurrentFilter();
            HashMap<String, String> statMap = manager.mEditContext.getStatMap();
            StatEvent event = EditStatHelper.exportChangeFilename;
            if (filterInfo != null) {
                statMap.put("select_filter", String.valueOf(filterInfo.getType()));
                statMap.put("filter_tab", filterInfo.getRawTitle());
            }
            StatEvent statEvent = StatEvent.create("page_visual_preview", "filter_recently", SpmUtils.joinWithDots("visual", "preview", "filter", "recently"));
            ThreadManager.execute(new StatTaskRunnable(statEvent, statMap));
        }
    }

    /**
     * Reports OCR edit stats for the given mode. Each page's adjuster stats are merged into one
     * total, and each page's trace is told the mode and whether that page had an OCR edit. The
     * total is reported only the first time in the window, and any exception is ignored.
     */
    private void statOcrEditFinish(String mode) {
        try {
            OcrCreditTrace.Stats2 allStats = new OcrCreditTrace.Stats2();
            boolean isOcrEdit = false;
            // Pages without a model or with an empty id are skipped.
            for (PagePreviewViewModel<PaperPageModel> pageViewModel : mViewModel.getPageViewModels()) {
                String resultType = null;
                if (pageViewModel != null && pageViewModel.getPageModel() != null) {
                    resultType = pageViewModel.getPageModel().getId();
                }
                if (!TextUtils.isEmpty(resultType)) {
                    //页面ocr调整成字统计
                    OcrEditListener cto = OcrCreditTrace.getInstance(resultType);
                    allStats.merge(cto.getAdjuster());

                    //每页pic和ocr的编辑情况
                    boolean isOcrPage = OcrEditStats.isOcrEditPage(pageViewModel);
                    // Every page's trace gets the mode, whether or not the total is reported this
                    // time.
                    cto.onModeChanged(mode, isOcrPage);
                    // isOcrEdit becomes true once any page is an OCR edit page, and stays true for
                    // the rest of the loop.
                    if (!isOcrEdit && !isOcrPage) {
                        continue;
                    }
                    isOcrEdit = true;
                }
            }
            // Later calls still update the traces above but do not report the total again.
            if (!mHasStatOCREditFinish) {
                OcrEditStats.reportResult(mode, allStats, isOcrEdit, mEditContext.getStatMap());
                mHasStatOCREditFinish = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes the window active once. It writes the image count to the crash header and the recover
     * record, then resumes the lifecycle dispatcher. Repeated active states return early.
     */
    private void onWindowActive() {
        if (mIsWindowActive) {
            return;
        }
        CrashSDKWrapper.addHeaderInfoSafe("document", String.valueOf(mEditContext.getImageCount()));
        CameraRecoverController.updateLastDocCount(mEditContext.getImageCount());
        mIsWindowActive = true;
        CyleRioLog.checkFormat("CyleRioWindow", "on window active");
        mWindowLifeCycleOwner.resume();
    }

    /**
     * Copies the restored page text from the word web page to the clipboard. The same empty checks
     * as the search apply. Success, empty text and failure each show their own tip, and the stat
     * is posted without waiting.
     */
    public static void copyRestoredText(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        manager.mWindow.evaluateWebVariable("window.embedRestoreWord.pageText",
                restoredStr -> {
                    try {
                        if (!TextUtils.isEmpty(restoredStr) && !"null".equals(restoredStr) && !"\"\"".equals(restoredStr)) {
                            ClipboardManager cm = (ClipboardManager) AppEnvironment.getContext()
                                    .getSystemService("clipboard");
                            ClipData clipData = ClipData.newPlainText("text", restoredStr);
                            cm.setPrimaryClip(clipData);
                            manager.mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_05bd8d95));
                        } else {
                            manager.mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_d021b176));
                        }
                    } catch (Exception e) {
                        manager.mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_3f1e2204));
                    }
                });
        // Posted at once, so the copy is reported even when no text was found.
        HashMap<String, String> statMap = manager.mEditContext.getStatMap();
        StatEvent event = EditStatHelper.exportChangeFilename;
        ThreadManager.post(2, () -> EditStatHelper.reportWordCopyClick(statMap));
    }

    /**
     * Switches the visible container by name and state. It is refused with a tip when there is no
     * network or the context's limit is reached. Leaving image mode either clamps the window index
     * to the last page or posts the focus notification at once.
     */
    private void switchContainer(String name, int switchState) {
        // The network check comes first, so offline the limit tip never shows.
        if (!NetworkUtil.isConnected()) {
            mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_c68d0f18));
        } else if (mEditContext.isLimitReached()) {
            mViewModel.getTipTextLiveData().setValue(ResourceUtil.getString(R.string.CyleRioWindowManager_2015a6e7));
        } else {
            // The previous state is read before the new one is set, to know whether this leaves
            // image mode.
            int switchState0 = mViewModel.getSwitchState().getValue();
            mViewModel.getSwitchState().setValue(switchState);
            mContainerSubject.switchTab(name);
            if (switchState0 == 0) {
                // For example, with 3 page view models and a selected index of 3, the window moves
                // to index 2 and no focus notification is sent.
                if (mViewModel.getSelectedIndexLiveData().getValue() >= mViewModel.getPageViewModels().size()) {
                    mWindow.setImageIndex(mViewModel.getPageViewModels().size() - 1);
                    return;
                }
                // The notification is posted with no delay here, unlike the 1000 ms used on a page
                // change.
                ThreadManager.removeRunnable(mNotifySwitchPageRunnable);
                ThreadManager.postDelayed(mNotifySwitchPageRunnable, 0L);
            }
        }
    }

    /**
     * Flips batch mode immediately, tied to the current page, and reports the new selection as "1"
     * or "0".
     */
    public static void onMulticolSegmentClick(CyleRioWindowManager manager, ActionContract.ActionParams2 p) {
        Boolean cur = manager.mViewModel.getTranslateState().getBatchModeLiveData().getValue();
        boolean next = !(cur == Boolean.TRUE);
        // The previous value is null or false when batch mode was never set, so the first click
        // turns it on.
        manager.setBatchMode(next, true);

        StatEvent e = StatEvent.create(
                "page_visual_preview",
                "multicol_segment_click",
                SpmHelper.build("visual", "preview", "multicol_segment", "click"),
                "visual"
        );
        HashMap<String, String> sp = QcModeParams.withDefaultQcMode(manager.mEditContext);
        sp.put("selected", next ? "1" : "0");
        StatAgent.onEvent(e, sp);
    }

    /**
     * Shows image OCR for a page event. Any previous web presenter is released first, then the
     * centre image is loaded in mode 1 with a callback that carries the event. A null event is
     * ignored.
     */
    public static void applyImageOcrState(CyleRioWindowManager manager, PaperEvent event) {
        if (event == null) {
            return;
        }
        if (manager.mImageOCRWebManager != null) {
            manager.mImageOCRWebManager.release();
            manager.mImageOCRWebManager = null;
        }
        PageCropCallback cb = new PageCropCallback(manager, event);
        // PageCropCallback receives the event once the centre image has loaded.
        manager.mWindow.loadCenterImage(1, cb);
    }

    static CyleRioFacade getPagesManage(CyleRioWindowManager manager) {
        return manager.mPagesManage;
    }

    /**
     * Deletes the page at the current index, which requestValue reads locally or from the web
     * page. The container, classify nodes, selection, facade and view model are all updated, and
     * the editor closes when no page is left. The dialog is dismissed at once, before the index
     * arrives.
     */
    public static void deleteCurrentPage(CyleRioWindowManager manager, DeleteConfirmDialog dialog, View v) {
        if (!manager.mPreprocessInited) {
            manager.preprocessPages();
        }
        // In the word, excel and pdf modes the index comes back from the web page, so the delete
        // runs later.
        manager.requestValue((Integer index) -> {
            try {
                // An out-of-range index throws and is logged by the catch, with nothing deleted.
                PagePreviewViewModel<PaperPageModel> page = manager.mViewModel.getPageList().get(index);
                if (page != null) {
                    // 计算删除后要选中的页
                    int newIndex = index - 1 > 0 ? index - 1 : 0;
                    // For example, deleting index 3 of 5 selects 2, and deleting index 1 or 0
                    // selects 0. The adjustment below applies only when that choice is at or past
                    // the last slot.
                    int lastIndex = manager.mViewModel.getPageList().size() - 1;
                    // If the chosen index is at or past the current last slot, step back one from
                    // the last slot, because the list will shrink by one. The value is clamped at 0
                    // when only one page was left.
                    if (newIndex >= lastIndex) {
                        lastIndex--;
                        newIndex = Math.max(0, lastIndex);
                    }
                    // The container is notified before the models change, using the index that was
                    // deleted.
                    manager.mContainerSubject.notifyPageRemoved(index);

                    PaperPageModel pageModel = page.getPageModel();
                    manager.mClassifyManager.removeNode(pageModel);
                    // The new index is set before the page leaves the view model.
                    manager.mViewModel.setPageIndex(newIndex);

                    DeletePagesRequest.Builder2 request = new DeletePagesRequest.Builder2();
                    request.setPages(Collections.singletonList(pageModel));
                    // A single-page delete goes through applyUpdate, not as a group update.
                    manager.mPagesManage.applyUpdate(request.build());

                    manager.mViewModel.removePage(page);
                    // An empty list closes the editor directly, with no delay and no dialog.
                    if (manager.mViewModel.getPageList().isEmpty()) {
                        manager.exitEditor(false, false);
                    }
                }
            } catch (Exception e) {
                Logger.error("", e);
            }
        });
        // Dismissed right away, whether or not the delete has run yet.
        dialog.dismiss();
    }

    /**
     * Only an editable context with non-null args updates the window.
     */
    public static void updateWindowData(CyleRioWindowManager manager, TranslateArgs d) {
        if (manager.mEditContext.isEditable() && d != null) {
            manager.mWindow.setTranslateData(d);
        }
    }

    static DelayedExportScheduler getRecoverExportFlagHelper(CyleRioWindowManager manager) {
        return manager.mRecoverExportFlagHelper;
    }

    /**
     * Saves one image-OCR edit on the current page as an ocr_edit replacement of name and value. A
     * null value skips the save but still refreshes the window state.
     */
    private void saveImageOcrEdit(RequestParams2 p) {
        if (p != null) {
            PagePreviewViewModel<PaperPageModel> currentPage = mViewModel.getCurrentPaperPage();
            PaperPageModel pageModel = currentPage != null ? currentPage.getPageModel() : null;
            if (pageModel != null) {
                StaticReplaceRequest.Builder2 builder = new StaticReplaceRequest.Builder2();
                builder.setTarget("ocr_edit", p.name, p.value);
                builder.setPage(pageModel, true);
                StaticReplaceRequest req = builder.build();
                mPageEdit.submitUpdate(req);
            }
            // has_imageocr is recorded even when there is no current page to update.
            mEditContext.putUserOptState("has_imageocr", 1);
        }
        // The window state is refreshed for the current index in every case, including a null
        // value.
        requestValue(new WindowStateCallback(this));
    }

    /**
     * Runs when the selected index changes. For a new paper page it binds the filter preview and
     * starts the classify, filter-guide and correction tasks on the page's saved future, then
     * stamps and commits the page. Landing on the add-more page only reports it. Either way, the
     * switch-page notification is scheduled 1000 ms later.
     */
    public static void onImageIndexChanged(CyleRioWindowManager manager, Integer index) {
        PagePreviewViewModelBase<PaperPageModel> item = manager.mViewModel.getCurrentPage();
        // The current page is re-set from the view model's own value.
        manager.mViewModel.setCurrentPage(item);

        // The tasks restart only when the page differs from the last one handled.
        if (manager.mLastImageContext != item) {
            if (item instanceof PagePreviewViewModel) {
                PagePreviewViewModel<PaperPageModel> itemImage = (PagePreviewViewModel<PaperPageModel>) item;
                // All three tasks wait on this one saved future.
                ListenableFuture<Boolean> pageSaved = manager.mPageEdit.checkPageSaved(itemImage);
                manager.mFilterSelectObserver.setBinding(item);
                // Each task receives the page and the same saved future.
                manager.mClassifyManager.submitNodeTask(item, pageSaved);
                manager.mFilterGuideManager.submitNodeTask(item, pageSaved);
                manager.mCorrectAnimationManager.scheduleDetect(item, pageSaved);
                manager.mLastImageContext = itemImage;

                // Each newly shown page gets a new task id before it is committed.
                manager.mPageEdit.setPageTimestamp(itemImage, manager.mSourceContextHelper.nextTaskId());
                manager.mPageEdit.commitPage(itemImage);
            } else if (item instanceof AddMorePage) {
                HashMap<String, String> source = manager.mEditContext.getStatParams();
                ThreadManager.execute(
                        () -> EditStatHelper.reportLastPageAddShow(source));
            }
            // A page shown for less than 1000 ms is replaced by the next one, so only the page the
            // user stops on is announced.
            manager.scheduleSwitchPage((long) 1000);
        }
    }

    static CyleRioTaskProcessor getSourceContextHelper(CyleRioWindowManager manager) {
        return manager.mSourceContextHelper;
    }

    /**
     * Starts document word OCR. The page limit comes from CMS, with 500 when the value is missing
     * or not an integer. Over the limit, a tip is shown; if pages still need correction, a toast
     * is shown. Otherwise every page is committed, the loading window waits for their statuses and
     * runImageOcrPreprocess runs on the main thread. The OCR edit stats are recorded as "word" in
     * every case.
     */
    public static void startWordExport(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        // 检查页数限制
        String paramConfig = CMSService.getInstance().getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        // This default is kept when parseInt throws.
        int docScanMaxOcrCount = 500;
        try {
            docScanMaxOcrCount = Integer.parseInt(paramConfig);
        } catch (Throwable ignored) {
        }

        List<PagePreviewViewModel<PaperPageModel>> pageList = manager.mViewModel.getPageList();
        // For example, with a limit of 500, 501 pages show the tip and 500 pages go on.
        if (pageList.size() > docScanMaxOcrCount) {
            String content = String.format(
                    ResourceUtil.getString(R.string.CyleRioWindowManager_88730c82),
                    docScanMaxOcrCount);
            manager.mViewModel.getTipTextLiveData().setValue(content);
        } else if (PreOcrChecker.needsCorrectionFromPreview(
                pageList, new float[]{0, 0, 1, 0, 1, 1, 0, 1})) {
            // 检查是否需要纠正
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.PaperEditWindowManager_c6d78d1f), Toast.LENGTH_SHORT);
        } else {
            // 打开端内文档OCR页面
            PagePreviewViewModel<PaperPageModel> currentPage = manager.mViewModel.getCurrentPaperPage();
            // Without a current paper page nothing starts, though the word stat still runs.
            if (currentPage != null) {
                // 添加上报
                EditStatHelper.reportOcrClick(manager.mEditContext.getStatParams(), currentPage.getPageModel(), manager.mEditContext, manager.mViewModel);
                // 创建端内文档OCR控制器
                DocOcrController docOcrController = new DocOcrController();
                // The result page URL from CMS becomes the controller's doc id, and it is null
                // when the key is not set.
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
                // All pages are committed before their statuses are read, so the futures cover the
                // committed state.
                manager.mPageEdit.commitPages(paperPageModels);

                // One status future per page, in page order.
                LinkedHashMap pageStatuses = manager.mPagesManage.getStatusesFor(paperPageModels);

                long startTime = System.currentTimeMillis();
                manager.mViewModel.postText(ResourceUtil.getString(R.string.CyleRioWindowManager_bd2ebfbf));
                // The holder keys progress_text and prepare_future are the ones createLoadingData
                // reads back.
                EditLoadingFlow flow = new EditLoadingFlow();
                flow.getHolder().put("progress_text", ResourceUtil.getString(R.string.sk_word_recognizing));
                flow.getHolder().put("prepare_future", pageStatuses);
                flow.awaitPageResults(pageStatuses);
                // Needs mWindow, through getWebLoadingManager.
                manager.getWebLoadingManager().start(flow);
                // The OCR starts only when every page status has completed. If any of them fails,
                // the combined future fails too.
                Futures.allAsList(pageStatuses.values()).addListener(
                        () -> runImageOcrPreprocess(manager, startTime, docOcrController, pageList2, currentPage, corners, stat, flow),
                        MainThreadExecutor.getInstance());
            }
        }
        // This also runs after a tip or toast, when no OCR started.
        manager.statOcrEditFinish("word");
    }

    /**
     * Opens the image editor with the given tools for the current page. It needs an image path
     * from getLanguagePair. One tool reports its own event, and several tools report a full
     * picture edit. The save task runs on a background executor, while a loading runnable is
     * queued to run after 1000 ms.
     */
    private void openEditMode(List<QIEditUIMode> qiEditUIModeList) {
        PagePreviewViewModel<PaperPageModel> currentPage = mViewModel.getCurrentPaperPage();
        Pair<String, String> pair = getLanguagePair(currentPage);
        if (pair == null) {
            return;
        }
        PaperPageModel pageModel = currentPage.getPageModel();
        // The path is turned into the local cached text that the save task opens.
        final String absolutePath = CyleRioUtils.resolveCacheText(pair.first);
        HashMap<String, String> stat = EditStatHelper.addSourceId(mEditContext.getStatParams(), currentPage.getPageModel());
        if (stat == null) {
            stat = new HashMap<>();
        }
        stat.put("page_entry", "scan_document");

        // More than one tool counts as a full picture edit.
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
        // The same runnable goes to the save task below. onImageProcessed removes any runnable it
        // is given before it runs.
        LoadingStateRunnable loadingRun = new LoadingStateRunnable(currentPage);
        // If processing takes less than 1000 ms and the runnable is removed, no loading state is
        // ever shown.
        ThreadManager.postDelayed(2, loadingRun, 1000L);
        ThreadManager.execute(new CyleRioSaveTask(this, absolutePath, loadingRun, currentPage, pageModel, qiEditUIModeList));
    }

    /**
     * Retakes the page being viewed. In image mode the selected index is used directly. In the
     * word, excel and pdf modes the index is read from the web page, the window and selection are
     * moved to it, and that page is retaken. A non-numeric reply is ignored.
     */
    public static void restoreCurrentPageIndex(CyleRioWindowManager manager, Boolean b) {
        // Any state other than 1, 2 or 3, including image mode 0, uses the local index.
        if (manager.mViewModel.getSwitchState().getValue() != 1
                && manager.mViewModel.getSwitchState().getValue() != 2
                && manager.mViewModel.getSwitchState().getValue() != 3) {
            manager.retakePage(manager.mViewModel.getSelectedIndexLiveData().getValue());
            return;
        }
        Logger.debug(manager.mWindow);
        if (null != manager.mWindow) {
            manager.mWindow.evaluateWebVariable("window.embedRestoreWord.curPageIndex", result -> {
                try {
                    int page = Integer.valueOf(result);
                    manager.mWindow.setImageIndex(page);
                    // The selection is posted only when the web page shows a different index.
                    if (page != manager.mViewModel.getSelectedIndexLiveData().getValue()) {
                        manager.mViewModel.getSelectedIndexLiveData().postValue(page);
                    }
                    // The page retaken is the one the web page reported.
                    manager.retakePage(page);
                } catch (Exception ignore) {

                }
            });
        }
    }

    static CyleRioViewModel getViewModel(CyleRioWindowManager manager) {
        return manager.mViewModel;
    }

    /**
     * Reports a word click, then either switches to the new word tab or runs the older
     * restore-word flow. CMS key cms_sk_use_new_word_tab, which defaults to "1", selects the new
     * tab. The older flow checks the page limit and correction, then starts restore-word OCR once
     * all page statuses are done.
     */
    private void onWordTabClick(boolean isAllClick) {
        // An all-click reports scan_top_word with first_time from showFilterGuide, and any other
        // click reports export-all with first_time from showExport; each flag is cleared after it
        // is read.
        if (isAllClick) {
            HashMap<String, String> data = mEditContext.getStatParams();
            boolean firstTime = mFirstTimeClickState.showFilterGuide;
            StatEvent event = StatEvent.of("page_visual_preview", "scan_top_word",
                    SpmHelper.build("visual", "preview", "topbar", "word"));
            EditStatHelper.addDocumentInfo(data, mViewModel, mEditContext);
            data.put("first_time", String.valueOf(firstTime));
            StatAgent.onEvent(event, data);
            mFirstTimeClickState.showFilterGuide = false;
        } else {
            EditStatHelper.reportExportAll(mEditContext.getStatParams(), mEditContext, mViewModel, mFirstTimeClickState.showExport);
            mFirstTimeClickState.showExport = false;
        }
        boolean useNewWordTab = StringUtils2.equalsIgnoreCaseLength("1",
                CMSService.getInstance().getParamConfig("cms_sk_use_new_word_tab", "1"));
        // The new word tab ends here without any OCR.
        if (useNewWordTab) {
            switchToWordTab();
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
            mViewModel.getTipTextLiveData().setValue(content);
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
        // Unlike startWordExport, pages are not committed first here. The statuses come straight
        // from the facade.
        LinkedHashMap allPageStatuses = mPagesManage.getPageStatusesFiltered(true);
        loadingFlow.getHolder().put("progress_text", ResourceUtil.getString(R.string.sk_word_generating));
        loadingFlow.getHolder().put("prepare_future", allPageStatuses);
        getWebLoadingManager().start(loadingFlow);
        // Runs on the main thread once every status has completed.
        Futures.allAsList(allPageStatuses.values()).addListener(() -> startRestoreWordOcr(this, loadingFlow), MainThreadExecutor.getInstance());
        statOcrEditFinish("pictureword");
    }

    /**
     * Reports the capture button that was used, then opens capture more. "last" is reported on
     * thread 2, and "right_bottom" and the top bar report right away.
     */
    public static void onMenuItemClick(CyleRioWindowManager manager, String feature) {
        if (StringUtils2.equalsIgnoreCaseLength(feature, "last")) {
            HashMap<String, String> data = manager.mEditContext.getStatParams();
            ThreadManager.post(2, () -> EditStatHelper.reportLastPageAddClick(data));
        } else if (StringUtils2.equalsIgnoreCaseLength(feature, "right_bottom")) {
            EditStatHelper.reportCyleRio(manager.mEditContext.getStatParams());
        } else {
            EditStatHelper.reportTopbarShootMore(manager.mEditContext.getStatParams());
        }
        // Capture more opens after the stat for every feature value.
        manager.showCaptureMore();
    }

    static CyleRioWindow getWindow(CyleRioWindowManager pm) {
        return pm.mWindow;
    }

    /**
     * Collects each page's images and crop data into a JSON array and opens the paper collect page
     * with it. Export is disabled first. Any page without a view model, a page, or both image
     * values stops the whole report with a log. A JSON error skips only that page.
     */
    private void reportPaperEraseInfo() {
        // Export is disabled before the loop, and no path in this method turns it back on.
        mViewModel.getExportEnabledLiveData().postValue(false);
        JSONArray arr = new JSONArray();
        List<PagePreviewViewModel<PaperPageModel>> pageList = mViewModel.getPageList();
        for (int i = 0; i < pageList.size(); i++) {
            PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = pageList.get(i);
            // A null view model stops the report; the pages before it are not sent.
            if (pagePreviewViewModel == null) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            PaperPageModel pageModel = pagePreviewViewModel.getPageModel();
            RemoverResult mainPage = pageModel.getSelectedPage();
            RemoverResult originPage = pageModel.getMainPage();
            // The image is the selected page if it has an image, else the crop page if it has one,
            // else the main page.
            if (mainPage == null || !mainPage.hasResultImage()) {
                mainPage = pageModel.getCropPage();
                if (mainPage == null || !mainPage.hasResultImage()) {
                    mainPage = originPage;
                }
            }
            // Only reached when the main page is null as well.
            if (mainPage == null) {
                Logger.logWarning();
                return;
            }
            String uri = mainPage.getResultType();
            String absPath = mainPage.getResultImage();
            // A page missing both its path and its type stops the report.
            if (TextUtils.isEmpty(absPath) && TextUtils.isEmpty(uri)) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            JSONObject pageJson = new JSONObject();
            try {
                // The main page's image is sent as the original cache id, next to the chosen
                // result.
                String rawImgCacheId = originPage.getResultImage();
                pageJson.put("url", uri);
                pageJson.put("cacheId", absPath);
                float[] cropRectData = null;
                CropRect cropRect = pagePreviewViewModel.getPageModel().getInfo().getPaperStatus();
                PageListModel detectModel = pagePreviewViewModel.getPageModel().getInfo().getPageList();
                pageJson.put("cropRect", JSON.toJSONString(cropRect != null ? cropRect.getRect() : null));
                if (detectModel != null) {
                    cropRectData = detectModel.getMatrix();
                }
                pageJson.put("detectRect", JSON.toJSONString(cropRectData));
                pageJson.put("originalCacheId", rawImgCacheId);
                // wiped is true when the page has a crop result.
                pageJson.put("wiped", pageModel.getInfo().getCropResult() != null);
                // Auto-crop is turned off for every page sent.
                pageJson.put("needAutoCrop", false);
                arr.put(pageJson);
            } catch (Exception ignore) {
            }

        }
        // Every page that made it into the array goes to the erase collect scene.
        PaperCollectHelper.openPaperCollect(arr, "exam_paper_erase");
    }

    /**
     * Exits the scan-tab OCR full screen on the UI thread when there is a JS helper, and always
     * posts a refresh.
     */
    public static void refreshScanTabOcr(CyleRioWindowManager manager, ActionContract.ActionParams2 actionParams) {
        if (manager.mScanTabOcrJsEventHelper != null) {
            WebResultJsEventHelper helper = (WebResultJsEventHelper) manager.mScanTabOcrJsEventHelper;
            ThreadManager.runOnUiThread(new ScanWordFullscreenExitTask(helper));
        }
        manager.mViewModel.getRefreshLiveData().post(Boolean.TRUE);
    }

    static LifecycleDispatcher getWindowLifeCycleOwner(CyleRioWindowManager manager) {
        return manager.mWindowLifeCycleOwner;
    }

    /**
     * Queues a list-change task for the scan-tab OCR JS helper. The event is not read.
     */
    public static void notifyScanTabOcrJsEvent(CyleRioWindowManager manager, StudySignal.Event event) {
        com.alrivik.feature.study.main.resultpage.ResultEventListener jsEventHelper = manager.mScanTabOcrJsEventHelper;
        if (jsEventHelper != null) {
            WebResultJsEventHelper helper = (WebResultJsEventHelper) jsEventHelper;
            ThreadManager.postRunnable(new ListChangeTask(helper));
        }
    }

    /**
     * Status bar listeners follow the window's lifecycle through the dispatcher.
     */
    @Override
    public void addStatusBarStyleListener(BarStateListener statusBarStyleListener) {
        mWindowLifeCycleOwner.addListener(statusBarStyleListener);
    }

    /**
     * Attaches the created window. The window's callbacks and view-model observers are set up, the
     * SVIP dialog and the OCR helper's window id are bound, and the filter-select stat is posted
     * 200 ms later. Handlers that use mWindow need this call to have happened first.
     */
    public void bindWindow(CyleRioWindow window) {
        this.mWindow = window;
        // The window reports key and state events back to this manager.
        mWindow.setWindowCallBacks(this);
        mWindow.bindViewModelObservers();
        mWindow.setSVIPDialog(mSVIPHelper);
        // The OCR manager uses the helper tied to this window's id.
        mScanTabOcrManager.useHelperForId(mWindow.getID());
        mWindow.postDelayed(() -> EditStatHelper.reportFilterSelect(
                EditStatHelper.buildExportStatParams(mEditContext.getStatParams(), mViewModel),
                mEditContext.getContextConfig().getConfigInfo()), 200);
    }

    /**
     * Adds pages for the given file paths, only when the context already has edited pages. The add
     * is not tied to the current page.
     */
    public void addPagesFrom(LinkedHashSet<String> filePaths) {
        if (mEditContext.hasEditedPages()) {
            addPage(false, filePaths, null);
        }
    }

    /**
     * Resubmits the current page with only the conflict handler, so conflicts on it are checked
     * again. Nothing happens without a current page.
     */
    public void refreshConflicts() {
        PagePreviewViewModel<PaperPageModel> viewModel = mViewModel.getCurrentPaperPage();
        PaperPageModel currentPage = viewModel == null ? null : viewModel.getPageModel();
        if(currentPage != null) {
            PlainPageUpdate request = new PlainPageUpdate.Builder2()
                    .setPage(currentPage, true)
                    .setConflictHelper(mConflictHelper)
                    .build();
            mPageEdit.submitUpdate(request);
        }
    }

    /**
     * Applies a filter to the current page. range.start is the filter id and range.end == 1 marks
     * a tab selection, which changes the stat sent. Unknown ids and a missing page are ignored. On
     * success, the filter's genre goes to every container page when compare is on, and to the
     * selected page otherwise.
     */
    public void changeFilter(IndexRange range) {
        if (range == null) {
            return;
        }
        boolean isOriginalColor = mViewModel.getCompareLiveData().getValue() == Boolean.TRUE;
        PagePreviewViewModel<PaperPageModel> viewModel = mViewModel.getCurrentPaperPage();
        if (null == viewModel) {
            return ;
        }
        CyleRioFilterManager filterManager = mEditContext.getContextConfig();
        // The filter id, for example 8, is looked up in the context config.
        int filterUniqueId = range.start;
        final FilterInfo2 curFilterInfo = filterManager.findFilter(filterUniqueId);
        if (null == curFilterInfo) {
            return;
        }
        // A tab selection reports through FilterTabStatTask. Any other end value reports an apply,
        // with whether the page already offers that image type.
        if (range.end == 1) {
            HashMap<String, String> params = mEditContext.getStatParams();
            PaperPageModel pageModel = viewModel.getPageModel();
            ThreadManager.postToThread(2, new FilterTabStatTask(
                    params, pageModel, curFilterInfo, isOriginalColor));
        } else {
            HashMap<String, String> params = mEditContext.getStatParams();
            PaperPageModel pageModel = viewModel.getPageModel();
            // isView is true when the page already lists this filter id among its image types.
            boolean isView = viewModel.getPaperImageTypes().contains(filterUniqueId);
            ThreadManager.postToThread(2,
                    () -> EditStatHelper.reportFilterApply(params, pageModel, curFilterInfo,
                                                           isOriginalColor, isView));
        }
        // change_filter is recorded before the update is submitted.
        mEditContext.putUserOptState("change_filter", 1);
        PageUpdateFilter.Builder2 builder = new PageUpdateFilter.Builder2();
        builder.setPage(viewModel.getPageModel(), true);
        builder.setFilterType(new PaperFilterType(filterUniqueId));
        builder.setOriginalContrast(isOriginalColor);
        builder.setConflictHelper(mConflictHelper);
        builder.setCallback(new EditRequestCallback() {

            @Override
            public void onRequestStart(@NonNull EditRequest request) {

            }

            @Override
            public void onRequestSuccess(@NonNull EditRequest request) {
                // The genre is looked up again when the request succeeds, so it follows the config
                // at that time.
                CyleRioInfo pageInfo = mEditContext.getContextConfig().getPageInfo(filterUniqueId);
                if (pageInfo != null) {
                    // In compare mode every page gets the text; otherwise only the selected index
                    // does.
                    if (isOriginalColor) {
                        setContainerText(pageInfo.getGenre());
                    } else {
                        getContainerSubject().notifyFilterChanged(mViewModel.getSelectedIndexLiveData().getValue(), pageInfo.getGenre());
                    }
                }
            }

            @Override
            public void onRequestComplete(boolean success, EditRequest request, EditRequestCallback.FailureReason reason) {
            }
        });
        // The page keeps the compare flag that was read at the start of this method.
        mPageEdit.submitUpdate(new PageUpdateFilter(builder));
    }

    public void switchToWordTab() {
        switchContainer("word", 1);
    }

    /**
     * Returns one readiness future per page added for these paths. An empty set, or one that
     * matches no pages, completes at once with an empty list. The combined future fails if any
     * page future fails.
     */
    public ListenableFuture<List<Boolean>> filterPagesAsync(LinkedHashSet<String> filePaths) {
        if (filePaths.isEmpty()) {
            return Futures.immediateFuture(new ArrayList<>());
        }
        // The facade works on a copy, so the caller's set is not passed on.
        LinkedHashSet<String> localFilePaths = new LinkedHashSet<>(filePaths);
        LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> result = mPagesManage.getSetPageStatuses(localFilePaths, true);
        if (result.isEmpty()) {
            return Futures.immediateFuture(new ArrayList<>());
        }
        return Futures.allAsList(result.values());
    }

    /**
     * Delivers the current page index to the callback. In image mode, or before a window is bound,
     * it is delivered synchronously. Otherwise it comes later from the web page, with the local
     * index used when the reply is not a number.
     */
    @Override
    public void requestValue(ValueCallback2<Integer> callback) {
        int mode = mViewModel.getSwitchState().getValue();
        // the scan document mode reads the index locally, other modes ask the web page
        if (mode == 0 || mWindow == null) {
            callback.onReceiveValue(mViewModel.getSelectedIndexLiveData().getValue());
            return;
        }
        mWindow.evaluateWebVariable("window.embedRestoreWord.curPageIndex", stirng -> {
            try {
                callback.onReceiveValue(Integer.valueOf(stirng));
            } catch (Exception e) {
                callback.onReceiveValue(mViewModel.getSelectedIndexLiveData().getValue());
            }
        });
    }

    /**
     * The key follows the switch state: 0 gives scan_document, 2 gives table, and every other
     * state, word and pdf included, gives pictureword.
     */
    @Override
    public String getKey() {
        int mode = mViewModel.getSwitchState().getValue();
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

    /**
     * A future for the page's image pair, completed through PagePairResolver when the page is
     * loaded.
     */
    @NonNull
    public ListenableFuture<Pair<String, String>> fetchPagePair(@NonNull PagePreviewViewModel<PaperPageModel> viewModel) {
        return CallbackToFutureAdapter.getFuture(new PagePairResolver(this, viewModel));
    }

    /** The same as fetchPagePair: completes when the page is loaded. */
    @NonNull
    public ListenableFuture<Pair<String, String>> loadPageFuture(@NonNull PagePreviewViewModel<PaperPageModel> viewModel) {
        return fetchPagePair(viewModel);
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
     * Starts the lifecycle, schedules a page refresh 500 ms later on thread 2 and starts the asset
     * keep-alive on a background executor. The keep-alive is stopped on destroy.
     */
    public void onWindowCreate() {
        CyleRioLog.checkFormat("CyleRioWindow", "on window create");
        mWindowLifeCycleOwner.create();
        // The refresh is delayed so that it runs after the window has been created.
        ThreadManager.postToThreadDelayed(2, mViewModel::refreshPages, 500);
        CyleRioLog.checkFormat("CyleRioWindow", "mEditContext: " + mEditContext + ", mViewModel: " + mViewModel
                + ", uniqueId: " + mEditContext.getTabId());
        ThreadManager.executeRunnable(AssetKeepAliveService::startKeepAlive);
    }

    /**
     * Handles key events for this window only. A back key-up while a pop layer shows is consumed
     * and nothing else happens. Any other back key-up is consumed too; unless pages are being
     * saved, the window's own back handling runs first and the exit dialog appears only when it
     * declines. All other keys return false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        boolean ret = false;
        // Events for other windows are passed on unhandled.
        if (mWindow == absWindow) {
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP
                    && mWindow.isPopLayerShowing()) {
                ret = true;
            } else if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                ret = true;
                // While saving, back is consumed but does nothing.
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
     * Maps window states to the lifecycle. State 13 runs the full teardown; states 16, 3 and 4
     * pause the dispatcher; states 0, 1 and 17 activate the window. Any other state is ignored.
     */
    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        switch (windowState) {
            // The pause comes first, so pause observers run before destroy.
            case 13: {
                if (mIsWindowActive) {
                    mIsWindowActive = false;
                    CyleRioLog.checkFormat("CyleRioWindow", "on window inactive");
                    mWindowLifeCycleOwner.pause();
                }
                CyleRioLog.checkFormat("CyleRioWindow", "on window destroy");
                // -1 is written as the document count in both the crash header and the recover
                // record.
                CrashSDKWrapper.addHeaderInfoSafe("document", String.valueOf(-1));
                CameraRecoverController.updateLastDocCount(-1);

                HashMap<String, String> exitStatParams = mEditContext.getStatParams();
                // ck_exit is "1" only when the exit dialog was confirmed.
                String op = mEditContext.getUserOptState("has_click_exit_conform") == 1 ? "1" : "0";
                exitStatParams.put("ck_exit", op);
                StatAgent2.report(null, 19999, "paper_preview_window_exit", null, exitStatParams);

                // The export is cancelled before the dispatcher is destroyed.
                if (mCurrentExportHandler != null) {
                    mCurrentExportHandler.cancel();
                }
                // The dispatcher is destroyed before the window, so its observers stop before the
                // window's views go away.
                mWindowLifeCycleOwner.destroy();
                // Pending exports held by the task processor are cleared, and the facade is
                // flushed.
                mSourceContextHelper.clearExports();
                mPagesManage.flush();
                if (mWindow != null) {
                    mWindow.destroy();
                    mWindow = null;
                }
                // Listeners are cleared after destroy, so they still receive the destroy event.
                mWindowLifeCycleOwner.clearListeners();

                mCommonCaptureMoreHelper.destroy();
                mSpecialTabCaptureMoreHelper.destroy();

                // The strong references to the eraser and sign callbacks are dropped, so their
                // weak references can clear.
                mRemoveMarkCacheCallback = null;
                mSignCacheCallback = null;
                // The SVIP helper is removed from the event centre; it was registered there
                // outside this class.
                EventCenter.getInstance().removeListener(mSVIPHelper);
                mClassifyManager.reset();
                mFilterGuideManager.reset();

                mCorrectAnimationManager.cancelTasks();

                if (mRestoreWordOcrManager != null) {
                    ((WebResultJsEventHelper) mRestoreWordOcrManager.getHelper()).release();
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
                // Stops the keep-alive that onWindowCreate started.
                ThreadManager.executeRunnable(AssetKeepAliveService::stopKeepAlive);
                break;
            }
            // These states pause only if the window was active, so repeated states pause once.
            case 16:
            case 3:
            case 4:
                if (mIsWindowActive) {
                    mIsWindowActive = false;
                    CyleRioLog.checkFormat("CyleRioWindow", "on window inactive");
                    mWindowLifeCycleOwner.pause();
                }
                break;
            // onWindowActive itself ignores repeats.
            case 0:
            case 1:
            case 17:
                onWindowActive();
                break;
            default:
                break;
        }
    }

    /**
     * Window exit events go straight to the window manager.
     */
    @Override
    public void onWindowExitEvent(boolean b) {
        mWindowManager.exitWindows(b);
    }

    /**
     * The view behind this window comes from the window manager.
     */
    @Override
    public View onGetViewBehind(View view) {
        return mWindowManager.getViewBehind((AbsWindow) view);
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    /**
     * Posted, so the filter list may be updated from any thread.
     */
    public void updateFilterList(List<FilterInfo2> newList) {
        mViewModel.getFilterInfoLiveData().postValue(newList);
    }

    /**
     * Builds the loading data for a flow from its holder: progress_text, prepare_future,
     * loading_view_style and callback. The style defaults to PAPER_EDIT. That style falls back to
     * SAMPLE when web loading is disabled, or when the centre image or its bounds have no size.
     * Otherwise the window is snapshotted as the loading background.
     */
    @NonNull
    public WebLoadingView.LoadingData createLoadingData(@NonNull WebLoadingFlow flow) {
        WebLoadingState data = new WebLoadingState();
        // These holder keys are the ones startWordExport and onWordTabClick fill.
        data.setText((String) flow.getHolder().get("progress_text"));
        data.setPageFutures((LinkedHashMap) flow.getHolder().get("prepare_future"));
        // A holder without a Style value gets PAPER_EDIT.
        Style style = flow.getHolder().get("loading_view_style") instanceof Style
                ? (Style) flow.getHolder().get("loading_view_style")
                : Style.PAPER_EDIT;
        data.setStyle(style);
        // A cancel condition is passed on only when the holder has one under "callback".
        if (flow.getHolder().get("callback") instanceof WebLoadingFlow.CancelCondition) {
            data.setFlow((WebLoadingFlow.CancelCondition) flow.getHolder().get("callback"));
        }
        StatefulPageImageView.ImageDisplayInfo displayInfo = mWindow.getCenterImageDisplayInfo();
        // For example, a centre image with width 0 or empty bounds gives the SAMPLE style and no
        // snapshot.
        if (style == Style.PAPER_EDIT
                && (!ScanPelreTo.isWebLoadingEnabled() || displayInfo == null || displayInfo.imageWidth == 0 || displayInfo.imageHeight == 0
                    || displayInfo.bounds.height() == 0 || displayInfo.bounds.width() == 0)) {
            // SAMPLE returns early, with no image listener and no bitmap.
            data.setStyle(Style.SAMPLE);
            return data;
        }
        data.setImageListener(displayInfo);
        try {
            mWindow.setDrawingCacheEnabled(true);
            mWindow.buildDrawingCache();
            Bitmap b = mWindow.getDrawingCache();
            if (b != null) {
                // Copied before the cache is disabled, since disabling the drawing cache destroys
                // it.
                b = Bitmap.createBitmap(b);
            }
            mWindow.setDrawingCacheEnabled(false);
            data.setBitmap(b);
        } catch (Exception e) {
            Logger2.error("", e);
            // A failed snapshot also falls back to SAMPLE, without a bitmap.
            data.setStyle(Style.SAMPLE);
            data.setBitmap(null);
        }
        return data;
    }

    /**
     * Chooses the loading window for the data's style. IMAGEOCR_WEB and PAPER_EDIT open dialog
     * windows over this window, and SAMPLE or any other style uses the view model's in-page
     * loading.
     */
    @NonNull
    public WebLoadingWindow createLoadingWindow(@NonNull WebLoadingView.LoadingData data) {
        Style style = ((WebLoadingState) data).getStyle();
        // The data must be a WebLoadingState, as createLoadingData builds it.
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
            // SAMPLE, the fallback style, shows loading inside the page through the view model.
            case SAMPLE:
            default:
                return new CyleRioWebLoadingPresenter(mViewModel);
        }
    }

    /**
     * Tells the callback whether a page transition will run. It runs only when the CMS key
     * camera_cylerio_pageanim_enable is "1", its default, and the key is scan_document. Then the
     * centre image is loaded, and TransitionReadyListener answers once it is ready. In every other
     * case the callback receives false at once.
     */
    private void queryPageAnimEnabled(ValueCallback2<Boolean> callback) {
        // Any value other than "1" turns the transition off.
        String value = CMSService.getInstance().getParamConfig("camera_cylerio_pageanim_enable", "1");
        if ("1".equals(value)) {
            String mode = getKey();
            // getKey returns this literal for switch state 0, so image mode takes the animated
            // path.
            if (mode == "scan_document") {
                mWindow.loadCenterImage( 1, new TransitionReadyListener(this, callback));
            } else {
                // In the word, excel and pdf modes there is no centre image, so the callback runs
                // at once.
                callback.onReceiveValue(false);
            }
        } else {
            callback.onReceiveValue(false);
        }
    }

    /**
     * What the block-show task and its split follow-ups reach this manager through.
     */
    static final class SplitHost {
        final CyleRioWindowManager outer;

        SplitHost(CyleRioWindowManager outer) {
            this.outer = outer;
        }
    }

    /**
     * After sharing, capture more opens so more pages can be added.
     */
    private class WindowCallback implements ShareDoneListener {
        @Override
        public void onFinished() {
            CyleRioWindowManager.onShareDismissed(CyleRioWindowManager.this);
        }
    }

    static ScanDataHub getContainerSubject(CyleRioWindowManager manager) {
        return manager.mContainerSubject;
    }

    private ScanDataHub getContainerSubject() {
        return mContainerSubject;
    }

    static CyleRioContext getEditContext(CyleRioWindowManager manager) {
        return manager.mEditContext;
    }

    static PaperPageUpdater getPageEdit(CyleRioWindowManager manager) {
        return manager.mPageEdit;
    }

    private void setContainerText(String text) {
        setContainerText(this, text);
    }

    /**
     * After the view model has taken a split, the container is rebuilt from its pages.
     */
    static void refreshAfterSplit(CyleRioWindowManager manager) {
        syncContainerPages(manager);
    }

    /**
     * A changed page gets its container item rebuilt at that index.
     */
    private void onPageChange(Integer index) {
        refreshPageItem(this, index);
    }

    /**
     * Loading the pages again rebuilds the page holders from the facade.
     */
    static void onLoadEvent(CyleRioWindowManager manager, Boolean value) {
        reloadPages(manager);
    }

    /**
     * The loading event shows or hides the window's progress loading; a null value hides it.
     */
    static void onLoadingEvent(CyleRioWindowManager manager, Boolean value) {
        if (value == Boolean.TRUE) {
            manager.mWindow.getProgressLoading().show();
        } else {
            manager.mWindow.getProgressLoading().hide();
        }
    }

    /**
     * A hint text goes to the tip text, which the window shows as a toast.
     */
    static void onHintEvent(CyleRioWindowManager manager, String text) {
        manager.mViewModel.getTipTextLiveData().setValue(text);
    }

    /**
     * A new session becomes the page source of the view model, as in the constructor.
     */
    static void onSessionChanged(CyleRioWindowManager manager, PaperSession session) {
        manager.mViewModel.bindSession(session);
    }

    /**
     * The top bar's clear-all click; reportPageStat ignores the position, so none is passed.
     */
    private void handleClear() {
        reportPageStat(this, null);
    }

    /**
     * Rebuilds the container item, with a pending-result future, at the page index carried by the
     * page-state event.
     */
    static void onPageStateEvent(CyleRioWindowManager manager, Integer pageIndex) {
        refreshPageState(manager, pageIndex);
    }

    /**
     * A state event names a page index whose state changed; its page state is refreshed as for
     * the page-state event. A null value is ignored.
     */
    static void onStateEvent(CyleRioWindowManager manager, Integer pageIndex) {
        if (pageIndex != null) {
            refreshPageState(manager, pageIndex);
        }
    }

    /**
     * Recovering rebuilds the page holders from the stored pages, as loading them again does.
     */
    static void onRecoverEvent(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        reloadPages(manager);
    }

    /**
     * Recording keeps the current page count as the recover record, as the window does when it is
     * activated, so a later recovery finds these pages.
     */
    static void onRecordEvent(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        CameraRecoverController.updateLastDocCount(manager.mEditContext.getImageCount());
    }

    /**
     * Pages asked to be signed open the sign editor for the current page.
     */
    static void onSignPages(CyleRioWindowManager manager, Boolean value) {
        if (value == Boolean.TRUE) {
            openSignName(manager, new ActionContract.ActionParams2());
        }
    }

    /**
     * Once sign results have been applied, the container is rebuilt from the pages.
     */
    static void onSignResults(CyleRioWindowManager manager, Boolean value) {
        if (value == Boolean.TRUE) {
            syncContainerPages(manager);
        }
    }

    /**
     * A rotated page gets its container item rebuilt at the selected index.
     */
    static void onRotateEvent(CyleRioWindowManager manager, ActionContract.ActionParams2 params) {
        Integer index = manager.mViewModel.getSelectedIndexLiveData().getValue();
        if (index != null) {
            refreshPageItem(manager, index);
        }
    }

    /**
     * While the pages are being saved the progress loading shows; a false or null value hides it.
     */
    static void onSaveStateEvent(CyleRioWindowManager manager, Boolean saving) {
        onLoadingEvent(manager, saving);
    }

    /**
     * While the full-page view is shown the toolbar is hidden; it shows again when the view
     * closes.
     */
    static void onFullPageStatus(CyleRioWindowManager manager, Boolean fullPage) {
        manager.mViewModel.getToolbarVisibleLiveData().setValue(fullPage != Boolean.TRUE);
    }

    /**
     * The animation event shows the current page again in the centre view (mode 1, which also
     * notifies the page state).
     */
    static void onAnimEvent(CyleRioWindowManager manager, Boolean value) {
        if (value == Boolean.TRUE) {
            manager.mWindow.loadCenterImage(1, null);
        }
    }

    /**
     * After the controller closed the window on a load error, the loading still shown is
     * hidden and the error is logged.
     */
    public void readLoadError() {
        CyleRioLog.checkFormat("CyleRioWindow", "load error, mEditContext: " + mEditContext);
        mViewModel.getLoadingEvent().postValue(false);
    }

    /**
     * Shows the classify banner panel of the window (the double-page and HD-replace banners are
     * handled there).
     */
    public void showClassifyPanel() {
        mWindow.getBannerView().setVisibility(View.VISIBLE);
    }

    /**
     * The filter text, once the filter is done, goes to every container page.
     */
    static void onFilterDoneEvent(CyleRioWindowManager manager, String text) {
        setContainerText(manager, text);
    }

    /**
     * Shows or hides every container page; a null state hides them.
     */
    private void handleDisplay(Boolean state) {
        setAllPageVisible(this, state == Boolean.TRUE);
    }

    /**
     * A changed page count rebuilds the container with one item per page.
     */
    static void onPageCountEvent(CyleRioWindowManager manager, Integer count) {
        syncContainerPages(manager);
    }

    /**
     * In image mode the image preview is shown first, so preprocessing starts now instead of on
     * the first preview (onPreviewShow); mPreprocessInited keeps it from running twice.
     */
    private void initImageMode() {
        if (!mPreprocessInited) {
            preprocessPages();
        }
    }

    /**
     * The page-replace listeners (PaperUpdateListener, ResultObserver) reach the window manager
     * through this holder.
     */
    public static final class ReplaceTaskCallback {
        public final CyleRioWindowManager manager;

        public ReplaceTaskCallback(CyleRioWindowManager manager) {
            this.manager = manager;
        }
    }
}
