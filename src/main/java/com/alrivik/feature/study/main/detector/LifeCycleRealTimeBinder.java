/*
 * Ties one detector to an Android lifecycle; the detector is looked up by class from a provider on
 * every use. ON_RESUME schedules a start, ON_PAUSE stops it and ON_DESTROY releases it, while an
 * optional LiveData can pause or resume it in between. Configure it through the chained setters,
 * then call bindLifecycle, then bindPausedLiveData, which asserts that a lifecycle is already
 * bound. Listeners are held only by weak reference and reached through the binder's own forwarding
 * callbacks, so the binder never keeps a caller's listener alive.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import app.context2.Logger2;

public class LifeCycleRealTimeBinder implements LifecycleObserver {

    private final Class<? extends ICameraRTDetector> detectorClass;
    private final DetectorProvider detectorRegistry;
    private WeakReference<DetectionListener> resultListenerRef;
    private WeakReference<ResultCallback> secondaryListenerRef;
    private WeakReference<RenderTarget> renderTargetRef;
    private WeakReference<DetectorInitCallback> initCallbackRef;

    private MutableLiveData<Boolean> pausedLiveData;

    /**
     * Gates scheduleStart. setEnabled turns detection on or off at once, but only when the value
     * actually changes.
     */
    private boolean enabled = true;

    /**
     * Milliseconds before a scheduled start runs; 0 starts synchronously on the calling thread.
     */
    private long delay;
    private Lifecycle lifecycle;

    /**
     * Held as one instance so that ThreadManager.removeRunnable can cancel a pending delayed
     * start.
     */
    private final Runnable startTask = () -> startDetector();
    private final DetectionListener resultCallback = new DetectionListener() {
        @Override
        public void onDetected(Map<String, Object> pResult) {
            // The target may already have been collected, in which case the result is dropped.
            DetectionListener listener = resultListenerRef != null ? resultListenerRef.get() : null;
            Objects.toString(pResult);
            Objects.toString(listener);
            if (listener != null) {
                listener.onDetected(pResult);
            }
        }
    };
    private final ResultCallback secondaryCallback = new ResultCallback() {
        @Override
        public void onResult(Map<String, Object> pResult) {
            ResultCallback listener = secondaryListenerRef != null ? secondaryListenerRef.get() : null;
            Objects.toString(pResult);
            Objects.toString(listener);
            if (listener != null) {
                listener.onResult(pResult);
            }
        }
    };

    private final Observer<Boolean> pauseObserver = new Observer<Boolean>() {
        public void onChanged(Boolean paused) {
            // Only TRUE pauses; FALSE or null resumes.
            if (paused == Boolean.TRUE) {
                detectorRegistry.getDetector(detectorClass).pause();
            } else {
                detectorRegistry.getDetector(detectorClass).resume();
            }
        }
    };

    public LifeCycleRealTimeBinder(DetectorProvider detectorProvider, Class<? extends ICameraRTDetector> detectorClass) {
        detectorRegistry = detectorProvider;
        this.detectorClass = detectorClass;
    }

    private void startDetector() {
        // Both forwarding callbacks are attached only when a result listener ref was set. A
        // secondary ref on its own attaches nothing.
        if (this.resultListenerRef != null) {
            this.detectorRegistry.getDetector(detectorClass).addDetectionListener(this.resultCallback);
            this.detectorRegistry.getDetector(detectorClass).setResultCallback(this.secondaryCallback);
        }
        // Set even when null, which is the case when setRenderTargetRef was never called.
        this.detectorRegistry.getDetector(detectorClass).setRenderTarget(this.renderTargetRef);
        DetectorInitCallback callback = this.initCallbackRef != null ? this.initCallbackRef.get() : null;
        if (callback != null) {
            // The init callback sees the detector after the wiring but before start, so it can
            // adjust it first.
            callback.onDetectorReady(this.detectorRegistry.getDetector(detectorClass));
        }
        this.detectorRegistry.getDetector(detectorClass).start();
    }

    // 设置结果监听，该类在回调中进行转发。
    public LifeCycleRealTimeBinder setResultListenerRef(WeakReference<DetectionListener> ref) {
        this.resultListenerRef = ref;
        return this;
    }

    public LifeCycleRealTimeBinder setSecondaryListenerRef(WeakReference<ResultCallback> ref) {
        this.secondaryListenerRef = ref;
        return this;
    }

    public LifeCycleRealTimeBinder bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        this.lifecycle = lifecycle;
        return this;
    }

    public LifeCycleRealTimeBinder bindPausedLiveData(MutableLiveData<Boolean> pausedLiveData) {
        Logger2.assertTrue(this.lifecycle != null);
        if (pausedLiveData == null) {
            return this;
        }
        this.pausedLiveData = pausedLiveData;
        // Removing first keeps a single registration if the same LiveData is bound again.
        // observeForever is not lifecycle-bound, so lifeCycleDoRelease has to remove it.
        this.pausedLiveData.removeObserver(pauseObserver);
        this.pausedLiveData.observeForever(pauseObserver);
        return this;
    }

    // 设置画面渲染对象，如果不需要进行渲染，可以不进行设置。
    public LifeCycleRealTimeBinder setRenderTargetRef(WeakReference<RenderTarget> target) {
        this.renderTargetRef = target;
        return this;
    }

    // 设置初始化回调，可以不进行设置。
    public LifeCycleRealTimeBinder setInitCallbackRef(WeakReference<DetectorInitCallback> callback) {
        this.initCallbackRef = callback;
        return this;
    }

    // 设置检测器绑定和启动的延迟时间。
    public LifeCycleRealTimeBinder setDelay(long delayMs) {
        this.delay = delayMs;
        return this;
    }

    public void setEnabled(boolean state) {
        // Repeated calls with the current value do nothing, so toggling twice cannot start or stop
        // twice.
        if (state == this.enabled) return;
        this.enabled = state;
        if (state) {
            scheduleStart();
        } else {
            stopDetection();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void lifeCycleDoInit() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void lifeCycleDoRelease() {
        // Cancel any pending delayed start first, so it cannot run against a released detector.
        ThreadManager.removeRunnable(startTask);
        this.detectorRegistry.getDetector(detectorClass).release();
        if (this.pausedLiveData != null) {
            this.pausedLiveData.removeObserver(pauseObserver);
        }
        this.detectorRegistry.getDetector(detectorClass).removeDetectionListener(resultCallback);
        this.detectorRegistry.getDetector(detectorClass).setResultCallback(null);
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void lifeCycleDoStart() {
        scheduleStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void lifeCycleDoStop() {
        stopDetection();
    }

    public void scheduleStart() {
        if (!enabled) {
            return;
        }
        if (this.delay == 0) {
            startDetector();
        } else {
            // Replacing any pending start means repeated resumes within the delay still produce
            // one start, delay ms after the last call. For example, resumes at 0 and 300 ms with a
            // 500 ms delay start once, at 800 ms.
            ThreadManager.removeRunnable(startTask);
            ThreadManager.postDelayed(2, startTask, this.delay);
        }
    }

    public void stopDetection() {
        // Also cancels a delayed start that has not run yet, so a pause inside the delay window
        // prevents the start entirely.
        ThreadManager.removeRunnable(startTask);
        this.detectorRegistry.getDetector(detectorClass).stop();
        this.detectorRegistry.getDetector(detectorClass).removeDetectionListener(resultCallback);
        this.detectorRegistry.getDetector(detectorClass).setResultCallback(null);
        // Detaches the render target too; startDetector reattaches it on the next start.
        this.detectorRegistry.getDetector(detectorClass).setRenderTarget(null);
    }

    /**
     * Optional hook that receives the detector just before it starts.
     */
    public interface DetectorInitCallback {
        void onDetectorReady(ICameraRTDetector detector);
    }
}
