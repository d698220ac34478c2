// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base.io;

public class FileUtils {
    public FileUtils() {}
    public static void discard(java.io.File a0, String a1) { }
}
