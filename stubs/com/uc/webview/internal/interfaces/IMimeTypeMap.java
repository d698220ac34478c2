// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IMimeTypeMap {
    default String getExtensionFromMimeType(String a0) { return null; }
    default String getFileExtensionFromUrlEx(String a0) { return null; }
    default String getMimeTypeFromExtension(String a0) { return null; }
    default boolean hasExtension(String a0) { return false; }
    default boolean hasMimeType(String a0) { return false; }
}
