// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class h4_2 {
    public static Object a;
    public static Object b;
    public h4_2() {}
    public void a() { }
    public void b(String a0) { }
    public String d(String a0) { return null; }
}
