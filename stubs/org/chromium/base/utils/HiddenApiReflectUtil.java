// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.utils;

public class HiddenApiReflectUtil {
    public HiddenApiReflectUtil() {}
    public static boolean a() { return false; }
    public static java.lang.reflect.Method a(Class a0, String a1, Class a2) { return null; }
}
