// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class m_2 {
    public static Object a;
    public static Object b;
    public m_2() {}
    public m_2(Object a0) {}
    public void a(Object a0, int a1, boolean a2) { }
    public void a(String a0, int a1, boolean a2) { }
    public void a(int a0, Object a1) { }
    public void a(int a0, boolean a1) { }
    public void a(int a0, int a1) { }
    public void a(int a0, int a1, boolean a2) { }
    public org.chromium.mojo.bindings.m_2 a(int a0, int a1, int a2, int a3) { return null; }
    public void a(int a0, long a1) { }
    public void a(org.chromium.mojo.bindings.g_2 a0) { }
    public void a(org.chromium.mojo_base.mojom.e_2 a0, int a1, boolean a2) { }
    public void a(org.chromium.mojo_base.mojom.f_2 a0, int a1, boolean a2) { }
    public void a(org.chromium.mojo_base.mojom.h_2 a0, int a1, boolean a2) { }
    public void a(org.chromium.url.internal.mojom.a_2 a0, int a1, boolean a2) { }
}
