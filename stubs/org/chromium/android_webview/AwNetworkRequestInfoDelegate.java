// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class AwNetworkRequestInfoDelegate {
    public AwNetworkRequestInfoDelegate() {}
    public static java.util.HashMap a(String[] a0, String[] a1) { return null; }
    public static void a(int a0) { }
    public static void a(long a0, String a1) { }
    public static void a(long a0, String a1, String a2) { }
    public static void b(long a0, String a1, Object a2) { }
    public static void b(long a0, String a1, String a2) { }
    public static void c(long a0, String a1, Object a2) { }
    public static void c(long a0, String a1, String a2) { }
}
