package jsipath;

import android.content.Context;

import java.io.File;

/**
 * Paths of the JS engine and JSI native libraries, which ship in the app's native library folder.
 * A null context gives null.
 */
public final class JsiPathProvider {

    private JsiPathProvider() {
    }

    public static String getJsEngineSoPath(Context context) {
        return context == null ? null : context.getApplicationInfo().nativeLibraryDir + File.separator + "libjsengine.so";
    }

    public static String getJsiSoPath(Context context) {
        return context == null ? null : context.getApplicationInfo().nativeLibraryDir + File.separator + "libjsi.so";
    }

    public static String getJsEnginePath(Context context) {
        return getJsEngineSoPath(context);
    }

    public static String getJsiPath(Context context) {
        return getJsiSoPath(context);
    }
}
