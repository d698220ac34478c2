package runtime;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.FileInputStream;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;

/**
 * What this run of the app is: how the installed version relates to the last one that ran (fresh install,
 * upgrade, downgrade or the same version), when the app was installed and first opened, which process and
 * start kind this is, and whether the user has brought the app up. Install facts come from the package
 * manager and a small preferences file that the first query of each run brings up to date.
 */
public final class AppRuntimeState {

    public static final int INSTALL_NONE = 0;
    public static final int INSTALL_NEW = 1;
    public static final int INSTALL_UPGRADE = 2;
    public static final int INSTALL_DOWNGRADE = 3;

    private static final String PREFS_NAME = "app_runtime_state";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_JOB_SERVICE_ENABLED_TIME = "job_service_enabled_time";
    private static final long NEW_USER_PERIOD_MS = 24L * 60 * 60 * 1000;

    private static boolean sLoaded;
    private static int sInstallType = INSTALL_NONE;
    private static long sInstallTime;
    private static long sFirstLaunchTime;
    private static String sJobServiceEnabledTime = "";
    private static volatile boolean sActive;
    private static volatile boolean sStartupReported;
    private static Boolean sMainProcess;

    private AppRuntimeState() {
    }

    private static synchronized void load() {
        if (sLoaded) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        sLoaded = true;
        long now = System.currentTimeMillis();
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sInstallTime = info.firstInstallTime;
            versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception ignored) {
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastVersionCode = prefs.getLong(KEY_VERSION_CODE, -1L);
        if (lastVersionCode < 0) {
            sInstallType = INSTALL_NEW;
        } else if (versionCode > lastVersionCode) {
            sInstallType = INSTALL_UPGRADE;
        } else if (versionCode < lastVersionCode) {
            sInstallType = INSTALL_DOWNGRADE;
        } else {
            sInstallType = INSTALL_NONE;
        }
        sFirstLaunchTime = prefs.getLong(KEY_FIRST_LAUNCH_TIME, 0L);
        sJobServiceEnabledTime = prefs.getString(KEY_JOB_SERVICE_ENABLED_TIME, "");
        SharedPreferences.Editor editor = prefs.edit();
        if (sFirstLaunchTime <= 0) {
            sFirstLaunchTime = now;
            editor.putLong(KEY_FIRST_LAUNCH_TIME, now);
        }
        if (sInstallTime <= 0) {
            sInstallTime = sFirstLaunchTime;
        }
        editor.putLong(KEY_VERSION_CODE, versionCode).apply();
    }

    /** Install kind of this run: {@link #INSTALL_NONE}, {@link #INSTALL_NEW}, {@link #INSTALL_UPGRADE} or {@link #INSTALL_DOWNGRADE}. */
    public static int getInstallType() {
        load();
        return sInstallType;
    }

    public static int getUpdateType() {
        return getInstallType();
    }

    public static int getInstallUpgradeType() {
        return getInstallType();
    }

    /** This run is the first one after a fresh install. */
    public static boolean isNewInstall() {
        return getInstallType() == INSTALL_NEW;
    }

    public static boolean isFirstLaunch() {
        return isNewInstall();
    }

    public static boolean isFirstRun() {
        return isNewInstall();
    }

    public static boolean isFirstStartup() {
        return isNewInstall();
    }

    public static boolean isNewInstallFirstRun() {
        return isNewInstall();
    }

    public static boolean isFirstRunAfterFirstInstall() {
        return isNewInstall();
    }

    public static boolean isInstallStart() {
        return isNewInstall();
    }

    public static boolean isInitStarted() {
        return isNewInstall();
    }

    /** This run is the first one after another version was installed over an existing one. */
    public static boolean isUpgrade() {
        int type = getInstallType();
        return type == INSTALL_UPGRADE || type == INSTALL_DOWNGRADE;
    }

    public static boolean isUpgradeInstall() {
        return isUpgrade();
    }

    public static boolean isUpgradeLaunch() {
        return isUpgrade();
    }

    public static boolean isReplaceInstall() {
        return isUpgrade();
    }

