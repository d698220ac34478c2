package com.uc.dorrerix;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Package bridge for the runtime keeper and the upload service: the environments, their DorreRix instances, the
 * runtime-state notices and the start of the uploads.
 */
public class XSdkInner {

    private static volatile boolean uploadStarted = false;

    public static Map<String, DorreRixEnv> getInstances() {
        return DorreRixEnv.getInstances();
    }

    @Nullable
    public static DorreRix getWings(DorreRixEnv env) {
        return env == null ? null : env.getWings();
    }

    /** Tells the native instance that a runtime state changed (0 the connection, 1 the network type). */
    public static void setDirStat(@Nullable DorreRix wings, int stat) {
        if (wings != null) {
            wings.notifyStatsChange(stat);
        }
    }

    public static boolean isUploadStarted() {
        return uploadStarted;
    }

    /** Starts the uploads of every registered instance. */
    public static void uploadAll() {
        uploadStarted = true;
        for (DorreRixEnv env : DorreRixEnv.getInstances().values()) {
            DorreRix wings = env.getWings();
            if (wings != null) {
                wings.startUpload();
            }
        }
    }
}
