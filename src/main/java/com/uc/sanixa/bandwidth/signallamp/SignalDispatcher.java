/*
 * Central hub for signals and the pending-bundle queue. The singleton's constructor registers a
 * BundleSignalHandler and asks the SignalCoreImpl singleton to schedule its 20 s GREEN post, so
 * the first call to getInstance starts that timer. Download state changes queue a fresh evaluation
 * in SignalCoreImpl, and any signal change it produces comes back to dispatchSignal and on to the
 * listeners. Pending bundles are added, popped, or removed by package and business type, with each
 * add and pop logged and reported.
 */
package com.uc.sanixa.bandwidth.signallamp;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.downloader.DownloadState;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.uc.util.base.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import signalhandler.BundleSignalHandler;
import app.log4.Logger2;
import veldavia.PendingQueue;
import pending.SignalHandler;
import downloadstat.StatReporter;

public class SignalDispatcher {
    public static final int defaultValue;

    static class DispatcherHolder {
        public static final SignalDispatcher instance = new SignalDispatcher();
    }
    public static SignalDispatcher getInstance() {return DispatcherHolder.instance;}
    public static void init() { }

    List<SignalHandler> listeners = new ArrayList<>();
    private PendingQueue pendingQueue = new PendingQueue();
    static {
        defaultValue = 0;
    }
    /**
     * Shared by all callers and only ever appended to, each entry followed by '|'.
     */
    private static StringBuilder logBuffer = new StringBuilder();

    SignalDispatcher () {
        SignalHandler defaultHandler = new BundleSignalHandler();
        if (!listeners.contains(defaultHandler)) {
            listeners.add(defaultHandler);
        }
        // Creates the SignalCoreImpl singleton if needed; that class calls back here through
        // getInstance whenever the signal changes.
        SignalCoreImpl.CoreHolder.instance.postNormalSignal();
    }

    public static void appendLog(String log) {
        logBuffer.append(log).append("|");
    }

    /**
     * Reports stat code 3 before enqueueing; the result is whatever the queue's enqueue returns.
     */
    public boolean addPending(BundleItem bundleItem) {
        Logger2.logFormat("[pending] %s add pending that it bizType:%s", bundleItem.getPackageName(), bundleItem.getBizType());
        StatReporter.report(bundleItem.getPackageName(), 3);
        return pendingQueue.enqueue(bundleItem);
    }

    public int getPendingCount() {
        return pendingQueue.size();
    }

    /**
     * Logs and reports code 4 only when an item came out; an empty result is returned as null.
     */
    public BundleItem popPending() {
        BundleItem bundleItem = pendingQueue.poll();
        if (bundleItem != null) {
            Logger2.logFormat("[pending] %s pop on pending that bizType:%s", bundleItem.getPackageName(), bundleItem.getBizType());
            StatReporter.report(bundleItem.getPackageName(), 4);
        }
        return bundleItem;
    }

    public BundleItem removePending(String packageName, String bizType) {
        BundleItem bundleItem = pendingQueue.takeMatching(packageName, bizType);
        // Logs whether a match was found; returns null when none was.
        Logger2.logFormat("[pending] remove on pending with packageName:%s bizType:%s isNULL:%s", packageName, bizType, bundleItem == null ? "true": "false");
        return bundleItem;
    }

    /**
     * Hands the signal to the listeners in order until one of them handles it.
     */
    public void dispatchSignal(Signal signal) {
        switch (signal) {
            case RED:
                // The inner break leaves only the loop and the outer break leaves the switch; the
                // BundleSignalHandler added in the constructor is asked first.
                for (SignalHandler handler: listeners) {
                    if (handler.onRed()) {
                        break;
                    }
                }
                break;
            case ORANGE:
                for (SignalHandler handler: listeners) {
                    if (handler.onOrange()) {
                        break;
                    }
                }
                break;
            case GREEN:
                for (SignalHandler handler: listeners) {
                    if (handler.onGreen()) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onDownloadStateChanged(int taskId, DownloadState state, long bytesRead, long contentLength) {
        SignalCoreImpl signalCore = SignalCoreImpl.CoreHolder.instance;
        ValueCallback<Signal> callback = signalCore.signalCallback;
        // Each of the six listed states triggers a re-evaluation, and other states are ignored.
        // The evaluation gets signalCallback, so only an actual change of signal reaches
        // dispatchSignal.
        switch (state) {
            case PENDING:
            case STARTED:
            case PAUSED:
            case COMPLETED:
            case ERROR:
            case RETRY:
                ThreadManager.post(1, () -> SignalCoreImpl.evaluateSignal(signalCore, callback));
                break;
            default:
                break;
        }
    }
}
