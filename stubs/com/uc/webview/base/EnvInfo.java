// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.base;

public class EnvInfo {
    public EnvInfo() {}
    public static android.content.Context getContext() { return null; }
    public static boolean is64Bit() { return false; }
}
