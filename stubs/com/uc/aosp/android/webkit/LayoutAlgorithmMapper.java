// Stand-in for the web engine's platform-webview shim (not served by any registry): a plain stand-in that lets the project's code run; the platform's android.webkit does the real work.
package com.uc.aosp.android.webkit;

public class LayoutAlgorithmMapper {
    public LayoutAlgorithmMapper() {}
    public static Object fromName(String a0) { return null; }
    public static String toName(Object a0) { return a0 == null ? null : String.valueOf(a0); }
}
