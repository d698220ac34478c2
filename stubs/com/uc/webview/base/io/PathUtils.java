// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base.io;

public class PathUtils {
    public PathUtils() {}
    /** A directory name derived from the file's path, size and modification time. */
    public static String generateName(java.io.File file) {
        String key = file.getAbsolutePath() + "_" + file.length() + "_" + file.lastModified();
        return Integer.toHexString(key.hashCode());
    }
    /** The core's cache directory under the app's files dir. */
    public static java.io.File getDirCache(android.content.Context context) {
        return new java.io.File(context.getFilesDir(), "u4cache");
    }
    /** Where core updates are downloaded to. */
    public static java.io.File getDirCacheUpdate(android.content.Context context) {
        return new java.io.File(getDirCache(context), "update");
    }
    public static Object getDirRoot(android.content.Context a0) { return null; }
    public static java.io.File getPatchDir(android.content.Context a0) { return null; }
}
