package com.uc.proc;

import android.util.SparseArray;

/**
 * The child-process service settings: the process groups and their entries (found by processId,
 * which ProcessGroup hands out process-wide), the handler provider the groups post on, the
 * dex/odex/lib paths a pre-setup child is given, and the settings file the health counters are
 * written to ({@link #commit()} writes them out).
 */
public abstract class ServiceConfig {

    /** The settings file of the service counters. */
    public static String name = "u4sdk_svc";

    public static String dexPath;
    public static String odexPath;
    public static String libPath;

    private static final SparseArray<ProcessEntry> sEntries = new SparseArray<>();
    private static ProcessGroup[] sGroups;
    private static volatile HandlerProvider sHandlerProvider;

    /**
     * Sets up the groups once: one for the renderer (type 0) and one for the GPU (type 1). This
     * build declares no child-process services, so each group is an unnamed single-process group
     * (mode 0) whose reason is "build assign" (1).
     */
    public static synchronized void init() {
        if (sGroups != null) {
            return;
        }
        ProcessGroup[] groups = {
                new ProcessGroup(0, 0, 1, null, 0),
                new ProcessGroup(1, 0, 1, null, 0),
        };
        for (ProcessGroup group : groups) {
            for (ProcessEntry entry : group.processes) {
                sEntries.put(entry.processId, entry);
            }
            ProcLog.info("ServiceConfig", "init - %s", group);
        }
        sGroups = groups;
    }

    /** The entry with this processId, or null when no group holds it. */
    public static synchronized ProcessEntry getEntry(int processId) {
        return sEntries.get(processId);
    }

    /** True when some group runs its processes as named child services. */
    public static synchronized boolean isEnabled() {
        if (sGroups == null) {
            return false;
        }
        for (ProcessGroup group : sGroups) {
            if (group.count > 0) {
                return true;
            }
        }
        return false;
    }

    public static HandlerProvider getHandlerProvider() {
        if (sHandlerProvider == null) {
            synchronized (ServiceConfig.class) {
                if (sHandlerProvider == null) {
                    sHandlerProvider = new HandlerHolder();
                }
            }
        }
        return sHandlerProvider;
    }

    /** Writes the changed service counters out to the settings file. */
    public static void commit() {
        if (!org.chromium.base.p_2.b()) {
            ProcLog.warn("ServiceConfig", "commit - settings not written");
        }
    }
}
