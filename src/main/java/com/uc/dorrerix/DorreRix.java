/*
 * Wraps a native recording instance per key. getInstance builds at most one instance per key and
 * asks the native layer for a handle; it falls back to a disabled instance when the library won't
 * load or the handle is zero. For a real instance, a handler thread loads a ConfigMatcher from the
 * env's cfg/match directory, reloads it whenever a file is moved in, and then marks the instance
 * ready. record copies the caller's map and passes it to doRecord, which applies the matcher's
 * sampling, merges configured bodies, flattens the map and calls nativeRecord. Static helpers bind
 * to and broadcast to the upload service.
 */
package com.uc.dorrerix;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.FileObserver;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.uc.dorrerix.debug.DebugBridge2;
import com.uc.dorrerix.match.MatcherHelper;
import com.uc.dorrerix.upload.UploadService;

import dorrerix.DorreRixLoader;
import match.sample.ConfigMatcher;
import match.sample.SampleGate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DorreRix native reporting object.
 * Passes records to the native layer.
 */
public class DorreRix {
    /**
     * Comes from getInstanceId; stays 0 when the library failed to load or the native side
     * returned 0, and in both cases the instance is disabled.
     */
    private long instanceId; // native instance handle
    private DorreRixEnv env;
    /**
     * Written on the matcher handler thread and, in debug mode, by doRecord on the recording
     * thread; volatile so record callers see the latest one.
     */
    @Nullable volatile ConfigMatcher matcher;
    private boolean disabled = false;  // 被禁用了,就不工作了
    /**
     * Becomes true on the handler thread only after the first matcher load; until then record
     * queues its work on that same handler.
     */
    volatile boolean ready = false;
    private FileObserver matchWatcher; // keeps this instance's config watcher reachable

    /**
     * Registers the instance with its env through setWings only when it is enabled.
     */
    private DorreRix(String extra, long objPointer, DorreRixEnv env, @Nullable ConfigMatcher matcher, boolean fakeInceptor) {
        this.instanceId = objPointer;
        this.env = env;
        this.matcher = matcher;
        // A fake instance is disabled, so records never reach the native calls without a
        // native handle.
        this.disabled = fakeInceptor;
        if (!this.disabled) {
            env.setWings(this);
        }
    }

    /**
     * Reads in getInstance take no lock; inserts happen only under the class lock, so each key
     * maps to one instance.
     */
    private static volatile ConcurrentHashMap<String, DorreRix> instances = new ConcurrentHashMap<>();

