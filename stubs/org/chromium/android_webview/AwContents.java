// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class AwContents {
    public AwContents() {}
    public void E0() { }
    public Object O() { return null; }
    public org.chromium.content_public.browser.o_2 P() { return null; }
    public Object Q() { return null; }
    public String R() { return null; }
    public Object T() { return null; }
    public void Y0() { }
    public String Z() { return null; }
    public org.chromium.url.GURL a0() { return null; }
    public Object b(int a0, int a1, int a2, int a3) { return null; }
    public boolean c(int a0) { return false; }
    public org.chromium.android_webview.x1_2 d() { return null; }
    public void f1() { }
    public int t() { return 0; }
    public void u() { }
    public static interface VisualStateCallback {
    }
}
