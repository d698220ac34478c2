/*
 * Holds process-wide startup state in static fields: timestamps, process identity, foreground and
 * cold-start flags, license timing and the web core init stage. Most fields are public and written
 * directly by other code. The license setters also forward their timestamps to
 * ActivePromotionTrace. Only the session id, attach time, boot-optimize flag and web core state
 * are volatile.
 */
package com.alrivik.config;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.UUID;

public class RuntimeSettings {

    private static int sActivityCreateCount = 0;

    private static volatile String sRuntimeSession;

    public static boolean enableUnetBootOptimize() {
        return sEnableUnetBootOptimize;
    }

    public static void setEnableUnetBootOptimize(boolean enable) {
        sEnableUnetBootOptimize = enable;
    }

    private static volatile boolean sEnableUnetBootOptimize = false;

    public static boolean sIsMainProcess;
    // 进程名字
    public static String sProcessName = "";
    /**
     * From the second activity creation on, sIsColdStart becomes false and nothing here sets it
     * back; e.g. call 1 leaves it cold, call 2 clears it.
     */
    public static void incActivityCreateCount() {
        sActivityCreateCount++;
        if (sActivityCreateCount > 1) {
            sIsColdStart = false;
        }
    }

    public static boolean sIsIsolateProcess;
    public static volatile long sProcessAttachTimeMillis;
    public static boolean sIsStartupPermissionCallback;
    public static long sFirstDrawTimeMillis;
    public static long sFirstDrawTime;
    public static boolean sWhetherToFrontDesk;
    public static long sApplicationStartupTimestamp;

    /**
     * 冷启动Application #construction开始时间
     */
    public static long sApplicationRealStartupTimestamp;

    public static String sApplicationStartupUID;
    public static long sLicenseEndTimeStamp;
    public static long sLicenseStartTimeStamp;
    public static long sApplicationEndTimeStamp;
    public static boolean isActivationRequestFinish;
    public static boolean isInitWebCoreFinish;
    public static boolean isStartUpFinish;
    public static boolean sIntentParsing;
    public static boolean sIsIntentHandlerResult;

    public static boolean sNeedInitOAIDAfterLicenseAccept;
    public static boolean sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept;
    public static boolean sIsForeground;
    public static boolean sIsColdStart = true;

    public static final int InitWebCoreState_NONE = 0;    // 无启动请求
    // 已有启动WebCore的请求, 执行WebCore的初始化逻辑
    public static final int InitWebCoreState_RUNNING = 1;
    // WebCore 已初始化完成
    public static final int InitWebCoreState_COMPLETE = 2;

    // 标记Webcore的初始化状态;
    // 保证时序: 无请求(0) -> 执行WebCore初始化(1) -> 内核初始化完成(2)
    public static volatile int sInitWebCoreState = InitWebCoreState_NONE;
    public static String sDataDir;
    private static long sLicenseAcceptTimeMillis;

    public static boolean sHasExitWithoutKillProcess;

    public RuntimeSettings() {

    }

    /**
     * Built once from the attach time followed by a random UUID, e.g. attach time 1700 gives
     * "1700" plus the UUID text. Called before the attach time is set, the prefix is 0, and the
     * value stays fixed thereafter.
     */
    public static synchronized @NonNull String getRuntimeSession() {
        if (sRuntimeSession == null) {
            sRuntimeSession = "" + sProcessAttachTimeMillis + UUID.randomUUID();
        }
        return sRuntimeSession;
    }

    public static String sTinkerException;

    public static long getsLicenseAcceptTimeMillis() {
        return sLicenseAcceptTimeMillis;
    }

    public static void setsLicenseAcceptTimeMillis() {
        // elapsedRealtime counts milliseconds since boot, so this compares only with other
        // elapsedRealtime readings, not wall-clock time.
        sLicenseAcceptTimeMillis = SystemClock.elapsedRealtime();
    }

    public static void setLicenseStart(long licenseStartTimeStamp) {
        // Stores the timestamp, then reports the same value to the trace; setLicenseEnd mirrors
        // this for acceptance.
        sLicenseStartTimeStamp = licenseStartTimeStamp;
        ActivePromotionTrace.traceLicenceShowStart(sLicenseStartTimeStamp);
    }

    public static void setLicenseEnd(long licenseEndTimeStamp) {
        sLicenseEndTimeStamp = licenseEndTimeStamp;
        ActivePromotionTrace.traceLicenceAcceptEnd(sLicenseEndTimeStamp);
    }

}
