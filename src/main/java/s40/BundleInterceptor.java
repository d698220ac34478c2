/*
 * Gates bundle work on a bandwidth worker. interceptBundle answers at once for a null item or a
 * failed worker. It queues the request while the worker is missing or not ready. Otherwise it asks
 * the worker for a strategy, and onInterceptResult turns the result into an answer now, a hold in
 * SignalDispatcher or a hold in cachedBundles. dispatchEvent, fired by the bundle success and
 * error callbacks, replays the queue in priority order once the worker has settled. findBundle
 * takes a held item back out, and releaseBundle answers its callback with true.
 */
package s40;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import app.log4.Logger2;
import x40.StatReporter;
import com.uc.application.pelvedor.framework.BundleResultListener;
import com.uc.sanixa.bandwidth.BandwidthListener;
import com.uc.sanixa.bandwidth.BandwidthManager;
import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.InterceptType;
import com.uc.sanixa.bandwidth.InterceptorResult;
import com.uc.sanixa.bandwidth.RandomUtil;
import com.uc.sanixa.bandwidth.appworker.WorkerState;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.uc.sanixa.bandwidth.signallamp.SignalDispatcher;
import com.uc.util.base.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The worker given to setWorker is cast to BandwidthManager wherever it is read, so it must be
 * one. Subclasses supply getName for reports and getBizType for releaseBundle.
 */
public abstract class BundleInterceptor implements InterceptorInfo, BundleResultListener {
    /**
     * Runtime class name, so log lines name the concrete subclass.
     */
    private final String tag = getClass().getName();
    private StateListener listener;
    private BandwidthListener worker;
    /**
     * Compound steps lock the list itself, which is the same lock its synchronized add and remove
     * use, so an add from interceptBundle waits for a drain or search to finish.
     */
    private List<PendingRequest> pendingRequests;
    /**
     * Keyed by package name only; a second hold for the same package replaces the first.
     */
    private Map<String, BundleItem> cachedBundles;
    /**
     * Set on the first flush and never cleared; after that findBundle no longer searches
     * pendingRequests.
     */
    private boolean flushed = false;

