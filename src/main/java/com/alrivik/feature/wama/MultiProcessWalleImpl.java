/*
 * Implements WamaApi as a client of the bound WalleService and forwards each call over the
 * IWalleService binder held in service. The constructor arms a queue cleanup, creates the
 * MultiWalleRestarter and binds. onServiceConnected stores the binder, shares it with the
 * restarter and flushes queued work. Void calls go through runOrQueue, which runs them at once
 * when isAlive answers true and otherwise parks them in pendingTasks. Calls that return a value
 * never queue and give null or false while disconnected or on any exception. A disconnect or
 * failed liveness check clears service and schedules a reconnect, which rebinds only if service is
 * still null.
 */
package com.alrivik.feature.wama;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.context2.AppContextHolder;
import imaging.BitmapConverter;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.ComputeCallback;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;
import com.alrivik.feature.wama.callback.ManifestCallback;
import com.alrivik.feature.wama.callback.PreDownloadCallback;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiProcessWalleImpl implements WamaApi {

    /**
     * Null before the first connection and again after a disconnect or a failed liveness check.
     * Direct queries test it, while queued tasks read it only when they finally run.
     */
    private IWalleService service;
    /**
     * Built in the constructor before binding, so it starts with a null host and receives each new
     * or lost binder through setWalleHost.
     */
    private MultiWalleRestarter stateHolder;
    private ServiceConnection connection;

    /**
     * Copy-on-write lets the connect callback iterate and remove entries while other threads add,
     * with no ConcurrentModificationException; each loop walks a snapshot taken when it began.
     */
    private CopyOnWriteArrayList<Runnable> pendingTasks = new CopyOnWriteArrayList<>();

    // Drops tasks that were queued while the service was unavailable
    private Runnable cleanupTask = new Runnable() {
        // Fires 300000 ms (five minutes) after construction or after each reconnect attempt and
        // discards every queued task, so callbacks captured in those tasks are never invoked.
        @Override
        public void run() {
            try {
                if(pendingTasks.size() > 0) {
                    pendingTasks.clear();
                }
            } catch (Throwable e) {
            }
        }
    };

    public MultiProcessWalleImpl() {
        // The report and the delayed cleanup are posted before binding, so cleanup is armed even
        // if the binding never connects.
        ThreadManager.post(1, new MultiProcessCreateReporter());
        ThreadManager.postDelayed(1, cleanupTask, 300000L);
        stateHolder = new MultiWalleRestarter(this, service);
        connection  = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                ThreadManager.execute(new WalleConnectReporter());
                // asInterface turns the raw IBinder into the proxy that every forwarded call uses.
                service = IWalleService.Stub.asInterface(iBinder);
                stateHolder.setWalleHost(service);
                ULog.i("MultiProcessWalleImpl", "Service connected");
                try {
                    // While remote init is still running, a listener is registered only for
                    // logging, and the flush below does not wait for init. If initComplete or the
                    // registration throws RemoteException, the flush is skipped and tasks stay
                    // queued until the next connect or the cleanup.
                    if (!service.initComplete()) {
                        service.registerProcessInitListener(new RemoteWalleInitListener.Stub() {
                            @Override
                            public void onSuccess() {
                                ULog.i("MultiProcessWalleImpl", "Service connected init success");
                            }

                            @Override
                            public void onError(String errorInfo) {
                                ULog.i("MultiProcessWalleImpl", "Service connected init error");
                            }

                            @Override
                            public void onComplete() throws RemoteException {
                                ULog.i("MultiProcessWalleImpl", "on downloading");
                            }
                        });
                    }
                    // Flushed tasks go to ThreadManager.execute instead of running here, so their
                    // binder calls leave this callback thread. Each reads service when it runs; if
                    // service is null by then, the task throws inside its own try and only logs.
                    if (pendingTasks.size() > 0) {
                        for (Runnable runnable : pendingTasks) {
                            ThreadManager.execute(runnable);
                            // Each task is removed as it is sent, so a task added while the loop
                            // runs stays in the queue.
                            pendingTasks.remove(runnable);
                        }
                    }
                } catch (RemoteException e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing service first makes later runOrQueue calls queue instead of using the
                // dead binder; the reconnect tagged "discon" runs 2000 ms later.
                service = null;
                stateHolder.setWalleHost(null);
                ThreadManager.post(1,new WalleTechStatTask());
                scheduleReconnect("discon");
            }
        };
        bindWalleService(null);
    }

    /**
     * BIND_AUTO_CREATE starts WalleService if it is not running, and BIND_IMPORTANT asks the
     * system to treat the service's process as important to this client.
     */
    public void bindWalleService(Runnable task) {
        Intent intent = new Intent(AppContextHolder.getContext(), WalleService.class);
        AppContextHolder.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    @Override
    public void addBuggyFreeTask(String s) {
        // Like every void forwarding call, this may run later on another thread. Any Throwable,
        // including a NullPointerException from a cleared service, is only logged, so the caller
        // never sees an error.
        runOrQueue(() -> {
            try {
                service.addBuggyFreeTask(s);
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call addBuggyFreeTask exception " + e);
            }
        });
    }

    @Override
    public void connectDebug(String s) {
        runOrQueue(() -> {
            try {
                service.connectDebug(s);
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call connectDebug exception " + e);
            }
        });
    }

    @Override
    public void destroyMNNCVExecutor() {
        runOrQueue(() -> {
            try {
                service.destroyMNNCVExecutor();
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call destroyMNNCVExecutor exception " + e);
            }
        });
    }

    @Override
    public List<String> getAllModules() {
        try {
            if (service != null) {
                return service.getAllModules();
            }
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getAllModules exception " + e);
        }
        return null;
    }

    @Override
    public Bitmap getBitmapFromMNNCVImage(Map<String, Object> map, String s) {
        try {
            Object entryValue = map.get(s);
            return entryValue instanceof Bitmap
                    ? (Bitmap) entryValue
                    : null;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getBitmapFromMNNCVImage exception " + e);
        }
        return null;
    }

    @Override
    public String getDiskValue(String s, String s1) {
        try {
            return service != null
                    ? service.getDiskValue(s, s1)
                    : null;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getDiskValue exception " + e);
            return null;
        }
    }

    @Override
    public String getGpuFilePath(String s) {
        return null;
    }

    @Override
    public String getMemoryValue(String s, String s1) {
        try {
            return service != null
                    ? service.getMemoryValue(s, s1)
                    : null;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getMemoryValue exception " + e);
            return null;
        }
    }

    @Override
    public List<String> getModuleDownloadUrl(String s) {
        try {
            return service != null
                    ? service.getModuleDownloadUrl(s)
                    : null;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getModuleDownloadUrl exception " + e);
            return null;
        }
    }

    @Override
    public Map<String, String> getModuleInfoBy(String s) {
        try {
            return service != null
                    ? service.getModuleInfoBy(s)
                    : null;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getModuleInfoBy exception " + e);
            return null;
        }
    }

    @Override
    public String getValue(String s, String s1) {
        try {
            return service != null
                    ? service.getValue(s, s1)
                    : null;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call getValue exception " + e);
            return null;
        }
    }

    @Override
    public boolean initComplete() {
        try {
            if (service != null) {
                return service.initComplete();
            }
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call initComplete() exception " + e);
        }
        return false;
    }

    @Override
    public boolean isExecutorPrepare(String s) {
        try {
            return service != null
                    ? service.isExecutorPrepare(s)
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call isExecutorPrepare exception " + e);
            return false;
        }
    }

    @Override
    public boolean isGpuReady(String s) {
        return false;
    }

    @Override
    public boolean isSupported() {
        try {
            return service != null
                    ? service.isSupported()
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call isModuleInstall exception " + e);
            return false;
        }
    }

    @Override
    public void loadManifest(ManifestCallback manifestCallback) {
        runOrQueue(() -> {
            try {
                service.registerTaskReadyListener(new ManifestCallbackAdapter(this, manifestCallback));
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call loadManifest exception " + e);
            }
        });
    }

    @Override
    public boolean moduleReady(String s) {
        try {
            return service != null
                    ? service.moduleReady(s)
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call moduleReady exception " + e);
            return false;
        }
    }

    @Override
    public boolean moduleResourceReady(String s) {
        try {
            return service != null
                    ? service.moduleResourceReady(s)
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call moduleResourceReady exception " + e);
            return false;
        }
    }

    @Override
    public void initAsync(DAIStateListener initCallback) {
        runOrQueue(() -> {
            try {
                service.registerProcessInitListener(new InitListenerAdapter(this, initCallback));
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "init remote exception " + e);
            }
        });
    }

    @Override
    public void onWamaViewClick(String s) {
        runOrQueue(() -> {
            try {
                service.onWamaViewClick(s);
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call onWamaViewClick exception " + e);
            }
        });
    }

    @Override
    public void onWamaViewExpose(String s) {
        runOrQueue(() -> {
            try {
                service.onWamaViewExpose(s);
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call onWamaViewExpose exception " + e);
            }
        });
    }

    @Override
    public void preDownloadTask(String s, Priority priority) {
        runOrQueue(() -> {
            try {
                service.setModuleLevel(s, priority.ordinal());
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call preDownloadTask exception " + e);
            }
        });
    }

    @Override
    public void preDownloadTaskWithCallback(List<String> list, Priority priority, PreDownloadCallback preDownloadCallback) {
        runOrQueue(() -> {
            try {
                service.preDownloadModules(list, priority.ordinal(), new MultiProcessPreDownloadListener(this, preDownloadCallback));
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call preDownloadTaskWithCallback exception " + e);
            }
        });
    }

    @Override
    public void preLoadMNNCVTask(LinkedList<String> linkedList, @Nullable MNNCVPreloadCallback listener) {
        runOrQueue(() -> {
            try {
                service.preloadMnnModels(linkedList, new PreloadCallbackAdapter(this, listener));
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call preLoadMNNCVTask exception " + e);
            }
        });
    }

    @Override
    public void predictShowView(final String bizId, final Map<String, Object> inputs, final PredictCallback callback) {
        runOrQueue(() -> {
            try {
                service.runWama(bizId, inputs, new PredictCallbackAdapter(this, callback));
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "predictShowView remote exception " + e);
            }
        });
    }

    @Override
    public boolean put(String s, String s1, String s2) {
        try {
            return service== null ? false : service.put(s, s1, s2);
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call put exception " + e);
            return false;
        }
    }

    @Override
    public boolean putToDisk(String s, String s1, String s2) {
        try {
            return service != null
                    ? service.putToDisk(s, s1, s2)
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call putToDisk exception " + e);
            return false;
        }
    }

    @Override
    public boolean putToMemory(String s, String s1, String s2) {
        try {
            return service != null
                    ? service.putToMemory(s, s1, s2)
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call putToMemory exception " + e);
            return false;
        }
    }

    @Override
    public void resetInitFlag() {
        runOrQueue(() -> {
            try {
                service.resetInitFlag();
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call resetInitFlag exception " + e);
            }
        });
    }

    @Override
    public void runCompute(final String bizId, final Map<String, Object> params, final ComputeCallback callback) {
        runOrQueue(() -> {
            try {
                service.runDaiTask(bizId, params, new ComputeCallbackAdapter(this, callback));
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "runCompute remote exception " + e);
            }
        });
    }

    /**
     * Rebinds only if service is still null, so a connection restored within the 2000 ms delay is
     * left alone. The cleanup is removed and posted again, giving queued tasks a fresh 300000 ms
     * window from each attempt; rebootSource ("discon" or "check" here) goes to the reboot report.
     */
    public static void reconnect(MultiProcessWalleImpl multiProcessWalle, String rebootSource) {
        if(multiProcessWalle.service == null) {
            multiProcessWalle.bindWalleService(null);
            ThreadManager.removeRunnable(multiProcessWalle.cleanupTask);
            ThreadManager.post(1,new RebootReportTask(rebootSource));
            ThreadManager.postDelayed(1,multiProcessWalle.cleanupTask, 300000L);
        }
    }

    // Runs the task now if the remote service is alive, otherwise queues it until it connects
    private void runOrQueue(Runnable runnable) {
        // With a null service the liveness check is skipped and the task is queued without
        // scheduling a reconnect from here, so it waits for a reconnect already posted, the next
        // connection, or the cleanup.
        boolean executeReady = false;
        if(service != null) {
            try {
                // isAlive is a remote call. Example: the binder is set but its process is gone,
                // isAlive throws, service is cleared, a reconnect is scheduled and the task is
                // queued, then flushed on reconnect. If isAlive returns false without throwing,
                // the task is queued and service is kept.
                executeReady = service != null && service.isAlive();
            } catch (Throwable e) {
                // onServiceLost clears service inline, so later calls do not use the dead binder,
                // and schedules a reconnect; the restarter drops the binder too.
                onServiceLost(MultiProcessWalleImpl.this);
                stateHolder.setWalleHost(null);
                ULog.i("MultiProcessWalleImpl", "check connection failed " + e);
                executeReady = false;
            }
        }
        if (executeReady) {
            // Runs synchronously on the caller's thread, unlike flushed tasks.
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }
    private void scheduleReconnect(String tag) {
        // Each call posts its own delayed reconnect, so a disconnect and a failed check can each
        // post one; the null check in reconnect stops the later one from rebinding once service is
        // back.
        ThreadManager.postDelayed(2,() -> {
            reconnect(MultiProcessWalleImpl.this, tag);
        },2000L);
    }

    /** Replaces the binder of the walle process (null when that process is gone). */
    void setRemoteService(IWalleService service) {
        // Only swaps the field; it neither updates stateHolder nor flushes pendingTasks.
        this.service = service;
    }

    public static void onServiceLost(MultiProcessWalleImpl multiProcessWalle) {
        // Acts only while service is set, so repeated failures before the next connection schedule
        // a single reconnect.
        if(multiProcessWalle.service != null) {
            multiProcessWalle.service = null;
            multiProcessWalle.scheduleReconnect("check");
        }
    }

    @Override
    public void runImageAlgo(final String bizId, final Map<String, Object> params, final ImageAlgoCallback callback) {
        // Starts with canRetry true, so a failed call gets one more attempt.
        runOrQueue(() -> runImageAlgoWithRetry(this, bizId, params, true, callback));
    }

    /**
     * On a throw with canRetry true, the call re-enters runOrQueue with canRetry false, so this
     * path tries at most twice. Example: service was cleared, the first call throws
     * NullPointerException, the retry is queued, runs after reconnect, and a second failure is
     * only logged. The adapter also receives canRetry and params.
     */
    public static void runImageAlgoWithRetry(MultiProcessWalleImpl multiProcessWalle, final String bizId, final Map params, boolean canRetry, final ImageAlgoCallback callback) {
        try {
            multiProcessWalle.service.runImageAlgo(bizId, params, new ImageAlgoCallbackAdapter(multiProcessWalle, canRetry, callback, params));
        } catch (Throwable e) {
            if (canRetry) {
                multiProcessWalle.runOrQueue(() -> runImageAlgoWithRetry(multiProcessWalle, bizId, params, false, callback));
            }
            ULog.i("MultiProcessWalleImpl", "call runImageAlgo exception " + bizId + "," + e);
        }
    }

    @Override
    public boolean usable() {
        try {
            return service != null
                    ? service.usable()
                    : false;
        } catch (Throwable e) {
            ULog.i("MultiProcessWalleImpl", "call usable() exception " + e);
            return false;
        }
    }

    @Override
    public Object wrapBitmapAsImage(Bitmap bitmap, String s) {
        return null;
    }

    @Override
    public Object wrapBitmapToMNNCVImage(Bitmap bitmap) {
        Bitmap bitmap2;
        // From API 26, a bitmap whose config is not ARGB_8888 goes through BitmapConverter. Below
        // API 26, when it is already ARGB_8888, or when conversion returns null, the original is
        // returned. A null bitmap throws from API 26 on but is returned as null below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap2 = BitmapConverter.convert(bitmap);
        } else {
            bitmap2 = null;
        }
        return bitmap2 != null
                ? bitmap2
                : bitmap;
    }

    @Override
    public Object wrapByteArrayAsImage(byte[] bytes, int width, int height, int imageType, int stride, String algo) {
        return null;
    }

    @Override
    public Object wrapByteToMNNCVImage(byte[] bytes, int width, int height, int imageType, int stride) {
        // The raw bytes are wrapped, not decoded; the meaning of imageType and stride is passed on unchanged.
        return new WalleByteBitmapData(bytes, width, height, imageType, stride);
    }

    @Override
    public void destroyMNNCVExecutor(String s) {
        // Removes a single module by name through removeModule, unlike the no-argument variant,
        // which calls destroyMNNCVExecutor on the service.
        runOrQueue(() -> {
            try {
                service.removeModule(s);
            } catch (Throwable e) {
                ULog.i("MultiProcessWalleImpl", "call destroyMNNCVExecutor exception " + e);
            }
        });
    }

    /** The restarter that owns this client's remote service (ImageAlgoCallbackAdapter retries through it). */
    static MultiWalleRestarter getStateHolder(MultiProcessWalleImpl impl) {
        return impl.stateHolder;
    }
}
