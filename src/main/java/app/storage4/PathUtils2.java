/*
 * Builds absolute paths under the app's internal data directory and under the parent of its
 * external cache directory, and checks directory names against a reserved set. The external base
 * is resolved once, from the context or from a fallback path built with the package name. It is
 * then kept in a static field for later calls.
 */
package app.storage4;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PathUtils2 {

    private static final Set<String> reservedNames = new HashSet<>();

    private static String cachedExternalDir = "";

    static {
        reservedNames.add("/");
        reservedNames.add("databases");
        reservedNames.add("files");
        reservedNames.add("shared_prefs");
    }

    /**
     * 名称为空或为保留目录名（"/"、databases、files、shared_prefs）时返回false。
     */
    public static boolean isSafeDirName(String name) {
        return !TextUtils.isEmpty(name) && !reservedNames.contains(name);
    }

    /**
     * 获取数据目录下的路径。
     * 输入路径：数据目录中的子目录，比如"files/xxx/yyyy"。
     * 返回值：拼接后的完整路径；输入为空时返回数据目录。
     */
    public static String getDataPath(String subPath) {
        String dataDir = AppContextHolder.getContext().getApplicationInfo().dataDir;
        if (TextUtils.isEmpty(subPath)) {
            return dataDir;
        }
        // Handles a leading separator so none is doubled: "files/a" and "/files/a" both yield the
        // data directory plus "/files/a".
        if (subPath.startsWith(File.separator)) {
            return dataDir + subPath;
        }
        return dataDir + File.separator + subPath;
    }

    /**
     * 获取外置存储中应用目录（Cache目录的上级目录）下的路径。
     * 输入路径：该目录中的子目录，比如"files/xxx/yyyy"。
     * 返回值：拼接后的完整路径；输入为空时返回该目录。
     */
    public static String getCachePath(String subPath) {
        String dataDir;
        // An empty value means the base is not yet resolved; after the first resolution it is
        // reused unchanged on later calls.
        if (!TextUtils.isEmpty(cachedExternalDir)) {
            dataDir = cachedExternalDir;
        } else {
            Context context = AppContextHolder.getContext();
            File dir;
            if (context != null) {
                try {
                    // Catching here lets any failure fall through to the fallback path below.
                    dir = context.getExternalCacheDir();
                } catch (Exception e) {
                    dir = null;
                }
            } else {
                dir = null;
            }
            if (dir == null) {
                // 外置存储不可用时的降级处理
                dir = new File("sdcard" + File.separator + "Android"
                        + File.separator + "data" + File.separator
                        + AppContextHolder.getPackageName() + File.separator + "cache");
            }
            // The parent of the cache directory is the app's external directory, which becomes the
            // base for subPath.
            dataDir = dir.getParent();
            cachedExternalDir = dataDir;
        }
        if (TextUtils.isEmpty(subPath)) {
            return dataDir;
        }
        if (subPath.startsWith(File.separator)) {
            return dataDir + subPath;
        }
        return dataDir + File.separator + subPath;
    }
}
