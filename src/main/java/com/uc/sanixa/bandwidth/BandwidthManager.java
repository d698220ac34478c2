/*
 * Wraps one BandwidthWorkerImpl built from the config source and keeps one BundleInterceptor per
 * package name. The constructor registers workerListener with the worker, and that listener passes
 * each bundle success or error event to every registered interceptor. Field initializers run
 * before the constructor body, so workerListener is already set at registration even though it is
 * declared later. Queries and bandwidth reports go straight to the worker. Package-change events
 * and intercept checks go to every interceptor.
 */
package com.uc.sanixa.bandwidth;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.sanixa.bandwidth.appworker.WorkerResult;
import com.uc.sanixa.bandwidth.appworker.WorkerState;

import java.util.HashMap;
import java.util.Map;

import com.uc.application.pelvedor.framework.BundleResultListener;

import s40.BundleInterceptor;
import s40.InterceptConfigSource;

public class BandwidthManager implements BandwidthListener {
    BandwidthWorkerImpl worker;
    Map<String, BundleInterceptor> listeners = new HashMap<>();
    /**
     * Only stored and read back here; no method in this class checks it before forwarding calls.
     */
    private boolean enabled = false;

    public BandwidthManager(@NonNull InterceptConfigSource config) {
        worker = new BandwidthWorkerImpl(config);
        worker.addListener(workerListener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BandwidthWorkerImpl getWorker() {
        return worker;
    }

    public WorkerState getWorkerState() {
        return worker.getState();
    }

    public void notifyPackageChanged(String packageName) {
        for (BundleInterceptor listener : listeners.values()) {
            listener.dispatchEvent(packageName);
        }
    }

    public void queryAppWorker(ValueCallback<WorkerResult> callBack) {
        worker.load(callBack);
    }

    public boolean isWorkerReady() {
        return worker.isStarted();
    }

    /**
     * Returns null in both branches. On a duplicate name the existing interceptor stays and the
     * new one is never given this manager. Otherwise put finds no earlier mapping to return.
     */
    public BundleInterceptor addListener(String packageName, @NonNull BundleInterceptor listener) {
        if (listeners.containsKey(packageName)) {
            return null;
        }
        listener.setWorker(this);
        return listeners.put(packageName, listener);
    }

    public BundleInterceptor getListener(String packageName) {
        return listeners.get(packageName);
    }

    /**
     * Asks interceptors in map order and stops at the first whose releaseBundle returns true, so
     * later ones are not called; with none registered the answer is false.
     */
    public boolean isPackageIntercepted(String packageName) {
        for (BundleInterceptor listener : listeners.values()) {
            if (listener.releaseBundle(packageName)) {
                return true;
            }
        }
        return false;
    }


    private BundleResultListener workerListener = new BundleResultListener() {

        @Override
        public void onBundleError(String bundleName, String expectVer, int errorCode, String errorMsg) {
            for (BundleInterceptor listener : listeners.values()) {
                listener.onBundleError(bundleName, expectVer, errorCode, errorMsg);
            }
        }

        @Override
        public void onCreateError(String bundleName, String expectVer) {
            // listeners take no action on create errors
            for (BundleInterceptor listener : listeners.values()) {
            }
        }

        @Override
        public void onBundleSuccess(String bundleName, String expectVer) {
            for (BundleInterceptor listener : listeners.values()) {
                listener.onBundleSuccess(bundleName, expectVer);
            }
        }
    };

    public void reportBandwidth(String bizType, long downloadStartTime) {
        worker.startIntercept(bizType, downloadStartTime);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
