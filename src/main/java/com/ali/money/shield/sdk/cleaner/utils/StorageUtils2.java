package com.ali.money.shield.sdk.cleaner.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils2 {

    /**
     * A storage volume path with its mount state; equality and hash use only the path.
     */
    public static class StorageInfo {
        private final File path;

        private boolean removable;

        private String state;

        public StorageInfo(File path) {
            this.path = path;
        }

        public boolean isMounted() {
            return Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }

        @Override
        public boolean equals(Object obj) {
            // Precedence makes this (instanceof && path != null) ? compare : false.
            return (obj instanceof StorageInfo) && path != null ? path
                    .equals(((StorageInfo) obj).path) : false;
        }

        @Override
        public int hashCode() {
            // Throws if path is null, although equals allows it.
            return path.hashCode();
        }

        @Override
        public String toString() {
            return "StorageInfo [ mPath=" + path + " mPrimary=false mRemovable=" + removable +
                    " mState=" + state + "]";
        }

        public String getPath() {
            return path.toString();
        }

        public String getState() {
            return state;
        }

        public boolean isRemovable() {
            return removable;
        }

        public void setRemovable(boolean removable) {
            this.removable = removable;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    public static StorageInfo createStorageInfo(Context context, Object storageVolume) {
        try {
            StorageManager manager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            // The volume methods are hidden platform APIs reached by reflection; any lookup or
            // call failure makes this return null.
            Method getVolumeState = manager.getClass().getMethod("getVolumeState", String.class);
            getVolumeState.setAccessible(true);
            String path = (String) storageVolume.getClass().getMethod("getPath")
                    .invoke(storageVolume);
            File file = new File(path);
            // Volumes whose path is missing or not a directory are skipped.
            if (file.exists() && file.isDirectory()) {
                StorageInfo info = new StorageInfo(file);
                info.setState((String) getVolumeState.invoke(manager, path));
                // Only mounted volumes, read-only included, are returned; others give null.
                if (info.isMounted()) {
                    Method isRemovableMethod = storageVolume.getClass().getMethod("isRemovable");
                    isRemovableMethod.setAccessible(true);
                    info.setRemovable((boolean) (Boolean) isRemovableMethod
                            .invoke(storageVolume));
                    return info;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }

    /**
     * Get list of mounted storage volumes
     *
     * @param context context used to reach the StorageManager
     * @return List of mounted volumes, empty if none could be read.
     */
    public static List<StorageInfo> getStorageVolumes(Context context) {
        // Never returns null; on any failure the volumes collected so far, possibly none, are
        // returned.
        List<StorageInfo> result = new ArrayList<StorageInfo>();
        try {
            StorageManager manager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            Class<?>[] paramClasses = new Class<?>[] {};
            Method getVolumeList = manager.getClass().getMethod("getVolumeList", paramClasses);
            Method getVolumeState = manager.getClass().getMethod("getVolumeState", String.class);
            getVolumeList.setAccessible(true);
            getVolumeState.setAccessible(true);
            Object[] volumeList = (Object[]) getVolumeList.invoke(manager);
            if (volumeList != null) {
                for (int i = 0; i < volumeList.length; i++) {
                    StorageInfo info = createStorageInfo(context, volumeList[i]);
                    if (info != null) {
                        result.add(info);
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        ((ArrayList<StorageInfo>) result).trimToSize();
        return result;
    }
}
