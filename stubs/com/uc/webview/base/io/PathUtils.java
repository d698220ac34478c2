// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base.io;

public class PathUtils {
    public PathUtils() {}
    public static Object generateName(java.io.File a0) { return null; }
    public static Object getDirCache(android.content.Context a0) { return null; }
    public static void getDirCacheUpdate(android.content.Context a0) { }
    public static Object getDirRoot(android.content.Context a0) { return null; }
    public static java.io.File getPatchDir(android.content.Context a0) { return null; }
}
