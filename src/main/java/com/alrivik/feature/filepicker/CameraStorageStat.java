package com.alrivik.feature.filepicker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.alrivik.business.stat.StatAgent;

import app.context2.AppContextHolder;

import java.util.HashMap;

/**
 * Stats of the storage-permission requests made by the camera file flows (picker, PDF export,
 * download, share). A request is reported when it starts only if storage access was missing, and
 * the caller then reports its result with {@link #reportCameraStorageFinish}.
 */
public final class CameraStorageStat {

    private static final String PAGE = "page_camera_storage";

    private CameraStorageStat() {
    }

    /**
     * Returns true, after reporting the start, when storage access is not yet granted, so that the
     * caller knows a result must follow; false when access is already there.
     */
    public static boolean checkCameraStoragePermission(String scene) {
        if (hasStorageAccess()) {
            return false;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        map.put("scene", scene == null ? "" : scene);
        StatAgent.trackEvent(PAGE, "camera_storage_perm_start", map);
        return true;
    }

    public static void reportCameraStorageFinish(boolean granted, String scene) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        map.put("scene", scene == null ? "" : scene);
        map.put("result", granted ? "1" : "0");
        StatAgent.trackEvent(PAGE, "camera_storage_perm_finish", map);
    }

    public static void reportAllFilePermResult(String from, boolean granted) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        map.put("from", from == null ? "" : from);
        map.put("result", granted ? "1" : "0");
        StatAgent.trackEvent(PAGE, "qfile_all_file_perm_result", map);
    }

    private static boolean hasStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return false;
        }
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
