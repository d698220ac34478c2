// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.memory;

public class i_2 {
    public static Object a;
    public static Object c;
    public static Object g;
    public static Object h;
    public i_2() {}
    public static Integer a(int a0) { return null; }
    public void b(int a0) { }
}
