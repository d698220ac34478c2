// Stand-in for the maker's storage helpers (not served by any registry): sizes from android.os.StatFs,
// storage roots from Environment and the app's external files directories.
package com.uc.util.base.system;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

public class SystemStorage {
    /** Sizes of a file system, in bytes (the *Size and *Bytes fields hold the same numbers). */
    public static class StorageInfo {
        public long totalSize;
        public long availableSize;
        public long totalBytes;
        public long availableBytes;
        public String path;
    }

    /** Sizes of the file system holding a path, in bytes. */
    public static class DiskInfo {
        public long totalSize;
        public long availableSize;
        public String path;
    }

    private static StorageInfo statOf(String path) {
        StorageInfo info = new StorageInfo();
        info.path = path;
        try {
            File f = new File(path);
            while (f != null && !f.exists()) {
                f = f.getParentFile();
            }
            if (f != null) {
                StatFs fs = new StatFs(f.getAbsolutePath());
                info.totalSize = fs.getTotalBytes();
                info.availableSize = fs.getAvailableBytes();
            }
        } catch (RuntimeException ignored) {
            // an unreadable file system counts as empty
        }
        info.totalBytes = info.totalSize;
        info.availableBytes = info.availableSize;
        return info;
    }

    /** The primary shared storage. */
    public static StorageInfo getStorageInfo() {
        return statOf(getStoragePath());
    }

    public static StorageInfo getSpaceInfo(String path) {
        return statOf(path);
    }

    public static DiskInfo getDiskInfo(String path) {
        StorageInfo s = statOf(path);
        DiskInfo d = new DiskInfo();
        d.path = path;
        d.totalSize = s.totalSize;
        d.availableSize = s.availableSize;
        return d;
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The mounted storage roots: the primary one, then any removable ones the app can see. */
    public static ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(getStoragePath());
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                for (File dir : ((Context) app).getExternalFilesDirs(null)) {
                    if (dir == null) {
                        continue;
                    }
                    String p = dir.getAbsolutePath();
                    int cut = p.indexOf("/Android/");
                    String root = cut > 0 ? p.substring(0, cut) : p;
                    if (!paths.contains(root)) {
                        paths.add(root);
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // only the primary root is known
        }
        return paths;
    }
}
