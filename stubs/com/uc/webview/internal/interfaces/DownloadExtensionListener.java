// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public class DownloadExtensionListener implements com.uc.webview.export.DownloadListener {
    public DownloadExtensionListener() {}
    public void onDownloadStart(String a0, String a1, String a2, String a3, long a4) { }
    public void onDownloadStartEx(String a0, String a1, String a2, String a3, String a4, long a5, boolean a6, boolean a7, String a8, String a9, Object a10) { }
    public void onDownloadStartEx(String a0, String a1, String a2, String a3, String a4, long a5, boolean a6, boolean a7, String a8, String a9, java.util.ArrayList<String> a10) { }
}
