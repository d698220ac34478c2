// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.android_webview;

public class x1_2 {
    public x1_2() {}
    public x1_2(android.os.Looper a0) {}
    public String a() { return null; }
    public String a(Object a0) { return null; }
    public boolean a(Object a0, android.net.http.SslError a1) { return false; }
    public String a(Object a0, int a1) { return null; }
    public String a(String a0) { return null; }
    public String a(String a0, String a1, String a2) { return null; }
    public String a(String a0, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String[] a8, boolean a9, boolean a10, long a11) { return null; }
    public boolean a(String a0, String a1, String a2, org.chromium.android_webview.y7_2 a3) { return false; }
    public String a(String a0, String a1, String[] a2) { return null; }
    public String a(String a0, String a1, int a2) { return null; }
    public String a(String a0, String a1, org.chromium.android_webview.y7_2 a2) { return null; }
    public String a(String a0, boolean a1) { return null; }
    public String a(String a0, int a1) { return null; }
    public String a(String a0, int a1, String a2) { return null; }
    public String a(String a0, int a1, org.chromium.android_webview.g_2 a2) { return null; }
    public String a(String a0, org.chromium.android_webview.permission.b_2 a1) { return null; }
    public String a(String[] a0, int[] a1, boolean a2, int[] a3, org.chromium.content.browser.input.p_2 a4) { return null; }
    public String a(android.graphics.Bitmap a0) { return null; }
    public String a(android.graphics.Picture a0) { return null; }
    public String a(android.os.Message a0, android.os.Message a1) { return null; }
    public String a(android.view.KeyEvent a0) { return null; }
    public void a(boolean a0, boolean a1) { }
    public String a(float a0, float a1) { return null; }
    public String a(int a0) { return null; }
    public String a(int a0, Object a1) { return null; }
    public String a(int a0, Object a1, android.webkit.ValueCallback a2) { return null; }
    public String a(int a0, String a1) { return null; }
    public String a(int a0, int a1) { return null; }
    public String a(int a0, int a1, boolean a2) { return null; }
    public org.chromium.content_public.browser.n_2 a(int a0, int a1, int a2, String a3, String[] a4, String[] a5) { return null; }
    public String a(int a0, int a1, int a2, int a3) { return null; }
    public String a(int a0, org.chromium.android_webview.k0_2 a1) { return null; }
    public String a(java.util.HashMap a0) { return null; }
    public String a(org.chromium.android_webview.AwHttpAuthHandler a0, String a1, String a2) { return null; }
    public String a(org.chromium.android_webview.AwRenderProcess a0) { return null; }
    public String a(org.chromium.android_webview.f7_2 a0, org.chromium.android_webview.k7_2 a1) { return null; }
    public String a(org.chromium.android_webview.g2_2 a0, String[] a1, java.security.Principal[] a2, String a3, int a4) { return null; }
    public String a(org.chromium.android_webview.g_2 a0) { return null; }
    public String a(org.chromium.android_webview.m0_2 a0, boolean a1, String a2, String a3, String a4) { return null; }
    public String a(org.chromium.android_webview.n4_2 a0) { return null; }
    public String a(org.chromium.android_webview.o0_2 a0, String[] a1, String[] a2) { return null; }
    public String a(org.chromium.android_webview.permission.AwPermissionRequest a0) { return null; }
    public String a(org.chromium.android_webview.r5_2 a0, org.chromium.android_webview.w1_2 a1) { return null; }
    public String a(org.chromium.android_webview.v1_2 a0) { return null; }
    public String a(org.chromium.android_webview.v1_2 a0, org.chromium.android_webview.u1_2 a1) { return null; }
    public String a(org.chromium.android_webview.v1_2 a0, org.chromium.components.embedder_support.util.WebResourceResponseInfo a1) { return null; }
    public void a(org.chromium.android_webview.v1_2 a0, org.chromium.content_public.common.a_2 a1, org.chromium.url.Origin a2, boolean a3) { }
    public String a(org.chromium.content_public.browser.h_2 a0) { return null; }
    public android.graphics.Bitmap b() { return null; }
    public void b(Object a0) { }
    public boolean b(String a0) { return false; }
    public String b(String a0, String a1, org.chromium.android_webview.y7_2 a2) { return null; }
    public boolean b(String a0, boolean a1) { return false; }
    public String b(String a0, int a1, String a2) { return null; }
    public boolean b(android.view.KeyEvent a0) { return false; }
    public boolean b(int a0) { return false; }
    public boolean b(org.chromium.android_webview.AwRenderProcess a0) { return false; }
    public boolean b(org.chromium.android_webview.permission.AwPermissionRequest a0) { return false; }
    public boolean b(org.chromium.android_webview.v1_2 a0) { return false; }
    public boolean b(org.chromium.content_public.browser.h_2 a0) { return false; }
    public int c() { return 0; }
    public void c(String a0) { }
    public void c(String a0, String a1, org.chromium.android_webview.y7_2 a2) { }
    public void c(int a0) { }
    public boolean d() { return false; }
    public void d(String a0) { }
    public void d(int a0) { }
    public boolean e() { return false; }
    public void e(String a0) { }
    public void f() { }
    public void f(String a0) { }
    public void g() { }
    public void g(String a0) { }
    public void h() { }
    public void h(String a0) { }
    public void i() { }
    public void i(String a0) { }
    public void j(String a0) { }
    public void k() { }
    public void l() { }
    public void o() { }
    public void p() { }
    public void q() { }
    public void r() { }
    public void s() { }
}
