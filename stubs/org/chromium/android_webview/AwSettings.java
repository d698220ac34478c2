// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class AwSettings {
    public AwSettings() {}
    public Object A(boolean a0) { return null; }
    public Object B(boolean a0) { return null; }
    public Object D(boolean a0) { return null; }
    public Object F(boolean a0) { return null; }
    public Object I(boolean a0) { return null; }
    public android.os.Bundle a(boolean a0, String a1) { return null; }
    public android.os.Bundle a(int a0) { return null; }
    public android.os.Bundle a(int a0, String a1) { return null; }
    public android.os.Bundle a(java.util.HashMap a0) { return null; }
    public int c(boolean a0) { return 0; }
    public Object d(boolean a0) { return null; }
    public Object d(int a0) { return null; }
    public Object e(boolean a0) { return null; }
    public Object e(int a0) { return null; }
    public Object f(boolean a0) { return null; }
    public Object g(String a0) { return null; }
    public static String getDefaultUserAgent() { return null; }
    public Object h(String a0) { return null; }
    public Object i(boolean a0) { return null; }
    public Object j(int a0) { return null; }
    public Object k(boolean a0) { return null; }
    public Object m(int a0) { return null; }
    public Object n(boolean a0) { return null; }
    public Object o(boolean a0) { return null; }
    public Object t(boolean a0) { return null; }
    public Object x(boolean a0) { return null; }
    public Object y(boolean a0) { return null; }
}
