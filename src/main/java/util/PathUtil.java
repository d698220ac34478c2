package util;

import android.content.Context;

import java.io.File;

/**
 * Private working directories of the app: one named sub-directory of the app's files directory per
 * module (for example "drc" for cached reports), created on first use.
 */
public final class PathUtil {

    private PathUtil() {
    }

    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String resolveDir(Context context, String name) {
        return getDir(context, name).getAbsolutePath();
    }
}
