// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base.io;

public class FileRemover {
    public FileRemover() {}
    public static void deleteDirectory(String a0, java.io.File a1, boolean a2, Object a3) { }
    public static void deleteFile(java.io.File a0, String a1) { }
}
