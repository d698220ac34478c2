package com.uc.sanixa.bandwidth.appworker;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.jsi.standard.JSContext;
import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.PelveDorChannel;
import com.uc.application.pelvedor.framework.BundleResultListener;
import com.uc.application.pelvedor.framework.DefaultWorkerChannel;
import com.uc.application.pelvedor.loader.PLWResManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import renrebex.PlwResConfigManager;

/**
 * Base for a worker that loads the "ucacheintercept" bundle and reports the outcome to registered
 * BundleResultListeners.
 */
public abstract class BandwidthWorker {

    protected PLWInstance instance;

    private List<BundleResultListener> listeners = new ArrayList<>();

    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Moves INIT to CREATE on load(), then to SUCCESS or FAIL; it is a plain field written from
     * the loader callback and from startIntercept.
     */
    private WorkerState state = WorkerState.INIT;

    /**
     * Static helper so the anonymous LoadListener in load() can reach this worker's listener list.
     */
    static void notifyError(BandwidthWorker obj, String rel, String key, int reason, String message) {
        List<BundleResultListener> listeners = obj.listeners;
        for (BundleResultListener l : listeners) {
            l.onBundleError(rel, key, reason, message);
        }
    }

    /**
     * Once state is SUCCESS later calls return early, so at most one instance is ever created
     * successfully; after FAIL a retry creates a new one.
     */
    private void loadInstance(String worker, String rel, String target, PelveDorChannel channel, BaseContext baseContext, String key) {
        if (state == WorkerState.SUCCESS) {
            return;
        }

        // A null result is reported to every listener with reason -1 and state FAIL; a non-null
        // one moves state to SUCCESS.
        instance = PLWInstanceFactory.getInstance().createInstance("worker_app", rel, target, channel, baseContext, worker);

        if (instance == null) {
            state = WorkerState.FAIL;
            List<BundleResultListener> listeners = this.listeners;
            for (BundleResultListener l : listeners) {
                l.onBundleError(key, worker, -1, "worker instance return null.");
            }
        } else {
            state = WorkerState.SUCCESS;
            List<BundleResultListener> listeners = this.listeners;
            for (BundleResultListener l : listeners) {
                l.onBundleSuccess(key, worker);
            }
        }
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the SUCCESS check in loadInstance and
     * create two instances.
     */
    public synchronized void startIntercept(String rel, long loadStart) {
        String filePath = PLWResManager.getWorkerData("ucacheintercept");
        DefaultWorkerChannel channel = new DefaultWorkerChannel();
        BaseContext baseContext = new WebContext("ucacheintercept");
        baseContext.bundleInfo.rel = rel;

        // The load window runs from the caller's loadStart to now, both in
        // System.currentTimeMillis milliseconds.
        baseContext.bundleLoadStart = loadStart;
        baseContext.bundleLoadEnd = System.currentTimeMillis();

        loadInstance("ucacheintercept", "ucacheintercept", filePath, channel, baseContext, "ucacheintercept");

    }

    /**
     * Returns null until startIntercept has produced an instance.
     */
    protected JSContext getJsContext() {
        if (instance == null) {
            return null;
        }
        return instance.getJSContext();
    }

    public WorkerState getState() {
        return state;
    }

    /**
     * Only the first call does any work: getAndSet flips started to true, and later calls return
     * at once without invoking the callback.
     */
    public void load(@NonNull ValueCallback<WorkerResult> callback) {
        if (started.getAndSet(true)) {
            return;
        }
        if (PLWSwitches.isConfigRestoreEnabled()) {
            PlwResConfigManager.restoreConfigs();
        }

        // listeners is set at construction and never reassigned, so this branch always runs.
        if (listeners != null) {
            state = WorkerState.CREATE;
            for (BundleResultListener l : listeners) {
                l.onCreateError("ucacheintercept", "ucacheintercept");
            }
        }

        final long start = System.currentTimeMillis();
        final WorkerResult result = new WorkerResult("ucacheintercept");
        // The callback fires on both outcomes; on failure path is "" and success stays false.
        PLWResManager.getInstance().load("ucacheintercept", new PLWResManager.LoadListener() {
            @Override
            public void onSuccess(String rel, String path) {
                result.setSuccess(true);
                result.setPath(path);
                // loadTime holds the start timestamp in milliseconds, not a duration.
                result.setLoadTime(start);
                callback.onReceiveValue(result);
            }

            @Override
            public void onFail(String rel) {
                state = WorkerState.FAIL;
                if (listeners != null) {
                    notifyError(BandwidthWorker.this, "ucacheintercept", rel, -1, "");
                }

                result.setPath("");
                result.setLoadTime(start);
                callback.onReceiveValue(result);
            }
        });
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * Duplicates are skipped by equals(), so a listener is notified once per event.
     */
    public void addListener(BundleResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Script context whose init JS aliases window and self to the global object and gives
     * location, document and navigator empty objects.
     */
    static class WebContext extends BaseContext {
        private String type;

        public WebContext(String type) {
            this.type = type;
        }

        @Override
        public String getInitJS() {
            return "window = this; self = this; " +
                    "window.location = {}; " +
                    "window.document = {}; "+
                    "window.navigator = {};";
        }

        @Override
        @JSIInterface
        public String getType() {
            return type;
        }
    }
}
