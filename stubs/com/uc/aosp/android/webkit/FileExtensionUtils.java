// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class FileExtensionUtils {
    public FileExtensionUtils() {}
    public static String getFileExtensionFromUrl(String a0) { return null; }
}
