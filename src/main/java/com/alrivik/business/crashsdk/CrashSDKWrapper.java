/*
 * Wraps the crash SDK's CrashApi for the app. init builds the SDK configuration, with looser
 * limits and a local log backup when debug is on, and creates the single static CrashApi. It also
 * registers named info callbacks and a cached "user_action:" list, and chains a default
 * uncaught-exception handler. Most other static methods forward to that CrashApi, so init must run
 * first: several return quietly when it is null, while others would throw. Two marker files in the
 * private crash directory record whether the process was last in the foreground or background;
 * getMarkerFlags reads them once into a bit mask, and updateForegroundMarkers rewrites them off
 * the calling thread. CrashInfoClient receives SDK callbacks: it batches crash counters per
 * process for flushPendingStats to send through StatAgent, and onGetCallbackInfo supplies the
 * extra text for each registered callback name.
 */
package com.alrivik.business.crashsdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.ApolloSDK;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.CustomLogInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.export.VersionInfo;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.PathConfig;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.crashrecovery.CrashRecoveryManager;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.util.CpuArchChangeHelper;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import placeholder.SafUtils;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import so.loader.LibInstaller;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import device.CropContext;

import app.reflect2.ReflectUtil2;

import fps.DevicePerformance;

import app.prefs2.PrefsUtil;
import app.prefs2.PrefsUtil;

import runtime.AppRuntimeState;

import upgrade.UpgradeStateHelper;

import anr.AnrTraceHelper;

import app.file2.FileUtils3;

import so.loader.LibPathProvider;

public class CrashSDKWrapper {
    /**
     * Single SDK handle, null until init; onAppExit, reportCrashStats, setForeground,
     * generateCustomLog2, uploadLogs and CrashInfoClient.reportStatsToWa use it without a null
     * check.
     */
    private static CrashApi crashApi;
    private static CustomInfo customInfo;
    /**
     * Starts from the test-release flag; init replaces it with the stored developer switch, or
     * keeps it if that read throws. It also turns on the Log.e tracing in init and addCachedInfo.
     */
    private static boolean debugEnabled = ReleaseConfig.isTestRelease();
    /**
     * Set only by the chained uncaught-exception handler; whatever its name suggests, it gates the
     * qigsaw status dump in onGetCallbackInfo, which returns empty text until this is true.
     */
    private static boolean foreground;

    public static final int NO_FLAGS = 0;
    private static String privateCrashDir = null;
    /**
     * -1 means not yet read; otherwise a mask with 2 for the interactive marker and 1 for the
     * non_interactive marker.
     */
    private static int markerFlags = -1;
    /**
     * -1 unknown, 2 foreground, 1 background; lets updateForegroundMarkers skip repeats of the
     * state it last wrote.
     */
    private static int foregroundState = -1;

    private static String getPrivateCrashDir() {
        // Built once and cached; the trailing slash lets callers append marker file names
        // directly.
        if (privateCrashDir == null) {
            privateCrashDir = PrivatePathConfig.getPrivateDataPath() + "/crash/";
        }
        return privateCrashDir;
    }

    public static int getMarkerFlags() {
        // The first call reads whatever markers are on disk, so it reports the state found before
        // this run's updateForegroundMarkers rewrites them.
        initMarkerFlags();
        return markerFlags;
    }

    private static void initMarkerFlags() {
        if (markerFlags != -1) return;
        // Both markers present gives 3 and neither gives 0; the 0 is cached as well, so later file
        // changes are not seen until onAppExit resets the field to -1.
        markerFlags = NO_FLAGS;
        File interactiveMarker = new File(getPrivateCrashDir() + "interactive");
        if (interactiveMarker.exists()) {
            markerFlags |= 1 << 1;
        }
        File nonInteractiveMarker = new File(getPrivateCrashDir() + "non_interactive");
        if (nonInteractiveMarker.exists()) {
            markerFlags |= 1;
        }
    }

