/*
 * Runs each history database operation asynchronously: the call lazily starts one background
 * HandlerThread, opens the HistoryStore on its looper, does the store work there while holding the
 * manager's monitor, then switches to the main thread and hands the result to a ValueCallback
 * through an observer adapter. The same monitor guards initStore, the operations and release, so
 * closing cannot interleave with work, and a later operation reopens the store.
 */
package app.weltanix;

import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import app.util5.StringUtils2;

import io.reactivex.Observable;

public class HistoryManager {

    /**
     * Guards creation and reads of the thread and looper; the store uses the manager's own monitor
     * instead.
     */
    private final Object lock = new Object();

    private HistoryStore store;

    @GuardedBy("mLooperLock")
    private Looper looper;

    private HandlerThread thread;

    private List<HistoryItemListener> listeners = new ArrayList<>();


    private static class InstanceHolder {
        public static final HistoryManager instance = new HistoryManager(null);
    }

    public static HistoryManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads the default history limit from a config parameter, with 5000 as the parse default and
     * as the value used if the lookup throws.
     */
    HistoryManager(ManagerArgs args) {

        try {
            String param = CMSService.getInstance().getParamConfig("cd_camera_history_default_limit", null);
            defaultLimit = StringUtils2.parseIntOrDefault(param, 5000);
        } catch (Exception e) {
            defaultLimit = 5000;
        }
    }

    private int defaultLimit;

    /**
     * Creates the thread only once; getLooper waits until the new thread has its looper, so the
     * looper is ready before any chain schedules onto it.
     */
    private void startThread() {
        synchronized (lock) {
            if (this.looper == null) {
                thread = new HandlerThread("camera_history_thread");
                thread.start();
                looper = thread.getLooper();
            }
        }
    }

    private Looper currentLooper() {
        synchronized (lock) {
            return looper;
        }
    }

    /**
     * Creates and opens the store only when none exists, returning true only in that case.
     */
    public static Boolean initStore(HistoryManager manager, Integer p) {
        boolean ret = false;
        synchronized (manager) {
            if (manager.store == null) {
                manager.store = new HistoryStore();
                manager.store.open();
                ret = true;
            }
        }
        return ret;
    }

    // 在历史线程上按需打开数据库
    private Observable<Boolean> ensureStoreOpened() {
        // Emits one item on the history looper and opens the store there, so opening happens off
        // the caller's thread.
        return Observable.fromArray(new Integer[]{1})
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(p -> {
                    return initStore(HistoryManager.this, (Integer) p);
                });
    }

    /**
     * On success, listeners are notified on the main thread, then the callback gets the item with
     * its new row id; otherwise it gets null.
     */
    public void save(@NonNull HistoryItem item, int limit, ValueCallback<HistoryItem> callback) {
        startThread();
        ensureStoreOpened()
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(p -> {
                    // initStore is repeated under the monitor because release may have nulled the
                    // store since ensureStoreOpened ran; every operation below does the same.
                    synchronized (HistoryManager.this) {
                        initStore(HistoryManager.this, null);
                        return store.saveItem(item, limit);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new NotifyListenersFunction(this, item))
                .subscribe(new ItemCallbackObserver(callback, item));
    }

    /**
     * Synchronized, so it waits for a running store operation; returns false when no store is
     * open.
     */
    public synchronized boolean release() {
        if (store != null) {
            store.close();
            store = null;
            return true;
        }
        return false;
    }

    public void clear(ValueCallback<Boolean> callback) {
        startThread();
        ensureStoreOpened()
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(v -> {
                    synchronized (HistoryManager.this) {
                        initStore(HistoryManager.this, null);
                        return store.deleteAll();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanCallbackObserver(callback));
    }

    /**
     * Reports true even if no row had that id, because deleteWhere fails only on an exception or
     * an unopened store.
     */
    public void deleteById(long id, ValueCallback<Boolean> callback) {
        startThread();
        ensureStoreOpened()
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(v -> {
                    synchronized (HistoryManager.this) {
                        initStore(HistoryManager.this, null);
                        return store.deleteById(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanCallbackObserver(callback));
    }

    public void deleteByIds(String ids, ValueCallback<Boolean> callback) {
        startThread();
        ensureStoreOpened()
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(v -> {
                    synchronized (HistoryManager.this) {
                        initStore(HistoryManager.this, null);
                        return store.deleteByIds(ids);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanCallbackObserver(callback));
    }

    public int getDefaultLimit() {
        return defaultLimit;
    }

    /**
     * Newest first, capped at limit when it is positive; the callback gets null if the store is
     * unopened or the query fails.
     */
    public void query(int limit, ValueCallback<List<HistoryItem>> callback) {
        startThread();
        ensureStoreOpened()
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(s -> {
                    synchronized (HistoryManager.this) {
                        initStore(HistoryManager.this, null);
                        return store.queryItems(limit);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValueCallbackObserver(callback));
    }

    public void update(@NonNull HistoryItem item, ValueCallback<Boolean> callback) {
        startThread();
        ensureStoreOpened()
                .observeOn(AndroidSchedulers.from(currentLooper()))
                .map(s -> {
                    synchronized (HistoryManager.this) {
                        initStore(HistoryManager.this, null);
                        return store.updateItem(item);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValueCallbackObserver(callback));
    }

    /**
     * Calls listeners only when saved is true and returns the flag unchanged, so it can sit inside
     * save's map chain.
     */
    public static Boolean notifyListeners(HistoryManager manager, HistoryItem item, Boolean saved) {
        if (saved) {
            for (HistoryItemListener listener : manager.listeners) {
                listener.onItem(item);
            }
        }
        return saved;
    }
}
