/*
 * Wires brightness detection to a lifecycle. Each bind creates a LifeCycleRealTimeBinder for
 * BrightnessRealTimeDetector, gives it a weak reference to resultRouter, and lets the camera's
 * flash mode switch it on and off. resultRouter sends brightness states to the toast model and
 * forwards every result to the optional outside listener. unbind stops every binder created so
 * far.
 */
package com.alrivik.feature.study.main.detector;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.detector.qsdetector.QSBrightnessDetector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CameraDetectorBinder {
    @NonNull
    private final CameraControlVModel cameraModel;
    @NonNull
    private final TabToastVModel toastModel;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    private final List<PointF[]> pointGroups = Collections.synchronizedList(new ArrayList<>());
    /**
     * Optional. When set, it receives every result, including the ones that carry a brightness
     * state.
     */
    private DetectionListener listener;
    /** Binders made by bind, so unbind can stop them. */
    private final List<LifeCycleRealTimeBinder> binders = new ArrayList<>();

    /**
     * Kept in a field because binders only hold it weakly; without this strong reference it could
     * be collected and results would stop arriving.
     */
    private final DetectionListener resultRouter = new DetectionListener() {
        @Override
        public void onDetected(Map<String, Object> result) {
            // The instanceof test also covers a missing "state" entry or a value of another type;
            // those results skip the toast and are only forwarded.
            if (result != null && result.get("state") instanceof QSBrightnessDetector.BrightnessState) {
                QSBrightnessDetector.BrightnessState state = (QSBrightnessDetector.BrightnessState) result.get("state");
                toastModel.onBrightnessChanged(state);
            }
            if (listener != null) {
                listener.onDetected(result);
            }
        }
    };

    public CameraDetectorBinder(
            @NonNull CameraControlVModel cameraModel,
            @NonNull TabToastVModel toastModel,
            @NonNull LifecycleOwner lifecycleOwner) {
        this.cameraModel = cameraModel;
        this.toastModel = toastModel;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void bind(Lifecycle lifecycle, RealTimeDetectManager manager) {
        // A new binder is made on every call, so calling bind twice adds two binders and two
        // flash-mode observers.
        LifeCycleRealTimeBinder binder = new LifeCycleRealTimeBinder(manager, BrightnessRealTimeDetector.class);
        binder.setResultListenerRef(new WeakReference<>(resultRouter));
        binder.bindLifecycle(lifecycle);
        binder.bindPausedLiveData(null);
        binder.setDelay(1000L);
        binders.add(binder);
        LiveData<Integer> flashModeLiveData = cameraModel.getFlashMode();
        // Observed on the constructor's lifecycleOwner, not the lifecycle argument, so flash
        // changes keep toggling the binder for as long as that owner is active.
        flashModeLiveData.observe(lifecycleOwner, new BinderStateObserver(binder));
    }

    /**
     * Stops the detection of every binder made by bind and drops the collected points. The
     * binders stay on their lifecycle, so the next resume starts them again.
     */
    public void unbind() {
        for (LifeCycleRealTimeBinder binder : binders) {
            binder.stopDetection();
        }
        pointGroups.clear();
    }

    public void clearPoints() {
        pointGroups.clear();
    }

    public void setListener(DetectionListener listener) {
        this.listener = listener;
    }
}
