package com.uc.proc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.chromium.base.BuildInfo;
import org.chromium.base.CrashSDK;
import org.chromium.base.global_settings.GlobalSettingsImpl;
import org.chromium.content.app.ContentChildProcessService;

/**
 * Per-process launch state for one child service slot; one instance per entry in
 * ProcessGroup.processes, created only by ProcessGroup.
 */
public final class ProcessEntry {
    public boolean bound;
    public boolean started;
    public boolean stopped;
    public int defaultMode;
    public final int index;
    public final ProcessGroup group;
    public final ServiceMonitor monitor;
    public final String processName;
    public final int procType;
    public int realMode;
    public int sandboxLevel;
    public final int processId;
    public int launchCount;
    public int modeReason;
    public final int mode;

    public final HealthInfo connector;
    public final String logTag;
    public int preConnectState = -1;
    /** Attached to a web view (event 2) until detached (event 31); the watchdog runs only while set. */
    public boolean attachedToWebView;
    /** The pre-setup connection is done (event 54) until event 55 clears it. */
    public boolean preSetupDone;

    public ProcessEntry(ProcessGroup group, int processId, int index, int procType, int mode, int flags, String processName) {
        this.group = group;
        this.processId = processId;
        this.index = index;
        this.procType = procType;
        this.processName = processName;
        defaultMode = flags;
        // Any positive requested mode leaves realMode at -1 until setRealMode reports the actual
        // mode; zero or negative starts at 0.
        if (0 >= mode) {
            realMode = 0;
        } else {
            realMode = -1;
        }
        if (0 == procType) {
            // Only the first main-type slot is switched to mode 1 when mode is 11 or 1 and
            // in-renderer GPU is enabled; other slots keep the requested mode.
            if (0 == index && ((11 == mode || 1 == mode) && BuildInfo.enableInRendererGpu())) {
                this.mode = 1;
            } else {
                this.mode = mode;
            }
        } else {
            this.mode = mode;
        }
        // Needs procType, processId and group set first, since qualifyName reads them.
        logTag = qualifyName("ServiceSetting");
        if (isMainProcess()) {
            assert 0 == this.mode || ProcFallbackChecks.isSingleProcessFallback(this.mode);
        } else {
            assert ProcStateUtil.isValidState(this.mode);
        }
        // Built last because both take this and may read the fields assigned above.
        connector = new HealthInfo(this);
        monitor = new ServiceMonitor(this);
    }

    public final boolean isIsolated() {
        return 1 == procType;
    }

    public final boolean isMainProcess() {
        return 0 == procType;
    }

    public final boolean hasProcessName() {
        return !TextUtils.isEmpty(processName);
    }

    /**
     * Lazily computes and caches whether the pre-setup connection path applies; -1 means not yet
     * decided, then 1 or 0.
     */
    public final boolean shouldCallPreSetupConnection() {
        if (-1 == preConnectState) {
            // Double-checked under the monitor so the class lookup runs once even with concurrent
            // callers.
            synchronized (monitor) {
                if (-1 == preConnectState) {
                    // A configured lib path forces the pre-setup path regardless of the service
                    // class.
                    if (!TextUtils.isEmpty(ServiceConfig.libPath)) {
                        preConnectState = 1;
                    } else {
                        // content child services and test services are excluded
                        boolean enable = true;
                        // Any lookup failure, including a null processName, leaves enable true.
                        try {
                            Class<?> serviceClass = Class.forName(processName);
                            // reading a static field initializes the service class
                            int classInit = ContentChildProcessService.b;
                            if (org.chromium.base.utils.d_2.a(serviceClass, ContentChildProcessService.class)) {
                                enable = false;
                            }
                        } catch (Throwable ignored) {
                        }
                        // A null processName reaches here only if the lookup threw, and the
                        // name check is then skipped.
                        if (enable && null != processName && processName.contains("Test")) {
                            enable = false;
                        }
                        preConnectState = (enable ? 1 : 0);
                    }
                    if (1 == preConnectState) {
                        ProcLog.info(logTag, "shouldCallPreSetupConnection");
                    }
                }
            }
        }
        return 1 == preConnectState;
    }

