/*
 * Lazily created singleton that loads the "aseditor_bundle" split module and passes the install
 * result to every caller waiting on it. loadModule answers at once when the module is already
 * installed and a callback is given. Otherwise it queues the callback in a shared list and starts
 * installModule with a listener. Failure and success from that listener are posted to the main
 * thread, where the whole queue is drained, so queued callbacks are answered on the main looper.
 * Progress and status changes are only logged.
 */
package com.talvovex.bundle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alrivik.bundle.AbsSplitLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ASEditSdkModuleHelper extends AbsSplitLoader {

    /**
     * Bound to the main looper, so results reach callbacks on the UI thread whatever thread
     * installModule reports from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets the drain loops remove entries while iterating, because each
     * iterator walks a snapshot; a plain ArrayList would throw ConcurrentModificationException
     * there. It also takes adds from other threads while a drain runs.
     */
    private List<ModuleLoadCallback> callbacks = new CopyOnWriteArrayList<>();

    public static ASEditSdkModuleHelper getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ASEditSdkModuleHelper INSTANCE = new ASEditSdkModuleHelper();

        static ASEditSdkModuleHelper get() {
            return INSTANCE;
        }
    }

    @Override
    protected String getModuleName() {
        return "aseditor_bundle";
    }

    @Override
    protected String getModuleImplClass() {
        return null;
    }

    @Override
    protected Object getModuleEmptyImpl() {
        return null;
    }

    @Override
    protected void initModuleSuccess() {
    }


    @Override
    protected void initInterfaceIfNeed() {
    }

    private ASEditSdkModuleHelper() {
    }

    // load module
    public void loadModule(ModuleLoadCallback callback, boolean load) {
        Log.e("LNCanvasView", "loadModule checkInitModule aseditor_bundle");
        // The already-installed shortcut runs synchronously on the caller's thread, not through
        // mainHandler. A null callback skips it and goes on to queue null and start an install.
        if (isModuleInstall() && callback != null) {
            callback.onSuccess();
            return;
        }
        // The callback is queued before installModule starts, so a result reported straight away
        // still finds it. Every call that gets here starts its own installModule, while all queued
        // callbacks share whichever result is drained first.
        callbacks.add(callback);
        installModule(new ProgressListener() {
            @Override
            public void onProgress(float current, String total) {
                Log.e("LNCanvasView", "loadModule onDownloadProgress " + current);
            }
            @Override
            public void onStatusChanged(int status) {
                Log.e("LNCanvasView", "loadModule onStatusChange " + status);
            }
            @Override
            public void onFail(int code, String msg) {
                // code and msg are captured from this call and handed unchanged to every queued
                // callback on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("LNCanvasView", "loadModule onFail ");
                        for (ModuleLoadCallback callback : callbacks) {
                            callbacks.remove(callback);
                            if (callback != null) {
                                callback.onFail(code, msg);
                            }
                        }
                        // Removing each callback as it is answered means each queued callback
                        // hears one outcome only; callbacks added during this loop are not seen
                        // by it and stay queued for their own result.
                    }
                });
            }

            @Override
            public void onSuccess() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("LNCanvasView", "loadModule onSuccess ");
                        // Same drain as the failure path: walk a snapshot, remove each entry, then
                        // notify it if it is non-null.
                        for (ModuleLoadCallback callback : callbacks) {
                            callbacks.remove(callback);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                });
            }
        }, load);
    }

    /**
     * A queued callback is removed when it is answered, so it gets at most one of these two calls,
     * on the main thread.
     */
    public interface ModuleLoadCallback {
        void onSuccess();

        void onFail(int code, String errMsg);
    }

    @Override
    protected void onInstalled() {
        super.onInstalled();
    }
}
