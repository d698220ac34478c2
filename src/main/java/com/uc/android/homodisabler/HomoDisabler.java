/*
 * Loads the homodisabler native library once per process on a background thread. Depending on the
 * Android version, it then either runs a native start routine or clamps the heap growth limit.
 * init stores the config Bundle, whose debug, waitMs and maxMemory keys steer the later steps, and
 * then starts a thread that runs deleteOldValidateFiles and startDisabler. startDisabler keeps a
 * per-process counter file in the cache directory, skips loading after repeated unfinished starts,
 * and deletes the file once its wait completes. Failures are logged and sent to crash SDK header
 * info through reportFailure.
 */
package com.uc.android.homodisabler;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

public class HomoDisabler {
    /**
     * Set by the first init call; later init calls return early, and setHeapMaxMemory also checks
     * it.
     */
    public static volatile Boolean initialized = false;
    /**
     * Set only at the end of startDisabler, after the wait and cleanup, so setHeapMaxMemory
     * refuses until then.
     */
    public static volatile boolean libraryLoaded = false;
    public static boolean debug = false;
    /**
     * Caller-supplied options; when null, debug stays false, waitMs is 3000 and maxMemory is 0.
     */
    public static Bundle config = null;

    public static void init(Context context, Bundle conf) {
        synchronized (initialized) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        config = conf;
        if (config != null) {
            debug = config.getBoolean("debug", false);
        }

        logDebug("call HomoDisabler.init");
        if (debug) {
            CrashSDK.addHeaderInfo("HomoDisabler.init", "called");
        }

        //在独立线程中执行，不阻塞主线程启动
        final Context appContext = context.getApplicationContext();
        (new Thread() {
            @Override
            public void run() {
                // Any throwable, including an UnsatisfiedLinkError from loading the library, is
                // reported with code 1 instead of ending the thread with an uncaught error.
                try {
                    deleteOldValidateFiles(appContext);
                    startDisabler(appContext);
                } catch (Throwable t) {
                    reportFailure(1, "Java exception: " + t.getMessage());
                }
            }
        }).start();
    }

