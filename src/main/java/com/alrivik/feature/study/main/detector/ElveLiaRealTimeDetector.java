/*
 * Drives a BaseQsDetector engine on an ElveLia host. ensureDetector creates the engine on the
 * first setter, add-listener or start call. start initialises the host stream and, on the main
 * thread once that finishes, binds and starts the engine only if running is still set. Any pause,
 * stop or release in between clears running and cancels that pending bind. Start outcomes are
 * reported to WalleStats.
 */
package com.alrivik.feature.study.main.detector;

import androidx.annotation.NonNull;

import app.render.ElveLiaRenderer;
import app.support.MainThreadExecutor;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.detector.qsdetector.BaseQsDetector;
import com.alrivik.feature.study.main.detector.render.RenderTarget;
import com.alrivik.feature.study.main.duguang.WalleStats;

import java.lang.ref.WeakReference;

/**
 * Detector driving a BaseQsDetector engine on a ElveLia host; running marks that a start is
 * pending or active.
 */
public abstract class ElveLiaRealTimeDetector implements ICameraRTDetector {
    private final ElveLiaRenderer host;
    /**
     * Null until ensureDetector runs; pause, resume, stop, release and removeDetectionListener do
     * nothing to the engine while it is null.
     */
    protected BaseQsDetector engine;
    /**
     * Read and cleared by the start callback on the main thread.
     */
    private boolean running;

    public ElveLiaRealTimeDetector(@NonNull ElveLiaRenderer host) {
        this.host = host;
    }

    protected abstract void ensureDetector();

    @Override
    public void removeDetectionListener(DetectionListener listener) {
        if (engine == null) {
            return;
        }
        // Removes the given listener from the engine.
        engine.removeCallback(listener);
    }

    @Override
    public void addDetectionListener(DetectionListener listener) {
        ensureDetector();
        engine.addCallback(listener);
    }

    @Override
    public void setRenderTarget(WeakReference<RenderTarget> targetWeakReference) {
        ensureDetector();
        engine.setRenderRef(targetWeakReference);
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        ensureDetector();
        engine.setListener(callback);
    }

    @Override
    public void pause() {
        if (engine != null) {
            engine.pause();
        }
        // Clearing running here makes a start whose stream init has not finished skip its bind.
        running = false;
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.destroy();
        }
        running = false;
    }

    @Override
    public void resume() {
        if (engine != null) {
            engine.resume();
        }
        // Set even when the engine is null, so a resume that comes before a pending start callback
        // lets that callback go ahead with the bind.
        running = true;
    }

    @Override
    public void start() {
        ensureDetector();
        final long startTime = System.currentTimeMillis();
        // The listener below runs on the main thread once the stream init future completes.
        ListenableFuture<?> future = host.getStreaming().doInit();
        running = true;
        future.addListener(() -> {
            if (running) {
                // Cleared first so one start binds at most once; after a successful start, running
                // stays false while the engine runs.
                running = false;
                int bindResult = engine.bindStream(host.getStreaming().getHandler());
                int startResult = 0;
                final long bindUseTime = System.currentTimeMillis() - startTime;
                // The engine is started only when the bind returns non-zero, with a fresh session
                // id first. Example: a bind result of 0 leaves startResult at 0, so the action is
                // reported as a failure.
                if (bindResult != 0) {
                    engine.refreshSessionId();
                    startResult = engine.start();
                }
                // Success is reported as a non-zero start result; the bind result, start result
                // and time from start to bind go along as extra data.
                WalleStats.reportAction(engine.getDetectorName(), "start", startResult != 0,
                        new CommonQSDetector$1(this, bindResult, startResult, bindUseTime));
            }
        }, MainThreadExecutor.getInstance());

    }

    @Override
    public void stop() {
        if (engine != null) {
            engine.close();
        }
        running = false;
    }
}
