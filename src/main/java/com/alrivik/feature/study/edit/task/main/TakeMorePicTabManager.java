/*
 * Camera tab for taking further pictures into an existing set. The constructor reads launch
 * options from the view-model hub's extras map, builds a MultiTakePicController in forced
 * continuous mode configured by those options, and binds the realtime detector and optional
 * quadrilateral renderer named by the window config. The detect helper asks isFocusReady before
 * focusing and calls onFrameUpdated, which triggers a capture. createEffect builds the on-screen
 * effect and registers this tab on its lifecycle, so onResume and onTabDestroy follow the effect;
 * the controller is initialised on the first onActive, and back press or dialog confirm reset the
 * listener and close the window.
 */
package com.alrivik.feature.study.edit.task.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bririlin.browser.R;
import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.AbstractCameraSession;
import com.alrivik.feature.study.main.detector.AutoZoomDetector;
import com.alrivik.feature.study.main.detector.LifeCycleRealTimeBinder;
import com.alrivik.feature.study.main.detector.TabManagerDocDetectHelper;
import com.alrivik.feature.study.main.detector.render.QSCustomRenderFactory;
import com.alrivik.feature.study.main.detector.render.QuadrilateralRender;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.effect.TakeMoreContentEffect;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.StudyTabView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera6.PointArrayParser;
import appenv.AppEnvironment;
import renneto.RenneToKeys;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.util5.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class TakeMorePicTabManager extends CameraTabManager implements LifecycleObserver, TabManagerDocDetectHelper.DocFocusCallback {

    /**
     * Capture controller created in the constructor; every callback and lifecycle method below
     * delegates to it.
     */
    private MultiTakePicController mProcess;
    /**
     * Callback taken from the key_take_pic_listener extra; may be null, so every use checks it
     * first.
     */
    private TaskCallback mListener;
    /**
     * Non-null only when the configured detector exists and the configured render class is
     * QuadrilateralRender; createEffect passes it to the effect even when null.
     */
    private com.alrivik.feature.study.main.detector.render.RenderTarget mQSCustomRender;
    private final ExtendedViewModelHub mViewModel;
    private final TabManagerDocDetectHelper mDetectHelper;
    /**
     * Score listener given to AutoZoomDetector: it converts the list of doubles into a point array
     * and sets them as focus points on the camera session, which it casts to
     * StudyCameraController, so any other session type throws ClassCastException.
     */
    private final com.alrivik.feature.study.main.detector.ScoreListener iRealtimeEdgePointsCallBack = new com.alrivik.feature.study.main.detector.ScoreListener() {
        @Override
        public void onScores(List<Double> doubles) {
            ((com.alrivik.feature.study.main.camera.base.StudyCameraController) mCameraTabData.cameraSession)
                    .setFocusPoints(PointArrayParser.toPointArray(doubles));
        }
    };
    /**
     * Ensures mProcess.initialize runs only on the first onActive.
     */
    private boolean mInited = false;

    /**
     * Written by the highlight LiveData observer and read by isFocusReady; volatile so a reader on
     * another thread sees the latest value.
     */
    private volatile boolean isPopLayerShowing;

    /**
     * Host window config; read again in createEffect and onActive, so it must be set before either
     * runs.
     */
    private StudyCameraWindowConfig mWindowConfig;

    public TakeMorePicTabManager(CameraTabContext cameraContextData) {
        super(cameraContextData);
        mViewModel = cameraContextData.serviceLocator;
        Map<String, Object> extras = mViewModel.getExtras();
        if (extras != null) {
            // A MorePicParams extra seeds the thumbnail model with the (cacheId, picIndex) pair to
            // show.
            Object o = extras.get("key_more_pic_params");
            if (o instanceof MorePicParams) {
                MorePicParams params = (MorePicParams) o;
                mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getPairState().postValue(new Pair<>(params.cacheId, params.picIndex));
            }
            // The entry-tab extra is used as the thumbnail cache id when it is a String.
            Object cacheId = extras.get("key_take_more_entry_tab");
            if (cacheId instanceof String) {
                mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).setCacheId((String) cacheId);
            }
        }
        mListener = getTakePicListener(mViewModel);
        CameraControlVModel cameraControlVModel = mViewModel.getViewModel(CameraControlVModel.class);

        mToastVModel.putTabStat(NorsaNixID.ADD_MORE_PIC);
        mToastVModel.putStat("entry", mCameraViewModel.getHost().getValue(RenneToKeys.ENTRY_TAB_KEY, "default"));


        // True only when the extra is the Boolean.TRUE instance, which autoboxed true is; a
        // missing key gives null and so false.
        boolean multiCombine = mCameraViewModel.getExtras().get("key_multi_combine") == Boolean.TRUE;

        MultiTakePicController process = new MultiTakePicController(mViewModel, this, mCameraSession, null,
                mToastVModel);

        // Auto start is off and continuous mode is forced; key_continues_mode further down can
        // still replace this mode.
        process.setAutoStartEnabled(false);
        process.setContinuesMode(TakePicContinuesMode.FORCE_CONTINUES);
        process.setMorePicTabManager(this);
        process.setMultiCombine(multiCombine);
        process.setExitConfirmEnabled(true);

        mProcess = process;

        if (mCameraViewModel.getExtras().get("key_can_retake") == Boolean.TRUE) {
            // A TRUE key_can_retake extra puts the controller into its suppressed state.
            mProcess.setSuppressed(true);
        }

        mDetectHelper = new TabManagerDocDetectHelper(cameraControlVModel, mToastVModel, mCameraViewModel.getViewModel(CameraTabViewModel.class),
                this, this, cameraContextData.cameraSession, null);
        // Multi-take detection runs only when pictures are not being combined.
        mDetectHelper.setMultiTakeEnabled(!multiCombine);
        // 按窗口配置绑定实时检测器和边框渲染
        mWindowConfig = cameraContextData.serviceLocator.getHost();
        Class detectorClass = mWindowConfig.getValue(StudyCameraWindowConfig.REALTIME_DETECTOR, null);
        if (cameraContextData.detectManager.hasDetector(detectorClass)) {
            Context context = AppEnvironment.getAppContext();
            Class renderTargetClass = mWindowConfig.getValue(StudyCameraWindowConfig.REALTIME_RENDER, null);
            SKCameraPreviewView previewView = ((AbstractCameraSession) cameraContextData.cameraSession).getPreviewView();
            // The renderer is built only for QuadrilateralRender; any other render class leaves
            // mQSCustomRender null.
            mQSCustomRender = renderTargetClass == QuadrilateralRender.class ? QSCustomRenderFactory.create(context, previewView) : null;
            if (detectorClass == com.alrivik.feature.study.main.detector.CameraQSRealTimeDetector.class) {
                // The QS detector is driven wholly by the detect helper: renderer, pause state
                // from the thumbnail model, lifecycle binding, manual focus, and smart focus tied
                // to the controller's processing state.
                mDetectHelper.renderer = mQSCustomRender;
                mDetectHelper.setPreviewState(mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getEnabledState());
                mDetectHelper.bindDetectors(getLifecycle(), cameraContextData.detectManager, com.alrivik.feature.study.main.detector.CameraQSRealTimeDetector.class);
                mDetectHelper.setManualFocusEnabled(true);
                mDetectHelper.setSmartFocusState(mProcess.getProcessingLiveData());
            } else {
                // Any other detector gets a generic lifecycle binder paused by the thumbnail
                // model's enabled state.
                LifeCycleRealTimeBinder binder = new LifeCycleRealTimeBinder(cameraContextData.detectManager, detectorClass);
                binder.bindLifecycle(getLifecycle());
                binder.bindPausedLiveData(mCameraViewModel.getViewModel(PaperThumbnailViewModel.class).getEnabledState());
                if (mQSCustomRender != null) {
                    // The binder holds the renderer only weakly; the mQSCustomRender field is what
                    // keeps it alive.
                    binder.setRenderTargetRef(new WeakReference<>(mQSCustomRender));
                }
                if (detectorClass == AutoZoomDetector.class) {
                    // Only AutoZoomDetector receives the edge-point score callback, and only if
                    // the manager returns an instance.
                    AutoZoomDetector autoZoomDetector = cameraContextData.detectManager.getDetector(AutoZoomDetector.class);
                    if (autoZoomDetector != null) {
                        autoZoomDetector.setCallback(iRealtimeEdgePointsCallBack);
                    }
                }
            }
        }

        // getBooleanParam returns null unless the extra is a Boolean, so absent or mistyped values
        // leave the controller's defaults untouched.
        if (getBooleanParam("key_use_permanent_cache") != null) {
            mProcess.setOriginFileEnabled(getBooleanParam("key_use_permanent_cache"));
        }
        if (getBooleanParam("key_use_round_corner") != null) {
            mProcess.setPreviewAnimated(getBooleanParam("key_use_round_corner"));
        }

        Map<String, Object> para = mViewModel.getExtras();
        if (para != null) {
            Object continuesMode = para.get("key_continues_mode");
            if (continuesMode instanceof TakePicContinuesMode) {
                mProcess.setContinuesMode((TakePicContinuesMode) continuesMode);
            }
            // A missing key gives null, which is not TRUE, so the branch is skipped; a value of
            // another type would throw on the cast.
            if ((Boolean) para.get("key_enable_file_picker") == Boolean.TRUE) {
                mViewModel.getViewModel(BottomMenuVModel.class).getFirstLiveData().postValue(true);
            }
            // Image picking is turned off only by an explicit FALSE; a missing key leaves it as it
            // was.
            if ((Boolean) para.get("key_enable_image_picker") == Boolean.FALSE) {
                mViewModel.getViewModel(BottomMenuVModel.class).getScanEnabledLiveData().postValue(false);
            }
            String subTitle = (String) para.get("key_subtitle");
            // Null and empty subtitles are both skipped.
            if (!TextUtils.isEmpty(subTitle)) {
                mViewModel.getViewModel(BottomMenuVModel.class).getSubtitleLiveData().postValue(subTitle);
            }
        }
        // Zoom is enabled unconditionally; setValue, unlike the postValue calls above, updates at
        // once and must run on the main thread.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getZoomLiveData().setValue(true);

        String modelId = null;
        if (mViewModel.getExtras() != null && mViewModel.getExtras().get("key_doc_edge_model_id") instanceof String) {
            modelId = (String) mViewModel.getExtras().get("key_doc_edge_model_id");
        }
        // A non-blank model id turns correction on and names the model; a blank or missing id
        // leaves both unchanged.
        if (!StringUtils2.isBlank(modelId)) {
            mProcess.setCorrectEnabled(true);
            mProcess.setModelName(modelId);
        }

        // Absent or 0 leaves correction as it is; 1 enables it and any other non-zero value
        // disables it, for example 2 gives setCorrectEnabled(false). This runs after the model-id
        // step, so it can undo the enable there.
        if ((mViewModel.getExtras() != null && mViewModel.getExtras().get("key_correct_image") instanceof Integer ? (Integer) mViewModel.getExtras().get("key_correct_image") : 0) != 0) {
            mProcess.setCorrectEnabled((mViewModel.getExtras() != null && mViewModel.getExtras().get("key_correct_image") instanceof Integer ? (Integer) mViewModel.getExtras().get("key_correct_image") : 0) == 1);
        }

        // Only a positive limit is applied, for example 9 gives setCountLimit(9); 0, negatives and
        // a missing key (read as -1) keep the controller's limit.
        if ((mViewModel.getExtras() != null && mViewModel.getExtras().get("key_take_pic_max_num") instanceof Integer ? (Integer) mViewModel.getExtras().get("key_take_pic_max_num") : -1) > 0) {
            mProcess.setCountLimit((mViewModel.getExtras() != null && mViewModel.getExtras().get("key_take_pic_max_num") instanceof Integer ? (Integer) mViewModel.getExtras().get("key_take_pic_max_num") : -1));
        }

        // Always called, so a missing toast text passes null to setTabName.
        mProcess.setTabName((mViewModel.getExtras() != null && mViewModel.getExtras().get("key_take_pic_reach_max_toast") instanceof String ? (String) mViewModel.getExtras().get("key_take_pic_reach_max_toast") : null));

        mViewModel.getViewModel(CameraMainViewModel.class).getHighlightEnabled().observe(this, value -> {
            // A null value counts as not showing; when the pop layer appears, the stored edge
            // history is cleared.
            isPopLayerShowing = Boolean.TRUE == value;
            if (isPopLayerShowing) {
                mDetectHelper.clearEdgeHistory();
            }
        });
    }

    /**
     * Tri-state read of an extra: the Boolean value, or null when the map is missing or the value
     * is not a Boolean.
     */
    private Boolean getBooleanParam(String key) {
        Map<String, Object> para = mViewModel.getExtras();
        if (para != null) {
            Object param = para.get(key);
            if (param instanceof Boolean) {
                return (Boolean) param;
            }
        }
        return null;
    }

    /**
     * Static so it can run in the constructor before fields are set; returns null when the extra
     * is absent or not a TaskCallback.
     */
    public static TaskCallback getTakePicListener(ExtendedViewModelHub viewModel) {
        Map<String, Object> para = viewModel.getExtras();
        if (para != null) {
            Object listener = para.get("key_take_pic_listener");
            if (listener instanceof TaskCallback) {
                return (TaskCallback) listener;
            }
        }
        return null;
    }

    public static boolean handleDialogClick(TakeMorePicTabManager manager, ProDialog4 dialog, int id, Object extras) {
        // Only the confirm button acts: it resets the listener and closes the window; every button
        // id returns false.
        if (id == ProDialog4.ID_CONFIRM) {
            if (manager.mListener != null) {
                manager.mListener.onReset();
            }
            manager.closeMainWindow();
        }
        return false;
    }

    public void closeMainWindow() {
        // Does nothing when no window manager is set.
        if (mMainWindowManager != null) {
            mMainWindowManager.switchWindowVisibility(false);
        }
    }

    @Override
    public boolean isFocusReady() {
        // Focus is allowed only when the controller is not processing (null counts as not
        // processing), no exit dialog is open and no pop layer shows.
        return (mProcess.getProcessingLiveData().getValue() != Boolean.TRUE && !mProcess.isExitDialogShowing() && !isPopLayerShowing);
    }

    @Override
    public void onFrameUpdated() {
        // Each frame update from the detect helper triggers a capture on the controller.
        mProcess.takePicture();
    }

    @Override
    public CameraEffectTab createEffect() {
        Context context = AppEnvironment.getAppContext();
        // With no content view configured, a GridTipsEffect with an empty tip is used; otherwise a
        // TakeMoreContentEffect wraps the content.
        StudyTabView content = mWindowConfig.getValue(StudyCameraWindowConfig.CAMERA_EFFECT_VIEW, null);
        AbsFrameTabEffect effect;
        if (content == null) {
            effect = new GridTipsEffect(context, "", mViewModel);
        } else {
            TakeMoreContentEffect takeMoreContentEffect = new TakeMoreContentEffect(context, mViewModel);
            effect = takeMoreContentEffect;
            takeMoreContentEffect.setContent(content);
        }
        effect.attachEffect(mQSCustomRender);
        // Removing before adding keeps this tab registered only once on the effect's lifecycle,
        // which drives onResume and onTabDestroy.
        effect.getLifecycle().removeObserver(this);
        effect.getLifecycle().addObserver(this);
        effect.bindToastViewModel(mToastVModel);
        // The effect is passed for two parameters, and the content reference may hold null when
        // the grid effect was chosen.
        mProcess.attachView(AppEnvironment.getAppContext(), effect, effect, new WeakReference<>(content));
        return effect;
    }

    @Override
    public boolean handleBackPressed() {
        // With no preview items there is nothing to lose, so the listener is reset and false lets
        // the back press go on; otherwise a confirm dialog is shown and the press is consumed.
        if (!mProcess.hasPreviewItems()) {
            if (mListener != null) {
                mListener.onReset();
            }
            return false;
        }
        final ProDialog3 dialog = new ProDialog3(AppEnvironment.getAppContext(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_title));
        dialog.setContentText(ResourceUtil.getString(R.string.camera_multi_take_exit_dialog_detail));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.camera_multi_take_dialog_confirm), ResourceUtil.getString(R.string.camera_multi_take_dialog_cancel));
        dialog.setOnClickListener(new TakeMoreDialogClickListener(this));
        dialog.show();
        return true;
    }

    @Override
    public void onActive() {
        super.onActive();
        // Initialisation with the listener happens once, on the first activation, not in the
        // constructor.
        if (!mInited) {
            mInited = true;
            mProcess.initialize(null, mListener);
        }
        // Orientation tracking is re-applied on every activation from AUTO_ROTATE, off when the
        // config has no value.
        mCameraViewModel.getViewModel(ScreenOrientationVModel.class).getOrientationListener().setEnabled(mWindowConfig.getValue(StudyCameraWindowConfig.AUTO_ROTATE, Boolean.FALSE).booleanValue());
    }

    @Override
    public void onInactive() {
        super.onInactive();
        // Posting null clears any tip toast still showing.
        mToastVModel.getTipsToast().postValue(null);

        // 切到后台时清除图像边缘检测的状态
        mDetectHelper.clearEdgeHistory();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Runs on the effect's ON_RESUME because of the observer added in createEffect.
        mProcess.syncPreviewList();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onTabDestroy() {
        // Runs on the effect's ON_DESTROY and releases the controller.
        mProcess.release();
    }
}
