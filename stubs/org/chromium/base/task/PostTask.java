// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.task;

public class PostTask {
    public PostTask() {}
    public static String a(Object a0, Object a1, long a2) { return null; }
    public static String a(Object a0, Runnable a1, long a2) { return null; }
    public static String a(Object a0, org.chromium.android_webview.e2_2 a1) { return null; }
    public static String a(Object a0, org.chromium.android_webview.f2_2 a1) { return null; }
    public static String a(Object a0, org.chromium.android_webview.w7_2 a1) { return null; }
    public static String a(Object a0, org.chromium.android_webview.x7_2 a1) { return null; }
}