    public static boolean isCoverInstall() {
        return isUpgrade();
    }

    /** The running version was just installed, fresh or over another one. */
    public static boolean isNewVersionInstall() {
        return getInstallType() != INSTALL_NONE;
    }

    /** Time of the first install of the app, milliseconds as text. */
    public static String getInstallTime() {
        load();
        return sInstallTime > 0 ? String.valueOf(sInstallTime) : "";
    }

    public static String getInstallTimeText() {
        return getInstallTime();
    }

    public static String getInstallTimeStr() {
        return getInstallTime();
    }

    /** Time the app was first opened on this device, milliseconds as text. */
    public static String getFirstLaunchTime() {
        load();
        return sFirstLaunchTime > 0 ? String.valueOf(sFirstLaunchTime) : "";
    }

    public static String getFirstOpenTime() {
        return getFirstLaunchTime();
    }

    /** Wall-clock time this process started, milliseconds as text. */
    public static String getStartTime() {
        long start = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 24) {
            start -= SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        }
        return String.valueOf(start);
    }

    public static String getJobServiceEnabledTime() {
        load();
        return sJobServiceEnabledTime == null ? "" : sJobServiceEnabledTime;
    }

    /** 1 while the first launch on this device is less than a day old, else 0. */
    public static int getNewUserType() {
        load();
        return sFirstLaunchTime > 0 && System.currentTimeMillis() - sFirstLaunchTime < NEW_USER_PERIOD_MS ? 1 : 0;
    }

    public static boolean isNewUser() {
        return getNewUserType() == 1;
    }

    public static boolean isNu() {
        return isNewUser();
    }

    /** The user has brought the app's UI up in this run (as opposed to a start in the background). */
    public static boolean isActive() {
        if (!sActive) {
            ActivityTracker tracker = ActivityTracker.getInstance();
            if (tracker.isForeground() || tracker.getTopActivity() != null || AppContextHolder.getTopActivity() != null) {
                sActive = true;
            }
        }
        return sActive;
    }

    public static boolean isAppActive() {
        return isActive();
    }

    public static boolean isRuntimeActive() {
        return isActive();
    }

    public static boolean isEnabled() {
        return isActive();
    }

    public static boolean isPreconnectEnabled() {
        return isActive();
    }

    public static boolean isForeground() {
        return ActivityTracker.getInstance().isForeground();
    }

    /** Startup finished: the home page has shown and its startup report went out. */
    public static boolean isReady() {
        return sStartupReported;
    }

    public static void markStartupReported() {
        sStartupReported = true;
    }

    /** Normal starts are traced in the main process only. */
    public static boolean shouldTraceStart() {
        return isMainProcess();
    }

    /** Main process started by the user. */
    public static boolean isPrimaryMode() {
        return isMainProcess() && isActive();
    }

    public static boolean isPrimaryRunType() {
        return isPrimaryMode();
    }

    /** Main process started in the background. */
    public static boolean isSecondaryMode() {
        return isMainProcess() && !isActive();
    }

    public static boolean isSecondaryRunType() {
        return isSecondaryMode();
    }

    /** Low-memory device: the app runs with its extras cut back. */
    public static boolean isLimitedMode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isMiddleQualityPreferred() {
        return isLimitedMode();
    }

    /** The installed package is not a debuggable build. */
    public static boolean isReleaseSign() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** Short description of this run: install kind, then foreground or background. */
    public static String getRuntimeState() {
        String install;
        switch (getInstallType()) {
            case INSTALL_NEW: install = "new_install"; break;
            case INSTALL_UPGRADE: install = "upgrade"; break;
            case INSTALL_DOWNGRADE: install = "downgrade"; break;
            default: install = "normal"; break;
        }
        return install + (isActive() ? "_fg" : "_bg");
    }

    private static synchronized boolean isMainProcess() {
        if (sMainProcess == null) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return true;
            }
            String name = currentProcessName();
            sMainProcess = name == null || name.equals(context.getPackageName());
        }
        return sMainProcess;
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            while (len < n && buf[len] != 0) {
                len++;
            }
            return len > 0 ? new String(buf, 0, len) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