    private native void nativeRecord(long instanceId, int sampleCounterId, @Nullable String recordName, int recordType, long recordTimestamp, int priority, String[] recordDump, boolean fakeInceptor);
    private native void nativeStartUpload(long instanceId);
    private native void nativeNotifyRuntimeStatsChange(long instanceId, int recordSize);
    private static native long getInstanceId(String extra, DorreRixEnv env);
    private static native void nativeWaitForFlush(long instanceId, Runnable onFlushed);
    /**
     * 开启上传线程及服务
     */
    static void ensureUploadService() {
        Context appContext = DorreRixEnv.getGlobalConfig().context;
        // serviceConnected flips only in onServiceConnected, so calls made before the connection
        // arrives each call bindService again.
        if (!serviceConnected) {
            try {
                appContext.bindService(new Intent(appContext, UploadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable t) {
            }
        }

        // Because of the short-circuit, the process lookup runs only after one broadcast has
        // succeeded.
        if (uploadRequested && isDorreRixServiceRunning(appContext)) {
            return; // 服务进程已在运行
        }

        try {
            Intent intent = new Intent("com.uc.dorrerix.intent.action.UPLOAD");
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
            uploadRequested = true;
        } catch (Throwable t) {
        }
    }

    /**
     * Reads the process name declared for UploadService and scans the running app processes for
     * that exact name. Returns false when the service info can't be read, the running list is
     * null, or the scan throws.
     */
    private static boolean isDorreRixServiceRunning(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        ComponentName service = new ComponentName(context, UploadService.class);

        String targetProcess = null;
        try {
            ServiceInfo si = pm.getServiceInfo(service, 0);
            targetProcess = si.processName;
        } catch (Throwable t) {
            // ignore exception
        }

        if (targetProcess != null) {
            try {
                List<ActivityManager.RunningAppProcessInfo> runningProcessList = am.getRunningAppProcesses();
                if (runningProcessList != null) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
                        if (processInfo.processName.equals(targetProcess)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Utils", "isDorreRixServiceRunning Exception: " + e.toString());
            } catch (Error e1) {
                Log.e("Utils", "isDorreRixServiceRunning Error: " + e1.toString());
            }
        }

        return false;
    }

    private static boolean uploadRequested = false;
    private static boolean serviceConnected = false;

    private static IBinder serviceBinder = null;
    /**
     * Storing the binder and setting serviceConnected stops further bindService calls in
     * ensureUploadService.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceBinder = binder;
            serviceConnected = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Get instance for the key
     *
     * @param key tag for an instance
     * @return a new DorreRix instance associated with key, or null if fail
     */
    @Nullable
    public static DorreRix getInstance(String key) {
        // Double-checked lookup: a lock-free fast path, then a re-check under the class lock so
        // concurrent first calls for one key create a single instance.
        DorreRix walnut = instances.get(key);
        if (walnut != null) {
            return walnut;
        }

        synchronized (DorreRix.class) {
            walnut = instances.get(key);
            if (walnut != null) {
                return walnut;
            }

            DorreRixEnv env = DorreRixEnv.getInstance(key);
            if (env == null) {
                // Nothing is cached when there is no env, so a later call for the same key tries
                // again.
                return null;
            }

            // make sure the native library is loaded.
            boolean fakeInceptor = !DorreRixLoader.load();
            long pointer = 0;

            if (!fakeInceptor) {
                pointer = getInstanceId(key, env);
                // A zero handle from the native side also makes the instance fake.
                fakeInceptor = pointer == 0;
            }

            walnut = new DorreRix(key, pointer, env, null, fakeInceptor);
            // Fake instances are cached as well, so later calls for this key get the same disabled
            // instance.
            instances.put(key, walnut);

            // The matcher and the file watcher are only set up for a real native handle. A fake
            // instance is disabled, so it takes no records.
            if (!fakeInceptor) {
                final DorreRix walnut2 = walnut;
                // Setup runs on the MatcherHelper handler, so getInstance returns before the
                // matcher is loaded.
                MatcherHelper.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //监控匹配配置目录变化
                        String debug_path = env.getRootPath() + "/cfg/match/";
                        // Only files moved into the directory trigger a reload; editing a file in
                        // place raises no MOVED_TO event.
                        walnut2.matchWatcher = new FileObserver(debug_path, FileObserver.MOVED_TO) {
                            @Override
                            public void onEvent(int event, String name) {
                                if (event == MOVED_TO) {
                                    MatcherHelper.getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The reload is posted back to the handler so it runs
                                            // in order with setup and with queued records.
                                            ConfigMatcher current = ConfigMatcher.create(env);
                                            // While DebugBridge2 is active, the freshly loaded
                                            // matcher is dropped and the current one, possibly the
                                            // debug catch-all from doRecord, is kept.
                                            walnut2.matcher = DebugBridge2.isActive() ? walnut2.matcher : current;

                                            MatcherHelper.getVidFor_NoLoop(key);
                                        }
                                    });
                                }
                            }
                        };
                        // Watching starts before the first load, so a config moved in during that
                        // load still triggers a reload.
                        walnut2.matchWatcher.startWatching();

                        ConfigMatcher current = ConfigMatcher.create(env);
                        walnut2.matcher = DebugBridge2.isActive() ? walnut2.matcher : current;
                        // Set last, after the matcher is assigned, so records taking the direct
                        // path see a loaded matcher.
                        walnut2.ready = true;
                    }
                });
            }
        }

        return walnut;
    }

    /**
     * 将一条record记录的数据传递到native层
     *
     * @param index 编号
     * @param spec  记录的规格，可为空
     * @param dim   一条记录的kv map
     * @param fake  传给native层的标记
     */
    final void doRecord(int index, @Nullable RecordSpec spec, Map<String, String> dim, boolean fake) {
        // In debug mode a missing or disabled matcher is replaced by a catch-all whose setting
        // gives interval 0 and sample count 1, so every record passes sampling with its index
        // forced to 0.
        if (DebugBridge2.isActive()) {
            if (matcher == null || !matcher.isEnabled()) {
                this.matcher = new ConfigMatcher() {
                    private SampleSetting setting = new SampleSetting("*") {
                        @Override
                        public int resolveInterval(int recordInterval) {
                            return 0;
                        }

                        @Override
                        public int getSampleCount() {
                            return 1;
                        }
                    };

                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public SampleSetting match(Map<String, String> env) {
                        return setting;
                    }
                };
            }
        }

        // A local snapshot, so the whole sampling decision for one record uses a single matcher
        // even if the handler swaps it meanwhile.
        ConfigMatcher matcher = this.matcher;
        if (matcher != null) {
            final ConfigMatcher.SampleSetting ss = matcher.match(dim);
            // A null setting lets the record through with the caller's index unchanged.
            if (ss != null) {
                index = ss.resolveInterval(index);  // 覆盖调用方传过来的采样率
                int sampleCount = ss.getSampleCount();
                // Sample count cases: above 1, SampleGate decides from the dims; exactly 1 keeps
                // every record; 0 drops it; a negative count, e.g. -1, fails both checks and the
                // record is kept.
                if (sampleCount > 1) {
                    if (!SampleGate.shouldSample(dim, ss, sampleCount)) {
                        return;
                    }
                } else if (sampleCount <= 0) {
                    if (sampleCount == 0) {
                        // 不采样
                        return;
                    }
                }
            }
        }
        // True only with a spec and a nonzero index; under the debug catch-all the index resolves
        // to 0, so this is false.
        boolean recordForeground = spec != null && index != 0;
        //本地配置的需要的记录的body
        HashMap<String, String> config = env.getRecordConfig().getRecordBodies(recordForeground);
        if (config != null) {
            // Configured bodies overwrite keys of the same name in dim. When called from record,
            // this map is a copy.
            dim.putAll(config);
        }

        if (env.isDebug()) {
            StringBuilder sb = new StringBuilder();
            if (spec != null) {
                switch (spec.type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        break;
                }
                sb.append(spec.label);
            }
            StringBuilder body = new StringBuilder();
            for (java.util.Map.Entry<String, String> entry : dim.entrySet()) {
                if (entry.getKey().equals("lt")){
                    String v = entry.getValue();
                } else if (entry.getKey().equals("ct")) {
                    String v = entry.getValue();
                } else if(entry.getKey().equals("ev_ct")) {
                    String v = entry.getValue();
                } else if(entry.getKey().equals("ev_ac")) {
                    String v = entry.getValue();
                } else if(entry.getKey().equals("ev_lb")) {
                    String v = entry.getValue();
                } else if(entry.getKey().equals("ev_id")) {
                    String v = entry.getValue();
                } else if(entry.getKey().equals("page")) {
                    String v = entry.getValue();
                } else {
                    body.append("`").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            sb.append(body);
            for (java.util.Map.Entry<String, String> entry : env.getRecordConfig().getRecordHeaders().entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
            }

        }

        // Flattening happens after the merge, so configured bodies reach the native layer.
        String[] list = DorreRixLoader.toFlatArray(dim);

        // Without a spec the label is null, and type, timestamp and priority are sent as -1.
        if (spec == null) {
            nativeRecord(instanceId, index, null, -1, -1L, -1, list, fake);
        } else {
            nativeRecord(instanceId, index, spec.label, spec.type, spec.timestamp, spec.level, list,  fake);
        }
        // When a matcher is set, MATCH_SR_KEY is removed from dim after the native call.
        if (this.matcher != null) {
            // this.matcher is read again here rather than the local snapshot.
            dim.remove(MATCH_SR_KEY);
        }
    }

    void notifyStatsChange(int recordSize) {
        nativeNotifyRuntimeStatsChange(instanceId, recordSize);
    }

    /**
     * 记录一条日志
     *
     * @param counter counter id
     * @param spec    记录的log规格
     * @param dim     data tuples that will be sent to upload
     */
    public void record(@IntRange(from = 0) int counter,
                       @Nullable RecordSpec spec,
                       Map<String, String> dim) {
        // A disabled instance drops records without any signal to the caller.
        if (!disabled) {
            // Copied because the record may run later on the handler, and doRecord writes into
            // the map; the caller's own map is left as it was.
            final HashMap<String, String> m = new HashMap<>(dim);
            // Before ready, the work is queued behind the setup runnable on the same handler and
            // uses the loaded matcher; once ready, it runs on the caller's thread.
            if (!ready) {
                MatcherHelper.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        doRecord(counter, spec, m, false);
                    }
                });
            } else {
                doRecord(counter, spec, m, false);
            }
        }
    }

    /**
     * 开启上传线程与进程
     */
    void startUpload() {
        // A fake instance never starts the native upload.
        if (disabled) {
            return;
        }

        nativeStartUpload(instanceId);
    }

    /**
     * Chainable map for building dims: each build returns this, and a later put for the same key
     * replaces the earlier value.
     */
    public static class Dimensions extends HashMap<String, String> {
        public static Dimensions newInstance() {
            return new Dimensions();
        }

        public Dimensions build(String key, String value) {
            put(key, value);
            return this;
        }

        public Dimensions build(Map<String, String> kvs) {
            putAll(kvs);
            return this;
        }
    }

    /**
     * 一条记录的名称、类型、时间戳与优先级
     */
    public static class RecordSpec {
        private String label;
        private int type;
        private long timestamp;
        private int level;

        private RecordSpec(String label, int type, long timestamp, int level) {
            this.label = label;
            this.type = type;
            this.timestamp = timestamp;
            this.level = level;
        }

        public static RecordSpec create(String label, int type, long timestamp, int level) {
            return new RecordSpec(label, type, timestamp, level);
        }
    }
    /**
     * Not final, while KEY_SAMPLE_RATE copies its value at class initialisation; assigning a new
     * MATCH_SR_KEY later leaves KEY_SAMPLE_RATE unchanged.
     */
    public static String MATCH_SR_KEY = "ev_sr";
    /** The key SampleGate puts the sample count under: the same entry as MATCH_SR_KEY, which record() drops again. */
    public static final String KEY_SAMPLE_RATE = MATCH_SR_KEY;
}
