package com.uc.wamafeature;

import com.taobao.android.mnncv.MNNCVExecutor;
import com.taobao.mrt.task.MRTRuntimeException;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the executor of one vision module (CPU or GPU) for EndSmartHelper: the executor is created
 * and prepared on the first fetch, and every fetch made while it prepares is answered when the
 * preparation ends. A failed preparation is tried again on the next fetch.
 */
public class MnnCVExecutorWrapper {

    /** Told once the module's executor is ready (success) or could not be prepared (error). */
    public interface ExecutorLoadCallback {
        void onLoaded(boolean success, String error, MNNCVExecutor executor);
    }

    private final String moduleName;
    private final boolean isGPU;
    private final List<ExecutorLoadCallback> pendingCallbacks = new ArrayList<>();
    private MNNCVExecutor executor;
    private boolean preparing;
    private volatile boolean ready;

    public MnnCVExecutorWrapper(String moduleName, boolean isGPU) {
        this.moduleName = moduleName;
        this.isGPU = isGPU;
    }

    public void fetchExecutor(ExecutorLoadCallback callback) {
        MNNCVExecutor toPrepare;
        MNNCVExecutor readyExecutor = null;
        synchronized (this) {
            if (ready) {
                toPrepare = null;
                readyExecutor = executor;
            } else {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                if (preparing) {
                    return;
                }
                preparing = true;
                executor = new MNNCVExecutor(moduleName);
                // Same binding as the preload path: a named task only when multi-thread mode is on.
                if (EndSmartHelper.isThreadPoolEnabled()) {
                    executor.setTaskName(EndSmartHelper.mapModuleToTask(moduleName, isGPU));
                }
                toPrepare = executor;
            }
        }
        if (toPrepare == null) {
            if (callback != null) {
                callback.onLoaded(true, null, readyExecutor);
            }
            return;
        }
        final MNNCVExecutor prepared = toPrepare;
        prepared.prepare((result, e) -> onPrepared(prepared, result, e));
    }

    /** A blank result counts as failure even without an exception, as on the preload path. */
    private void onPrepared(MNNCVExecutor prepared, String result, MRTRuntimeException e) {
        boolean success = !StringUtils2.isBlank(result) && e == null;
        List<ExecutorLoadCallback> callbacks;
        synchronized (this) {
            preparing = false;
            ready = success && executor == prepared;
            if (!success && executor == prepared) {
                executor = null;
            }
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        String error = success ? null : (e != null ? e.toString() : "empty prepare result");
        for (ExecutorLoadCallback cb : callbacks) {
            cb.onLoaded(success, error, success ? prepared : null);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Drops the executor; the next fetch prepares a new one. */
    public synchronized void release() {
        ready = false;
        executor = null;
    }

    @Override
    public String toString() {
        return "MnnCVExecutorWrapper{" + moduleName + (isGPU ? ", gpu" : "") + ", ready=" + ready + "}";
    }
}
