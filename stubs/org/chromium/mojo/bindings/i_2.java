// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class i_2 {
    public static Object a;
    public static Object b;
    public i_2() {}
    public i_2(Object a0) {}
    public i_2(org.chromium.mojo.bindings.x_2 a0) {}
    public void a() { }
    public org.chromium.mojo.bindings.h0_2 a(int a0, boolean a1) { return null; }
    public org.chromium.mojo.bindings.h0_2 a(int a0, long a1) { return null; }
    public org.chromium.mojo.bindings.h0_2 a(org.chromium.mojo.bindings.g_2[] a0) { return null; }
    public void b() { }
    public String b(int a0) { return null; }
    public String b(int a0, boolean a1) { return null; }
    public int c(int a0) { return 0; }
    public long d(int a0) { return 0L; }
}
