// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class AwContentsStatics {
    public AwContentsStatics() {}
    public static org.chromium.base.metrics.a_2 a() { return null; }
    public static org.chromium.base.metrics.a_2 a(String a0, String a1, android.webkit.ValueCallback a2) { return null; }
    public static org.chromium.base.metrics.a_2 a(android.webkit.ValueCallback a0) { return null; }
    public static org.chromium.base.metrics.a_2 a(java.util.HashMap a0, java.util.Map a1) { return null; }
    public static void d() { }
}
