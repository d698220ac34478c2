/*
 * Gathers the OAID through a device provider and keeps three separate values: oaid from the
 * provider or database, cachedOaid from persistent storage, and callbackOaid from the listener
 * path. init2 schedules a background load that tries the database, then the provider, then fills
 * cachedOaid. getOaid and getCachedOaid never block; atomic flags stop them from queuing a second
 * fetch or refresh while one is pending. fetchOaid waits up to ten seconds on a one-shot latch for
 * the provider callback, and refreshCachedOaid writes a found oaid into three stores when storage
 * holds none.
 */
package com.uc.sdk.oaid;

import android.text.TextUtils;

import com.uc.sdk.oaid.db.OAIDDataBaseManager;
import com.uc.sdk.oaid.util.TaskExecutor;

import callback.OaidCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.TransformListener;

import observer.AIGen2LayoutObserver;

import app.permission.StoragePermission;

import provider.OaidProvider;

import oaid2.OaidStorage;
import storage.OaidStore;

import device.oaid.OaidLog;
import device.oaid.StringUtils2;

/**
 * 负责OAID生命周期所有的逻辑
 */
final class OAIDGatherer {
    /**
     * Counted down by the first provider callback; a latch never resets, so every later await in
     * fetchOaid returns at once.
     */
    final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * OAID
     */
    volatile String oaid = null;
    /**
     * Value read back from persistent storage, or the in-memory oaid when storage was empty, so it
     * can differ from oaid.
     */
    volatile String cachedOaid = null;
    /**
     * Last value delivered to requestOaid by the provider; it is stored even when empty.
     */
    volatile String callbackOaid = null;

    /**
     * Set by init2 right after it schedules its task, not when that task finishes; here it is only
     * read to log a warning.
     */
    private volatile boolean initialized = false;


    /**
     * Each flag is cleared by the background task that set it, so a caller sees the flag set only
     * while that task is pending.
     */
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    private final AtomicBoolean refreshing = new AtomicBoolean(false);