    /**
     * Compact id, e.g. type name "X", id 3, mode 1, realMode -1 gives "X3/1/-1".
     */
    public final String describe() {
        return String.format(Locale.getDefault(), "%s%d/%d/%d",
                ProcTypeNames.getProcTypeName(procType), processId, mode, realMode);
    }

    /** The compact id used in connection logs; see describe(). */
    public final String getLogName() {
        return describe();
    }

    @Override
    public final String toString() {
        return String.format(Locale.getDefault(), "%s proc: %d/%d, %s, %s",
                ProcTypeNames.getProcTypeName(procType), mode, realMode,
                FallbackReasons.getReasonText(modeReason != 0 ? modeReason : defaultMode),
                processName);
    }

    /**
     * Isolated processes get "Type.kname"; groups with more than one process add the id, e.g.
     * "Type2.kname"; otherwise "Type.kname".
     */
    public final String qualifyName(String kname) {
        if (isIsolated()) {
            return ProcTypeNames.getProcTypeName(procType)
                    + '.' + kname;
        }

        if (null != group && group.count > 1) {
            return String.format(Locale.getDefault(), "%s%d.%s",
                    ProcTypeNames.getProcTypeName(procType), processId, kname);
        }

        return String.format(Locale.getDefault(), "%s.%s",
                ProcTypeNames.getProcTypeName(procType), kname);
    }

    /**
     * Logs and records both the actual mode and the effective reason as crash-report keys named
     * after the process type.
     */
    public final void setRealMode(int mode) {
        ProcLog.info(logTag, "real process mode changed: %d <- %d", mode, realMode);
        realMode = mode;
        CrashSDK.a(
                String.format(Locale.getDefault(), "wk_u4_core_%s_mode_real",
                        ProcTypeNames.getProcTypeName(procType)),
                String.valueOf(mode));
        CrashSDK.a(
                String.format(Locale.getDefault(), "wk_u4_core_%s_mode_why",
                        ProcTypeNames.getProcTypeName(procType)),
                String.valueOf(modeReason != 0 ? modeReason : defaultMode));
    }

