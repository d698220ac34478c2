// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class AwContentsStatics {
    public AwContentsStatics() {}
    private static final i6_2 CLIENT_CERT_CHOICES = new i6_2();

    /** The session's remembered client-certificate choices. */
    public static i6_2 a() { return CLIENT_CERT_CHOICES; }

    /** Hands the engine's event counts to a Callback or ValueCallback. */
    public static void c(Object callback) {
        java.util.HashMap<String, Integer> statistics = new java.util.HashMap<>(com.uc.webview.J.N.events);
        if (callback instanceof org.chromium.base.Callback) {
            ((org.chromium.base.Callback) callback).onResult(statistics);
        } else if (callback instanceof android.webkit.ValueCallback) {
            ((android.webkit.ValueCallback) callback).onReceiveValue(statistics);
        }
    }
    public static org.chromium.base.metrics.a_2 a(String a0, String a1, android.webkit.ValueCallback a2) { return null; }
    public static org.chromium.base.metrics.a_2 a(android.webkit.ValueCallback a0) { return null; }
    public static org.chromium.base.metrics.a_2 a(java.util.HashMap a0, java.util.Map a1) { return null; }
    public static void d() { }
}