    public static void onAppExit() {
        crashApi.onExit();
        // Resetting both cached states makes the next getMarkerFlags reread the disk and the next
        // updateForegroundMarkers write again, whichever state it is given.
        markerFlags = -1;
        foregroundState = -1;
        // The markers are deleted off the calling thread, so one may still exist for a short time
        // after this returns.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                File interactiveMarker = new File(getDataDir() + "interactive");
                if (interactiveMarker.exists()) {
                    interactiveMarker.delete();
                }
                File nonInteractiveMarker = new File(getDataDir() + "non_interactive");
                if (nonInteractiveMarker.exists()) {
                    nonInteractiveMarker.delete();
                }
            }
        });
    }

    @DebugLog
    public static void init(Context context, boolean enableStatReport) {
        // A fresh CustomInfo on each call; it is handed to createInstance below, so every setting
        // must be made before that call.
        customInfo = new CustomInfo();
        customInfo.mProductHardcode = 1;
        customInfo.mAppId = "YOUR_CRASH_SDK_APP_ID";
        customInfo.mUnexpDelayMillSeconds = 10000;
        try {
            // The stored developer switch, defaulting to the dev-release flag; it is read before
            // mUnexpSubTypes and the debug block because both depend on it.
            debugEnabled = PrefsUtil.getBooleanIn(context, "CRASH_SDK_CONFIG", "devolper_enable_debug", ReleaseConfig.isDevRelease());
        } catch (Throwable ignored) {
        }
        customInfo.mUnexpSubTypes = debugEnabled ? 267386624 : 267386112;
        customInfo.mEnableStatReport = enableStatReport;
        customInfo.mMaxBuiltinLogFilesCount = 40;
        customInfo.mMaxCustomLogFilesCount = 20;
        // Release quotas: 4 MiB (4,194,304 bytes) of uploads per day and a per-upload log limit of
        // 0x180000 = 1,572,864 bytes, both replaced with -1 in the debug block.
        customInfo.mMaxUploadBytesPerDay = 4 * 1024 * 1024;
        customInfo.mMaxUploadBuiltinLogCountPerDay = 50;
        customInfo.mMaxUploadCustomLogCountPerDay = 40;
        customInfo.mLogMaxUploadBytesLimit = 0x180000;
        customInfo.mMaxCustomLogCountPerTypePerDay = 12;
        // Debug mode keeps backup logs in a crash folder under the public download path, raises
        // both file counts to 1000, sets each size and count quota to -1 and asks for heap dumps
        // on Java OOM.
        if (debugEnabled) {
            customInfo.mDebug = true;
            customInfo.mBackupLogs = true;
            customInfo.mCrashLogsFolderName = PathConfig.getPublicDownloadPath() + File.separator + "crash";
            customInfo.mMaxBuiltinLogFilesCount = 1000;
            customInfo.mMaxCustomLogFilesCount = 1000;
            customInfo.mPrintStackInfos = true;
            customInfo.mLogMaxBytesLimit = -1;
            customInfo.mLogMaxUploadBytesLimit = -1;
            customInfo.mMaxUploadBytesPerDay = -1;
            customInfo.mMaxUploadBuiltinLogCountPerDay = -1;
            customInfo.mMaxUploadCustomLogCountPerDay = -1;
            customInfo.mMaxCustomLogCountPerTypePerDay = -1;
            customInfo.mDumpHprofDataForJavaOOM = true;
        }
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersion = "10.0.0.141";
        versionInfo.mSubVersion = "release";
        versionInfo.mBuildId = "251107112314";
        boolean isMatrixFeatureEnable = false;
        // If the class is absent, the call throws, or it returns null (the unboxing throws), the
        // flag stays false and the custom log cap keeps its value above; when true the cap becomes
        // 100, which in debug mode lowers it from 1000.
        try {
            Class<?> aClass = Class.forName("com.uc.canary.matrix.MatrixWrapper");
            isMatrixFeatureEnable = (boolean) ReflectUtil2.invokeStaticMethod(aClass, "isEnable", new Class[0], new Object[0]);
        } catch (Throwable ignored) {
        }
        if (isMatrixFeatureEnable) {
            customInfo.mMaxCustomLogFilesCount = 100;
        }
        crashApi = CrashApi.createInstance(context, customInfo, versionInfo, new CrashInfoClient(), true, true, true);
        // Must follow createInstance, since crashApi is null until then.
        if (AppRuntimeState.isFirstLaunch()) {
            crashApi.setNewInstall();
        }
        StartUpBenchmark.mark("ic1");
        try {
            // The native library is loaded only after the Java side exists so crashSoLoaded can
            // tell the SDK; the ic1 and ic2 benchmark marks bracket this step.
            System.loadLibrary("crashsdk");
            crashApi.crashSoLoaded();
        } catch (Exception ignore) {
        }
        StartUpBenchmark.mark("ic2");

        // crash 时添加当前的线程列表
        crashApi.registerInfoCallback("All Thread list:", 16);
        // Each registered name must match a branch in CrashInfoClient.onGetCallbackInfo, which
        // supplies its text; a name with no branch gets an empty string there. The number is a
        // log-type value passed straight to the SDK.
        crashApi.registerInfoCallback("camera_trace", 16);
        crashApi.registerInfoCallback("apollo_info:", 1);
        crashApi.registerInfoCallback("qigsaw_status:", 16);
        crashApi.registerInfoCallback(
                "unet_call_by_native_exception:", 16
        );
        crashApi.registerInfoCallback("anr-sync-barrier-leak:", 1048576);
        crashApi.registerInfoCallback("anr-timeline:", 1048576);

        if (debugEnabled) {
            Log.e("crash_sdk",
                    String.format("createCachedInfo, category: %s, capacity: %d, logType: %d",
                            "user_action:", 500,
                            1048593));
        }
        if (crashApi != null) {
            // Creates the "user_action:" cache with capacity 500 that addCachedInfo appends to.
            crashApi.createCachedInfo("user_action:", 500, 1048593);
        }
        // Captured before replacement so the wrapper can hand every exception on; if there was no
        // earlier handler, the wrapper only sets the flag.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                String name = e.getClass().getName();
                // Lookup failures for classes, fields, methods or resources, matched by substring
                // of the exception class name, or the remote switch set to "1", turn on the qigsaw
                // dump flag before the next handler runs.
                if (name.contains("NoClassDefFoundError") || name.contains("NotFoundException")
                        || name.contains("NoSuchFieldError") || name.contains("NoSuchFieldException")
                        || name.contains("NoSuchMethodError") || name.contains("NoSuchMethodException")
                        || "1".equals(CMSService.getInstance().getParamConfig("cms_need_dump_qigsaw_status", "0"))) {
                    setForegroundFlag(true);
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Package-private accessor used by CrashInfoClient; getCrashApiNullable is the public one.
     */
    static CrashApi getCrashApi() {
        return crashApi;
    }

    public static void reportCrashStats(boolean foreground) {
        crashApi.reportCrashStats(foreground);
    }

    public static void generateCustomLogAsync(final CustomLogInfo customLogInfo) {
        // Runs generateCustomLog off the calling thread; crashApi must be set by then or the task
        // throws.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                getCrashApi().generateCustomLog(customLogInfo);
            }
        });
    }

    public static int addCachedInfo(String category, String info) {
        if (debugEnabled) {
            Log.e("crash_sdk", String.format("addCachedInfo, category: %s, dataLine: %s",
                    category, info));
        }
        // Returns -1 before init. Otherwise each line is stored as epoch milliseconds, four spaces
        // and the text; for info "tap" the stored line is the current millis, four spaces, then
        // "tap".
        if (crashApi == null) return -1;
        return crashApi.addCachedInfo(category, System.currentTimeMillis() + "    " + info);
    }

    public static void addHeaderInfo(String name, String value) {
        if (crashApi != null) {
            crashApi.addHeaderInfo(name, value);
        }
    }

    /** Sets one value of the crash SDK's custom info, written into every later crash log. */
    public static void setCustomValue(String key, String value) {
        // Before init this does nothing.
        if (crashApi != null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            crashApi.updateCustomInfo(bundle);
        }
    }

    public static void addStatInfo(String statName, String statValue) {
        if (crashApi != null) {
            crashApi.addStatInfo(statName, statValue);
        }
    }

    public static boolean generateCustomLog2(StringBuffer data, String type, boolean generateFile, boolean generateLogcat, boolean uploadLog) {
        CustomLogInfo info = new CustomLogInfo(data, type);
        // One flag controls both header and footer.
        info.mAddHeader = generateFile;
        info.mAddFooter = generateFile;
        info.mAddLogcat = generateLogcat;
        info.mUploadNow = uploadLog;
        return crashApi.generateCustomLog(info);
    }

    public static void setForeground(boolean foreground) {
        // Tells the SDK first, then updates the on-disk markers.
        crashApi.setForeground(foreground);
        updateForegroundMarkers(foreground);
    }

    public static void updateForegroundMarkers(final boolean foreground) {
        // Reads the old markers into markerFlags before the task below rewrites them; otherwise a
        // first read done later could see this run's own marker.
        getMarkerFlags();
        // Returns early when the requested state is the one last written, so repeated calls post
        // no file work; the first call after start or after onAppExit always goes through.
        if ((foreground && foregroundState == 2) || !foreground && foregroundState == 1) return;
        foregroundState = foreground ? 2 : 1;

        ThreadManager.post(0, () -> {
            try {
                File markerDir = new File(getPrivateCrashDir());
                if (!markerDir.exists()) {
                    markerDir.mkdirs();
                }
                // Index 0 holds interactive and index 1 non_interactive, so isFg selects the
                // marker to create and 1 - isFg the one to delete; after the task, of the two,
                // only the current state's marker remains.
                File[] fs = new File[2];
                fs[0] = new File(markerDir, "interactive");
                fs[1] = new File(markerDir, "non_interactive");
                // 前台时创建 interactive，后台时创建 non_interactive
                int isFg = foreground ? 0 : 1;
                if (!fs[isFg].exists()) {
                    fs[isFg].createNewFile();
                }
                int isBg = 1 - isFg;
                if (fs[isBg].exists()) {
                    fs[isBg].delete();
                }
            } catch(Exception e) {
                // IO failures are reported and swallowed; foregroundState already holds the new
                // value, so a repeat call with the same state does not retry the write.
                com.uc.util.base.assistant.ExceptionReporter.report(e);
            }
        });
    }

    public static void updateStatReport(boolean bln) {
        if (crashApi == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The key matches the CustomInfo field name set in init.
        bundle.putBoolean("mEnableStatReport",bln);

        crashApi.updateCustomInfo(bundle);
    }

    static void setForegroundFlag(boolean flag) {
        CrashSDKWrapper.foreground = flag;
    }

    static boolean isForeground() {
        return foreground;
    }

    static String getDataDir() {
        return getPrivateCrashDir();
    }

    @Nullable
    public static CrashApi getCrashApiNullable() {
        return crashApi;
    }

    public static class CrashInfoClient implements ICrashClient {
        /**
         * Maps SDK stat ids to event names; onAddCrashStats drops any id absent here.
         */
        private static final SparseArray<String> eventNames = new SparseArray<String>();
        /**
         * The open batch of counters for one process, plus hardware, process and first_run
         * entries; null when no batch is open.
         */
        private static HashMap<String, String> pendingStats = null;
        /**
         * Process of the most recent batch; flushPendingStats does not clear it, and
         * onGetCallbackInfo also reads it.
         */
        private static String processName = null;

        public CrashInfoClient() {
            // The table is static but filled in the constructor, so each new client rewrites the
            // same entries under the lock.
            synchronized (eventNames) {
                eventNames.put(1, "e_total");
                eventNames.put(2, "e_fgcrash");
                eventNames.put(3, "e_fgjava");
                eventNames.put(4, "e_bgjava");
                eventNames.put(7, "e_fgnative");
                eventNames.put(27, "e_fgnativeanr");
                eventNames.put(28, "e_bgnativeanr");
                eventNames.put(10, "s_anr");
                eventNames.put(11, "e_fgunexp");
                eventNames.put(12, "e_bgunexp");
                eventNames.put(29, "e_unexplowm");
                eventNames.put(30, "e_unexpkill");
                eventNames.put(31, "e_unexpexit");

                eventNames.put(13, "e_uploads");
                eventNames.put(14, "e_uploadf");
                eventNames.put(15, "e_eclf");
                eventNames.put(17, "e_lclf");
                eventNames.put(16, "e_clfa");
                eventNames.put(22, "e_clfacr");
                eventNames.put(23, "e_clfacu");

                eventNames.put(18, "e_uploadl");
                eventNames.put(19, "e_upldbts");
                eventNames.put(20, "e_upldcrl");
                eventNames.put(21, "e_upldcul");

                eventNames.put(101, "e_bgcrash");
                eventNames.put(9, "e_handleok");
                eventNames.put(40, "e_fganr");
                eventNames.put(41, "e_bganr");
                eventNames.put(42, "e_fgcranr");
                eventNames.put(43, "e_bgcranr");

                eventNames.put(24, "e_upldzip");
                eventNames.put(25, "e_upldrenm");
                eventNames.put(26, "e_upldskip");

                eventNames.put(100, "e_stpv");
            }
        }

        /**
         * Crash相关的统计我们都直接发给Wa，这里通过一个Pending的队列来收集每个进程产生的Crash
         *
         * @param process 崩溃的进程
         * @param name    统计项的 id
         * @param value   需要添加的value，这里是一个累加量
         */
        @Override
        public void onAddCrashStats(String process, int name, int value) {
            // Zero increments and unknown ids return before any batching, so they never open a
            // batch.
            if (value == 0) return;
            String eventName = eventNames.get(name);
            if (eventName == null) return;

            // A different process closes the current batch first. For example, p1 reports id 3
            // twice with 1 each and then p2 reports id 2: p1's batch is sent with e_fgjava=2, and
            // a new batch starts for p2 with e_fgcrash=1.
            if (processName != null && !processName.equals(process)) {
                flushPendingStats();
            }
            if (pendingStats == null) {
                processName = process;
                pendingStats = new HashMap<>();
                pendingStats.put("hardware", Build.HARDWARE);
                pendingStats.put("process", process);
                pendingStats.put("first_run", AppRuntimeState.isFirstLaunch() ? "1" : "0");
            }
            // The value is added to any earlier count for the same id in this batch.
            String previous = pendingStats.get(eventName);
            // Counts are kept as decimal strings and parsed back on each update.
            int total = value + (previous == null ? 0 : Integer.parseInt(previous));
            pendingStats.put(eventName, String.valueOf(total));
        }

        /**
         * crash 回调时可以携带额外信息
         * @param name 回调名称
         *             1. "All Thread list:"，返回所有 java 线程列表
         *             2. "camera_trace"，返回相机追踪信息
         *             3. "anr-sync-barrier-leak:"，返回 sync barrier leak 的释放情况
         *             4. "anr-timeline:"，返回时间线追踪
         * @param syncCallback 是否同步回调
         * @return 应该返回与类型 name 一致的额外信息，可以为空字符串，但是不可以是 null

         */
        @Override
        public String onGetCallbackInfo(String name, boolean syncCallback) {
            // Runs for every registered name before the dispatch below, so each callback call
            // refreshes recovery state and bumps the stored counter.
            CrashRecoveryManager.getInstance().refresh();
            // 将崩溃计数+1
            PrefsUtil.putIntIn(AppContextHolder.getContext(), "BB9F59B299184BB2", "D53BE66B401C129D",
                    PrefsUtil.getIntIn(AppContextHolder.getContext(), "BB9F59B299184BB2", "D53BE66B401C129D", 0) + 1);
            if ("All Thread list:".equals(name)) {
                StringBuilder sb = new StringBuilder();
                // Output is a count header followed by one "id:\tname" line per live thread; stack
                // frames are not included.
                Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
                if (allStackTraces != null) {
                    Set<Thread> set = allStackTraces.keySet();
                    sb.append("[JVM Threads Amount is:" + set.size() + "]");
                    sb.append("\n");
                    for (Thread thread : set) {
                        sb.append(thread.getId()).append(":\t").append(thread.getName()).append("\n");
                    }
                }
                return sb.toString();
            } else if ("camera_trace".equals(name)) {
                return "";
            } else if ("qigsaw_status:".equals(name)) {
                // Empty unless the uncaught handler set the flag.
                if (!isForeground()) return "";
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry
                        : Qigsaw.getDumpInfo(AppContextHolder.getContext()).entrySet()) {
                    sb.append(entry.getKey())
                            .append(":   ")
                            .append(entry.getValue())
                            .append("\n");
                }
                return sb.toString();
            } else if ("apollo_info:".equals(name)) {
                String collectedErrorMsg = ApolloSDK.getInitializeFailDescription();
                // A non-empty init failure text already forces the library directory to be cleared
                // below.
                boolean needClearCache = !TextUtils.isEmpty(collectedErrorMsg);
                String libraryPath =
                        LibPathProvider.getLibPath(ApolloInitializer.sApolloLib);
                // so文件orgHash记录文件的格式
                // [0]soType_ver:orgHash:64,developType:0,orgHash:ei7xljeURZKs6x0cJl2_vttB0oLDP0DUFZhBF_oESkcfSkVQUa8abqqoBYUjEJiHV-_VxiPYLS4t4s4D51OlJA,strHash:1975cf7cbb1e1519c06a5069ddd19446,isSoOptLibLoaded:0,isSoOptLibLoadedError:0,ApolloPreDecNum:0
                HashMap<String, String> fileInfo =  new HashMap<>();
                // Stays empty if the file is missing or reading throws, which skips the extract
                // section; a null from readLines is also skipped.
                String[] lines = new String[0];
                try {
                    File apolloFileInfo = new File(libraryPath, "ApolloFileInfo");
                    if (apolloFileInfo.exists()) {
                        lines = FileUtils3.readLines(apolloFileInfo);
                    }
                } catch (Exception e) {
                }
                if (lines != null) {
                    if (lines.length > 0) {
                        StringBuilder temp =
                                new StringBuilder(collectedErrorMsg == null ? "" : collectedErrorMsg);
                        temp.append("extract info:\n");
                        // 这里以换行为分隔
                        for (String line : lines) {
                            temp.append(line).append("\n");
                            Pair<String, String> soInfo = null;
                            String orgHash;
                            String soName;
                            // Each line is split on commas: the first field is used as the so
                            // name, and the first field that starts with orgHash: (after leading
                            // spaces) supplies everything after its first colon. For
                            // "a:1, orgHash:xyz" the map gets "a:1" mapped to "xyz". Lines without
                            // both parts are skipped.
                            String[] soDetailInfos = line.split(",");
                            if (soDetailInfos.length > 0) {
                                orgHash = null;
                                soName = soDetailInfos[0];
                                for (String orgHashInfo : soDetailInfos) {
                                    if (orgHashInfo.trim().startsWith("orgHash:")) {
                                        int index = orgHashInfo.indexOf(":");
                                        if (index >= 0) { orgHash = orgHashInfo.substring(index + 1); }
                                        break;
                                    }
                                }
                                if (!TextUtils.isEmpty(soName) && !TextUtils.isEmpty(orgHash)) {soInfo = new Pair<>(soName, orgHash);}
                            }
                            if (soInfo != null) {fileInfo.put(soInfo.first, soInfo.second);}
                        }
                        // The extract section replaces the failure text as the prefix of the
                        // current-info report.
                        collectedErrorMsg = temp.toString();
                    }
                }
                // The report reads: failure text, then the "extract info:" lines when present,
                // then whatever verifyLibraries appends, then a "clear path:" line if the
                // directory was deleted.
                StringBuilder temp =
                        new StringBuilder(collectedErrorMsg != null ? collectedErrorMsg : "");
                temp.append("current info:\n");
                // A failed verification clears the directory only when the latest batched process
                // name ends with MediaPlayerService; if no batch has arrived, processName is null
                // and this path clears nothing.
                if (!LibInstaller.verifyLibraries(libraryPath, fileInfo, temp) && !needClearCache) {
                    if (processName != null && processName.endsWith("MediaPlayerService")) {
                        needClearCache = true;
                    }
                }
                if (needClearCache) {
                    // Deletes the whole library directory, not just the mismatched files.
                    FileUtils3.deleteDir(libraryPath);
                    temp.append("clear path:")
                            .append(libraryPath)
                            .append("\n");
                }
                return temp.toString();
            } else if("unet_call_by_native_exception:".equals(name)){
                return UnetManager.getInstance().getCallByNativeJavaExceptionMessage();
            } else if ("anr-sync-barrier-leak:".equals(name)) {
                StringBuilder builder = new StringBuilder();
                List<String> syncBarrierLeak = AnrTraceHelper.getInstance().getSyncBarrierLeaks();
                if (syncBarrierLeak != null) {
                    for (String sbl : syncBarrierLeak) {
                        builder.append(sbl).append("\n");
                    }
                }
                return builder.toString();
            } else if ("anr-timeline:".equals(name)) {
                StringBuilder builder = new StringBuilder();
                List<String> timeline = AnrTraceHelper.getInstance().getTimeline();
                if (timeline != null) {
                    for (String tl : timeline) {
                        builder.append(tl).append("\n");
                    }
                }
                return builder.toString();
            }
            return "";
        }

        public static void reportStatsToWa() {
            HashMap<String,String> statsMap = new HashMap<>();
            // The marker mask (0 to 3), the last exit type and the upgrade states go into one map;
            // init must be done, since getCrashApi is used without a check.
            statsMap.put("crash_interact_st", String.valueOf(getMarkerFlags()));
            statsMap.put("crash_type", String.valueOf(getCrashApi().getLastExitType()));
            statsMap.put("fstrun_ins", UpgradeStateHelper.getInstance().isInstalled() ? "1" : "0");
            statsMap.put("fstrun_ins_new", UpgradeStateHelper.getInstance().isFresh() ? "1" : "0");
            statsMap.put("fstrun_ins_up", UpgradeStateHelper.getInstance().isUpgrade() ? "1" : "0");
            statsMap.put("fstrun_ins_down", UpgradeStateHelper.getInstance().isReverted() ? "1" : "0");
            statsMap.put("fstrun_ins_rep", UpgradeStateHelper.getInstance().isRecovered() ? "1" : "0");

            // The same map goes to three StatAgent calls; if one throws, the calls after it are
            // skipped and only an error line is logged.
            try {
                StatAgent.onEvent("crash_sdk_2", "crash", statsMap);
                StatAgent.sendStat(StatDef.Priority.FORCED, "crash_sdk_rt", "crash", statsMap);
                StatAgent.onCustomEvent("crash_sdk", statsMap);
            } catch (Exception e) {
                Logger2.error("wa has not been initialized");
            }
        }

        public static void flushPendingStats() {
            // The batch is dropped even when sending throws, so those counts are lost rather than
            // resent.
            if (pendingStats != null) {
                try {
                    StatAgent.onEvent("crash_sdk", "crash", pendingStats);
                    StatAgent.onCustomEvent("", 19999, "crash_sdk_invoke", "","","", pendingStats);
                } catch (Exception e) {
                    Logger2.error("wa has not been initialized");
                }
                pendingStats = null;
            }
        }

        @Override
        public void onClientProcessLogGenerated(String logPath, File file, String dataLine) {
        }

        @Override
        public File onBeforeUploadLog(File zipFile) {
            // Uploads the given zip unchanged.
            return zipFile;
        }

        @Override
        public void onLogGenerated(File file, String s) {
        }

        @Override
        public void onCrashRestarting(boolean crashed) {

        }
    }

    public static void addHeaderInfos() {
        // One try covers every header, so the first exception, including a null crashApi before
        // init, skips all headers after it.
        try {
            crashApi.addHeaderInfo("utdid", UtdidProvider.getUtdid());
            crashApi.addHeaderInfo("sn", UsSPModel.getInstance().getSn());
            crashApi.addHeaderInfo("first launch", AppRuntimeState.isFirstLaunch() ? "1" : "0");
            crashApi.addHeaderInfo("cover install", AppRuntimeState.isCoverInstall() ? "1" : "0");
            crashApi.addHeaderInfo("new install", AppRuntimeState.isNewInstall() ? "1" : "0");
            crashApi.addHeaderInfo("wk_arch_64", SystemUtil.is64BitProcess() ? "true" : "false");
            crashApi.addHeaderInfo("wk_app_arch_changed", String.valueOf(CpuArchChangeHelper.isAppArchChanged()));

            crashApi.addHeaderInfo("channel", SoftInfo.getCh());
            crashApi.addHeaderInfo("channel_bw", SoftInfo.getChFix());
            crashApi.addHeaderInfo("brandid", SoftInfo.getBid());
            crashApi.addHeaderInfo("brandid_bw", SoftInfo.getBidFix());
            crashApi.addHeaderInfo("u_net", UnetManager.getInstance().getConnectionType());
            crashApi.addHeaderInfo("wk_ohos_ver", CropContext.getOhosVersion());
            crashApi.addHeaderInfo("wl_scope_s", SafUtils.isScopedStorage() ? "1" : "0");
            crashApi.addHeaderInfo("wl_perf_level", String.valueOf(DevicePerformance.getPerformanceLevel()));
        } catch (Exception ignore) {

        }
    }

    public static void addHeaderInfoSafe(String key, String value) {
        try {
            // Any exception, including a null crashApi before init, is swallowed and the header is
            // lost.
            crashApi.addHeaderInfo(key, value);
        } catch (Exception ignore) {

        }
    }

    public static void uploadLogs() {
        // Dev releases never upload.
        if (!ReleaseConfig.isDevRelease()) {
            crashApi.uploadCrashLogs();
        }
    }

    public static void generateThreadDumpLog(StringBuffer sb) {
        // Copies the caller's text into a new buffer so the SDK log gets its own buffer.
        StringBuffer buffer = new StringBuffer().append(sb);
        CustomLogInfo info = new CustomLogInfo(buffer, "log");
        info.mAddThreadsDump = true;
        info.mDumpTids = new ArrayList<>();
        // On Android the process id equals the main thread's id, so the dump covers the main
        // thread and the calling thread, which are the same thread when called from main.
        info.mDumpTids.add(android.os.Process.myPid());
        info.mDumpTids.add(android.os.Process.myTid());
        crashApi.generateCustomLog(info);
    }
}
