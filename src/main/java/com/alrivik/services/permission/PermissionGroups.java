package com.alrivik.services.permission;

import android.Manifest;

/**
 * The runtime permissions the app asks for together, by purpose.
 */
public final class PermissionGroups {

    /**
     * A permission request outcome reduced to granted or denied.
     */
    public interface RequestPermissionCallback extends PermissionCallback {
        void onGranted();

        void onDenied();

        /**
         * Granted when at least one of the requested permissions was granted.
         */
        @Override
        default void onResult(String[] granted) {
            if (granted != null && granted.length > 0) {
                onGranted();
            } else {
                onDenied();
            }
        }

        @Override
        default void onCancel() {
            onDenied();
        }
    }

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] GPS = LOCATION;

    /** Reading the device identity (phone state). */
    public static final String[] DEVICE = {Manifest.permission.READ_PHONE_STATE};

    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] MICROPHONE_PERMISSIONS = MICROPHONE;
    public static final String[] MIC = MICROPHONE;
    public static final String[] RECORD_AUDIO = MICROPHONE;
    public static final String[] VOICE = MICROPHONE;

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] EXTERNAL_STORAGE = STORAGE;
    public static final String[] FILE_PERMISSIONS = STORAGE;
    public static final String[] BACKUP_PERMISSIONS = STORAGE;
    public static final String[] storagePermissions = STORAGE;
    public static final String[] DEFAULT_VALUE = STORAGE;
    public static final String[] generalPermissions = STORAGE;
    public static final String[] permissions = STORAGE;

    public static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    public static final String[] NOTIFICATION = {"android.permission.POST_NOTIFICATIONS"};

    private PermissionGroups() {
    }
}
