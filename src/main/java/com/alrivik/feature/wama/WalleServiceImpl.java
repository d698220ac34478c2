/*
 * Server side of the IWalleService binder interface: each remote call is forwarded to one
 * WamaModule, with remote listeners and callbacks wrapped in adapter classes first. Queries such
 * as getValue, put, moduleReady or usable answer at once and return false or null when the module
 * field is null. Actions go through runWhenReady, which runs them immediately once init is
 * complete or defers them until the module reports init. registerProcessInitListener is where the
 * module is recreated and initialized, and release reports memory figures before scheduling
 * ProcessKiller.
 */
package com.alrivik.feature.wama;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.RemoteException;

import app.context2.AppContextHolder;
import app.keyboard.AppContext;
import app.ulog.UlogManager;
import com.uc.sdk.ulog.ULog;
import com.uc.wamafeature.WamaModule;
import com.uc.wamafeature.WamaTransferModule;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.alrivik.feature.wama.callback.PredictCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;
import process.kill.EmptyPlaceholder;
import process.kill.ProcessKiller;
import mtopconfig.MtopInstanceHolder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class WalleServiceImpl extends IWalleService.Stub{

    /**
     * Created in the constructor and replaced by registerProcessInitListener when not yet
     * initialized. Each lambda below reads this field when it runs, not when it is queued, so a
     * deferred action uses whichever instance is current then.
     */
    private WamaModule wamaModule;

    /**
     * Set once in the constructor and otherwise only tested in release, which reports and
     * schedules the kill only when it is non-null.
     */
    private EmptyPlaceholder statReporter;

    public WalleServiceImpl()
    {
        ULog.i("WalleServiceImpl", "init");

        String appVersionCode = SoftInfo.getBidFix() + "@alrivik_android_10.0.0.141";
        // Logging and the mtop instance are set up here, when WalleService creates its binder, so
        // they exist before any remote call reaches the module; the debug_use_prepare_mtop_env
        // setting, false by default, is passed to the mtop setup.
        UlogManager.init(AppContextHolder.getApplication());
        MtopInstanceHolder.setup("10.0.0.141_251107112314", appVersionCode, SettingFlags.getBoolean("debug_use_prepare_mtop_env", false));
        MtopInstanceHolder.init();

        statReporter = new EmptyPlaceholder();
        wamaModule = new WamaTransferModule();
    }

    /**
     * Recursively turns an ArrayList, and any ArrayList nested in it, into Vectors, keeping other
     * elements as they are; null or empty input gives an empty Vector. Example: [1, [2, 3]]
     * becomes Vector[1, Vector[2, 3]].
     */
    private Vector toVector(ArrayList arrayList) {
        Vector resultVector = new Vector();
        if (arrayList != null && !arrayList.isEmpty()) {
            for (Object o : arrayList) {
                if (o instanceof ArrayList) {
                    resultVector.add(toVector((ArrayList) o));
                } else {
                    resultVector.add(o);
                }
            }
        }
        return resultVector;
    }

    /**
     * Runs task on the calling thread when the module reports init complete; otherwise hands it to
     * the module's init listeners wrapped in RunnableInitAdapter, and the remote call returns at
     * once. Nothing is returned here, so results reach clients only through the wrapped callbacks.
     */
    private void runWhenReady(Runnable task) {
        if (wamaModule != null && wamaModule.initComplete())
        {
            task.run();
        }
        else
        {
            wamaModule.registerInitListener(new RunnableInitAdapter(task));
        }
    }

    @Override
    public boolean isExecutorPrepare(String s) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.isExecutorPrepare(s);
        }
        return false;
    }

    /**
     * Always true here; module readiness comes from isReadyInternal and initComplete instead.
     */
    @Override
    public boolean isSupported() throws RemoteException {
        ULog.i("WalleServiceImpl", "call isReady");
        return true;
    }

    public boolean isReadyInternal() throws RemoteException {
        ULog.i("WalleServiceImpl", "call isReady");
        if (wamaModule != null) {
            return wamaModule.initComplete();
        }
        return false;
    }

    @Override
    public boolean isAlive() throws RemoteException {
        return true;
    }

    @Override
    public boolean usable() throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.usable();
        }
        return false;
    }

    public void registerInitListener(RemoteInitListener listener) throws RemoteException {
        runWhenReady(() -> wamaModule.registerInitListener(new InitCallbackAdapter(listener)));
    }

    public void registerComputeListener(String moduleName, RemoteComputeCallback listener) throws RemoteException {
        runWhenReady(() -> wamaModule.registerComputeListener(moduleName, new ComputeListenerGuardAlt(listener)));
    }

    public void unregisterComputeListener(String moduleName, RemoteComputeCallback listener) throws RemoteException {
        runWhenReady(() -> wamaModule.unregisterComputeListener(moduleName, new ComputeListenerGuard(listener)));
    }

    @Override
    public boolean initComplete() throws RemoteException {
        if (this.wamaModule != null) {
            return wamaModule.initComplete();
        }
        return false;
    }

    /**
     * If the current module is already initialized, the listener succeeds at once. Otherwise a
     * fresh WamaTransferModule replaces the field and is initialized with the application, and its
     * result is relayed to the remote listener. Exceptions thrown by the listener are caught and
     * logged inside the init callbacks, but the immediate onSuccess on the ready path is not
     * wrapped.
     */
    @Override
    public void registerProcessInitListener(RemoteWalleInitListener listener) throws RemoteException {
        ULog.i("WalleServiceImpl", "call init");
        if (wamaModule != null && wamaModule.initComplete()) {
            listener.onSuccess();
            return;
        }
        wamaModule = new WamaTransferModule();
        wamaModule.init(AppContextHolder.getApplication(), new InitCallback2() {
            @Override
            public void onSuccess() {
                try {
                    ULog.i("WalleServiceImpl", "on init finish success");
                    listener.onSuccess();
                } catch (Throwable e) {
                    ULog.i("WalleServiceImpl", "Init on success " + e);
                }
            }

            @Override
            public void onError() {
                try {
                    ULog.i("WalleServiceImpl", "on init error");
                    listener.onError("walle init failed in walle process");
                } catch (Throwable e) {
                    ULog.i("WalleServiceImpl", "Init on error " + e);
                }
            }
        });
    }

    @Override
    public void resetInitFlag() throws RemoteException {
        runWhenReady(() -> wamaModule.resetInitFlag());
    }

    @Override
    public void registerTaskReadyListener(RemoteTaskReadyListener listener) throws RemoteException {
        runWhenReady(() -> wamaModule.loadManifest(new TaskReadyCallbackAdapter(listener)));
    }

    /**
     * Returns null rather than an empty list when there is no module; the other get queries below
     * follow the same rule.
     */
    @Override
    public List<String> getAllModules() throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getAllModules();
        }
        return null;
    }

    @Override
    public void preloadMnnModels(List<String> modes, RemotePreloadMNNCallback callback) throws RemoteException {
        // modes is copied before the task is queued, so the deferred call uses the elements
        // present at call time even if the caller's list changes; a null modes throws here, before
        // anything is queued.
        LinkedList<String> modeList = new LinkedList<>();
        modeList.addAll(modes);
        runWhenReady(() -> wamaModule.preLoadMNNCVTask(modeList, new PreLoadCallbackGuard(WalleServiceImpl.this, callback)));
    }

    /**
     * priority is used as an index into Priority.values(), so 0 picks the first constant; a value
     * outside 0 to values().length - 1 throws inside the deferred task. preDownloadModules uses
     * the same rule.
     */
    @Override
    public void setModuleLevel(String task, int priority) throws RemoteException {
        runWhenReady(() -> wamaModule.preDownloadTask(task, Priority.values()[priority]));
    }

    @Override
    public void destroyMNNCVExecutor() throws RemoteException {
        runWhenReady(() -> wamaModule.destroyMNNCVExecutor());
    }

    @Override
    public void removeModule(String moduleName) throws RemoteException {
        runWhenReady(() -> wamaModule.destroyMNNCVExecutor(moduleName));
    }

    @Override
    public String getDiskValue(String flag, String key) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getDiskValue(flag, key);
        }
        return null;
    }

    @Override
    public String getMemoryValue(String flag, String key) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getMemoryValue(flag, key);
        }
        return null;
    }

    @Override
    public String getValue(String flag, String key) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getValue(flag, key);
        }
        return null;
    }

    /**
     * The result or error from predictShowView goes to the remote callback; a null callback is
     * skipped and a throwing one is only logged, so failures on the caller's side do not reach the
     * module.
     */
    @Override
    public void runWama(String scene, Map params, RemoteWamaCallback callback) throws RemoteException {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                wamaModule.predictShowView(scene, params, new PredictCallback() {
                    @Override
                    public void onResult(WAMAResult wamaResult) {
                        try {
                            if (callback != null) {
                                callback.onResult(wamaResult);
                            }
                        } catch (Throwable th) {
                            ULog.i("WalleServiceImpl", "predictShowView onSuccess callback failed " + th);
                        }
                    }

                    @Override
                    public void onFail(QuarkDAIError error) {
                        try {
                            if (callback != null) {
                                callback.onError(error.errorCode, error.getMessage());
                            }
                        } catch (Throwable th) {
                            ULog.i("WalleServiceImpl", "predictShowView onError callback failed " + th);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onWamaViewClick(String scene) throws RemoteException {
        runWhenReady(() -> wamaModule.onWamaViewClick(scene));
    }

    @Override
    public void onWamaViewExpose(String scene) throws RemoteException {
        runWhenReady(() -> wamaModule.onWamaViewExpose(scene));
    }

    @Override
    public void addBuggyFreeTask(String task) throws RemoteException {
        runWhenReady(() -> wamaModule.addBuggyFreeTask(task));
    }

    @Override
    public boolean putToMemory(String flag, String key, String value) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.putToMemory(flag, key, value);
        }
        return false;
    }

    @Override
    public boolean putToDisk(String flag, String key, String value) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.putToDisk(flag, key, value);
        }
        return false;
    }

    @Override
    public boolean put(String flag, String key, String value) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.put(flag, key, value);
        }
        return false;
    }

    @Override
    public void connectDebug(String s) throws RemoteException {
        runWhenReady(() -> wamaModule.connectDebug(s));
    }

    @Override
    public void preDownloadModules(List<String> list, int priority, RemotePreDownloadListener listener) throws RemoteException {
        runWhenReady(() -> wamaModule.preDownloadTaskWithCallback(list, Priority.values()[priority], new PreDownloadCallbackAdapter(listener)));
    }

    @Override
    public boolean moduleReady(String s) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.moduleReady(s);
        }
        return false;
    }

    @Override
    public boolean moduleResourceReady(String s) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.moduleResourceReady(s);
        }
        return false;
    }

    @Override
    public void release() throws RemoteException {
        // Collects this process's total PSS and the device's total, available and threshold memory
        // into one walle_tech_stat event; if collecting fails, the error text goes into mem_error
        // and the event is still sent.
        if (statReporter != null) {
            Map<String, String> map = new HashMap<>();
            map.putAll(WamaModuleStatHelper.getCommonParams());
            try {
                ActivityManager manager = (ActivityManager) AppContext.getSystemService("activity");
                Debug.MemoryInfo[] processMemoryInfo = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                // Debug.getMemoryInfo refills the first entry with the current process's figures
                // before its total PSS is read.
                Debug.getMemoryInfo(processMemoryInfo[0]);
                map.put("total_pss", String.valueOf(processMemoryInfo[0].getTotalPss()));
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(memoryInfo);
                map.put("total_mem", String.valueOf(memoryInfo.totalMem));
                map.put("avail_mem", String.valueOf(memoryInfo.availMem));
                map.put("threshold_mem", String.valueOf(memoryInfo.threshold));
            } catch (Throwable e) {
                map.put("mem_error", e.toString());
            }
            map.put("report_ev", "ev_walle_exe_kill");
            StatAgent2.customStat(null, 19999, "walle_tech_stat", null, map);
            // Report the memory state first, then kill the process shortly after
            ThreadManager.postDelayed(1, new ProcessKiller(), 200L);
        }
    }

    @Override
    public List<String> getModuleDownloadUrl(String s) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getModuleDownloadUrl(s);
        }
        return null;
    }

    @Override
    public Map getModuleInfoBy(String s) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getModuleInfoBy(s);
        }
        return null;
    }

    @Override
    public void runDaiTask(String moduleName, Map data, RemoteQuarkDAICallback callback) throws RemoteException {
        runWhenReady(() -> wamaModule.runCompute(moduleName, data, new ComputeCallbackWrapper(WalleServiceImpl.this, callback)));
    }

    @Override
    public void runImageAlgo(String moduleName, Map data, RemoteImageAlgoCallback callback) throws RemoteException {
        // Before the algorithm runs, image-like values in data are rewritten into module objects:
        // Bitmaps become MNN CV images, shared-memory buffers are read back into bytes and
        // wrapped, and ArrayLists become Vectors. Converted entries are gathered in cvImages and
        // put into data only after the loop, so data is not changed while its entries are being
        // iterated.
        runWhenReady(() -> {
            Map cvImages = new HashMap();
            for (Map.Entry entry : ((Set<Map.Entry>) data.entrySet())) {
                if (entry.getValue() instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) entry.getValue();
                    cvImages.put(entry.getKey(), wamaModule.wrapBitmapToMNNCVImage(bitmap));
                    // _width, _height and _dim are single shared keys, so with several Bitmaps the
                    // last one iterated wins: for bitmaps of 100x50 and 200x80, data ends with the
                    // sizes of whichever came last, and _dim is always 4.
                    cvImages.put("_width", bitmap.getWidth());
                    cvImages.put("_height", bitmap.getHeight());
                    cvImages.put("_dim", 4);
                } else if (entry.getValue() instanceof WalleByteBitmapData) {
                    // If reading or wrapping fails, the entry is skipped and data keeps the
                    // original WalleByteBitmapData value.
                    try {
                        WalleByteBitmapData walleByteBitmapData = (WalleByteBitmapData) entry.getValue();
                        FileDescriptor fd = walleByteBitmapData.getFd().getFileDescriptor();
                        byte[] data2;
                        // Reads getFileLength bytes from the shared-memory descriptor; the stream
                        // and the descriptor are both closed whether the read succeeds or not.
                        try (FileInputStream in = new FileInputStream(fd)) {
                            data2 = new byte[walleByteBitmapData.getFileLength()];
                            in.read(data2);
                        } finally {
                            walleByteBitmapData.getFd().close();
                        }
                        cvImages.put(entry.getKey(), wamaModule.wrapByteToMNNCVImage(data2, walleByteBitmapData.getWidth(), walleByteBitmapData.getHeight(), walleByteBitmapData.getFormat(), walleByteBitmapData.getWidthStep()));
                    } catch (Throwable th) {
                    }
                } else if (entry.getValue() instanceof ArrayList) {
                    Vector vector = toVector((ArrayList) entry.getValue());
                    cvImages.put(entry.getKey(), vector);
                }
            }
            // Converted values replace the originals under the same keys, and entries of other
            // types stay as they were.
            if (!cvImages.isEmpty()) {
                data.putAll(cvImages);
            }
            wamaModule.runImageAlgo(moduleName, data, new ImageAlgoCallbackWrapper(WalleServiceImpl.this, callback));
        });
    }

    public Bitmap getBitmapFromMnnCvImage(Map data, String format) throws RemoteException {
        if (wamaModule != null) {
            return wamaModule.getBitmapFromMNNCVImage(data, format);
        }
        return null;
    }


    /** The module the service runs on (ImageAlgoCallbackWrapper turns its MNN CV images into bitmaps). */
    static WamaModule getTransferModule(WalleServiceImpl service) {
        return service.wamaModule;
    }
}
