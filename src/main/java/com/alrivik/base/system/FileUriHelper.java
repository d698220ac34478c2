package com.alrivik.base.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs for the app's files, served by its FileProvider, so other apps can be handed a file through an
 * intent. The URI is readable by the receiver; {@code writable} lets it write too (a camera output), and
 * {@code addFlags} puts the matching grant flags on the intent.
 */
public final class FileUriHelper {

    private FileUriHelper() {
    }

    private static String authority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }

    public static Uri getUriForFile(Context context, Intent intent, String path, boolean writable,
                                    boolean addFlags) {
        if (context == null || path == null) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, authority(context), new File(path));
        if (intent != null && addFlags) {
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            if (writable) {
                flags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            }
            intent.addFlags(flags);
        }
        return uri;
    }

    /** A readable content URI of the app's file at {@code path}, granted to the app {@code packageName}. */
    public static Uri getUri(String path, String packageName) {
        Context context = app.context2.AppContextHolder.getContext();
        Uri uri = getUriForFile(context, null, path, false, false);
        if (uri != null && packageName != null) {
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }

    public static Uri getFileUri(Context context, Intent intent, String path, boolean writable, boolean addFlags) {
        return getUriForFile(context, intent, path, writable, addFlags);
    }

    public static Uri getUri(Context context, Intent intent, String path, boolean writable, boolean addFlags) {
        return getUriForFile(context, intent, path, writable, addFlags);
    }

    public static Uri createUri(Context context, Intent intent, String path, boolean writable, boolean addFlags) {
        return getUriForFile(context, intent, path, writable, addFlags);
    }

    public static Uri createOutputUri(Context context, Intent intent, String path, boolean writable,
                                      boolean addFlags) {
        return getUriForFile(context, intent, path, writable, addFlags);
    }

    public static Uri getShareUri(Context context, Intent intent, String path, boolean writable, boolean addFlags) {
        return getUriForFile(context, intent, path, writable, addFlags);
    }
}