    public BundleInterceptor() {
        this.pendingRequests = Collections.synchronizedList(new ArrayList());
        this.cachedBundles = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Does nothing, so only bundle success or error can start a flush.
     */
    @Override // com.uc.application.pelvedor.framework.BundleResultListener
    public void onCreateError(String packageName, String bizType) {
    }

    @Override // com.uc.application.pelvedor.framework.BundleResultListener
    public void onBundleSuccess(String packageName, String bizType) {
        Logger2.logFormat("[" + this.tag + "] =========================================================================================================");
        Logger2.logFormat("[" + this.tag + "] BandwidthWorker onWorkerCreateSuccess");
        // The event string only reaches the StateListener; whether the queue is replayed depends
        // on worker state, not on which callback fired.
        dispatchEvent("w_c_s");
    }

    @Override // com.uc.application.pelvedor.framework.BundleResultListener
    public void onBundleError(String packageName, String bizType, int errorCode, String errorMsg) {
        Logger2.logFormat("[" + this.tag + "] =========================================================================================================");
        Logger2.logFormat("[" + this.tag + "] BandwidthWorker onWorkerCreateFail");
        dispatchEvent("w_c_f");
    }

    /**
     * With z true and a PENDING type, the callback stays on the item in SignalDispatcher,
     * unanswered until a release. With z true and any other type, the callback gets true now. With
     * z false, the item and callback go to cachedBundles and the callback gets false now.
     */
    public static void onInterceptResult(BundleInterceptor bundleInterceptor, BundleItem bundleItem, ValueCallback valueCallback, long time, InterceptorResult interceptorResult) {
        bundleInterceptor.getClass();
        // a random value in [0, 100] decides whether the item falls into the strategy's probability
        int randomInRange = RandomUtil.randomInRange(0, 100);
        boolean z = false;
        // The probability is scaled to the draw's range: 0.3 becomes 30, so a draw of 25 is in
        // range and a draw of 31 is not.
        float f = interceptorResult.probability * 100.0f;
        JSON strategyItems = interceptorResult.strategyItems;
        Logger2.logFormat("[InterceptBundle] %s strategy response: %s", bundleItem.getPackageName(), strategyItems == null ? "" : strategyItems.toString());
        // A zero probability is never in range, even for a draw of 0, which the <= test would
        // accept.
        if (f == 0.0f) {
            String.format("[InterceptBundle] %s not in probability range [random:%d, probability:%f, type:%s]", bundleItem.getPackageName(), Integer.valueOf(randomInRange), Float.valueOf(f), Integer.valueOf(interceptorResult.interceptType));
        } else if (((double) randomInRange) <= ((double) f)) {
            Logger2.logFormat("[InterceptBundle] %s in probability range [random:%d, probability:%f, type:%s]", bundleItem.getPackageName(), Integer.valueOf(randomInRange), Float.valueOf(f), interceptorResult.interceptType);
            z = true;
        } else {
            String.format("[InterceptBundle] %s not in probability range [random:%d, probability:%f, type:%s]", bundleItem.getPackageName(), Integer.valueOf(randomInRange), Float.valueOf(f), Integer.valueOf(interceptorResult.interceptType));
        }
        if (z && interceptorResult.interceptType == InterceptType.PENDING.getValue()) {
            bundleItem.setCallback(valueCallback);
            SignalDispatcher.getInstance().addPending(bundleItem);
            bundleInterceptor.onItemPending(bundleItem);
        } else {
            if (z) {
                int i = SignalDispatcher.defaultValue;
            } else {
                StatReporter.statBundleState(bundleItem.getPackageName(), 2);
                bundleItem.setCallback(valueCallback);
                bundleInterceptor.cachedBundles.put(bundleItem.getPackageName(), bundleItem);
            }
            valueCallback.onReceiveValue(Boolean.valueOf(z));
        }
        bundleItem.setIsDownloadIntercept(!z);
        // Elapsed time runs from the time given to interceptBundle, so it includes any wait in the
        // queue.
        bundleInterceptor.reportIntercept(1, interceptorResult.errorType, time, bundleItem, interceptorResult, z);
    }

    protected void onItemPending(BundleItem bundleItem) {
    }

    /**
     * The elapsed time is now minus startTime, so startTime must be in System.currentTimeMillis()
     * units; interceptorResult is null on the failed-worker path.
     */
    protected void reportIntercept(int reportType, int errorCode, long startTime, BundleItem bundleItem, InterceptorResult interceptorResult, boolean z) {
        bundleItem.setIsDownloadIntercept(true ^ z);
        StatReporter.statInterceptResult(reportType, errorCode, System.currentTimeMillis() - startTime, bundleItem, interceptorResult, z, getName());
    }

    /**
     * Does nothing unless a worker is set, its state is SUCCESS or FAIL, and isReady is true; the
     * queue then stays as it is.
     */
    public void dispatchEvent(String event) {
        BandwidthListener bandwidthListener = this.worker;
        // After FAIL with isReady true, each replayed request takes the failed-worker branch of
        // interceptBundle and is answered true.
        if ((bandwidthListener != null && (((BandwidthManager) bandwidthListener).getWorkerState() == WorkerState.SUCCESS || ((BandwidthManager) this.worker).getWorkerState() == WorkerState.FAIL) && this.worker != null && isReady())) {
            StateListener stateListener = this.listener;
            if (stateListener != null) {
                stateListener.onBeforeFlush(event);
            }
            // The list lock is held across sort and drain, so findBundle cannot take an entry out
            // halfway.
            synchronized (this.pendingRequests) {
                this.flushed = true;
                if (this.pendingRequests.size() > 1) {
                    // Collections.sort is stable, so requests that compare equal keep their
                    // arrival order.
                    Collections.sort(this.pendingRequests);
                }
                while (this.pendingRequests.size() > 0) {
                    PendingRequest remove = this.pendingRequests.remove(0);
                    ThreadManager.execute(new PendingIntercept(this, remove));
                }
            }
            StateListener stateListener2 = this.listener;
            if (stateListener2 != null) {
                stateListener2.onAfterFlush(event);
            }
        }
    }

    /**
     * In every case but a null item, a SUCCESS worker that is ready, or a FAIL worker, the request
     * is queued for dispatchEvent. That includes no worker yet, and SUCCESS with isReady false.
     * The callback must not be null.
     */
    public void interceptBundle(BundleItem bundleItem, long time, ValueCallback<Boolean> valueCallback) {
        if (bundleItem == null) {
            valueCallback.onReceiveValue(Boolean.TRUE);
            return;
        }
        BandwidthListener bandwidthListener = this.worker;
        // isReady is reached only after the null and SUCCESS checks, so its cast never sees a null
        // worker here.
        if (bandwidthListener == null || ((BandwidthManager) bandwidthListener).getWorkerState() != WorkerState.SUCCESS || !isReady()) {
            BandwidthListener bandwidthListener2 = this.worker;
            if (bandwidthListener2 == null || ((BandwidthManager) bandwidthListener2).getWorkerState() != WorkerState.FAIL) {
                Logger2.logFormat("[InterceptErrorResult] =========================================================================================================");
                Logger2.logFormat("[InterceptErrorResult] add pending : %s", bundleItem.getPackageName());
                this.pendingRequests.add(new PendingRequest(bundleItem, time, valueCallback));
                return;
            }
            Logger2.logFormat("[InterceptErrorResult] =========================================================================================================");
            Logger2.logFormat("[InterceptErrorResult] BandwidthWorker onCreateFailed: %s", bundleItem.getPackageName());
            // Runs again for every request that meets a failed worker.
            SignalDispatcher.init();
            valueCallback.onReceiveValue(Boolean.TRUE);
            reportIntercept(1, BandwidthWorkerImpl.ErrorType.WORKER_CREATE_FAILED.getErrorCode(), time, bundleItem, null, true);
            return;
        }
        ((BandwidthManager) this.worker).getWorker().intercept(bundleItem, result -> onInterceptResult(this, bundleItem, valueCallback, time, result));
    }

    /**
     * Returns null unless both arguments are non-empty. It searches the queue (only before the
     * first flush), then SignalDispatcher, then cachedBundles, and removes the item it returns.
     */
    public BundleItem findBundle(String packageName, String bizType) {
        BundleItem bundleItem = null;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(bizType)) {
            if (!this.flushed) {
                synchronized (this.pendingRequests) {
                    int i = 0;
                    while (true) {
                        if (i < this.pendingRequests.size()) {
                            PendingRequest pendingRequest = this.pendingRequests.get(i);
                            if (pendingRequest != null && pendingRequest.getItem() != null && packageName.equals(pendingRequest.getItem().getPackageName()) && bizType.equals(pendingRequest.getItem().getBizType())) {
                                break;
                            }
                            i++;
                        } else {
                            i = -1;
                            break;
                        }
                    }
                    if (i >= 0) {
                        PendingRequest removed = this.pendingRequests.remove(i);
                        // A queued item's callback lives only in its PendingRequest, so it is
                        // copied onto the item for releaseBundle.
                        removed.getItem().setCallback(removed.callback);
                        return removed.getItem();
                    }
                }
            }
            BundleItem removePending = SignalDispatcher.getInstance().removePending(packageName, bizType);
            if (removePending != null && removePending.getBizType().equals(bizType)) {
                return removePending;
            }
            // The cache is keyed by package name alone, so this entry is removed only when its
            // bizType matches.
            BundleItem remove;
            // Locking the map makes get, check and remove one step against a concurrent put.
            synchronized (this.cachedBundles) {
                remove = this.cachedBundles.get(packageName);
                if (remove != null && remove.getBizType().equals(bizType)) {
                    this.cachedBundles.remove(packageName);
                    bundleItem = remove;
                }
            }
            return bundleItem;
        }
        return null;
    }

