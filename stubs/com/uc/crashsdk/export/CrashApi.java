// Stand-in for the maker's crash SDK (not served by any registry): keeps header, stat and cached
// infos and writes custom logs (header, cached infos, callback infos, thread stacks, text) as files in the
// configured crash-log folder, telling the client; it uploads nothing.
package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CrashApi {
    /** Index used by callers that cache reflective look-ups of this class. */
    public static int e = 0;

    private static volatile CrashApi sInstance;

    private final Context mContext;
    private final CustomInfo mInfo;
    private final VersionInfo mVersion;
    private final ICrashClient mClient;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mStats = new LinkedHashMap<>();
    private final Map<String, Integer> mCallbacks = new LinkedHashMap<>();
    private final Map<String, ArrayDeque<String>> mCached = new LinkedHashMap<>();
    private final Map<String, Integer> mCachedLimits = new LinkedHashMap<>();
    private final Bundle mCustom = new Bundle();
    private volatile boolean mForeground;
    private volatile boolean mNewInstall;
    private volatile boolean mSoLoaded;
    private volatile boolean mExited;

    /** Last run ended through onExit. */
    public static final int LAST_EXIT_NORMAL = 1;
    /** Last run ended without onExit (killed or crashed). */
    public static final int LAST_EXIT_ABNORMAL = 2;
    /** No earlier run is known. */
    public static final int LAST_EXIT_UNKNOWN = 0;

    private final int mLastExitType;

    private CrashApi(Context context, CustomInfo info, VersionInfo version, ICrashClient client) {
        mContext = context == null ? null : context.getApplicationContext();
        mInfo = info == null ? new CustomInfo() : info;
        mVersion = version == null ? new VersionInfo() : version;
        mClient = client;
        int last = LAST_EXIT_UNKNOWN;
        if (mContext != null) {
            android.content.SharedPreferences sp = mContext.getSharedPreferences("crashsdk_state", Context.MODE_PRIVATE);
            if (sp.contains("exited")) {
                last = sp.getBoolean("exited", false) ? LAST_EXIT_NORMAL : LAST_EXIT_ABNORMAL;
            }
            sp.edit().putBoolean("exited", false).commit();
        }
        mLastExitType = last;
    }

    /** How the previous run ended: LAST_EXIT_NORMAL, LAST_EXIT_ABNORMAL or LAST_EXIT_UNKNOWN. */
    public int getLastExitType() {
        return mLastExitType;
    }

    /** Nothing is uploaded; the logs stay in the crash-log folder. */
    public void uploadCrashLogs() {
        Log.d("CrashApi", "crash logs are kept locally in " + logDir());
    }

    public static synchronized CrashApi createInstance(Context context, CustomInfo info, VersionInfo version, ICrashClient client,
                                                       boolean enableJavaLog, boolean enableNativeLog, boolean enableUnexpLog) {
        if (sInstance == null) {
            sInstance = new CrashApi(context, info, version, client);
        }
        return sInstance;
    }

    public static CrashApi getInstance() {
        return sInstance;
    }

    public void addHeaderInfo(String name, String value) {
        synchronized (mHeaders) {
            mHeaders.put(name, value);
        }
    }

    public void addStatInfo(String name, String value) {
        synchronized (mStats) {
            mStats.put(name, value);
        }
    }

    /** Registers a category whose text the client gives (onGetCallbackInfo) when a log is written. */
    public int registerInfoCallback(String category, int logTypes) {
        synchronized (mCallbacks) {
            mCallbacks.put(category, logTypes);
            return mCallbacks.size();
        }
    }

    /** A category of lines kept in memory, at most maxLines of them. */
    public int createCachedInfo(String category, int maxLines, int logTypes) {
        synchronized (mCached) {
            mCached.put(category, new ArrayDeque<String>());
            mCachedLimits.put(category, Math.max(1, maxLines));
            return mCached.size();
        }
    }

    /** Adds a line to a cached category; the number of lines it now holds, or 0 when it does not exist. */
    public int addCachedInfo(String category, String line) {
        synchronized (mCached) {
            ArrayDeque<String> lines = mCached.get(category);
            if (lines == null) {
                return 0;
            }
            if (lines.size() >= mCachedLimits.get(category)) {
                lines.removeFirst();
            }
            lines.addLast(line);
            return lines.size();
        }
    }

    public void updateCustomInfo(Bundle bundle) {
        if (bundle != null) {
            synchronized (mCustom) {
                mCustom.putAll(bundle);
            }
        }
    }

    public void setForeground(boolean foreground) {
        mForeground = foreground;
    }

    public void reportCrashStats(boolean foreground) {
        mForeground = foreground;
        Log.d("CrashApi", "crash stats " + mStats);
    }

    public void setNewInstall() {
        mNewInstall = true;
    }

    public void crashSoLoaded() {
        mSoLoaded = true;
    }

    public void onExit() {
        mExited = true;
        if (mContext != null) {
            mContext.getSharedPreferences("crashsdk_state", Context.MODE_PRIVATE).edit().putBoolean("exited", true).commit();
        }
    }

    /** Writes the log file; false when it could not be written. */
    public boolean generateCustomLog(CustomLogInfo log) {
        if (log == null) {
            return false;
        }
        File dir = logDir();
        if (dir == null) {
            return false;
        }
        String type = log.mLogType == null ? "custom" : log.mLogType;
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        File file = new File(dir, type.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + stamp + ".log");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            if (log.mAddHeader) {
                w.write("version: " + mVersion.mVersion + " " + mVersion.mSubVersion + " build " + mVersion.mBuildId + "\n");
                w.write("foreground: " + mForeground + ", new install: " + mNewInstall + "\n");
                synchronized (mHeaders) {
                    for (Map.Entry<String, String> h : mHeaders.entrySet()) {
                        w.write(h.getKey() + ": " + h.getValue() + "\n");
                    }
                }
            }
            if (log.mCachedInfos != null) {
                synchronized (mCached) {
                    for (String category : log.mCachedInfos) {
                        ArrayDeque<String> lines = mCached.get(category);
                        if (lines != null) {
                            w.write(category + "\n");
                            for (String line : lines) {
                                w.write(line + "\n");
                            }
                        }
                    }
                }
            }
            if (mClient != null) {
                synchronized (mCallbacks) {
                    for (String category : mCallbacks.keySet()) {
                        String text = mClient.onGetCallbackInfo(category, true);
                        if (text != null) {
                            w.write(category + "\n" + text + "\n");
                        }
                    }
                }
            }
            if (log.mAddThreadsDump) {
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    w.write("thread " + t.getKey().getName() + " (" + t.getKey().getId() + ")\n");
                    for (StackTraceElement el : t.getValue()) {
                        w.write("    at " + el + "\n");
                    }
                }
            }
            if (log.mData != null) {
                w.write(log.mData.toString());
                w.write("\n");
            }
            if (log.mAddFooter) {
                w.write("--- end of " + type + " log ---\n");
            }
        } catch (IOException e) {
            Log.w("CrashApi", "cannot write " + file, e);
            return false;
        }
        if (mClient != null) {
            mClient.onLogGenerated(file, type);
        }
        return true;
    }

    private File logDir() {
        File dir = null;
        if (mInfo.mCrashLogsFolderName != null && !mInfo.mCrashLogsFolderName.isEmpty()) {
            dir = new File(mInfo.mCrashLogsFolderName);
        } else if (mContext != null) {
            dir = new File(mContext.getFilesDir(), "crashsdk");
        }
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        return dir;
    }
}