    /**
     * 从数据库中读取OAID
     */
    private void loadOaidFromDb() {
        // Failures are swallowed and leave oaid unchanged, so a missing or failing database falls
        // through to the provider fetch.
        try {
            String oaid = OAIDDataBaseManager.getInstance().queryOaid();
            if (StringUtils2.isNotEmpty(oaid)) {
                this.oaid = oaid;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Synchronized, so concurrent callers run one after another; if the first one obtained an
     * oaid, the rest return here at once.
     */
    final synchronized void fetchOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return;
        }

        long start = System.currentTimeMillis();
        try {
            // Runs the provider request on the executor while this thread waits on the latch
            // below.
            TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        OaidProvider.getInstance().getDevice().requestOaid(OAIDConfig.getInstance().getAppContext(),
                            new OaidCallback() {
                                @Override
                                public void onResult(String str, boolean hasData) {
                                    boolean valid = StringUtils2.isNotEmpty(str);
                                    if (valid) {
                                        // Null-safe inequality: only a value that differs from the
                                        // current oaid is stored and saved, so a repeated result
                                        // does not rewrite the database.
                                        if ((str != null ? !str.equals(oaid) : oaid != null)) {
                                            oaid = str;
                                            // The latch is counted down on every branch, so the
                                            // waiting fetchOaid is released whether the result is
                                            // new, unchanged or empty.
                                            initLatch.countDown();
                                            if (OAIDConfig.saveToDatabase) {
                                                try {
                                                    OAIDDataBaseManager.getInstance().saveOaid(str);
                                                } catch (Throwable ignored) {
                                                }
                                            }

                                        } else {
                                            initLatch.countDown();
                                        }

                                    } else {
                                        initLatch.countDown();
                                    }
                                    // Runs for every callback, so an empty result still lets
                                    // cachedOaid be filled from storage.
                                    refreshCachedOaid();
                                }
                            });
                    }
                });
        } catch (Throwable t) {
            // If scheduling throws, the method returns without waiting, because this call queued
            // no task to count the latch down.
            OaidLog.logErrorWithStack("fetchOAID", t);
            long end = System.currentTimeMillis();
            int status = OAIDManager.DEFAULT_STATUS;
            return;
        }
        try {
            // Waits at most 10000 ms; on timeout or interrupt, oaid keeps whatever value it has,
            // possibly empty.
            initLatch.await(10000, TimeUnit.MILLISECONDS);
        } catch (Throwable ignored) {
        }
        long end = System.currentTimeMillis();
        int status = OAIDManager.DEFAULT_STATUS;
    }

    //刷新oaid缓存值
    public void refreshCachedOaid() {
        long start = System.currentTimeMillis();
        // Storage takes precedence over the in-memory oaid: a stored value is used as is and
        // nothing is written.
        String cached = OaidStorage.getInstance().getOaid();
        if (StringUtils2.isNotEmpty(cached)) {
            cachedOaid = cached;
            long end = System.currentTimeMillis();
            return;
        }

        if (StringUtils2.isNotEmpty(oaid)) {
            cachedOaid = oaid;
            OaidStorage storage = OaidStorage.getInstance();
            String value = oaid;
            // Locks on the storage singleton, which serializes these three writes with any other
            // code that locks the same instance.
            synchronized (storage) {
                if (StringUtils2.isNotEmpty(value)) {
                    // 以 "oaid&&-&&写入时间" 的格式保存
                    String record;
                    if (StringUtils2.isEmpty(value)) {
                        record = "";
                    } else {
                        // Example: value abc written at time 5000 gives the record abc&&-&&5000.
                        record = value + "&&-&&" + System.currentTimeMillis();
                    }
                    // The same record goes to all three stores; only the first one takes the
                    // application context.
                    OaidStore.saveToPrimary(OAIDConfig.getInstance().getAppContext(), record);
                    OaidStore.saveToSecondary(record);
                    OaidStore.saveToTertiary(record);
                }
            }
        }
    }

    public void requestOaid(final TransformListener listener) {
        // A non-empty earlier callback result is replayed synchronously on the calling thread;
        // otherwise the listener is answered later from the executor. The listener must be an
        // AIGen2LayoutObserver and receives both the callback value and the current oaid.
        if (StringUtils2.isNotEmpty(callbackOaid)) {
            if (listener != null) {
                ((AIGen2LayoutObserver) listener).onOaidResult(callbackOaid, oaid);
            }
            return;
        }
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        OaidProvider.getInstance().getDevice().requestOaid(OAIDConfig.getInstance().getAppContext(),
                                new OaidCallback() {
                                    @Override
                                    public void onResult(String oaid, boolean hasData) {
                                        // Stored before notifying, even when empty; only a
                                        // non-empty value is replayed, so an empty result makes
                                        // the next call request again.
                                        callbackOaid = oaid;
                                        if (listener != null) {
                                            ((AIGen2LayoutObserver) listener).onOaidResult(callbackOaid, OAIDGatherer.this.oaid);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 获取缓存的OAID（完全不支持的情况下为空）
     */
    public String getCachedOaid() {
        if (!TextUtils.isEmpty(cachedOaid)) {
            return cachedOaid;
        }
        if (!initialized) {
            OaidLog.logError("must be call init() first.");
        }
        // When the device lacks OAID support, nothing is scheduled and the possibly empty
        // cachedOaid is returned.
        if (!isEnabled()) {
            return cachedOaid;
        }

        // 防止重复刷新
        if (!this.refreshing.getAndSet(true)) {
            boolean refresh = true;
            // The first check returned for a non-empty cachedOaid, so this permission branch runs
            // only if another thread filled it in between; normally refresh stays true.
            if (!StringUtils2.isEmpty(cachedOaid)) {
                try {
                    boolean originalState = OAIDConfig.getInstance().isSupported();
                    boolean newState = StoragePermission.hasStoragePermission(
                            OAIDConfig.getInstance().getAppContext());

                    // A refresh happens only when permission was newly granted since the last
                    // recorded state; otherwise the current state is recorded and the refresh is
                    // skipped.
                    if (!originalState && newState) {
                        OAIDConfig.getInstance().setSupported(true);
                    } else {
                        OAIDConfig.getInstance().setSupported(newState);
                        refresh = false;
                    }
                } catch (Throwable ignored) {
                    refresh = false;
                }
            }
            // The caller gets the current, possibly empty, value at once; the refresh result shows
            // up on a later call.
            if (refresh) {
                TaskExecutor.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshCachedOaid();
                                refreshing.set(false);
                            }
                        });
            }
        }
        return cachedOaid;
    }

    /**
     * Non-blocking: returns the current value and, when it is empty and OAID is supported, starts
     * a background fetch whose result appears on later calls.
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        if (!isEnabled()) {
            return oaid;
        }

        // 防止重复fetch
        if (!this.fetching.getAndSet(true)) {
            TaskExecutor.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            fetchOaid();
                            fetching.set(false);
                        }
                    });
        }
        return oaid;
    }

    /**
     * When oaid is empty, fetchOaid makes this call wait up to about ten seconds.
     */
    public String getOaidBlocking() {
        if (!initialized) {
            OaidLog.logError("must be call init() first.");
        }
        if (!isEnabled()) {
            return oaid;
        }

        if (StringUtils2.isEmpty(oaid)) {
            fetchOaid();
        }
        return oaid;
    }

    /**
     * Only the first call schedules work; the flag is set right after scheduling, so calls made
     * while the task is still running also return here.
     */
    public synchronized void init2() {
        if (initialized) {
            return;
        }
        TaskExecutor.getInstance().execute(
                new Runnable() {
            @Override
            public void run() {
                if (!isEnabled()) {
                    return;
                }

                // fetch OAID
                if (StringUtils2.isEmpty(oaid)) {
                    // load from db
                    loadOaidFromDb();
                    // A database hit skips the provider entirely; otherwise fetchOaid runs, and
                    // waits, on this executor thread.
                    if (StringUtils2.isEmpty(oaid)) {
                        fetchOaid();
                    }
                }

                // fill cachedOaid
                if (StringUtils2.isEmpty(cachedOaid)) {
                    // Uses the same precedence as refreshCachedOaid, storage before oaid, but does
                    // not write oaid back to storage.
                    String cached = OaidStorage.getInstance().getOaid();
                    if (StringUtils2.isNotEmpty(cached)) {
                        OAIDGatherer.this.cachedOaid = cached;
                    } else if (StringUtils2.isNotEmpty(oaid)) {
                        OAIDGatherer.this.cachedOaid = oaid;
                    }
                }
            }
        });
        initialized = true;
    }


    /**
     * 表示是否支持OAID功能
     */
    public boolean isEnabled() {
        // Queried live on every call, so support is decided by the current device provider and not
        // stored here.
        return OaidProvider.getInstance().getDevice().isOaidSupported();
    }
}
