// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it does no engine work.
package org.chromium.base.utils;

public class d_2 {
    public static Object b;
    public d_2() {}
    public static android.content.Context a() { return null; }
    public static boolean a(Class a0, Class a1) { return false; }
    public static org.chromium.base.metrics.a_2 a(String a0, java.util.HashMap a1) { return null; }
    public static org.chromium.base.metrics.a_2 a(android.os.ParcelFileDescriptor a0) { return null; }
    public static org.chromium.base.metrics.a_2 a(android.os.ParcelFileDescriptor[] a0) { return null; }
    public static void b(android.content.Context a0) { }
}