    //一般来说通过配置maxMemory的方式就可以满足需求，如果用户有更高阶的使用，可以在初始化后调用本接口
    public static boolean setHeapMaxMemory(long sz) {
        // Returns false below Android P or before startDisabler has finished; otherwise returns
        // true once the native call was made, even when it returned a nonzero code, which is only
        // reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (!(initialized && libraryLoaded)) {
            return false;
        }
        logInfo("setHeapMaxMemory to: " + sz, null);
        // Passes the runtime's current max heap alongside the requested size; a nonzero result
        // becomes the reported failure code.
        int ret = clampGrowthLimitImpl(Runtime.getRuntime().maxMemory(), sz);
        if (ret != 0) {
            reportFailure(ret, "clampGrowthLimitImpl failed");
        }
        return true;
    }

    public static void startDisabler(Context context) {
        File cacheDir = context.getCacheDir();
        String processName = "";
        // API 28+ has a public call; older versions try two ActivityThread methods by reflection,
        // then scan running processes for this pid, and the name stays empty if every attempt
        // fails.
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        } else {
            // 反射调用获取进程名字
            try {
                Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
                Method currentProcessName = ActivityThread.getMethod("currentProcessName");
                processName = (String) currentProcessName.invoke(null);
            } catch (Throwable t1) {
                try {
                    Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
                    Method currentActivityThreadMethod = ActivityThread.getMethod("currentActivityThread");
                    Object activityThread = currentActivityThreadMethod.invoke(null);
                    Method getProcessNameMethod = ActivityThread.getMethod("getProcessName");
                    processName = (String) getProcessNameMethod.invoke(activityThread);
                } catch (Throwable t2) {
                    // 使用ActivityManager获取进程名
                    int pid = android.os.Process.myPid();
                    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                        if (appProcess.pid == pid) {
                            processName = appProcess.processName;
                            break;
                        }
                    }
                }
            }
        }

        String processSuffix;
        // For example, "pkg:push" gives "_push", while a name with no colon, including an empty
        // one, gives "_main", so each process keeps its own counter file.
        int from = processName.indexOf(":");
        if (from < 0) {
            processSuffix = "_main";
        } else {
            processSuffix = "_" + processName.substring(from + 1);
        }

        //做一个文件来保持启动状态，如果连续多次启动失败，就跳过本次逻辑
        File validateFile = new File(cacheDir, "homodisablerstarted" + processSuffix);
        logDebug("start validate file: " + validateFile.getAbsolutePath());
        // Defaults to true so that an I/O error in the counter check still lets loading proceed.
        boolean shouldStart = true;
        try {
            shouldStart = validateFile(validateFile);
        } catch (Throwable ignore) {
            if (debug) {
                logInfo("validateFromFile exception", ignore);
            }
            if (debug) {
                CrashSDK.addHeaderInfo("HomoDisabler.validateFromFileException", ignore.getMessage());
            }
        }
        if (!shouldStart) {
            return;
        }
        logInfo("start loading lib: homodisabler", null);
        logDebug("begin System.loadLibrary homodisabler");
        if (debug) {
            CrashSDK.addHeaderInfo("HomoDisabler.beginLoad", "homodisabler");
        }
        // An UnsatisfiedLinkError here propagates to the thread in init, which reports code 1; the
        // counter file is then left in place.
        System.loadLibrary("homodisabler");
        int waitMs = 3000;
        if (config != null) {
            waitMs = config.getInt("waitMs", 3000);
        }
        logDebug("end System.loadLibrary homodisabler");
        if (debug) {
            CrashSDK.addHeaderInfo("HomoDisabler.endLoad", "homodisabler");
        }
        logInfo("lib loaded. start disabler and wait " + waitMs + " milliseconds", null);
        // Below O the native start routine runs; from P the growth limit is clamped using
        // maxMemory (0 when unset); on API 26–27 neither native call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startHomoDisable();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long maxMem = 0;
            if (config != null) {
                maxMem = config.getLong("maxMemory", 0);
            }
            // P及以上只限制heap增长上限
            int ret = clampGrowthLimitImpl(Runtime.getRuntime().maxMemory(), maxMem);
            if (ret != 0) {
                reportFailure(ret, "clampGrowthLimitImpl failed");
            }
        }
        try {
            // The counter file survives until this wait ends, so a process killed during loading
            // or within waitMs leaves it behind and the next start advances it.
            Thread.sleep(waitMs);
        } catch (InterruptedException ignore) {
        }
        logDebug("finished, do clean at last.");
        try {
            if (validateFile.exists()) {
                validateFile.delete();
            }
        } catch (Throwable ignore) {
        }
        libraryLoaded = true;
    }

    /**
     * Overwrites the file with the given text and closes the writer even if the append throws.
     */
    public static void writeFile(File validateFile, String content) throws IOException {
        FileWriter writer = new FileWriter(validateFile);
        try {
            writer.append(content);
        } finally {
            writer.close();
        }
    }

    /**
     * Reads only the first character as a start counter. A missing file is written as "1". Values
     * "1" to "3" advance by one and return true. "4" reports code 2 and returns false without
     * rewriting the file. Anything else, including an empty file, resets to "1". For example, four
     * starts that never reach cleanup leave "4", and every later start is skipped until the file
     * is removed.
     */
    public static boolean validateFile(File validateFile) throws IOException {
        if (!validateFile.exists()) {
            String content = "1";
            HomoDisabler.writeFile(validateFile, content);
            logDebug("validated file: " + validateFile.getAbsolutePath() + " not exist");
            return true;
        }
        FileReader reader = new FileReader(validateFile);
        String content = "";
        try {
            char[] buffer = new char[1];
            if (reader.read(buffer) > 0) {
                content = new String(buffer);
            }
        } finally {
            reader.close();
        }
        logDebug("validated file: " + validateFile.getAbsolutePath() + " content: " + content);
        if (content.equals("1")) {
            content = "2";
            HomoDisabler.writeFile(validateFile, content);
            return true;
        } else if (content.equals("2")) {
            content = "3";
            HomoDisabler.writeFile(validateFile, content);
            return true;
        } else if (content.equals("3")) {
            content = "4";
            HomoDisabler.writeFile(validateFile, content);
            return true;
        } else if (content.equals("4")) {
            logDebug("validateFromFile: " + validateFile.getAbsolutePath() + " failed, content is: " + content);
            reportFailure(2, "validateFileContent:" + content);
            return false;
        } else {
            //缺省情况，从1开始
            content = "1";
            HomoDisabler.writeFile(validateFile, content);
            return true;
        }
    }

    /**
     * Removes two fixed-name marker files directly under the app data directory; these differ from
     * the per-process files that startDisabler writes in the cache directory.
     */
    public static void deleteOldValidateFiles(Context context) {
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationInfo();
        String dataDir = info.dataDir;
        File file0 = new File(dataDir + "/homodisablerstarted0");
        if (file0.exists()) {
            if (debug) {
                logInfo("delete old validate file: " + file0.getAbsolutePath(), null);
            }
            file0.delete();
        }
        File file1 = new File(dataDir + "/homodisablerstarted1");
        if (file1.exists()) {
            if (debug) {
                logInfo("delete old validate file: " + file1.getAbsolutePath(), null);
            }
            file1.delete();
        }
    }

    public static void logDebug(String msg) {
        if (!debug) {
            return;
        }
        logInfo(msg, null);
    }

    /**
     * Null messages are dropped; others go to Log.e with an info-level prefix, and debug mode does
     * not gate them.
     */
    public static void logInfo(String msg, Throwable t) {
        if (msg == null) {
            return;
        }
        Log.e("homodisablerexport", "[InfoLevelMessage] " + msg, t);
    }

    /**
     * Logs and sends to crash header info regardless of the debug flag; codes used here are 1 for
     * a Java exception during startup, 2 for a skipped start, and otherwise the native return
     * value.
     */
    public static void reportFailure(int code, String msg) {
        logInfo("HomoDisabler failed and fail code is: " + code + ", message:" + msg, null);
        CrashSDK.addHeaderInfo("HomoDisabler.Failed", "code: " + code + ", message: " + msg);
    }

    //--------------------------------------------------------natives--------------------------------------------------------------

    public static native int clampGrowthLimitImpl(long maxMem, long newSize);

    /**
     * Called only below Android O by startDisabler, after the library has been loaded.
     */
    public static native void startHomoDisable();
}
