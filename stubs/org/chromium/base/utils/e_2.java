// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.utils;

public class e_2 {
    public e_2() {}
    public static boolean a(Class a0, Class a1, String a2, Class[] a3) { return false; }
}
