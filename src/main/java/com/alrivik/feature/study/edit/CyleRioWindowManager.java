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

import mark.EditMarkEditData;

import paper.result.controller.CyleRioFacade;
import paper.result.controller.PaperPageUpdater;

import recent.EditWindowListener;
import recent.RecentlyManager;

import app.reorder.ReorderCallback;

import app.scan.ScanDataHub;

import app.paper.PaperTranslatePresenter;

/**
 * Manager for the paper edit window, one class serving as the listener for window, container,
 * sign, edit-window, web-loading, key and mark callbacks.
 */
public class CyleRioWindowManager implements EditWindowCallback, ContainerListener, WindowCallbacks, SignMessageListener, EditWindowListener, WebLoadingConfig, CyleRioKeyProvider, CyleRioMarker {

    public static final String TAG = "paper_edit";
    /**
     * Static and mutable, so the flag is shared by every manager in the process rather than held
     * per window.
     */
    public static boolean sNotifyNoDelayNextTime = false;
    /**
     * Not final, so any code can reassign this detect mode id for all instances.
     */
    public static String PAPER_DETECT_MODE_ID = "common_multi_detect";
    /**
     * Fixed upper count used for OCR.
     */
    public static final int MAX_OCR_COUNT = 500;
    private final WindowManager2 mWindowManager;
    private final CyleRioViewModel mViewModel;
    private final CyleRioFacade mPagesManage;
    private PaperTranslatePresenter mTranslateManager;
    private final PaperPageUpdater mPageEdit;
    @Deprecated
    private final SourceContextHelper mSourceContextHelper;
    private final CameraSVIPHelper mSVIPHelper;
    private final CyleRioTaskRunner mCorrectAnimationManager;
    private final PaperClassifyProcessor mClassifyManager;
    private final ContourDetectTask mFilterGuideManager;
    private final CyleRioScreenSnapshotManager mScreenSnapshotManager;
    private final RecentlyManager mRecentlyManager;
    private final TakeMoreLauncher mCommonCaptureMoreHelper;
    private final TaskTakeMoreLauncher mSpecialTabCaptureMoreHelper;
    private final DelayedExportScheduler mRecoverExportFlagHelper;
    private final ConflictHelper mConflictHelper;
    private final CyleRioContext mEditContext;
    private final PreviewResultBinder mFilterSelectObserver;

    /**
     * Created with the manager, so first-click tracking lasts as long as this instance.
     */
    private final CyleRioClickStates.FirstTimeClickState mFirstTimeClickState = new CyleRioClickStates.FirstTimeClickState();
    private PaperShareExportHandler mShareExportHandler;
    private final ShareExportHandler mExportFileManager;
    private CyleRioWindow mWindow;
    private PagePreviewViewModel<PaperPageModel> mLastImageContext;
    /**
     * Starts false and stays so until preprocessing has been set up.
     */
    private boolean mPreprocessInited = false;
    private BaseExportHandler<?, ?> mCurrentExportHandler;
    private boolean mIsWindowActive;
    private ReorderCallback mReorderCallbackCache;
    private ValueCallback2<EditMarkEditData> mRemoveMarkCacheCallback;
    private ValueCallback2<SignEditData> mSignCacheCallback;
    private RestoreWordOcrManager mRestoreWordOcrManager;
    private PaperScanOcrManager mScanTabOcrManager;
    private com.alrivik.feature.study.main.resultpage.ResultEventListener mScanTabOcrJsEventHelper;
    private com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebPresenter mImageOCRWebManager;
    private AntiTheftCancelListener mIAntiTheftCallback;

    private ScanDataHub mContainerSubject;
    /**
     * Held in a field so the same Runnable instance can be posted and later removed by identity.
     */
    private final Runnable mNotifySwitchPageRunnable = new Runnable() {
        @Override
        public void run() {
            CyleRioWindowManager manager = CyleRioWindowManager.this;
            // The current index is read when the task runs, not when it is posted, so focus goes
            // to whatever page is current at that moment; the value is unboxed from Integer.
            CyleRioWindowManager.getContainerSubject(manager).notifyPageFocus((Integer) CyleRioWindowManager.getViewModel(manager).getCurrentIndex().getValue());
        }
    };

    private boolean mHasStatOCREditFinish = false;
    /**
     * May be null; check before use.
     */
    private @Nullable
    WebLoadingController mWeLoadingManager;
    /**
     * Built with the manager, so one dispatcher serves the whole life of this window manager.
     */
    private final LifecycleDispatcher mWindowLifeCycleOwner = new LifecycleDispatcher();

}
