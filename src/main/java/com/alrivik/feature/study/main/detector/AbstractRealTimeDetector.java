/*
 * Camera real-time detector base whose subclasses create the detector lazily in initDetector().
 * start() reports support, prepares Walle on the background executor, then preloads the detector's
 * MNN task. From onMnnTaskPrepared, the renderer runtime is initialised and the detector is bound
 * to its handler on the main thread. stop() and release() dispose a pending prepare, clear
 * started, and close or destroy the detector. Late callbacks check the volatile started flag and
 * the state value to drop work that teardown has overtaken.
 */
package com.alrivik.feature.study.main.detector;

import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.detector.qsdetector.BaseQsDetector;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.duguang.WalleStats;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.render.ElveLiaRenderer;
import app.support.MainThreadExecutor;
import scan.wama.WalleHelper;
import fps.DevicePerformance;
import io.reactivex.disposables.Disposable;
import rx.schedulers.SchedulerProvider;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractRealTimeDetector implements ICameraRTDetector {
    private final ElveLiaRenderer runtime;
    protected BaseQsDetector detector;

    public AbstractRealTimeDetector(@NonNull ElveLiaRenderer runtime) {
        this.runtime = runtime;
    }

    @Deprecated
    public AbstractRealTimeDetector(@NonNull ElveLiaRenderer runtime, BaseQsDetector qsDetector) {
        this.runtime = runtime;
    }

    /**
     * Must leave detector non-null, because addDetectionListener and setResultCallback use it
     * right after this call without a null check. It runs on every listener, target and start
     * call, so it must not replace an existing detector.
     */
    protected abstract void initDetector();

    @Override
    public void addDetectionListener(DetectionListener listener) {
        initDetector();
        detector.addCallback(listener);
    }

    @Override
    public void removeDetectionListener(DetectionListener listener) {
        if (detector != null) {
            detector.removeCallback(listener);
        }
    }

    @Override
    public void setRenderTarget(WeakReference<RenderTarget> ref) {
        initDetector();
        if (detector != null) {
            detector.setRenderRef(ref);
        }
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        initDetector();
        detector.setListener(callback);
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Starts at 0. stop() writes 4, release() writes 5, and onMnnTaskPrepared writes 3 when the
     * detector's start() returns nonzero.
     */
    private @DetectorState int state = 0;

    public @DetectorState
    int getDetectorState() {
        return state;
    }

    @Override
    public void pause() {
        if (!isSupported()) {
            return;
        }
        if (detector != null) {
            detector.pause();
        }
    }

    /**
     * Holds the WalleHelper.prepare subscription from the latest start(). stop and release dispose
     * it so its callback does not run after teardown.
     */
    private Disposable prepareSubscription;

    @Override
    public void release() {
        state = 5;
        started = false;
        if (prepareSubscription != null) {
            prepareSubscription.dispose();
        }
        if (detector != null) {
            // The executor-destroy task is queued before destroy() runs synchronously on this
            // thread. The destroy result is then handed to CloseDetectorTask.
            ThreadManager.getBackgroundExecutor().execute(new MnnExecutorDestroyTask(this));
            boolean result = detector.destroy();
            ThreadManager.getBackgroundExecutor().execute(new CloseDetectorTask(this, result));
        }
    }

    @Override
    public void resume() {
        if (!isSupported()) {
            return;
        }
        if (detector != null) {
            detector.resume();
        }
    }

    /**
     * Volatile because it is written on the caller's thread and read both in the prepare callback
     * on the background executor and in the main-thread init listener.
     */
    private volatile boolean started;

    @Override
    public void start() {
        if (!isSupported()) {
            return;
        }
        if (started) {
            return;
        }
        // Only a stopped detector (4) is reset. A released one keeps 5, so the prepare callback
        // below takes the destroy branch instead of preloading.
        if (state == 4) {
            state = 0;
        }
        initDetector();
        ThreadManager.execute(() -> reportStart(this));

        started = true;
        LinkedList<String> TASKS = new LinkedList<>();
        String name = detector.getDetectorName();
        TASKS.add(name);
        final long t0 = System.currentTimeMillis();
        ULog.i("QSWalle", "start prepare walle and runtime " + name);
        // Because the result is observed on the background executor, the callback rechecks started
        // and state: stop or release may have run while prepare was pending.
        prepareSubscription = WalleHelper.prepare(true).observeOn(SchedulerProvider.from(ThreadManager.getBackgroundExecutor()))
                .subscribe(ret -> {
                    if (!started) {
                        WalleStats.reportAction(this.detector.getDetectorName(), "start", false, new WalleRealTimeDetector$1(this, t0));
                    } else if (state == 5) {
                        ULog.e("QSWalle", this.detector.getDetectorName() + " wama prepare too long has release before");
                        WalleServiceProxy.getInstance().destroyMNNCVExecutor(this.detector.getDetectorName());
                    } else {
                        // Normal path: preload the single-name task list. WalleWamaCallback gets
                        // t0 to time the preload.
                        WalleServiceProxy.getInstance().preLoadMNNCVTask(TASKS, new WalleWamaCallback(this, t0));
                    }
                });
    }

    @Override
    public synchronized void stop() {
        if (!isSupported()) {
            return;
        }
        state = 4;
        if (prepareSubscription != null) {
            prepareSubscription.dispose();
        }
        started = false;
        if (detector != null) {
            ThreadManager.getBackgroundExecutor().execute(new MnnExecutorReleaseTask(this));
            int result = detector.close();
            ThreadManager.getBackgroundExecutor().execute(new CloseFlagTask(this, result));
        }
    }

    /** Marks the detector started or not (a timed-out preload leaves it not started). */
    static void setStarted(AbstractRealTimeDetector self, boolean started) {
        self.started = started;
    }

    public static void reportStart(AbstractRealTimeDetector self) {
        // The third argument repeats the isHighPerformance() test.
        WalleStats.reportSupport(self.detector.getDetectorName(), self.isSupported(), SystemUtil.isCapableDevice() &&
                DevicePerformance.getPerformanceLevel() > 2, true);
    }

    // MNN 任务预加载完成后，初始化运行时并绑定检测流
    static void onMnnTaskPrepared(AbstractRealTimeDetector self, long startTime) {
        int currentState = self.state;
        // A stop (4) or release (5) during preload destroys the MNN executor. The started check
        // below still decides whether init proceeds.
        if (currentState == 5 || currentState == 4) {
            WalleServiceProxy.getInstance().destroyMNNCVExecutor(self.detector.getDetectorName());
            Log.e("QSWalle", self.detector.getDetectorName() + " prepare too long has release/close before");
        }
        if (!self.started) {
            WalleStats.reportAction(self.detector.getDetectorName(), "start", false, new WalleRealTimeDetector$3(self, startTime));
        } else {
            long initStart = System.currentTimeMillis();
            self.runtime.getRuntime().doInit().addListener(() -> {
                // Runs on the main thread. started is checked and then cleared at once, so at most
                // one pending init binds the stream.
                if (self.started) {
                    self.started = false;
                    int bindResult = self.detector.bindStream(self.runtime.getRuntime().getHandler());
                    long initCost = System.currentTimeMillis() - initStart;
                    int startResult;
                    // A nonzero bindResult leads to prepare() and start(). A zero one skips both
                    // and reports startResult 0. For example, bind 1 and start 2 set state 3, and
                    // the action is reported with startResult != 0 as true.
                    if (bindResult != 0) {
                        self.detector.prepare();
                        startResult = self.detector.start();
                        if (startResult != 0) {
                            self.state = 3;
                        }
                    } else {
                        startResult = 0;
                    }
                    WalleStats.reportAction(self.detector.getDetectorName(), "start", startResult != 0,
                            new WalleRealTimeDetector$4(self, bindResult, startResult, startTime, initCost));
                }
            }, MainThreadExecutor.getInstance());
        }
    }

    /**
     * True only on capable devices whose performance level is 3 or higher.
     */
    public static boolean isHighPerformance() {
        return SystemUtil.isCapableDevice() && DevicePerformance.getPerformanceLevel() > 2;
    }
}
