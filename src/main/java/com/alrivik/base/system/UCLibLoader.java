package com.alrivik.base.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

import app.context2.AppContextHolder;
import nativelib.NativeLibManager;

/**
 * Loads the app's own native libraries and tells where they were installed.
 */
public final class UCLibLoader {

    private UCLibLoader() {
    }

    /** Loads lib&lt;name&gt;.so once; false when it cannot be loaded. */
    public static boolean loadLibrary(String name) {
        return NativeLibManager.getInstance().load(name);
    }

    /**
     * The directory holding lib&lt;name&gt;.so: the app's native library directory, where the
     * installer extracts the libraries. Null when there is no context yet or the file is not there.
     */
    public static String findLibraryDir(String name) {
        Context context = AppContextHolder.getContext();
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || info.nativeLibraryDir == null || name == null) {
            return null;
        }
        File file = new File(info.nativeLibraryDir, System.mapLibraryName(name));
        return file.exists() ? info.nativeLibraryDir : null;
    }
}
