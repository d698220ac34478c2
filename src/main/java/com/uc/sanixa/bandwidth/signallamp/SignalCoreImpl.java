/*
 * Keeps the current signal, starting at ORANGE, and forwards each change to SignalDispatcher. A
 * single shared runnable turns the signal GREEN after a delay: postNormalSignal schedules it once
 * for 20 s. evaluateSignal first withdraws that post, then reports RED while downloads are running
 * or waiting, or, when idle with bundles pending, schedules the runnable for 3 s. Once the
 * runnable has run, greenActive stays set and idle evaluations report GREEN at once. The
 * dispatcher posts evaluateSignal on download state changes with signalCallback, so results flow
 * back through setSignal.
 */
package com.uc.sanixa.bandwidth.signallamp;

import android.webkit.ValueCallback;

import com.uc.util.base.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.log4.Logger2;
import service.registry.ServiceRegistry;
import bandwidthapi.DelayedExecutor;
import bandwidthapi.DownloadManager;

public class SignalCoreImpl extends SignalCore {
    private Signal signal = Signal.ORANGE;
    /**
     * Set only by the runnable and never cleared in this class.
     */
    private boolean greenActive = false;
    /**
     * Guards the 3 s post so that at most one is outstanding; normalPosted guards the 20 s post in
     * the same way.
     */
    private AtomicBoolean runnablePosted = new AtomicBoolean(false);
    private AtomicBoolean normalPosted = new AtomicBoolean(false);
    ValueCallback<Signal> signalCallback = value -> setSignal(this, value);

    SignalCoreImpl() {}
    private class RunnableWrapper implements Runnable {
        ValueCallback<Signal> callback;

        @Override
        public void run() {
            greenActive = true;
            if (callback != null) {
                callback.onReceiveValue(Signal.GREEN);
            }
        }
    }
    /**
     * The one runnable reused by both posts; its callback field decides who receives GREEN, so
     * each post sets it and each removal clears it first.
     */
    RunnableWrapper normalRunnable = new RunnableWrapper() {
        @Override
        public void run() {
            super.run();
        }
    };

    /**
     * Holder idiom: the instance is built on first access to CoreHolder, under the JVM's
     * class-initialisation lock.
     */
    static class CoreHolder {
        public static final SignalCoreImpl instance = new SignalCoreImpl();
    }

    /**
     * Looked up once at construction; if absent, both task counts read as 0 and every evaluation
     * treats downloads as idle.
     */
    private DownloadManager taskManager = ServiceRegistry.get(DownloadManager.class);

    public static void setSignal(SignalCoreImpl core, Signal signal) {
        // Repeating the current signal does nothing, so listeners only hear changes.
        if (core.signal == signal) {
            return;
        }
        core.signal = signal;
        switch (signal) {
            case GREEN:
                SignalDispatcher.getInstance().dispatchSignal(Signal.GREEN);
                break;
            case ORANGE:
                SignalDispatcher.getInstance().dispatchSignal(Signal.ORANGE);
                break;
            case RED:
                SignalDispatcher.getInstance().dispatchSignal(Signal.RED);
                break;
            default:
                break;
        }
    }

    /**
     * Reports RED while downloads are running or waiting; once idle, GREEN is reported
     * only after the delayed runnable has fired.
     */
    public static void evaluateSignal(SignalCoreImpl core, ValueCallback stateCallback) {
        int downloadingTasks;
        int pendingTasks;
        if (core.taskManager != null) {
            downloadingTasks = core.taskManager.getAllDownloadingTaskCount();
        } else {
            downloadingTasks = 0;
        }
        if (core.taskManager != null) {
            pendingTasks = core.taskManager.getAllWaitingTaskCount();
        } else {
            pendingTasks = 0;
        }
        // After postNormalSignal, the next evaluation removes that 20 s post through
        // ThreadManager, even if it already ran, and clears runnablePosted so the 3 s path below
        // can post the same runnable afresh.
        if (core.normalPosted.getAndSet(false)) {
            Logger2.logFormat("[signal] remove normal signal runnable.");
            core.normalRunnable.callback = null;
            ThreadManager.removeRunnable(core.normalRunnable);
            core.runnablePosted.set(false);
        }
        if (downloadingTasks == 0 && pendingTasks == 0) {
            if (core.greenActive) {
                Logger2.logFormat("[signal] Green downloading:%d pending:%d", downloadingTasks, pendingTasks);
                stateCallback.onReceiveValue(Signal.GREEN);
                return;
            } else {
                // Example: downloads idle, green not yet active and one pending bundle: the
                // runnable is posted with stateCallback, and 3000 ms later it sets greenActive and
                // reports GREEN. With no pending bundles, nothing is posted or reported.
                if (SignalDispatcher.getInstance().getPendingCount() > 0) {
                    if (!core.runnablePosted.getAndSet(true)) {
                        Logger2.logFormat("[signal] Post runnable downloading:%d pending:%d", downloadingTasks, pendingTasks);
                        core.normalRunnable.callback = stateCallback;
                        DelayedExecutor delayedExecutor = ServiceRegistry.get(DelayedExecutor.class);
                        if (delayedExecutor != null) {
                            delayedExecutor.executeDelay(core.normalRunnable, 3000L);
                        } else {
                            ThreadManager.postDelayed(3, core.normalRunnable, 3000L);
                        }
                    }
                }
            }
        } else {
            // Activity before the runnable has fired withdraws the 3 s post, so GREEN needs a
            // fresh idle evaluation to be scheduled again.
            if (!core.greenActive) {
                if (core.runnablePosted.getAndSet(false)) {
                    Logger2.logFormat("[signal] Remove runnable downloading:%d pending:%d", downloadingTasks, pendingTasks);
                    core.normalRunnable.callback = null;
                    ThreadManager.removeRunnable(core.normalRunnable);
                }
            }
            Logger2.logFormat("[signal] RED downloading:%d pending:%d", downloadingTasks, pendingTasks);
            stateCallback.onReceiveValue(Signal.RED);
            return;
        }

    }

    public void postNormalSignal() {
        if (!normalPosted.getAndSet(true)) {
            Logger2.logFormat("[signal] post normal signal runnable.");
            normalRunnable.callback = signalCallback;
            DelayedExecutor delayedExecutor = ServiceRegistry.get(DelayedExecutor.class);
            if (delayedExecutor != null) {
                delayedExecutor.executeDelay(normalRunnable, 20000L);
            } else {
                ThreadManager.postDelayed(3, normalRunnable, 20000L);
            }
        }
    }
}