    /**
     * Fills the launch intent; order matters only in that the pre-setup extras are added last and
     * skipped when shouldCallPreSetupConnection is false.
     */
    public final void putLaunchExtras(Intent intent) {
        HashMap settings = GlobalSettingsImpl.getSettingsSnapshot(isMainProcess());
        if (null != settings) {
            intent.putExtra("global_settings.startup", settings);
        }
        intent.putExtra("log.enable", ProcLogConfig.logEnabled);
        intent.putExtra("org.chromium.base.process_launcher.proc_type", ProcTypeNames.getProcTypeName(procType));
        if (0 == procType) {
            // Inside this branch procType is 0, so the isolated check is always true here.
            boolean enable = !isIsolated()
                    && (ProcFallbackChecks.isAppFallback(mode) || 11 == mode);
            intent.putExtra("org.chromium.base.process_launcher.enable.seccomp", enable);
        }
        intent.putExtra("proc.id", processId);
        intent.putExtra("org.chromium.base.process_launcher.browser_proc_name", org.chromium.base.utils.c_2.a);
        intent.putExtra("org.chromium.base.process_launcher.browser_proc_pid", android.os.Process.myPid());
        intent.putExtra("info.core.version", "96ea579620b5489d54f7709fb2e3044f6a1f7ddd");
        try {
            String[] libs = CoreLibraries.libs;
            // Empty or null library lists are left out rather than sent as an empty array.
            if (null != libs && libs.length > 0) {
                intent.putExtra("info.core.libs", libs);
            }
        } catch (Throwable ignored) {
        }
        intent.putExtra("org.chromium.base.process_launcher.use.exported_service", shouldCallPreSetupConnection());
        if (!shouldCallPreSetupConnection()) {
            return;
        }
        String dexPath = ServiceConfig.dexPath;
        String optimizedDirectory = ServiceConfig.odexPath;
        String libraryPath = ServiceConfig.libPath;
        intent.putExtra("dex.path", dexPath);
        intent.putExtra("odex.path", optimizedDirectory);
        intent.putExtra("lib.path", libraryPath);
        Context ctxt = org.chromium.base.utils.d_2.a();
        // Only above Android M is the prior source path put in the intent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.putExtra(
                    "source.dir.prior",
                    ctxt.getApplicationInfo().nativeLibraryDir + "/libfakedexuc." + "so"
            );
        }
        intent.putExtra("source.dir", ctxt.getApplicationInfo().sourceDir);
    }

    /**
     * Builds the bundle handed to the service before connecting; throws ProcException if the odex
     * directory cannot be created or the files are missing.
     */
    public final Bundle getPreSetupInfo(Bundle bundle) throws ProcException {
        String dexPath = ServiceConfig.dexPath;
        String optimizedDirectory = ServiceConfig.odexPath;
        String libraryPath = ServiceConfig.libPath;

        // 1. optimize directory should exist
        if (!TextUtils.isEmpty(optimizedDirectory)) {
            Exception errorTObject = null;
            String errorString = null;
            try {
                File dir = new File(optimizedDirectory);
                if (!dir.exists()) {
                    ProcLog.info(logTag, "mkdir - " + optimizedDirectory);
                    boolean success = dir.mkdirs();
                    if (!success) {
                        errorString = "mkdir failure";
                    }
                }
            } catch (Throwable e) {
                errorTObject = new Exception(e);
            }
            // A thrown exception overrides any "mkdir failure" message set before it.
            if (null != errorTObject) {
                errorString = "mkdir exception" + " " + errorTObject.getMessage();
            }
            if (null != errorString) {
                errorString = errorString + " - " + optimizedDirectory;
                ProcLog.error(logTag, errorString);
                throw new ProcException(errorString);
            }
        }

        // 2. check the dex, odex and lib paths
        try {
            ProcessUtils2.checkFilesExist(logTag, dexPath, optimizedDirectory, libraryPath, true);
        } catch (Throwable throwable) {
            throw new ProcException(throwable.toString());
        }

        // 3. prepare bundle
        if (null == bundle) {
            bundle = new Bundle();
        }

        // 4. pass file descriptors of the dex and core libraries
        if (!isIsolated()
                && ProcFallbackChecks.isAppFallback(mode)) {
            // The dex descriptor stays null when no dex path is set; the array always has one slot
            // per core library.
            ParcelFileDescriptor fdDex = null;
            ParcelFileDescriptor[] fdLibs = new ParcelFileDescriptor[CoreLibraries.libs.length];

            if (!TextUtils.isEmpty(dexPath)) {
                fdDex = ProcessUtils2.openFileDescriptor(dexPath);
            }

            for (int i = 0, len = CoreLibraries.libs.length; i < len; ++i) {
                String libPath = ProcessUtils2.getLibraryPath(libraryPath, CoreLibraries.libs[i]);
                fdLibs[i] = ProcessUtils2.openFileDescriptor(libPath);
            }

            bundle.putParcelable("dex.fd", fdDex);
            bundle.putParcelableArray("lib.fd", fdLibs);
            ProcLog.info(logTag, "getExtenalPreSetupInfo, dex.fd: %s, lib.fd: %s",
                    org.chromium.base.utils.d_2.a(fdDex), org.chromium.base.utils.d_2.a(fdLibs));
        }

        // 5. add the crash file descriptor
        ProcessUtils2.putCrashFd(bundle);
        return bundle;
    }
}