    /**
     * Returns true whenever an item was found, even one without a callback. findBundle removed
     * that item, so a second call for the same package returns false unless it was held again.
     */
    public boolean releaseBundle(String packageName) {
        BundleItem findBundle = findBundle(packageName, getBizType());
        if (findBundle == null) {
            return false;
        }
        if (findBundle.getCallback() != null) {
            Logger2.logFormat("[releaseModule] %s bizType:%s", findBundle.getPackageName(), findBundle.getBizType());
            findBundle.getCallback().onReceiveValue(true);
        }
        return true;
    }

    public void setListener(StateListener stateListener) {
        this.listener = stateListener;
    }

    public void setWorker(BandwidthListener bandwidthListener) {
        this.worker = bandwidthListener;
    }

    /**
     * Called just before and after an actual flush, with the event that triggered it.
     */
    public interface StateListener {
        void onAfterFlush(String event);

        void onBeforeFlush(String event);
    }

    public boolean isReady() {
        return ((BandwidthManager) this.worker).isEnabled();
    }

    class PendingRequest implements Comparable {
        private BundleItem item;
        long time;
        ValueCallback<Boolean> callback;

        public PendingRequest(BundleItem bundleItem, long time, ValueCallback<Boolean> valueCallback) {
            this.item = bundleItem;
            this.time = time;
            this.callback = valueCallback;
        }

        public BundleItem getItem() {
            return this.item;
        }

        @Override // java.lang.Comparable
        public int compareTo(Object obj) {
            PendingRequest pendingRequest = (PendingRequest) obj;
            if (this.item == null || pendingRequest.item == null) {
                return 0;
            }
            if (this.item.getPriority().getValue() <= pendingRequest.item.getPriority().getValue()) {
                if (this.item.getPriority().getValue() >= pendingRequest.item.getPriority().getValue()) {
                    if (this.item.getPriorityIndex() < pendingRequest.item.getPriorityIndex()) {
                        return -1;
                    }
                    if (this.item.getPriorityIndex() <= pendingRequest.item.getPriorityIndex()) {
                        return 0;
                    }
                }
                return 1;
            }
            return -1;
        }
    }
}
