/*
 * Watches document edges and scene brightness on camera frames and turns them into focus points,
 * auto-shoot triggers and tip toasts. bindDetectors creates two LifeCycleRealTimeBinder instances,
 * one for the given detector class feeding edgeCallback and one for BrightnessRealTimeDetector
 * feeding brightnessCallback. Both are paused through the previewState held at that moment, so
 * setPreviewState has to come first. edgeCallback sends points to the camera session and the
 * smart-focus helper. It then runs either the auto-shoot stability check over edgePointHistory or
 * the alignment and multi-take tips. The flags from setMultiTakeEnabled and setManualFocusEnabled
 * are read on every detection.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.camera6.CameraTabHelper;
import app.camera6.DocAlignDetector;
import app.camera6.PointArrayParser;
import cms.PelreTo;
import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.StudyCameraController;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.camerapermission.CameraPermTracer;
import app.scan.vmodel.CameraTabViewModel;

public class TabManagerDocDetectHelper implements LifecycleObserver {
    /**
     * Wrapped in a weak reference when bindDetectors runs, so it must be assigned before that call
     * to reach the edge binder.
     */
    @Nullable
    public RenderTarget renderer;

    @NonNull
    private final DocFocusCallback focusCallback;
    /** set preview state to change detect binder enabled state. */
    @Nullable
    private MutableLiveData<Boolean> previewState;
    @NonNull
    private final CameraControlVModel cameraControl;
    @NonNull
    private final TabToastVModel toastVModel;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final DocAlignDetector motionFilter;
    /** 当前session */
    private final IStudyCameraSession cameraSession;
    private CameraPermTracer frameCallback;

    /** 智能对焦 */
    private final SmartFocusHelper smartFocus;

    private CameraTabViewModel cameraTabVModel;

    /** 边缘检测点队列 用于自动对焦拍摄使用 */
    private final List<PointF[]> edgePointHistory = Collections.synchronizedList(new ArrayList<>());

    /** 是否开启连拍功能 */
    private boolean multiTakeEnabled = true;

    /** 手动对焦拍摄 */
    private boolean manualFocusEnabled;

    /**
     * Lets the auto-shoot branch request a focus update or post a tip without repeating the thread
     * and toast plumbing.
     */
    private interface TipActions {

        void resetFocus();

        void showTips(@Nullable String tips);

    }

    private final DetectionListener edgeCallback = new DetectionListener() {
        @Override
        public void onDetected(Map<String, Object> data) {
            // Acts only when "edge_points" is a List, read as doubles. cameraSession must be a
            // StudyCameraController for the cast that follows.
            Object o = data.get("edge_points");
            if (o instanceof List<?>) {
                PointF[] pointArray = PointArrayParser.toPointArray((List<Double>) o);
                ((StudyCameraController) cameraSession).setFocusPoints(pointArray);
                if (frameCallback != null) {
                    frameCallback.onRealShow();
                }
                // 手动对焦拍摄
                if (manualFocusEnabled) {
                    // Manual focus receives the current frame size, which is null if the frame
                    // size LiveData has no value yet.
                    int[] resolution = cameraControl.getFrameSize().getValue();
                    smartFocus.onPointsDetected(pointArray, resolution);
                }
                // 边缘点连续稳定时触发对焦回调
                if (cameraControl.getCameraSettings().isAutoShootEnabled() && focusCallback.isFocusReady()) {
                    List<PointF[]> edgePoints = edgePointHistory;
                    TipActions tipActions = new TipActions() {

                        @Override
                        public void resetFocus() {
                            // Posted through ThreadManager, not called inline from the detection
                            // callback.
                            ThreadManager.post(2, focusCallback::onFrameUpdated);
                        }

                        @Override
                        public void showTips(@Nullable String tips) {
                            toastVModel.getTipsToast().postValue(new TipsToastUIData(tips, 0L));
                        }

                    };
                    if (pointArray != null) {
                        // Sums the absolute per-point movement against the last stored frame. The
                        // loop uses the last frame's length, so the current array must have at
                        // least that many points.
                        float changedX = 0f;
                        float changedY = 0f;
                        if (edgePoints.isEmpty()) {
                            edgePoints.add(pointArray);
                        } else {
                            PointF[] lastEdgePoint = edgePoints.get(edgePoints.size() - 1);
                            for (int index = 0; index < lastEdgePoint.length; ++index) {
                                PointF lastPoint = lastEdgePoint[index];
                                PointF currPoint = pointArray[index];
                                changedX += Math.abs(lastPoint.x - currPoint.x);
                                changedY += Math.abs(lastPoint.y - currPoint.y);
                            }
                            // Movement over 0.1 on either axis restarts the history with this
                            // frame. For example, four points each moved 0.03 in x give 0.12,
                            // which resets.
                            if (changedX > 0.1f || changedY > 0.1f) {
                                tipActions.showTips(ResourceUtil.getString(R.string.CameraAutoShootHelper_3628fee2));
                                edgePoints.clear();
                                edgePoints.add(pointArray);
                            } else {
                                // With a first frame stored and every later frame stable, the
                                // history grows to 6 on the sixth frame. The seventh frame
                                // triggers resetFocus and clears the history. The tip starts from
                                // the third frame.
                                if (edgePoints.size() > 1) {
                                    tipActions.showTips(ResourceUtil.getString(R.string.CameraAutoShootHelper_242afa48));
                                }
                                if (edgePoints.size() == 6) {
                                    tipActions.resetFocus();
                                    edgePoints.clear();
                                } else {
                                    edgePoints.add(pointArray);
                                }
                            }
                        }
                    } else {
                        // A frame without points breaks the stable run and shows a tip.
                        edgePoints.clear();
                        tipActions.showTips(ResourceUtil.getString(R.string.CameraAutoShootHelper_b8d6a649));
                    }
                    return;
                }
                // toast提示
                if (toastVModel.getPreviewEnabled().getValue() == Boolean.TRUE) {
                    return;
                }
                if (!motionFilter.isToastTipsEnabled()) {
                    return;
                }
                int alignState = motionFilter.checkAlignment(PointArrayParser.toPointArray((List<Double>) o));
                // Bit value 2 of the alignment state must be set: a state of 3 passes, 1 returns.
                if ((alignState & 2) != 2) {
                    return;
                }
                // 满足连拍合并条件时显示连拍提示
                boolean showCanTakeTips = cameraTabVModel == null || cameraControl.getCaptureEnabled().getValue() == Boolean.TRUE ||
                cameraControl.getMultiCombineEnabled().getValue() == Boolean.TRUE ||
                !CameraTabHelper.supportsMultiTakeCombine(cameraTabVModel.getCurrentSubTabLiveData().getValue()) ||
                !PelreTo.getBoolean("cms_enable_multi_take_combine_tips", false) || !multiTakeEnabled;
                // showCanTakeTips is true when any blocking condition holds: no tab view model,
                // capture enabled, multi-combine already on, an unsupported sub tab, the config
                // switch off or multi-take disabled. Only when none holds is the multi-take tip
                // sent to dismissTips, with a configured duration that defaults to 3000.
                if (!showCanTakeTips) {
                    long showTime = PelreTo.getLong("cms_multi_take_tips_show_time", 3000L);
                    TipsToastUIData tipsToastData = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerDocDetectHelper_48decbb3), showTime);
                    tipsToastData.actionUrl = "camera_real_time_license.png";
                    toastVModel.getDismissTips().postValue(tipsToastData);
                    return;
                }
                // Otherwise a type 1 tip with duration 1000 is posted.
                TipsToastUIData tipsToastData = new TipsToastUIData(ResourceUtil.getString(R.string.TabManagerDocDetectHelper_c62cdb8f), 1000L);
                tipsToastData.type = 1;
                toastVModel.getTipsToast().postValue(tipsToastData);
            }
        }
    };

    private final DetectionListener brightnessCallback = new DetectionListener() {

        @Override
        public void onDetected(Map<String, Object> data) {
            // Ignores a null map or a state that is not a BrightnessState, and forwards the rest
            // to the toast view model.
            if (data == null) {
                return;
            }
            Object state = data.get("state");
            if (!(state instanceof QSBrightnessDetector.BrightnessState)) {
                return;
            }
            QSBrightnessDetector.BrightnessState brightnessState = (QSBrightnessDetector.BrightnessState) state;
            toastVModel.onBrightnessChanged(brightnessState);
        }

    };

    /**
     * Creates its own DocAlignDetector and SmartFocusHelper. Turning multi-combine on clears any
     * pending dismiss tip, and that observer is tied to lifecycleOwner.
     */
    public TabManagerDocDetectHelper(@NonNull CameraControlVModel cameraControl,
                              @NonNull TabToastVModel toastVModel,
                              @NonNull CameraTabViewModel cameraTabViewModel,
                              @NonNull LifecycleOwner lifecycleOwner,
                              @NonNull DocFocusCallback focusCallback,
                              @NonNull IStudyCameraSession cameraSession,
                              CameraPermTracer frameCallback) {
        this.cameraControl = cameraControl;
        this.toastVModel = toastVModel;
        this.lifecycleOwner = lifecycleOwner;
        this.focusCallback = focusCallback;
        this.motionFilter = new DocAlignDetector();
        this.cameraSession = cameraSession;
        this.frameCallback = frameCallback;
        this.cameraTabVModel = cameraTabViewModel;
        this.smartFocus = new SmartFocusHelper(lifecycleOwner, cameraSession);

        cameraControl.getMultiCombineEnabled().observe(lifecycleOwner, enable -> {
            if (enable == Boolean.TRUE) {
                // 开启连拍时，清除原有的提示
                toastVModel.getDismissTips().setValue(null);
            }
        });
    }

    /**
     * Both listeners are held weakly and stay alive as fields of this object. Edge detection uses
     * delay 500 and brightness uses 1000. Photo actions clear the tip unless auto-shoot is on, and
     * flash mode changes are passed to the brightness binder through BinderStateObserver2.
     */
    public void bindDetectors(Lifecycle lifecycle, RealTimeDetectManager detectManager, Class<? extends AbstractRealTimeDetector> detectorClass) {
        LifeCycleRealTimeBinder binder = new LifeCycleRealTimeBinder(detectManager, detectorClass);
        binder.setResultListenerRef(new WeakReference<>(edgeCallback));
        binder.setRenderTargetRef(new WeakReference<>(renderer));
        binder.bindLifecycle(lifecycle);
        binder.bindPausedLiveData(previewState);
        binder.setDelay(500);
        LifeCycleRealTimeBinder brightnessBinder = new LifeCycleRealTimeBinder(detectManager, BrightnessRealTimeDetector.class);
        brightnessBinder.setResultListenerRef(new WeakReference<>(brightnessCallback));
        brightnessBinder.bindLifecycle(lifecycle);
        brightnessBinder.bindPausedLiveData(previewState);
        brightnessBinder.setDelay(1000);
        lifecycle.addObserver(smartFocus);
        cameraControl.getTakePhotoAction().observeAction(
                lifecycleOwner, params -> {
                    if (!cameraControl.getCameraSettings().isAutoShootEnabled()) {
                        toastVModel.getTipsToast().postValue(null);
                    }
                }
        );
        cameraControl.getFlashMode().observe(lifecycleOwner, new BinderStateObserver2(brightnessBinder));
    }

    /**
     * Restarts the auto-shoot stability count from an empty history.
     */
    public void clearEdgeHistory() {
        this.edgePointHistory.clear();
    }

    /**
     * Returns the smart-focus target only when its type is "center_top", otherwise null.
     */
    @Nullable
    public SmartFocusHelper.FocusTarget getCenterTopFocus() {
        SmartFocusHelper.FocusTarget focusTarget = smartFocus.getFocusTarget();
        if (focusTarget != null) {
            if (TextUtils.equals(focusTarget.type, "center_top")) {
                return focusTarget;
            }
        }
        return null;
    }

    public void setMultiTakeEnabled(boolean multiTakeEnabled) {
        this.multiTakeEnabled = multiTakeEnabled;
    }

    public void setManualFocusEnabled(boolean manualFocusEnabled) {
        this.manualFocusEnabled = manualFocusEnabled;
    }

    /**
     * Read only by bindDetectors, so binders created earlier keep the previous value.
     */
    public void setPreviewState(MutableLiveData<Boolean> previewState) {
        this.previewState = previewState;
    }

    public void setSmartFocusState(MutableLiveData<Boolean> takingPhotoState) {
        smartFocus.setTakingPhotoState(takingPhotoState);
    }

    /**
     * isFocusReady gates the auto-shoot branch in edgeCallback; onFrameUpdated is posted after a
     * run of stable edge frames.
     */
    public interface DocFocusCallback {

        /** 对焦是否准备好 */
        boolean isFocusReady();

        @MainThread
        void onFrameUpdated();

    }

}
