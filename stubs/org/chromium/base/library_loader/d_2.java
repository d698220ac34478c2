// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.library_loader;

public class d_2 {
    public static Object f;
    public static Object l;
    public d_2() {}
    public org.chromium.base.metrics.a_2 a(int a0) { return null; }
    public static Object b(android.content.Context a0) { return null; }
    public static Object e() { return null; }
}
