package nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.context2.AppContextHolder;

/**
 * The app's native libraries: on creation it lists the .so files the installer extracted to the app's
 * native library directory; {@link #load(String)} loads one at most once.
 */
public final class NativeLibManager {
    private static volatile NativeLibManager sInstance;

    private final Set<String> available = new HashSet<>();
    private final Set<String> loaded = Collections.synchronizedSet(new HashSet<>());

    public static NativeLibManager getInstance() {
        if (sInstance == null) {
            synchronized (NativeLibManager.class) {
                if (sInstance == null) {
                    sInstance = new NativeLibManager();
                }
            }
        }
        return sInstance;
    }

    private NativeLibManager() {
        Context context = AppContextHolder.getContext();
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        File[] files = info == null || info.nativeLibraryDir == null ? null : new File(info.nativeLibraryDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("lib") && name.endsWith(".so")) {
                    available.add(name.substring(3, name.length() - 3));
                }
            }
        }
    }

    public boolean isAvailable(String name) {
        return available.contains(name);
    }

    /** Loads lib&lt;name&gt;.so once; false when it cannot be loaded. */
    public boolean load(String name) {
        if (loaded.contains(name)) {
            return true;
        }
        try {
            System.loadLibrary(name);
            loaded.add(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
