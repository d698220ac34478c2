// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.mojo.bindings;

public class y_2 {
    public static Object b;
    public y_2() {}
    public y_2(int a0) {}
    public y_2(int a0, int a1, long a2) {}
    public org.chromium.mojo.bindings.h0_2 a() { return null; }
    public boolean a(int a0) { return false; }
    public boolean c(int a0) { return false; }
}
